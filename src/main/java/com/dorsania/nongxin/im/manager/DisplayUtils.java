/*
 * Converts between dp and pixels for layout code, using the screen density from the display
 * metrics. dpToPx and getDensity each cache the density in a static field on first use. Later
 * calls reuse that cached value even when given a different Context, while pxToDp, dpToPxStatic
 * and dpToPxByDpi read the metrics on every call.
 */
package com.dorsania.nongxin.im.manager;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.ToastUtils;

/**
 * 处理像素和dp等之间转换的方法封装 android中写UI需要
 * <p>
 **/
public class DisplayUtils {

	/**
	 * 0 marks dpToPx's cache as unset; appDensity uses -1 for the same purpose in getDensity.
	 */
	private static float density = 0;
	private static float appDensity = -1;

	/**
	 * dp转成 pixel
	 *
	 *            需要转换的dp值
	 * @return dp值转换为px
	 */
	public static int dpToPx(Context context, float dpValue) {

		if (density == 0)
			density = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 1.5 gives
		// 10.5 + 0.5 = 11.0, which casts to 11.
		return (int) (dpValue * density + 0.5f);
	}

	// 屏幕宽度减去固定边距和给定dp值后的可用宽度
	public static int getAvailableWidth(Context context, float pxValue) {
		ToastUtils.log("screen width "
				+ context.getResources().getDisplayMetrics().widthPixels);
		// The result is widthPixels minus 66 pixels minus the converted value, and it can go
		// negative on a narrow screen.
		return context.getResources().getDisplayMetrics().widthPixels - 66
				- dpToPx(context, pxValue);
	}

	/**
	 * 像素转换为 dp
	 *
	 *            需要转换的px值
	 * @return px值转换为dp值
	 */
	public static int pxToDp(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dpToPxStatic(float dpValue) {
		return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}


	/**
	 * 按屏幕densityDpi将dp转换为px
	 **/
	public static int dpToPxByDpi(Context ctx, float dp) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		display.getMetrics(metrics);
		// densityDpi divided by the 160 baseline gives the scale, so 10dp at 320 dpi is 10 * 320 /
		// 160 = 20px.
		return Math.round(dp * metrics.densityDpi / 160);
	}

	public static int scaleByDensity(Context ctx, int px) {
		return Math.round(getDensity(ctx) * px);
	}

	public static float getDensity(Context ctx) {

		// A null Context falls back to the application context, which matters only on the first
		// call, before appDensity is cached.
		if (ctx == null) {
			ctx = MyApplication.getInstance()
					.getApplicationContext();
		}
		if (appDensity < 0) {
			appDensity = ctx.getResources().getDisplayMetrics().density;
		}
		return appDensity;

	}

	public static int pxToDpInt(Context ctx, int px) {
		return Math.round(px / getDensity(ctx));
	}

}
