package com.baoyz.swipemenulistview;

import android.view.View;

/**
 * Stand-in for the obfuscated row holder of the swipe-menu list library: the row's view and
 * whether the row may be swiped.
 */
public class SwipeItem {
	public final View view;
	public final boolean swipeEnabled;

	public SwipeItem(View view, boolean swipeEnabled) {
		this.view = view;
		this.swipeEnabled = swipeEnabled;
	}
}
