/*
 * Shows the number of picked pictures on the confirm button against a fixed limit of nine, so a
 * count of 3 reads "3/9".
 */
package com.dorsania.nongxin.feed;

import android.annotation.SuppressLint;

import com.dorsania.nongxin.imagesbucket.ImageGridAdapter;

class PicCountListener implements ImageGridAdapter.SelectionListener {

    PicCountListener(final PicGridPickedActivity a) {
        this.activity = a;
    }

    @SuppressLint("SetTextI18n")
    @Override
	public void onCountChanged(final int n) {
        activity.confirmButton.setText(n + "/9");
    }

    final PicGridPickedActivity activity;
}
