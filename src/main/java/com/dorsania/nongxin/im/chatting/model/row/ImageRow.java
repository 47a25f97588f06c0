/*
 * A row for image messages that loads the locally stored image into imageView with one shared
 * in-memory-cached options object, and tags the bubble so tapping it opens the image.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.holder.MessageTag;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

/**
 * 图片消息行：本地图片的缩略图，点一下打开
 */
public class ImageRow extends ChatRowBase {

	// 不用默认的头像占位图
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.build();

	public ImageRow(int rowType) {
		super(rowType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.im_chat_row_image;
	}

	@Override
	protected void bindContent(ChattingActivity activity, RowViewHolder holder, ECMessage message, int position) {
		ECFileMessageBody body = (ECFileMessageBody) message.getBody();
		ImageLoader.getInstance().displayImage("file://" + body.getLocalUrl(), holder.imageView, OPTIONS);
		// Uses the same open-file action as FileRow, so the shared listener handles images and
		// files alike.
		setClickTag(activity, holder.bubbleView, message, position, MessageTag.TYPE_OPEN_FILE);
	}
}
