/*
 * Shows the images of one bucket as a grid of thumbnails with check boxes, reading and editing the
 * selection stored in FeedPublishActivity.selectedPaths. getView binds each cell and syncs the
 * item's selected flag from that shared list. It then attaches an ImageClickListener, which uses
 * this adapter's images, maxCount, handler, listener and both color matrices. A SelectionListener
 * set through setListener receives the selection size on every toggle, and during binding whenever
 * the selection is not empty.
 */
package com.dorsania.nongxin.imagesbucket;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.feed.FeedPublishActivity;

import java.io.File;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    final String tag = getClass().getSimpleName();
    Activity activity;
    List<ImageItem> images;
    /**
     * 图片选择事件
     */
    Handler handler;
    /**
     * 最大选择数
     */
    int maxCount;
    SelectionListener listener = null;
    AQuery aq;
    /**
     * Lowers red, green and blue by 50 and keeps alpha, darkening selected thumbnails; a pixel
     * (200, 120, 30) becomes (150, 70, 0) after clamping.
     */
    ColorMatrix selectedMatrix = new ColorMatrix(new float[]{
            1, 0, 0, 0, -50, // 负值偏红色调
            0, 1, 0, 0, -50, // 负值偏绿色调
            0, 0, 1, 0, -50, // 负值偏蓝色调
            0, 0, 0, 1, 0,});

    /**
     * Identity matrix, applied on deselection to restore a thumbnail's original colors.
     */
    ColorMatrix normalMatrix = new ColorMatrix(new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0,});

    public ImageGridAdapter(Activity activity, List<ImageItem> images, Handler handler, int maxCount) {
        this.maxCount = maxCount;
        this.activity = activity;
        this.images = images;
        this.handler = handler;
        aq = new AQuery(activity);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of throwing.
        if (images != null) {
            return images.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the click listener reads images by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A recycled view is reused only if its holder was last bound to this same position;
        // otherwise a fresh cell is inflated, so cells seldom move between positions.
        if (convertView == null || ((GridViewHolder) convertView.getTag()).position != position) {
            holder = new GridViewHolder();
            convertView = View.inflate(activity, R.layout.nx_item_image_grid, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.isselected);
            holder.label = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // Stored so the reuse check above can compare positions on the next call.
        holder.position = position;
        final ImageItem item = images.get(position);
        AQuery imgQuery = aq.recycle(convertView);
        String thumbPath = item.path;
        holder.image.setTag(thumbPath);
        // While the grid is scrolling fast, a placeholder is shown instead of decoding the file.
        if (imgQuery.shouldDelay(position, convertView, parent, "")) {
            imgQuery.id(holder.image).image(R.drawable.nx_morentu);
        } else {
            BitmapAjaxCallback callback = new BitmapAjaxCallback();
            callback.animation(Color.WHITE);
            callback.rotate(true);

            // Loads the image from its local file with memory caching off and a target width of
            // 256 pixels.
            imgQuery.id(holder.image).image(new File(thumbPath), false, 256, callback);
        }


        // The shared path list, not the item's flag, decides the checked state, so selections kept
        // in that list show up again after a redraw.
        if (FeedPublishActivity.selectedPaths.contains(item.path)) {
            item.selected = true;
            holder.checkBox.setChecked(true);
            holder.label.setBackgroundResource(R.drawable.image_stroke_line);

            ColorFilter colorFilter = new ColorMatrixColorFilter(selectedMatrix);
            holder.image.setColorFilter(colorFilter);
        } else {
            item.selected = false;
            holder.checkBox.setChecked(false);
            holder.label.setBackgroundColor(Color.TRANSPARENT);
        }

        // Reports the count on each bind while anything is selected; an empty selection is not
        // reported from here.
        if (listener != null && !FeedPublishActivity.selectedPaths.isEmpty()) {
            listener.onCountChanged(FeedPublishActivity.selectedPaths.size());
        }
        // A new listener on each bind captures this position, item and holder, so taps act on the
        // cell as it is currently bound.
        holder.image.setOnClickListener(new ImageClickListener(this, position, item, holder));
        return convertView;
    }

    /**
     * Position is kept beside the views so the reuse check in getView can tell which cell a
     * recycled view last showed.
     */
    class GridViewHolder {
        ImageView image;
        CheckBox checkBox;
        TextView label;
        private int position;
    }

    /**
     * Receives the number of selected paths after each change.
     */
    public interface SelectionListener {
        public void onCountChanged(int count);
    }
}
