/*
 * Handles taps in the publish screen's image strip. The tile just past the last selected image
 * opens the album picker with request code 1. Any other tile opens the full-screen viewer on the
 * selected paths at that position, with no transition animation.
 */
package com.dorsania.nongxin.feed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorsania.nongxin.imagesbucket.ImageViewPagerActivity;

class PublishImageClickListener implements AdapterView.OnItemClickListener{

	final FeedPublishActivity activity;

	PublishImageClickListener(FeedPublishActivity act){
		this.activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == FeedPublishActivity.selectedPaths.size()) {
			activity.startActivityForResult(new Intent(activity, PicBucketActivity.class), 1);
		} else {
			activity.startActivity(new Intent(activity, ImageViewPagerActivity.class)
					.putStringArrayListExtra("selectedImgs", FeedPublishActivity.selectedPaths)
					.putExtra("postion", position));
			activity.overridePendingTransition(0, 0);
		}
	}
}
