/*
 * Bitmap helpers. One renders a ZXing QR matrix into an ARGB bitmap pixel by pixel. One crops a
 * centered circle through an SRC_IN blend. One paints the area outside a rounded rectangle in a
 * solid color directly on the given bitmap.
 */
package com.dorsania.nongxin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 图片处理：二维码、圆形头像、圆角
 */
public class BitmapUtils {

	/**
	 * 生成黑白二维码，失败时返回 null
	 */
	public static Bitmap createQrCode(String text, int width, int height) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
			// Sized from the requested width and height, so y * width + x indexes every cell; for
			// example 200x200 gives 40000 pixels.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从中间裁出圆形
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first as the mask; SRC_IN then keeps source pixels only where the
		// mask is opaque, so these two draws must stay in this order.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Example: 300x200 gives size 200, left 50 and top 0, so the middle 200x200 square is
		// taken.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 在原图上把圆角以外的四个角涂成 color（原图须可修改）
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int radius, int color) {
		Canvas canvas = new Canvas(bitmap);
		Path corners = new Path();
		// With EVEN_ODD, the area inside both the rect and the rounded rect is a hole, so only the
		// four corner pieces outside the rounding are filled.
		corners.setFillType(Path.FillType.EVEN_ODD);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		corners.addRect(rect, Path.Direction.CW);
		corners.addRoundRect(rect, radius, radius, Path.Direction.CW);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawPath(corners, paint);
		return bitmap;
	}
}
