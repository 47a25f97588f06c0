/*
 * Writes bitmaps as JPEG files into the cache directory and prepares picked images for upload.
 * compressImage downsamples by a power of two until the long side is at most MAX_SIDE, then
 * re-encodes at quality 80; on any failure it falls back to the original path. addToGallery
 * broadcasts a media scan for a saved file.
 */
package com.dorsania.nongxin.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dorsania.nongxin.common.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存成文件
 */
public class BitmapSaveUtil {

	// 压缩后的长边
	private static final int MAX_SIDE = 1280;

	/**
	 * 存成 JPEG 临时文件（CACHE_DIR 下，名字带 "_temp"），返回路径，失败返回 null
	 */
	public static String saveBitmap(Bitmap bitmap, int quality) {
		File file = new File(AppConstants.CACHE_DIR, System.currentTimeMillis() + "_temp.jpg");
		try {
			// The result of mkdirs is ignored; if the directory cannot be created, the stream
			// below throws IOException and null is returned.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String compressToFile(Bitmap bitmap, int quality) {
		return saveBitmap(bitmap, quality);
	}

	public static String save(Bitmap bitmap, int quality) {
		return saveBitmap(bitmap, quality);
	}

	/**
	 * 把图片缩到长边不超过 MAX_SIDE 并存成 JPEG，返回新路径；读不出图片时返回原路径
	 */
	public static String compressImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: for 4000x3000, 4000/1 and 4000/2 exceed 1280 but 4000/4 = 1000 does not, so
		// sample is 4. A failed bounds decode leaves outWidth and outHeight at -1, so sample stays
		// 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			// An unreadable file is returned unchanged instead of failing the upload.
			return path;
		}
		String compressed = saveBitmap(bitmap, 80);
		// Recycled only after saving, because compress reads the pixels.
		bitmap.recycle();
		return compressed == null ? path : compressed;
	}

	/**
	 * 通知媒体库扫描，让图片出现在相册里
	 */
	public static void addToGallery(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
