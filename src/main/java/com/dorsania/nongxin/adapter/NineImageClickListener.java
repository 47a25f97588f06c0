/*
 * Starts ImageViewPagerActivity with both image lists, the tapped index, and the tapped cell's
 * screen position and size, so the viewer can open from that cell.
 */
package com.dorsania.nongxin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.imagesbucket.ImageViewPagerActivity;

/**
 * 点击九宫格中的一张图片：从该缩略图的位置放大，全屏查看所有大图
 */
class NineImageClickListener implements View.OnClickListener {

	final ImageGridAdapter adapter;
	private final int position;

	NineImageClickListener(ImageGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		Intent intent = new Intent(adapter.context, ImageViewPagerActivity.class);
		intent.putStringArrayListExtra("selectedImgs", adapter.urls);
		intent.putStringArrayListExtra("presetImgs", adapter.thumbs);
		intent.putExtra("postion", position);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", v.getWidth());
		intent.putExtra("height", v.getHeight());
		adapter.context.startActivity(intent);
		((Activity) adapter.context).overridePendingTransition(0, 0);
	}
}
