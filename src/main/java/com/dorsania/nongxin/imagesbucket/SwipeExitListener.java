/*
 * Closes the image viewer once the SmoothImageView finishes its transform-out animation.
 */
package com.dorsania.nongxin.imagesbucket;

import com.dorsania.nongxin.view.SmoothImageView;

/**
 * 缩回动画结束后关闭大图页
 */
class SwipeExitListener implements SmoothImageView.OnTransformListener {

	final ImageViewPagerActivity activity;

	SwipeExitListener(ImageViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTransformComplete(int mode) {
		// Other transform modes, such as transform-in, are ignored, so only the exit animation
		// ends the activity.
		if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
			activity.finish();
		}
	}
}
