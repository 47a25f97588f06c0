/*
 * Runs the publish screen's upload-then-post sequence. A token-ready message starts the worker
 * thread and queues one upload job per pending path, and each image-uploaded message counts one
 * finished upload and collects its URL. Once the count reaches pendingCount, a feed or a comment
 * is posted according to fromType, and message 3 closes the progress dialog and the screen.
 */
package com.dorsania.nongxin.feed;

import android.os.Handler;
import android.os.Message;

import com.dorsania.nongxin.utils.AvatarUploadUtil;
import com.dorsania.nongxin.utils.CommonUtils;

class PublishHandler extends Handler{

	final FeedPublishActivity activity;

	PublishHandler(FeedPublishActivity act){
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case AvatarUploadUtil.MSG_TOKEN_READY:
				// start handler thread
				if (!activity.handlerThread.isAlive()) {
					activity.handlerThread.start();
				}

				if (activity.workerHandler == null) {
					activity.workerHandler = activity.new WorkerHandler(activity.handlerThread.getLooper());
				}
				for (int i = 0; i < FeedPublishActivity.pendingPaths.size(); i++) {
					activity.workerHandler.obtainMessage(1, FeedPublishActivity.pendingPaths.get(i)).sendToTarget();
				}
				break;

			case AvatarUploadUtil.MSG_IMAGE_UPLOADED:
				// With nothing pending, the index is set to 0, which equals pendingCount and posts
				// at once; otherwise, starting from 0 with pendingCount 2, the second upload
				// brings it to 2. A null URL is counted but not added, so URLs build up as
				// ";u1;u2".
				if (activity.pendingCount == 0) {
					activity.uploadIndex = 0;
				} else {
					activity.uploadIndex++;
				}

				String url = (String) msg.obj;
				if (url != null) {
					activity.imageUrls += (";" + url);
				}
				// all the images have been uploaded
				if (activity.uploadIndex == activity.pendingCount) {
					// drop the leading separator
					activity.imageUrls = activity.imageUrls.replaceFirst(";", "");
					if ("0".equalsIgnoreCase(activity.fromType) || "4".equals(activity.fromType)) {
						// publish a new feed
						activity.postFeed();
					} else if ("1".equalsIgnoreCase(activity.fromType)) {
						// publish a new comment
						activity.postComment(activity.replyComment, activity.imageUrls);
					}
				}
				break;

			case 3:
				CommonUtils.dismissProgressDialog();
				activity.finish();
				break;
			default:
				break;
		}
	}

}
