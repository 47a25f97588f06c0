/*
 * Looks up a chat row's child views once, when the row is inflated, and keeps them in final fields
 * for reuse. findViewById returns null for ids the layout lacks, so each row type fills only the
 * fields its layout has. rowType lets ChatRowBase check that a recycled view belongs to the same
 * kind of row.
 */
package com.dorsania.nongxin.im.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;

/**
 * 一行聊天消息的 View；行的布局里没有的 View 为 null
 */
public class RowViewHolder {

	// 哪种行（ChatRowBase 的 rowType）
	public final int rowType;
	public final TextView timeView;
	public final TextView nameView;
	public final LinearLayout bodyView;
	public final ImageView avatarLeft;
	public final ImageView avatarRight;
	public final View bubbleView;
	public final View sendingView;
	public final View failedView;
	public final TextView contentView;
	public final TextView detailView;
	public final ImageView imageView;

	public RowViewHolder(View row, int rowType) {
		this.rowType = rowType;
		// A missing id leaves the field null instead of throwing, which is why ChatRowBase checks
		// these fields for null before use.
		timeView = (TextView) row.findViewById(R.id.im_row_time);
		nameView = (TextView) row.findViewById(R.id.im_row_name);
		bodyView = (LinearLayout) row.findViewById(R.id.im_row_body);
		avatarLeft = (ImageView) row.findViewById(R.id.im_row_avatar_left);
		avatarRight = (ImageView) row.findViewById(R.id.im_row_avatar_right);
		bubbleView = row.findViewById(R.id.im_row_bubble);
		sendingView = row.findViewById(R.id.im_row_sending);
		failedView = row.findViewById(R.id.im_row_failed);
		contentView = (TextView) row.findViewById(R.id.im_row_content);
		detailView = (TextView) row.findViewById(R.id.im_row_detail);
		imageView = (ImageView) row.findViewById(R.id.im_row_image);
	}

	/**
	 * Plain accessors for the time and name views; both may be null when the layout lacks them.
	 */
	public TextView getTimeView() {
		return timeView;
	}

	public TextView getDisplayNameView() {
		return nameView;
	}
}
