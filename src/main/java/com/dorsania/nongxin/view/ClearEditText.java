/*
 * Text field that shows a clear icon as its right compound drawable while it is focused and not
 * empty. A text watcher and onFocusChanged both update the icon, and a touch released over the
 * icon empties the text.
 */
package com.dorsania.nongxin.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dorsania.nongxin.R;

/**
 * 带清除按钮的输入框：有焦点且有文字时右侧显示清除图标，点击图标清空文字
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(R.drawable.views_clear);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
		// its natural size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text through the icon also arrives here, so the icon hides itself.
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置落在右侧清除图标上时清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// The right drawable fills the band from width minus the total right padding to width
			// minus the right padding. For example, with width 300, right padding 10 and a 40 px
			// icon, the band runs from x 250 to 290.
			setText("");
		}
		// The event still goes to EditText, so focus and cursor handling continue.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Only the right slot (index 2) changes; the left, top and bottom drawables are passed
		// back unchanged.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
