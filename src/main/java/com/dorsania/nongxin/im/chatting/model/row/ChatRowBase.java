/*
 * The shared base for every chat row type. buildChatView inflates the subclass layout once and
 * tags it with a RowViewHolder. bindChatData lays out the shared parts of the row: side, avatar,
 * name, bubble, sending and failed marks. It then calls bindContent so the subclass fills in the
 * message body. getChatViewType maps the 1-based rowType to a 0-based ListView view type.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.holder.MessageTag;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 聊天消息行的公共部分：发送者的头像和名字（自己发的在右边，收到的在左边）、发送中/失败状态，
 * 消息内容由子类画在自己的布局里
 */
public abstract class ChatRowBase implements ChatRowView {

	// ChatMessageAdapter 注册它用的号（1..8）
	protected final int rowType;

	public ChatRowBase(int rowType) {
		this.rowType = rowType;
	}

	/**
	 * 这种行的布局
	 */
	protected abstract int getLayoutId();

	/**
	 * 画消息内容
	 */
	protected abstract void bindContent(ChattingActivity activity, RowViewHolder holder, ECMessage message, int position);

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// 复用的 View 必须是同一种行
		if (convertView != null && convertView.getTag() instanceof RowViewHolder
				&& ((RowViewHolder) convertView.getTag()).rowType == rowType) {
			// Reuse requires a matching rowType, because another row type's layout lacks the views
			// this subclass binds.
			return convertView;
		}
		// Inflated without a parent, because the adapter attaches the row to the list itself.
		View row = inflater.inflate(getLayoutId(), null);
		row.setTag(new RowViewHolder(row, rowType));
		return row;
	}

	@Override
	public int getChatViewType() {
		// Converts the 1-based rowType to a 0-based view type, so rowType 1 becomes 0 and rowType
		// 8 becomes 7.
		return rowType - 1;
	}

	@Override
	public void bindChatData(Context context, RowViewHolder holder, ECMessage message, int position, String sessionId) {
		// Precondition: the context must be a ChattingActivity, or this cast throws
		// ClassCastException.
		ChattingActivity activity = (ChattingActivity) context;
		boolean mine = message.getDirection() == ECMessage.Direction.SEND;
		// The sender is the signed-in user for sent messages and the current chat partner for
		// received ones.
		UserVO sender = mine ? MyApplication.getInstance().getUser() : activity.getContact();
		if (holder.bodyView != null) {
			holder.bodyView.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		}
		if (holder.avatarLeft != null) {
			holder.avatarLeft.setVisibility(mine ? View.GONE : View.VISIBLE);
			// Only avatarLeft is checked, so any row layout that has the left avatar must also
			// have the right one.
			holder.avatarRight.setVisibility(mine ? View.VISIBLE : View.GONE);
			showAvatar(mine ? holder.avatarRight : holder.avatarLeft, sender);
		}
		if (holder.nameView != null) {
			holder.nameView.setText(sender.getUserName());
		}
		if (holder.bubbleView != null) {
			holder.bubbleView.setBackgroundResource(mine ? R.drawable.im_bubble_sent : R.drawable.im_bubble_received);
		}
		if (holder.sendingView != null) {
			holder.sendingView.setVisibility(mine && message.getMsgStatus() == ECMessage.MessageStatus.SENDING
					? View.VISIBLE : View.GONE);
		}
		if (holder.failedView != null) {
			// 点失败的标记重发
			holder.failedView.setVisibility(mine && message.getMsgStatus() == ECMessage.MessageStatus.FAILED
					? View.VISIBLE : View.GONE);
			// The tag is rewritten on every bind even while the mark is hidden, so a recycled row
			// always points at its current message.
			setClickTag(activity, holder.failedView, message, position, MessageTag.TYPE_RESEND);
		}
		// Runs last, so a subclass can change anything the shared code above set.
		bindContent(activity, holder, message, position);
	}

	/**
	 * 点 view 时由 MessageClickListener 按 type 处理
	 */
	protected void setClickTag(ChattingActivity activity, View view, ECMessage message, int position, int type) {
		view.setTag(new MessageTag(message, position, type));
		// Every tagged view shares the adapter's single listener, which tells views apart only by
		// their MessageTag.
		view.setOnClickListener(activity.getAdapter().getClickListener());
	}

	private void showAvatar(ImageView avatar, UserVO user) {
		if (user != null && StringUtils.isNotEmpty(user.getAvatar())) {
			MyApplication.getInstance().displayImage(avatar, user.getAvatar());
		} else {
			// Used when the user is null or has no avatar address.
			avatar.setImageResource(R.drawable.default_avatar);
		}
	}
}
