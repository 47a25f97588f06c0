/*
 * Opens the system camera for a new picture unless the shared selection in
 * FeedPublishActivity.selectedPaths already holds MAX_PICK_COUNT paths or external storage is not
 * mounted. The file name and URI are stored on the activity first, so it can find the captured
 * file when request code 2 returns.
 */
package com.dorsania.nongxin.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

class CameraClickListener implements View.OnClickListener {
	CameraClickListener(final PicGridPickedActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(View v) {
		System.gc();
		if (FeedPublishActivity.selectedPaths.size() >= PicGridPickedActivity.MAX_PICK_COUNT) {
			Toast.makeText(activity, "您最多可上传9张图片", 1000).show();
		} else {
			activity.photoName = (System.currentTimeMillis() + "");
			activity.cameraUri = Uri.parse("file:///sdcard/"
					+ activity.photoName + ".jpg");
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(activity, "找不到sd卡", 2000).show();
			} else {
				Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				localIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
				localIntent.putExtra("orientation", 0);
				activity.startActivityForResult(localIntent, 2);
			}
		}
	}

	final PicGridPickedActivity activity;
}
