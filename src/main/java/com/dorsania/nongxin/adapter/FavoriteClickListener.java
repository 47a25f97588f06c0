/*
 * Dismisses the more-options popup, asks the adapter to favorite the feed with its target type,
 * and shows a "favorited" toast.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.utils.ToastUtils;

class FavoriteClickListener implements View.OnClickListener {

	private final String feedId;
	private final String targetType;
	final FeedAdapter adapter;

	FavoriteClickListener(FeedAdapter adapter, String feedId, String targetType) {
		this.adapter = adapter;
		this.feedId = feedId;
		this.targetType = targetType;
	}

	@Override
	public void onClick(View v) {
		adapter.morePopup.dismiss();
		adapter.favoriteFeed(feedId, targetType);
		// The toast appears at once, before any server reply arrives.
		ToastUtils.show(adapter.context, "已收藏", "");
	}

}
