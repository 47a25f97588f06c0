/*
 * Toggles one grid image's selection when its thumbnail is tapped. It keeps these in step: the
 * shared FeedPublishActivity.selectedPaths list, the item's selected flag, the check box, the
 * label background and the thumbnail's color filter. Below the adapter's maxCount, a tap selects
 * or deselects. At or above maxCount, a tap can only deselect; tapping an unselected image sends
 * message 0 to the adapter's handler instead. Each change reports the new list size to the
 * adapter's listener if one is set.
 */
package com.dorsania.nongxin.imagesbucket;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Message;
import android.view.View;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.feed.FeedPublishActivity;

class ImageClickListener implements View.OnClickListener {
    final ImageGridAdapter gridAdapter;
    private final int position;
    private final ImageItem image;
    private final ImageGridAdapter.GridViewHolder holder;

    ImageClickListener(ImageGridAdapter gridAdapter, int position, ImageItem image, ImageGridAdapter.GridViewHolder holder) {
        this.gridAdapter = gridAdapter;
        this.position = position;
        this.image = image;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The path comes from the adapter's list by position, while the selected state comes from
        // the item captured when the row was bound.
        String path = gridAdapter.images.get(position).path;
        if (FeedPublishActivity.selectedPaths.size() < gridAdapter.maxCount) {
            if (image.selected) {
                holder.checkBox.setChecked(false);
                holder.label.setBackgroundColor(Color.TRANSPARENT);
                FeedPublishActivity.selectedPaths.remove(path);
                if (gridAdapter.listener != null) {
                    gridAdapter.listener.onCountChanged(FeedPublishActivity.selectedPaths.size());
                }

                image.selected = false;

                holder.image.setColorFilter(new ColorMatrixColorFilter(gridAdapter.normalMatrix));
            } else {
                holder.checkBox.setChecked(true);
                holder.label.setBackgroundResource(R.drawable.image_stroke_line);
                FeedPublishActivity.selectedPaths.add(path);
                if (gridAdapter.listener != null) {
                    gridAdapter.listener.onCountChanged(FeedPublishActivity.selectedPaths.size());
                }

                image.selected = true;

                holder.image.setColorFilter(new ColorMatrixColorFilter(gridAdapter.selectedMatrix));
            }
        } else if (FeedPublishActivity.selectedPaths.size() >= gridAdapter.maxCount) {
            if (image.selected) {
                holder.checkBox.setChecked(false);
                holder.label.setBackgroundColor(Color.TRANSPARENT);
                FeedPublishActivity.selectedPaths.remove(path);
                if (gridAdapter.listener != null) {
                    gridAdapter.listener.onCountChanged(FeedPublishActivity.selectedPaths.size());
                }

                image.selected = false;
                holder.image.setColorFilter(new ColorMatrixColorFilter(gridAdapter.normalMatrix));
            } else {
                // Message what 0 signals that the limit was reached; the handler's owner decides
                // how to react.
                Message message = Message.obtain(gridAdapter.handler, 0);
                message.sendToTarget();
            }
        }
    }
}
