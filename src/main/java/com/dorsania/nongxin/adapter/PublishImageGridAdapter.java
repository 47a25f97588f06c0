/*
 * Shows the images picked for a new feed in a grid, with an extra add-picture cell while fewer
 * than nine are picked. Each picture cell loads its file through AQuery and, when deletable is
 * set, shows a delete icon whose DeleteImageClickListener removes that image and redraws the grid.
 * The images list is held, not copied, so the caller's changes show on the next redraw.
 */
package com.dorsania.nongxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dorsania.nongxin.R;

import java.io.File;
import java.util.List;

public class PublishImageGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	/**
	 * -1 means no cell is selected.
	 */
	private int selectedPosition = -1;
	List<String> images;
	AQuery query;
	private boolean editable;
	/**
	 * Controls delete-icon visibility for picture cells; DeleteImageClickListener sets it to true
	 * after each removal.
	 */
	Boolean deletable = false;

	public PublishImageGridAdapter(Context context, List<String> images) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.images = images;
		query = new AQuery(context);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public Boolean getDeletable() {
		return deletable;
	}

	public void setDeletable(Boolean deletable) {
		this.deletable = deletable;
	}

	public int getCount() {
		// With 3 images the grid has 4 cells, and position 3 is the add cell; with 9 there is no
		// add cell, which caps the picks at nine.
		return images.size() < 9 ? images.size() + 1 : images.size();

	}

	public Object getItem(int item) {
		return null;

	}

	public long getItemId(int id) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * GridView Item设置
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 页面数据在这设置
		final ViewHolder holder = new ViewHolder();
		// A fresh cell is inflated on every call and convertView is never reused, so no state
		// carries over from a recycled cell.
		convertView = inflater.inflate(R.layout.nx_feed_scroll_gridview_item,
				null);
		holder.image = (ImageView) convertView
				.findViewById(R.id.gridview_item_img);
		holder.deleteIcon = (ImageView) convertView
				.findViewById(R.id.gridview_item_delImg);
		convertView.setTag(holder);
		// recycle binds the shared AQuery to this cell so the image calls below target its views.
		AQuery aq = query.recycle(convertView);

		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Only the position just past the last image is the add cell.
		if (position == images.size()) {
			aq.id(holder.image).image(R.drawable.btn_con_addpic);
			holder.deleteIcon.setVisibility(View.GONE);
			if (position == 9) {
				holder.image.setVisibility(View.GONE);
			}

		} else {
			if(deletable){
				holder.deleteIcon.setVisibility(View.VISIBLE);
			}else{
				holder.deleteIcon.setVisibility(View.GONE);
			}
			 BitmapAjaxCallback options = new BitmapAjaxCallback();
			 options.animation(AQuery.FADE_IN_NETWORK);
			 options.rotate(true);
			// Loads the file with memory caching, aimed at a width of 100 pixels, fading in and
			// with rotation turned on.
			aq.id(holder.image)
					.image(new File(images.get(position)), true, 100, options);
			// The listener keeps this position, so it stays correct only until the next redraw
			// rebinds the cells.
			holder.deleteIcon.setOnClickListener(new DeleteImageClickListener(this, position));

		}
		return convertView;

	}

	public class ViewHolder {
		public ImageView image;
		public ImageView deleteIcon;
	}
}
