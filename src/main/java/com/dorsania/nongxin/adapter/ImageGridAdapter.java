/*
 * Drives a grid of thumbnails. Each cell loads its thumb through the shared AQuery, with a default
 * image as fallback. Each cell also gets a NineImageClickListener for its position, which opens
 * the full images from urls.
 */
package com.dorsania.nongxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dorsania.nongxin.R;

import java.util.ArrayList;

/**
 * 动态/评论中的九宫格图片：显示缩略图，点击后全屏查看大图
 */
public class ImageGridAdapter extends BaseAdapter {

	/**
	 * thumbs sets the cell count. The viewer receives both lists, so urls must hold an entry at
	 * each thumb's index.
	 */
	ArrayList<String> thumbs;// 缩略图地址
	ArrayList<String> urls;// 大图地址
	Context context;
	AQuery aq;

	public ImageGridAdapter(ArrayList<String> thumbs, ArrayList<String> urls, Context context, AQuery aq) {
		this.thumbs = thumbs;
		this.urls = urls;
		this.context = context;
		this.aq = aq;
	}

	@Override
	public int getCount() {
		return thumbs == null ? 0 : thumbs.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when given. A new listener is set on every bind, so a reused cell
		// carries its current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.feed_item_nine_image, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.feed_nine_image);
		// The two true flags turn on AQuery's memory and file caches; 0 asks for no downsampling
		// width.
		aq.id(image).image(thumbs.get(position), true, true, 0, R.drawable.nx_morentu);
		image.setOnClickListener(new NineImageClickListener(this, position));
		return convertView;
	}
}
