/*
 * Horizontal card that summarizes a post for embedding in other views: it inflates its layout into
 * itself and fills in the publisher's name, the text and, when there are images, the first image's
 * thumbnail.
 */
package com.dorsania.nongxin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.SourceVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.MyApplication;

import java.util.List;

/**
 * 被转发内容的卡片：首图缩略图、发布人名字、内容（ReferencedFeedView、OriginCardView 共用）
 */
class FeedCardView extends LinearLayout {

	/**
	 * The constructor is package-private, so cards are made through the subclasses; publisher must
	 * not be null.
	 */
	FeedCardView(Context context, UserVO publisher, String content, List<SourceVO> images) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.color.views_card_bg);
		int padding = getResources().getDimensionPixelSize(R.dimen.views_card_padding);
		setPadding(padding, padding, padding, padding);
		LayoutInflater.from(context).inflate(R.layout.views_card_feed, this, true);

		((TextView) findViewById(R.id.views_card_name)).setText(publisher.getUserName());
		((TextView) findViewById(R.id.views_card_content)).setText(content);
		// With no images, the image view keeps the visibility the layout gives it; only the first
		// image is ever shown.
		if (images != null && images.size() > 0) {
			ImageView image = (ImageView) findViewById(R.id.views_card_image);
			image.setVisibility(View.VISIBLE);
			MyApplication.getInstance().displayImage(image, images.get(0).getThumb());
		}
	}
}
