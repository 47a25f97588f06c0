/*
 * Removes one picked image from the publish grid and keeps FeedPublishActivity's three static path
 * lists equal to the grid's list. After the removal, all four lists hold the same paths, delete
 * icons are kept on, and the grid redraws.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.feed.FeedPublishActivity;

import java.util.ArrayList;
import java.util.List;

class DeleteImageClickListener implements View.OnClickListener {

    final PublishImageGridAdapter adapter;
    private final int position;

    DeleteImageClickListener(PublishImageGridAdapter publishImageGridAdapter, int position) {
        adapter = publishImageGridAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // remove(int) deletes by index: with images [a, b, c] and position 1 the list becomes [a,
        // c], and all four lists end up as [a, c].
        adapter.images.remove(position);
        // The snapshot lets each list be cleared and refilled from a separate copy, so clearing
        // one list cannot empty the source.
        List<String> tempList = new ArrayList<String>();
        tempList.addAll(adapter.images);
        adapter.images.clear();
        adapter.images.addAll(tempList);
        FeedPublishActivity.selectedPaths.clear();
        FeedPublishActivity.selectedPaths.addAll(tempList);
        FeedPublishActivity.lastSelectedPaths.clear();
        FeedPublishActivity.lastSelectedPaths.addAll(tempList);
        FeedPublishActivity.pendingPaths.clear();
        FeedPublishActivity.pendingPaths.addAll(tempList);
        adapter.deletable = true;
        // Redrawing rebinds every cell, so each delete listener gets the new position of its
        // image.
        adapter.notifyDataSetChanged();
    }
}
