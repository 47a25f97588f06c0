/*
 * Opens the like/delete popup for a tapped comment, horizontally centred over
 * FeedCommentActivity.topView. The flag passed to CommentPopupWindow is 0 when deleting is allowed
 * and 1 when it is not. The feed's publisher may delete any comment, and anyone else only their
 * own. The popup is stored in the adapter's popupWindow field, and its choices go to a
 * CommentMenuListener bound to the same comment.
 */
package com.dorsania.nongxin.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.dorsania.nongxin.entry.CommentVO;
import com.dorsania.nongxin.feed.FeedCommentActivity;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.view.CommentPopupWindow;

/**
 * 单击评论显示popupwindow赞/删除
 */
class CommentMenuClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private final CommentVO comment;

    CommentMenuClickListener(CommentAdapter commentAdapter, CommentVO comment) {
        adapter = commentAdapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        int flag = 0;
        // 如果当前用户是发帖人则可以删除自己的动态
        if (adapter.feed.getPublisher().getUid().equals(MyApplication.getInstance().getUser().getUid())) {

            flag = 0; // 发帖人可以删除
        } else {
            // 非发帖人情况下只能删除自己的评论
            if (MyApplication.getInstance().getUser().getUid().equalsIgnoreCase(comment.getUser().getUid())) {
                flag = 0; // 非发帖人删除自己的评论
            } else {
                flag = 1; // 非发帖人不能删除无关人的评论
            }
        }

        CommentMenuListener commentListener = new CommentMenuListener(this, comment);

        // adapter.context is cast to Activity, so the adapter must have been built with one.
        adapter.popupWindow = new CommentPopupWindow((Activity) adapter.context, commentListener, flag);
        adapter.popupWindow.showAtLocation(FeedCommentActivity.topView, Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
