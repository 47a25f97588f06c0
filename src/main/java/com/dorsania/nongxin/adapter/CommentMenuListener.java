/*
 * Handles taps in a comment's menu. The tapped view id picks the action: praise calls the
 * adapter's favorite with the comment id and "0", and delete calls removeComment. Any other id
 * does nothing.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.CommentVO;

/**
 * 评论菜单的选项：赞 / 删除评论
 */
class CommentMenuListener implements View.OnClickListener {

	final CommentMenuClickListener menuListener;
	private final CommentVO comment;

	CommentMenuListener(CommentMenuClickListener menuListener, CommentVO comment) {
		this.menuListener = menuListener;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.views_comment_praise:
			menuListener.adapter.favorite(comment.getId(), "0");
			break;
		case R.id.views_comment_delete:
			menuListener.adapter.removeComment(comment.getId());
			break;
		default:
			break;
		}
	}
}
