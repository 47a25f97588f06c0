package com.baoyz.swipemenulistview;

import android.view.View;

/**
 * Stand-in for the obfuscated row holder of the swipe-menu list library: the row's view and
 * whether the row may be swiped.
 */
public class b_2 {
	public final View a;
	public final boolean b;

	public b_2(View view, boolean swipeEnabled) {
		this.a = view;
		this.b = swipeEnabled;
	}
}
