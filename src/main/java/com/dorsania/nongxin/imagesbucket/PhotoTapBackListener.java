/*
 * Tap listener for a zoomable image: any single tap hands the attacher's image view to the hosting
 * ImageViewPagerActivity's onBack.
 */
package com.dorsania.nongxin.imagesbucket;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 单击大图：缩回缩略图位置后关闭
 */
class PhotoTapBackListener implements PhotoViewAttacher.OnViewTapListener {

	final ImageViewPagerActivity.MyViewPagerAdapter adapter;
	private final PhotoViewAttacher attacher;

	PhotoTapBackListener(ImageViewPagerActivity.MyViewPagerAdapter adapter, PhotoViewAttacher attacher) {
		this.adapter = adapter;
		this.attacher = attacher;
	}

	/**
	 * The view's context is cast to ImageViewPagerActivity, so this only works for views inside
	 * that activity; the tap coordinates are ignored.
	 */
	@Override
	public void onViewTap(View view, float x, float y) {
		((ImageViewPagerActivity) view.getContext()).onBack(attacher.getImageView());
	}
}
