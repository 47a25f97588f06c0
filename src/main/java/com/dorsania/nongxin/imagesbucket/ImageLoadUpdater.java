/*
 * Bitmap load callback for the full-size image: the AQuery base callback handles the loaded bitmap
 * and view first, then the PhotoViewAttacher recomputes its zoom and scale matrix for the image
 * now shown.
 */
package com.dorsania.nongxin.imagesbucket;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图加载完成后显示，并让缩放控制器按新图片重新计算
 */
class ImageLoadUpdater extends BitmapAjaxCallback {

	final ImageViewPagerActivity.MyViewPagerAdapter adapter;
	private final PhotoViewAttacher attacher;

	ImageLoadUpdater(ImageViewPagerActivity.MyViewPagerAdapter adapter, PhotoViewAttacher attacher) {
		this.adapter = adapter;
		this.attacher = attacher;
	}

	@Override
	protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		super.callback(url, iv, bm, status);
		// Must run after super, so the attacher measures the newly set bitmap rather than the
		// previous drawable.
		attacher.update();
	}
}
