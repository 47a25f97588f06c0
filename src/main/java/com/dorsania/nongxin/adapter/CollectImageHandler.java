/*
 * AQuery callback for one CollectAdapter row. When the thumbnail arrives, it makes a scaled,
 * white-rounded copy for the tilted shadow view, then lets the base class set the original bitmap
 * on the main view.
 */
package com.dorsania.nongxin.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dorsania.nongxin.utils.BitmapUtils;

class CollectImageHandler extends BitmapAjaxCallback {
	final CollectAdapter collectAdapter;
	/**
	 * The holder captured when the load started, so the shadow is set on that holder's view.
	 */
	private final CollectAdapter.CollectViewHolder holder;

	CollectImageHandler(CollectAdapter collectAdapter, CollectAdapter.CollectViewHolder holder) {
		this.collectAdapter = collectAdapter;
		this.holder = holder;
	}

	@Override
	protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		System.out.println("callback status->" + status.getCode());
		// Scaled to the adapter's thumbnail size, so it fits the rotateMatrix offsets.
		Bitmap bitmap = Bitmap.createScaledBitmap(bm, collectAdapter.thumbWidth, collectAdapter.thumbHeight, true);
		BitmapUtils.roundCorners(bitmap, collectAdapter.roundRadius, Color.WHITE);
		holder.firstImageShadow.setImageBitmap(bitmap);
		// The base callback puts the unscaled bitmap on iv.
		super.callback(url, iv, bm, status);
	}

}
