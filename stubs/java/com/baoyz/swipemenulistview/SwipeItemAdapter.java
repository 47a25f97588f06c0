package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for the obfuscated adapter base of the swipe-menu list library: subclasses build each
 * row in getSwipeItem(position, convertView, parent) and hand back its item; getView returns the
 * item's view.
 */
public abstract class SwipeItemAdapter extends BaseAdapter {

	public abstract SwipeItem getSwipeItem(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getSwipeItem(position, convertView, parent).view;
	}
}
