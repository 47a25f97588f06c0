/*
 * Popup menu for a comment with praise, delete and cancel items that share one click listener.
 * Every click closes the popup first; praise and delete are then passed on to itemListener, which
 * tells them apart by view id.
 */
package com.dorsania.nongxin.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorsania.nongxin.R;

/**
 * 评论操作菜单。点击“赞”(views_comment_praise)或“删除”(views_comment_delete)时先关闭菜单，
 * 再交给 itemListener 按 id 处理；“取消”只关闭菜单。
 * deleteFlag：0 可以删除，1 不能删除（隐藏“删除”）
 */
public class CommentPopupWindow extends PopupWindow {

	public CommentPopupWindow(Activity context, final View.OnClickListener itemListener, int deleteFlag) {
		// Full width and content height; the final true makes the popup focusable, so it receives
		// key events such as back.
		super(context.getLayoutInflater().inflate(R.layout.views_comment_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View content = getContentView();
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (v.getId() != R.id.views_comment_cancel) {
					itemListener.onClick(v);
				}
			}
		};
		content.findViewById(R.id.views_comment_praise).setOnClickListener(listener);
		content.findViewById(R.id.views_comment_delete).setOnClickListener(listener);
		content.findViewById(R.id.views_comment_cancel).setOnClickListener(listener);
		// Any deleteFlag other than 0 removes the delete item from the layout.
		content.findViewById(R.id.views_comment_delete).setVisibility(deleteFlag == 0 ? View.VISIBLE : View.GONE);
		// 有背景时点击外部才会关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}
}
