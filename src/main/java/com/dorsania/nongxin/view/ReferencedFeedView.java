/*
 * Card built from a FeedVO, whose publisher, content and images are passed to FeedCardView.
 */
package com.dorsania.nongxin.view;

import android.content.Context;

import com.dorsania.nongxin.entry.FeedVO;

/**
 * 转发动态中被转发的原动态
 */
public class ReferencedFeedView extends FeedCardView {

	public ReferencedFeedView(Context context, FeedVO feed) {
		super(context, feed.getPublisher(), feed.getContent(), feed.getImages());
	}
}
