/*
 * Dialog pinned to the bottom of the window and built through Builder. The setters only record
 * values; create inflates the layout, fills in the title, message, custom content and two buttons,
 * then sets the layout as the dialog's content. setTheme and setStyle are not setters: like
 * create(theme), they build and return the dialog with the given theme.
 */
package com.dorsania.nongxin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;

/**
 * 显示在屏幕底部的对话框
 */
public class BottomDialog extends Dialog {

	public BottomDialog(Context context, int theme) {
		super(context, theme);
		// The window exists once Dialog is constructed, so gravity can be set here before any
		// content.
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * 标题、消息、内容视图和两个按钮；按钮点击只回调监听，由监听决定是否关闭
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public BottomDialog create() {
			return create(R.style.my_dialog_style1);
		}

		public BottomDialog setTheme(int theme) {
			return create(theme);
		}

		public BottomDialog setStyle(int theme) {
			return create(theme);
		}

		/**
		 * 用给定主题生成对话框；调用者之后可再用 setContentView 换成自己的视图
		 */
		public BottomDialog create(int theme) {
			// The dialog is created first so that the button listeners can pass it back to
			// callers.
			BottomDialog dialog = new BottomDialog(context, theme);
			View layout = LayoutInflater.from(context).inflate(R.layout.views_bottom_dialog, null);
			showText((TextView) layout.findViewById(R.id.views_dialog_title), title);
			showText((TextView) layout.findViewById(R.id.views_dialog_message), message);
			// addView needs a view without a parent, so one contentView can go into only one built
			// dialog.
			if (contentView != null) {
				((FrameLayout) layout.findViewById(R.id.views_dialog_content)).addView(contentView);
			}
			bindButton(dialog, (Button) layout.findViewById(R.id.views_dialog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.views_dialog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void showText(TextView view, String text) {
			// A null text leaves the view with the visibility the layout gives it; an empty string
			// still makes it visible.
			if (text != null) {
				view.setText(text);
				view.setVisibility(View.VISIBLE);
			}
		}

		private void bindButton(final BottomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Without text, the button gets no listener and keeps the layout's visibility. With
			// text, the listener must be non-null, since a click calls it directly; the dialog is
			// not dismissed on click.
			if (text == null) {
				return;
			}
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
