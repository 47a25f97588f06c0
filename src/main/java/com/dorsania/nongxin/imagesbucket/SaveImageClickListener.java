/*
 * Click handler for the save button that starts the activity's SaveImageTask on the image address
 * stored in the button's tag.
 */
package com.dorsania.nongxin.imagesbucket;

import android.view.View;

/**
 * 保存按钮：把按钮上记录的图片地址下载并存入系统图库
 */
class SaveImageClickListener implements View.OnClickListener {

	final ImageViewPagerActivity.MyViewPagerAdapter adapter;

	SaveImageClickListener(ImageViewPagerActivity.MyViewPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		ImageViewPagerActivity activity = (ImageViewPagerActivity) v.getContext();
		// The tag must hold a String address; any other tag type throws ClassCastException here.
		activity.new SaveImageTask(activity).execute(new String[] { (String) v.getTag() });
	}
}
