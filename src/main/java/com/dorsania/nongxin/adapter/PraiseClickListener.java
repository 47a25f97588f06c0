/*
 * Toggles a feed's praise on tap: the shared icon, the praised flag and the count are updated on
 * the FeedVO and the view first, then doPraise posts the matching type so the screen reflects the
 * change before the server replies.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorsania.nongxin.entry.FeedVO;

class PraiseClickListener implements View.OnClickListener{
	final FeedListAdapter adapter;
	private final FeedVO feed;
	private final TextView praiseView;
	
	PraiseClickListener(FeedListAdapter adapter,
			final FeedVO feed,final TextView praiseView){
		this.adapter = adapter;
		this.feed = feed;
		this.praiseView = praiseView;
	}
	@Override
	public void onClick(View v) {
		// "0" praises and "1" withdraws, following doPraise's own note; a flag other than "Y"
		// (ignoring case) counts as not yet praised.
		String type = "0";
		if ("Y".equalsIgnoreCase(feed.getIsPraised())) {
			type = "1";
			this.praiseView.setCompoundDrawables(
					adapter.unpraisedDrawable,null,null, null);
			feed.setIsPraised("N");
			feed.setPraisedCnt(feed.getPraisedCnt()-1);
		} else {
			this.praiseView.setCompoundDrawables(
					adapter.praisedDrawable,null, null, null);
			feed.setIsPraised("Y");
			feed.setPraisedCnt(feed.getPraisedCnt()+1);
		}
		// Withdrawing from a count of 1 gives 0, so the label falls back to "感谢" rather than
		// showing the number.
		praiseView.setText(feed.getPraisedCnt().intValue() == 0 ? "感谢"
				: feed.getPraisedCnt() + "");
		adapter.doPraise(feed.getId(), type);
	}
}
