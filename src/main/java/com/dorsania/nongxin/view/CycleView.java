/*
 * ImageView that draws its image clipped to the largest circle centred in the view.
 */
package com.dorsania.nongxin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按视图内切圆裁剪后绘制
 */
public class CycleView extends ImageView {

	private Path mClipPath = new Path();

	public CycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClipPath.reset();
		// For a 100 × 60 view, the circle is centred at (50, 30) with radius 30.
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view; the path
		// is reused so that no object is allocated on each draw.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
