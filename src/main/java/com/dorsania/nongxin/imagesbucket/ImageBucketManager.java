/*
 * Reads images from the system media store newest first, groups them by the album they belong to
 * and caches the album list in one shared instance. init must supply a Context before the first
 * getBuckets call, because the query runs through that context's content resolver.
 */
package com.dorsania.nongxin.imagesbucket;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册管理：从系统媒体库读取图片，按所在相册分组
 */
public class ImageBucketManager {

	private static ImageBucketManager instance;

	private Context context;
	private List<ImageBucket> buckets;

	private ImageBucketManager() {
	}

	public static ImageBucketManager getInstance() {
		if (instance == null) {
			instance = new ImageBucketManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 相册列表；refresh 为 true 或尚未读取时重新读取媒体库
	 */
	public List<ImageBucket> getBuckets(boolean refresh) {
		// The cached list is returned unless refresh is true or nothing has been loaded yet.
		if (refresh || buckets == null) {
			buckets = loadBuckets();
		}
		return buckets;
	}

	// 按相册分组，新图片在前
	private List<ImageBucket> loadBuckets() {
		// Insertion order is kept, and rows arrive newest first, so the album holding the newest
		// image comes first.
		Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor, as when the query can't run, yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indexes follow the columns array: 0 id, 1 album id, 2 album name, 3
				// display name, 4 file path.
				String bucketId = cursor.getString(1);
				ImageBucket bucket = bucketMap.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(2);
					bucket.images = new ArrayList<ImageItem>();
					bucketMap.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.id = cursor.getString(0);
				item.displayName = cursor.getString(3);
				item.path = cursor.getString(4);
				bucket.images.add(item);
				// count is raised together with each image added, so it always equals the size of
				// the images list.
				bucket.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(bucketMap.values());
	}
}
