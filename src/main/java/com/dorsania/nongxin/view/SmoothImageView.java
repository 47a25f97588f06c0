/*
 * ImageView that animates between a thumbnail's position and its own full size. setOriginalInfo
 * records the thumbnail's size and screen position, transformIn scales up from it while fading in,
 * transformOut reverses that, and the listener is told which one finished. Both animations need
 * setOriginalInfo and a laid-out view, otherwise the scale is 0.
 */
package com.dorsania.nongxin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 查看大图：从缩略图位置放大进入（transformIn），缩小淡出退出（transformOut），
 * 动画结束时通知 OnTransformListener
 */
public class SmoothImageView extends ImageView {

	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;

	private static final long DURATION = 300;

	// 缩略图的宽高和在屏幕上的位置
	private int mOriginalWidth;
	private int mOriginalHeight;
	private int mOriginalLocationX;
	private int mOriginalLocationY;

	private OnTransformListener mTransformListener;

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	public void setOnTransformListener(OnTransformListener listener) {
		mTransformListener = listener;
	}

	/**
	 * 从缩略图大小放大到全屏
	 */
	public void transformIn() {
		setPivotToOriginal();
		// The animation starts at the thumbnail's size: a 200 px thumbnail in a 1000 px view gives
		// scale 0.2, and the same width ratio is used for both axes.
		float scale = originalScale();
		setScaleX(scale);
		setScaleY(scale);
		setAlpha(0f);
		animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION)
				.withEndAction(new TransformEnd(STATE_TRANSFORM_IN));
	}

	/**
	 * 缩回缩略图大小并淡出
	 */
	public void transformOut() {
		setPivotToOriginal();
		float scale = originalScale();
		// Scale and alpha end at the thumbnail size and 0; the view is not hidden or removed here,
		// which is left to the listener.
		animate().scaleX(scale).scaleY(scale).alpha(0f).setDuration(DURATION)
				.withEndAction(new TransformEnd(STATE_TRANSFORM_OUT));
	}

	// 以缩略图中心为缩放中心
	private void setPivotToOriginal() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		// The pivot is the thumbnail's centre in this view's coordinates: a thumbnail at screen x
		// 100 that is 200 px wide, over a view at x 0, gives pivot x 200.
		setPivotX(mOriginalLocationX + mOriginalWidth / 2f - location[0]);
		setPivotY(mOriginalLocationY + mOriginalHeight / 2f - location[1]);
	}

	// 缩略图相对本视图的比例；尚未布局或没有缩略图时为0
	private float originalScale() {
		if (getWidth() == 0 || mOriginalWidth == 0) {
			return 0f;
		}
		return (float) mOriginalWidth / getWidth();
	}

	private class TransformEnd implements Runnable {
		private final int mode;

		TransformEnd(int mode) {
			this.mode = mode;
		}

		@Override
		public void run() {
			if (mTransformListener != null) {
				// mode is STATE_TRANSFORM_IN or STATE_TRANSFORM_OUT, so one listener can handle
				// both endings.
				mTransformListener.onTransformComplete(mode);
			}
		}
	}

	public interface OnTransformListener {
		void onTransformComplete(int mode);
	}
}
