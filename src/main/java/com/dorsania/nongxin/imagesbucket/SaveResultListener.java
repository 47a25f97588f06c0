/*
 * Holds the image viewer activity for the save result; DownloadCallback declares no methods to
 * implement.
 */
package com.dorsania.nongxin.imagesbucket;

import com.dorsania.nongxin.utils.DownloadCallback;

/**
 * 保存图片的回调
 */
class SaveResultListener implements DownloadCallback {

	final ImageViewPagerActivity activity;

	SaveResultListener(ImageViewPagerActivity activity) {
		this.activity = activity;
	}
}
