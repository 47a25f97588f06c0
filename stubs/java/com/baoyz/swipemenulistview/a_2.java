package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for the obfuscated adapter base of the swipe-menu list library: subclasses build each
 * row in a(position, convertView, parent) and hand back its holder; getView returns the holder's
 * view.
 */
public abstract class a_2 extends BaseAdapter {

	public abstract b_2 a(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return a(position, convertView, parent).a;
	}
}
