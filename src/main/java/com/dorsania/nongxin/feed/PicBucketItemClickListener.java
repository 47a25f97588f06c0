/*
 * Handles taps in the picker's album list: the first item opens the camera, and every later item
 * opens that album's image grid.
 */
package com.dorsania.nongxin.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.Serializable;

class PicBucketItemClickListener implements AdapterView.OnItemClickListener {

	final PicBucketActivity activity;

	PicBucketItemClickListener(PicBucketActivity act) {
		this.activity = act;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Item 0 is the camera entry, so album i sits at position i+1; hence buckets.get(position
		// - 1) below.
		if (position == 0) {
			System.gc();
			// The camera is refused once the shared selection already holds MAX_PICK_COUNT images.
			if (FeedPublishActivity.selectedPaths.size() >= PicGridPickedActivity.MAX_PICK_COUNT) {
				Toast.makeText(activity, "您最多可上传9张图片", 1000).show();
			} else {
				// Name and file Uri are kept on the activity so the photo can be located when the
				// capture result returns under request code 2; album grids use request code 1.
				activity.photoName = System.currentTimeMillis() + "";
				activity.cameraUri = Uri.parse("file:///sdcard/" + activity.photoName + ".jpg");
				String state = Environment.getExternalStorageState();
				if (!state.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(activity, "找不到sd卡", 2000).show();
					return;
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
				intent.putExtra("orientation", 0);
				activity.startActivityForResult(intent, 2);
			}
		} else {
			Intent intent = new Intent(activity, PicGridPickedActivity.class);
			intent.putExtra(PicBucketActivity.EXTRA_IMAGE_LIST, (Serializable) activity.buckets.get(position - 1).images);
			activity.startActivityForResult(intent, 1);
		}
	}
}
