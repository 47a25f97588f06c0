/*
 * Feeds a list of image buckets, with one extra first row that offers taking a photo. getCount
 * reports the bucket count plus one, and getView maps every later row to a bucket by subtracting
 * one from the position. Rows reuse inflated views through a holder kept in the view tag. Each
 * bucket row shows the bucket's name and its count field in brackets. When the bucket has images,
 * the row also shows the first image as a thumbnail loaded through AQuery.
 */
package com.dorsania.nongxin.imagesbucket;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dorsania.nongxin.R;

import java.io.File;
import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {

    final String tag = getClass().getSimpleName();
    Activity activity;
    List<ImageBucket> buckets;
    AQuery aq;

    public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
        this.activity = activity;
        this.buckets = buckets;
        aq = new AQuery(activity);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (buckets != null) {
            count = buckets.size();
        }
        // One row is reserved for the take-photo entry, so a null or empty bucket list still gives
        // a count of 1, and 3 buckets give 4.
        count = count + 1;
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers must work from the position and the bucket list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketViewHolder holder;
        if (convertView == null) {
            holder = new BucketViewHolder();
            convertView = View.inflate(activity, R.layout.nx_item_image_bucket, null);
            holder.image = (ImageView) convertView.findViewById(R.id.bucket_image);
            holder.name = (TextView) convertView.findViewById(R.id.bucket_name);
            holder.count = (TextView) convertView.findViewById(R.id.bucket_count);
            convertView.setTag(holder);
        } else {
            holder = (BucketViewHolder) convertView.getTag();
        }
        // Rebinds the shared AQuery to this row so that image loads target views inside the reused
        // convertView.
        AQuery imgQuery = aq.recycle(convertView);

        // Row 0 is always the take-photo entry: it shows a fixed icon, no count and the label
        // meaning "take photo".
        if (position == 0) {
            imgQuery.id(R.id.bucket_image).image(R.drawable.btn_con_takephoto);
            holder.count.setText("");
            holder.name.setText("拍摄照片");
        } else {
            // Row 1 shows bucket 0, row 2 shows bucket 1, and so on.
            ImageBucket bucket = buckets.get(position - 1);
            holder.count.setText("(" + bucket.count + ")");
            holder.name.setText(bucket.bucketName);
            if (bucket.images != null && bucket.images.size() > 0) {
                String thumbPath = bucket.images.get(0).path;
                holder.image.setTag(thumbPath);
                // While the list is scrolling fast, shouldDelay lets a placeholder be shown
                // instead of decoding the file; the bucket index, not the row index, is passed as
                // the position.
                if (imgQuery.shouldDelay(position - 1, convertView, parent, "")) {
                    imgQuery.id(holder.image).image(R.drawable.nx_morentu);
                } else {
                    BitmapAjaxCallback callback = new BitmapAjaxCallback();
                    callback.animation(Color.WHITE);
                    callback.rotate(true);

                    // Loads the first image from its local file with memory caching off and a
                    // target width of 256 pixels, rotated by the callback's rotate setting.
                    imgQuery.id(holder.image).image(new File(thumbPath), false, 256, callback);
                }
            } else {
                // A bucket without images clears the thumbnail, so a recycled row does not keep
                // another bucket's picture.
                holder.image.setImageBitmap(null);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views so getView can skip findViewById when a row is recycled.
     */
    class BucketViewHolder {
        private ImageView image;
        private TextView name;
        private TextView count;
    }
}
