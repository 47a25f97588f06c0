/*
 * Shows or hides a feed's text body when its arrow is tapped, and swaps the arrow's right-hand
 * drawable to match. The content view's visibility is the only state, so each tap flips between
 * two states.
 */
package com.dorsania.nongxin.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

class ToggleExpandClickListener implements View.OnClickListener {
    final FeedListAdapter adapter;
    private final TextView content;
    private final TextView arrow;
    private final Drawable collapsedIcon;
    private final Drawable expandedIcon;

    ToggleExpandClickListener(FeedListAdapter feedListAdapter, TextView content, TextView arrow,
            Drawable collapsedIcon, Drawable expandedIcon) {
        adapter = feedListAdapter;
        this.content = content;
        this.arrow = arrow;
        this.collapsedIcon = collapsedIcon;
        this.expandedIcon = expandedIcon;
    }

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as shown; a view that is INVISIBLE or GONE is made VISIBLE on the
        // next tap.
        if (content.getVisibility() == View.VISIBLE) {
            content.setVisibility(View.GONE);
            // Passing null for the left, top and bottom slots clears them, so the arrow shows only
            // its right-hand icon.
            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    collapsedIcon, null);
        } else {
            content.setVisibility(View.VISIBLE);
            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    expandedIcon, null);
        }
    }
}
