/*
 * Card built from a CollectVO, whose publisher, content and images are passed to FeedCardView.
 */
package com.dorsania.nongxin.view;

import android.content.Context;

import com.dorsania.nongxin.entry.CollectVO;

/**
 * 收藏的转发动态中被转发的原内容
 */
public class OriginCardView extends FeedCardView {

	public OriginCardView(Context context, CollectVO origin) {
		super(context, origin.getPublisher(), origin.getContent(), origin.getImages());
	}
}
