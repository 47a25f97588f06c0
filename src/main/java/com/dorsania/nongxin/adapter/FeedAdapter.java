/*
 * Turns a list of FeedVO into list rows, inflating either a header layout or a square feed layout,
 * filling it from the feed and wiring per-row click listeners. getView picks the layout, fills a
 * fresh ViewHolder and calls bindItem, which sets texts, visibility, tags, the time label, the
 * image grid or quoted feed, and attaches listener objects that call back into this adapter. Those
 * listeners reach the package-private methods here, which either open the more-actions popup or
 * post form requests through the application's shared HTTP client, with response handlers given
 * the row position. The popup is kept in morePopup so its option listeners can dismiss it.
 * setFeeds only swaps the list reference; rows change after notifyDataSetChanged.
 */
package com.dorsania.nongxin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.GridViewHelper;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.entry.SourceVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.DateUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.view.BaseFeedClickListener;
import com.dorsania.nongxin.view.MyGridView;
import com.dorsania.nongxin.view.ReferencedFeedView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FeedAdapter extends BaseAdapter {

	/**
	 * Values for viewType: NORMAL and SIMPLE cap the feed text at three lines and SQUARE at a
	 * hundred, and SIMPLE also turns position 0 into a header row.
	 */
	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_SIMPLE = 1;

	public static final int TYPE_SQUARE = 2;

	Context context;

	List<FeedVO> feeds;

	// 0Normal 1 Simple
	private int viewType;

	/**
	 * Holds the most recent popup from showMorePopup; each call replaces it, and ShareWxListener
	 * reads it to dismiss the popup.
	 */
	PopupWindow morePopup;

	/**
	 * Display width in pixels, read once in the constructor; bindItem sizes the image grid from
	 * it.
	 */
	float screenWidth;

	AQuery imageLoader;

	/**
	 * Both drawables are shared by every row as the praise icon; the constructor sets their bounds
	 * because setCompoundDrawables draws nothing for a drawable with empty bounds.
	 */
	Drawable likeDrawable;
	Drawable unlikeDrawable;

	UserVO user;
	private LayoutInflater inflater;
	/**
	 * View whose window hosts the more-actions popup.
	 */
	private View anchorView;
	private String currentUid;
	private String currentName;

	public UserVO getUser() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}

	/**
	 * The context is cast to Activity to read the display, so any other kind of Context throws
	 * ClassCastException here.
	 */
	public FeedAdapter(Context context, int viewType, View anchorView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.viewType = viewType;
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		imageLoader = new AQuery(context);
		this.anchorView = anchorView;
		likeDrawable = context.getResources().getDrawable(R.drawable.dianzan);
		unlikeDrawable = context.getResources().getDrawable(R.drawable.weidianzan);
		likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
		unlikeDrawable.setBounds(0, 0, unlikeDrawable.getMinimumWidth(), unlikeDrawable.getMinimumHeight());
	}

	/**
	 * Holds one row's views: inflateFeedItem fills only the first group and inflateSquareItem only
	 * the second, so the other group stays null for that row.
	 */
	public final class ViewHolder {

		// normal type ViewHolder
		public TableRow backRow;// 底色
		public ImageView headImage; // 头像
		public ImageView vipImage; // 头像角标
		public TextView tvUser; // 用户名
		public TextView tvTitle1;
		public TextView tvTitle2;
		public TextView tvPlace; // 地址
		public TextView tvBelong;
		public TextView tvContent; // 消息内容
		public TextView tvAttention;// 关注
		public TextView tvPublishWord; 
		public TextView tvInformation; 


		// SquareViewholder
		public ImageView attentionButton;
		public ImageView addFriendButton;
		public ImageView avatarView;
		public TextView nameView;
		public TextView tag1View;
		public TextView tag2View;
		public ImageView dropImage;
		public TextView cityView;
		public TextView companyView;
		public TextView timeView;
		public TextView commentView;
		public TextView commentMoreView;
		public ImageView picView;
		public MyGridView picGrid;
		public TextView praiseNumber;
		public TextView forwardNumber;
		public TextView commentNumber;
		public LinearLayout topLayout;
		public LinearLayout transferView;
		public String label;

		public Object tag;

		public View bottomLayout;
		public View lineView;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public List<FeedVO> getFeeds() {
		return feeds;
	}

	public void setFeeds(List<FeedVO> feeds) {
		this.feeds = feeds;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so with no feeds set the list shows no rows and getItem is
		// not reached.
		return feeds == null ? 0 : feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and holder are built on every call and convertView is not reused, so nothing
		// from an earlier bind, such as hidden views or added quoted-feed views, carries over.
		View vv = null;
		ViewHolder holder = new ViewHolder();
		if (viewType == TYPE_SIMPLE) {
			if(position == 0){
				vv = inflateFeedItem(convertView, parent,holder);
			}else{
				vv = inflateSquareItem(convertView, parent, holder);
			}
		} else {
			vv = inflateSquareItem(convertView, parent, holder);
		}
		vv.setTag(holder);
		// The simple mode's first row is the header layout, which has none of a feed row's views.
		if (viewType != TYPE_SIMPLE || position != 0) {
			// imageLoader.recycle(vv) yields an AQuery tied to this row, which bindItem hands on
			// to the image grid adapter.
			bindItem(holder, vv, parent, position, imageLoader.recycle(vv));
		}
		return vv;
	}
	
	public View inflateFeedItem(View convertView, ViewGroup parent, ViewHolder holder){
		// Header layout used only for position 0 in simple mode; only the first holder group is
		// filled.
		View vv = inflater.inflate(R.layout.nx_feed_list_item_0, parent, false);
		holder.backRow = (TableRow) vv.findViewById(R.id.tr_back);
		holder.headImage = (ImageView)vv.findViewById(R.id.img_head);
		holder.vipImage = (ImageView)vv.findViewById(R.id.img_vip);
		holder.tvUser = (TextView)vv.findViewById(R.id.tv_user);
		holder.tvTitle1 = (TextView)vv.findViewById(R.id.tv_title1);
		holder.tvTitle2 = (TextView)vv.findViewById(R.id.tv_title2);
		holder.tvPlace = (TextView)vv.findViewById(R.id.tv_place);
		holder.tvBelong = (TextView)vv.findViewById(R.id.tv_belong);
		holder.tvContent = (TextView)vv.findViewById(R.id.tv_content);
		holder.tvAttention = (TextView)vv.findViewById(R.id.tv_attention);
		holder.tvPublishWord = (TextView)vv.findViewById(R.id.tv_publishword);
		holder.tvInformation = (TextView)vv.findViewById(R.id.tv_information);
		return vv;
	}

	public View inflateSquareItem(View convertView, ViewGroup parent, ViewHolder holder){
		// Square feed layout used for every other row; bindItem reads all of these holder fields,
		// so each id must exist in this layout or bindItem throws NullPointerException.
		View vv = inflater.inflate(R.layout.nx_square_list_item, parent, false);
		holder.attentionButton = (ImageView) vv.findViewById(R.id.add_attention);
		holder.addFriendButton = (ImageView) vv.findViewById(R.id.add_friend);
		holder.avatarView = (ImageView) vv.findViewById(R.id.forum_list_item_avatar);
		holder.nameView = (TextView) vv.findViewById(R.id.forum_list_item_name);
		holder.tag1View = (TextView) vv.findViewById(R.id.tag_1);
		holder.tag2View = (TextView) vv.findViewById(R.id.tag_2);
		holder.dropImage = (ImageView) vv.findViewById(R.id.drop_img);
		holder.cityView = (TextView) vv.findViewById(R.id.city);
		holder.companyView = (TextView) vv.findViewById(R.id.company);
		holder.timeView = (TextView) vv.findViewById(R.id.time);
		holder.commentView = (TextView) vv.findViewById(R.id.forum_list_item_comment);
		holder.commentMoreView = (TextView) vv.findViewById(R.id.forum_list_item_comment_more);
		holder.picView = (ImageView) vv.findViewById(R.id.forum_list_item_pic);
		holder.picGrid = (MyGridView)vv.findViewById(R.id.forum_list_item_gridview);
		holder.praiseNumber = (TextView) vv.findViewById(R.id.praise_number);
		holder.forwardNumber = (TextView) vv.findViewById(R.id.forward_number);
		holder.commentNumber = (TextView) vv.findViewById(R.id.comment_number);
		holder.topLayout = (LinearLayout) vv.findViewById(R.id.top_layout);
		holder.transferView = (LinearLayout) vv.findViewById(R.id.transfer_view);
		holder.bottomLayout = vv.findViewById(R.id.ll_bottom);
		holder.lineView = vv.findViewById(R.id.v_line);
		return vv;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Builds a new full-screen, focusable popup on each call, showing the delete option only when
	 * isOwn is true; the delete listener gets id, and the favorite listener gets id and type.
	 */
	void showMorePopup(String id, String type, boolean isOwn) {
		if (morePopup != null) {
			morePopup = null;
		}
		morePopup = new PopupWindow(context);
		View morePopupView = ((Activity)context).getLayoutInflater().inflate(R.layout.nx_feed_more_popwindow, null);
		morePopup.setContentView(morePopupView);
		morePopup.setWidth(LayoutParams.MATCH_PARENT);
		morePopup.setHeight(LayoutParams.MATCH_PARENT);
		morePopup.setFocusable(true);
		morePopup.setAnimationStyle(R.style.popwindown_animstyle);

		// Translucent black backdrop, alpha 0xB0 of 0xFF, covering the whole window.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		morePopup.setBackgroundDrawable(dw);

		TextView collectView = (TextView) morePopupView.findViewById(R.id.collect);
		TextView shareWxView = (TextView) morePopupView.findViewById(R.id.share_wx);
		TextView shareFriendsView = (TextView) morePopupView.findViewById(R.id.share_friends);
		LinearLayout deleteLayout = (LinearLayout) morePopupView.findViewById(R.id.delete_layout);
		if (isOwn) {
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			deleteLayout.setVisibility(View.GONE);
		}
		shareWxView.setOnClickListener(new ShareWxListener(this));
		shareFriendsView.setOnClickListener(new ShareCircleListener(this));
		TextView deleteView = (TextView) morePopupView.findViewById(R.id.del);
		deleteView.setOnClickListener(new DeleteFeedClickListener(this, id));
		collectView.setOnClickListener(new FavoriteClickListener(this, id, type));
		
		// Taps on the popup's root view outside its controls go to CancelClickListener2.
		morePopupView.setOnClickListener(new CancelClickListener2(this));

		Button button = (Button) morePopupView.findViewById(R.id.btn_cancel);
		button.setOnClickListener(new DismissClickListener2(this));

		// Shown at the bottom center of the anchor view's window with no offset.
		morePopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Fills a square-layout row from the feed at position, so the holder must come from
	 * inflateSquareItem. Feeds of type "1" get a short form with a fixed label; all other feeds
	 * get publisher, counts, time, media and relation buttons. The three listeners at the end are
	 * set for every type.
	 */
	public void bindItem(ViewHolder holder, View vv, ViewGroup parent, int position, AQuery imageLoader) {

		FeedVO feed = (FeedVO) getItem(position);
		// A null entry leaves the freshly inflated row untouched.
		if (feed == null) {
			return;
		}

		
		// Any other viewType keeps the layout's own line limit.
		if(viewType == TYPE_SIMPLE || viewType == TYPE_NORMAL){
			holder.commentView.setMaxLines(3);
		}else if(viewType == TYPE_SQUARE){
			holder.commentView.setMaxLines(100);
		}

		
		
		
	
		// Type "1" rows show the fixed avatar and name, put the title in the city slot and hide
		// tags, bottom bar, picture, buttons, company and divider; the limit of 3 here overrides
		// the 100 set for SQUARE.
		if("1".equals(feed.getType())){
			holder.nameView.setPadding(0,7,0,-7);
			holder.avatarView.setImageResource(R.drawable.zhiku);
			holder.nameView.setText("农业智库");
			holder.tag1View.setVisibility(View.GONE);
			holder.tag2View.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.picView.setVisibility(View.GONE);
			holder.attentionButton.setVisibility(View.GONE);
			holder.addFriendButton.setVisibility(View.GONE);
			holder.companyView.setVisibility(View.GONE);
			holder.commentView.setMaxLines(3);
			holder.commentView.setText(feed.getContent());
			holder.cityView.setText(feed.getTitle());
			holder.lineView.setVisibility(View.GONE);
		}else{
			// From here to the brace before the trailing listeners, code runs only for feeds whose
			// type is not "1", and it requires a non-null publisher since getPublisher() is
			// dereferenced throughout.
			holder.nameView.setPadding(0,0,0,0);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.tag1View.setVisibility(View.VISIBLE);
			holder.tag2View.setVisibility(View.VISIBLE);
			holder.attentionButton.setVisibility(View.VISIBLE);
			holder.addFriendButton.setVisibility(View.VISIBLE);
			holder.companyView.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.VISIBLE);
		


		// The publisher uid is stored on the avatar view as its tag.
		holder.avatarView.setTag(feed.getPublisher().getUid());

		// Shows at most the first two tag names: none hides both, one shows tag1 only, two or more
		// fill tag1 and tag2 and ignore the rest.
		if (feed.getPublisher().getTags() == null || feed.getPublisher().getTags().size() == 0) {
			holder.tag1View.setVisibility(View.GONE);
			holder.tag2View.setVisibility(View.GONE);
		} else if (feed.getPublisher().getTags() != null && feed.getPublisher().getTags().size() == 1) {
			holder.tag1View.setVisibility(View.VISIBLE);
			holder.tag1View.setText(feed.getPublisher().getTags().get(0).getName());
			holder.tag2View.setVisibility(View.GONE);
		} else if (feed.getPublisher().getTags() != null && feed.getPublisher().getTags().size() >= 2) {
			holder.tag1View.setVisibility(View.VISIBLE);
			holder.tag1View.setText(feed.getPublisher().getTags().get(0).getName());
			holder.tag2View.setVisibility(View.VISIBLE);
			holder.tag2View.setText(feed.getPublisher().getTags().get(1).getName());
		}

		// If the publisher has no region, the exception is caught and the city keeps its inflated
		// text; the company below works the same way. A null name becomes the text "null" through
		// the + "" concatenation.
		try {
			holder.cityView.setText(feed.getPublisher().getRegion().getName() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			holder.companyView.setText(feed.getPublisher().getOrg().getName() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only "Y", in any letter case, shows the liked icon.
		if("Y".equalsIgnoreCase(feed.getIsPraised())){
			holder.praiseNumber.setCompoundDrawables(likeDrawable,null,null,null); 
		}else{
			holder.praiseNumber.setCompoundDrawables(unlikeDrawable,null,null,null); 
		}
		// A zero count shows the action's word in place of a number, so 0 praises shows the word
		// and 12 praises shows "12".
		holder.praiseNumber.setText(feed.getPraisedCnt()==0?"感谢":feed.getPraisedCnt() + "");
		holder.forwardNumber.setText(feed.getTransferredCnt()==0?"转发":feed.getTransferredCnt() + "");
		holder.commentNumber.setText(feed.getCommentedCnt()==0?"讨论":feed.getCommentedCnt() + "");
	
		holder.nameView.setText(feed.getPublisher().getUserName() + "");// name
		
		// Each listener captures this feed object; PraiseClickListener2 also gets the count view.
		holder.praiseNumber.setOnClickListener(new PraiseClickListener2(this, feed, holder.praiseNumber));
		holder.forwardNumber.setOnClickListener(new TransferFeedClickListener(this, feed));
		holder.commentNumber.setOnClickListener(new CommentClickListener2(this, feed));

		// Empty content hides the text view; otherwise the text passes through normalizeContent
		// first.
		if (StringUtils.isNotEmpty(feed.getContent())) {
			holder.commentView.setText(normalizeContent(feed.getContent()));
		} else {
			holder.commentView.setVisibility(View.GONE);
		}

		try {
			// publishTime must be a numeric string; a null or non-numeric value throws, is caught,
			// and leaves the time view with its inflated text. The value is formatted to minutes,
			// parsed back and reformatted as yyyy-MM-dd HH:mm, so substring(11) keeps the last
			// five characters, HH:mm.
			String timeYMD = DateUtils.formatDateMinute(Long.valueOf(feed.getPublishTime()));
			java.text.DateFormat format1 = new java.text.SimpleDateFormat("yyyy-MM-dd");
			Date publishDate = DateUtils.parseDate(timeYMD);
			String timeS = DateUtils.formatDate(publishDate, "yyyy-MM-dd HH:mm");
			String nowDate = format1.format(new Date());

			// A publish day equal to today's yyyy-MM-dd string shows the today word plus HH:mm;
			// otherwise getRelativeDayName, given today's midnight and the raw publish time,
			// selects the yesterday or day-before word, and any other result shows the full
			// yyyy-MM-dd HH:mm.
			if (nowDate.equals(DateUtils.formatDateOnly(publishDate.getTime()))) {
				holder.timeView.setText("今天" + " " + timeS.substring(11));
			} else {
				try {
					Date date = format1.parse(nowDate);
					String str = DateUtils.getRelativeDayName(date, Long.parseLong(feed.getPublishTime()));
					if ("昨天".equals(str)) {
						holder.timeView.setText("昨天" + " " + timeS.substring(11));
					} else if ("前天".equals(str)) {
						holder.timeView.setText("前天" + " " + timeS.substring(11));
					} else {
						holder.timeView.setText(timeS);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// A quoted feed replaces all pictures; its ReferencedFeedView goes into transferView,
		// which starts empty because the row is freshly inflated.
		if (feed.getReferenced() != null) {
			holder.transferView.setVisibility(View.VISIBLE);
			holder.picView.setVisibility(View.GONE);
			holder.picGrid.setVisibility(View.GONE);
			ReferencedFeedView view = new ReferencedFeedView(context, feed.getReferenced());
			holder.transferView.addView(view);
		} else {
			holder.transferView.setVisibility(View.GONE);
			holder.picView.setVisibility(View.GONE);
			holder.picGrid.setVisibility(View.GONE);
			// Photo and thumbnail lists stay index-aligned, one entry per SourceVO, and both go to
			// ImageGridAdapter.
			if (feed.getImages() != null && feed.getImages().size() > 0) {
				ArrayList<String> photoUrls = new ArrayList<String>();
				ArrayList<String> thumbUrls = new ArrayList<String>();
				for (SourceVO item : feed.getImages()) {
					photoUrls.add(item.getUrl());
					thumbUrls.add(item.getThumb());
				}
				holder.picGrid.setVisibility(View.VISIBLE);
				GridViewHelper gvh = new GridViewHelper(context);
				int gridWidth = 0;
				// Two or four images use two columns at two thirds of the three-column width plus
				// one 5dp gap, so cells keep the three-column size. For example, on a 1080px
				// screen where 40dp is 120px and 5dp is 15px, three columns get 960px and two
				// columns get 960 / 3 * 2 + 15 = 655px.
				if (photoUrls.size() == 4 || photoUrls.size() == 2) {
					holder.picGrid.setNumColumns(2);
					gridWidth = ((int) screenWidth-gvh.dpToPx(context, 40)) / 3 * 2 + gvh.dpToPx(context, 5);
				} else {
					holder.picGrid.setNumColumns(3);
					gridWidth = (int) screenWidth-gvh.dpToPx(context, 40);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LayoutParams.WRAP_CONTENT);
				params.setMargins(0, gvh.dpToPx(context, 5), 0, 0);
				holder.picGrid.setLayoutParams(params);
				ImageGridAdapter gallery = new ImageGridAdapter(thumbUrls, photoUrls, context, imageLoader);
				holder.picGrid.setAdapter(gallery);
			}

		}

		holder.transferView.setOnClickListener(new OpenReferencedFeedListener(this, feed));								
		holder.dropImage.setOnClickListener(new MoreButtonListener(this, feed));
		
		
		// The relation buttons become invisible, still keeping their space, when the logged-in
		// user's uid exactly equals the publisher's.
		if (MyApplication.getInstance().getUser().getUid().equals(feed.getPublisher().getUid())) {
			holder.attentionButton.setVisibility(View.INVISIBLE);
			holder.addFriendButton.setVisibility(View.INVISIBLE);
		} else {
			holder.attentionButton.setVisibility(View.VISIBLE);
			holder.addFriendButton.setVisibility(View.VISIBLE);
		}
		
		// Friend and follow icons reflect the publisher's "Y" flags; FriendClickListener and
		// FocusClickListener2 read the same flags when tapped to pick add or remove.
		if ("Y".equals(feed.getPublisher().getFriend())) {
			holder.addFriendButton.setImageDrawable(context.getResources().getDrawable(R.drawable.add_02));
		} else {
			holder.addFriendButton.setImageDrawable(context.getResources().getDrawable(R.drawable.add_01));
		}
		holder.addFriendButton.setOnClickListener(new FriendClickListener(this, feed, position));
		if ("Y".equals(feed.getPublisher().getFocus())) {
			holder.attentionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.attention_02));
		} else {
			holder.attentionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.attention_01));
		}
		holder.attentionButton.setOnClickListener(new FocusClickListener2(this, feed, position));
		if (StringUtils.isNotEmpty(feed.getPublisher().getAvatar())) {
			MyApplication.getInstance().displayImage(holder.avatarView, feed.getPublisher().getAvatar());
		} else {
			holder.avatarView.setImageResource(R.drawable.default_avatar);
		}
		
		}

		
		// These three listeners are set for every feed type, including type "1".
		holder.topLayout.setOnClickListener(new ItemClickListener(this, feed));
		holder.avatarView.setOnClickListener(new FeedLinkClickListener(this, feed));
		holder.commentView.setOnClickListener(new FeedDetailClickListener(this, feed));
	}


	
	/**
	 * Converts full-width 【, 】 and ！ to ASCII [, ] and !, then deletes every 『 and 』 and trims;
	 * for example "【A】『B』！ " becomes "[A]B!". The pattern built below is a fixed character class
	 * of the two corner brackets.
	 */
	public String normalizeContent(String content) throws PatternSyntaxException {
		content = content.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!");
		String mhead = "『";
		String mfeet = "』";
		String reg = "["+mhead+mfeet+"]";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(content);
		return m.replaceAll("").trim();
	}
	

	/**
	 * Click listener that starts an activity carrying the feed under the "feedvo" extra, the same
	 * key the detail screens receive elsewhere in this package.
	 */
	class FeedClickListener extends BaseFeedClickListener{

		FeedVO feed;
		
		public FeedClickListener(String type, FeedVO feed, Context context) {
			super(type, context);
			this.feed = feed;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("feedvo", feed);
			FeedAdapter.this.context.startActivity(intent);
		}
		
		@Override
		public void onViewClick(View view) {
			super.onViewClick(view);
		}
		
	}
	
	/**
	 * Posts the remove-friend form; uid goes in with add and the other fields with put, and
	 * CancelFriendResponseHandler receives the row position, friend type and friend uid.
	 */
	final void removeFriend(String uid, String friendUid, String friendType, int position) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("uid", uid);
		requestParams.put("fridUid", friendUid);
		requestParams.put("friendType", friendType);
		MyApplication.httpClient.post("http://service.example:8080/app/friend/removeFriend", requestParams, new CancelFriendResponseHandler(this, position, friendType, friendUid)
		);
	}

	/**
	 * Posts the add-friend form with the same three fields as removeFriend;
	 * AddFriendResponseHandler receives position, type and friend uid.
	 */
	void addFriend(String uid, String userName, String friendUid, String friendType, final int position) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("uid", uid);
		requestParams.put("fridUid", friendUid);
		requestParams.put("friendType", friendType);
		MyApplication.httpClient.post("http://service.example:8080/app/friend/addFriend", requestParams, new AddFriendResponseHandler(this, position, friendType, friendUid)
		);
	}

	/**
	 * Posts a follow change; focusType is the new state, "Y" or "N", chosen by
	 * FocusClickListener2, and FocusResponseHandler receives position and type.
	 */
	final void focusUser(String uid, String focusUserId, String focusType, final int position) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("uid", uid);
		requestParams.add("focusUserId", focusUserId);
		requestParams.add("focusType", focusType);
		MyApplication.httpClient.post("http://service.example:8080/app/user/focus", requestParams, new FocusResponseHandler(this, position, focusType)
		);

	}

	/**
	 * Deletes a feed as the logged-in user; reached from the popup's delete option with the id
	 * passed to showMorePopup.
	 */
	final void deleteFeed(String feedId) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("uid", MyApplication.getInstance().getUser().getUid());
		requestParams.add("feedId", feedId);
		MyApplication.httpClient.post("http://service.example:8080/app/feed/deleteFeed", requestParams, new DeleteFeedResponseHandler2(this));

	}

	/**
	 * Favorite request for the logged-in user; type comes through showMorePopup, which
	 * MoreButtonListener always calls with "0".
	 */
	final void favoriteFeed(String feedId, String type) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("uid", MyApplication.getInstance().getUser().getUid());
		requestParams.add("feedId", feedId);
		requestParams.add("type", type);
		MyApplication.httpClient.post("http://service.example:8080/app/feed/doFavorite", requestParams, new IgnoreResponseHandler(this));
	}

	/**
	 * Praise request with the same fields as favoriteFeed, answered by IgnoreResponseHandlerTwo.
	 */
	final void praiseFeed(String feedId, String type) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("uid", MyApplication.getInstance().getUser().getUid());
		requestParams.add("feedId", feedId);
		requestParams.add("type", type);
		MyApplication.httpClient.post("http://service.example:8080/app/feed/doPraise", requestParams, new IgnoreResponseHandlerTwo(this));
	}
}
