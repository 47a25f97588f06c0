/*
 * Binds a list of FeedVO posts to ListView rows, optionally with a user-profile header as the
 * first row, and wires each row control to small listener classes in this package. getView picks a
 * layout by mode and position, fills a new FeedViewHolder with its child views, then binds either
 * the header (bindUser) or a feed row (bindFeedItem). The listeners reach back into the adapter's
 * package-private context, drawables and morePopup, and call deleteFeed, doFavorite and doPraise
 * to post changes to the server. showMorePopup must run before the popup's own listeners fire,
 * since they act on morePopup.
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
import com.dorsania.nongxin.entry.TagVO;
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

public class FeedListAdapter extends BaseAdapter {

	/**
	 * MODE_HEAD turns row 0 into the user header; MODE_FULL raises the content line cap from 3 to
	 * 100; MODE_DEFAULT and MODE_HEAD both cap at 3 lines.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_HEAD = 1;
	public static final int MODE_FULL = 2;// 动态内容区域全部显示
	private int mode = MODE_DEFAULT;
	/**
	 * Package-private so the listener classes can start activities from it; it must be an
	 * Activity, because the constructor and showMorePopup cast it.
	 */
	Context context;// 所属的activity
	private LayoutInflater inflater;
	private List<FeedVO> feeds;
	/**
	 * Read only for row 0 in MODE_HEAD; while null, bindUser leaves the header as inflated.
	 */
	UserVO user;// 用户头信息
	float screenWidth;// 屏幕宽度
	/**
	 * Shared by every row; the constructor sets their bounds once, because setCompoundDrawables
	 * draws a drawable at the bounds it already has.
	 */
	Drawable praisedDrawable;
	Drawable unpraisedDrawable;

	public UserVO getUser() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}

	AQuery imageQuery;
	/**
	 * Passed to showAtLocation, so it must be attached to a window when the popup opens.
	 */
	private View anchorView; // 决定PopupWindow显示位置的锚
	/**
	 * Rebuilt by each showMorePopup call; ShareWxClickListener dismisses it, so it is non-null
	 * only after a popup has been shown.
	 */
	PopupWindow morePopup;// 更多菜单

	// 自定义控件集合
	public final class FeedViewHolder {
		public String cachedAvatar;
		public ImageView avatarImage;
		public TextView nameText;
		public TextView tag1Text;// 标签1
		public TextView tag2Text;// 标签2

		public ImageView dropImage;
		public TextView feedsCountText;// 动态数目
		public TextView fansCountText;// 关注数目

		public TextView cityText;
		public TextView companyText;
		public TextView timeText;

		public TextView commentText;// 动态内容

		public TextView commentMoreText;

		public ImageView picImage;// 动态单图
		public MyGridView imageGrid;// 动态多图

		public TextView praiseText;

		public TextView forwardText;

		public TextView commentCountText;

		public LinearLayout topLayout;

		public LinearLayout transferView; // 转载内容区域

		// 用户初始化信息部分控件
		public TableRow backRow;
		public ImageView headImage;// 头像图片
		public ImageView vipImage;// 加V
		public TextView userNameText;// 用户名
		public TextView title1Text;// 个人标签1
		public TextView title2Text;// 个人标签2
		public TextView placeText;// 地区
		public TextView belongText;// 机构
		public TextView selfIntroText;// 简介
		public TextView publishWordText;// 发布，收起

	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Reads the screen width once for the image grid sizing in bindFeedItem and loads both praise
	 * icons.
	 */
	public FeedListAdapter(Context context, int mode, View view) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mode = mode;
		// Throws ClassCastException if the context is not an Activity.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		imageQuery = new AQuery(context);
		this.anchorView = view;
		this.praisedDrawable = context.getResources().getDrawable(
				R.drawable.dianzan);
		this.unpraisedDrawable = context.getResources().getDrawable(
				R.drawable.weidianzan);
		// 设置drawable距文本边界的边距
		praisedDrawable.setBounds(0, 0, praisedDrawable.getMinimumWidth(),
				praisedDrawable.getMinimumHeight());
		unpraisedDrawable.setBounds(0, 0, unpraisedDrawable.getMinimumWidth(),
				unpraisedDrawable.getMinimumHeight());
	}

	public List<FeedVO> getFeeds() {
		return feeds;
	}

	/**
	 * Stores the caller's list reference as is; rows change only after notifyDataSetChanged.
	 */
	public void setFeeds(List<FeedVO> feeds) {
		this.feeds = feeds;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so getItem is never asked for a position then.
		return feeds == null ? 0 : feeds.size();
	}

	@Override
	public Object getItem(int position) {
		// Index equals position even in MODE_HEAD, so feeds.get(0) lies under the header row and
		// is never bound there.
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedViewHolder holder = new FeedViewHolder();
		View dLayout;
		if (this.mode == MODE_HEAD) {
			if (position == 0) {
				dLayout = createHeaderView(convertView, parent, holder);
			} else {
				dLayout = createItemView(convertView, parent, holder);
			}
		} else {
			dLayout = createItemView(convertView, parent, holder);
		}
		dLayout.setTag(holder);
		// The recycled AQuery is tied to this row's view and handed on to the row's
		// ImageGridAdapter.
		AQuery aq = imageQuery.recycle(dLayout);
		if (mode == MODE_HEAD) {
			if (position == 0) {
				// 头像区域，绑定数据
				bindUser(holder, aq);
			} else {
				bindFeedItem(holder, dLayout, parent, position, aq);
			}
		} else {
			bindFeedItem(holder, dLayout, parent, position, aq);

		}
		return dLayout;
	}

	/**
	 * Only fills the header fields of the holder; the feed fields stay null for row 0.
	 */
	public View createHeaderView(View convertView, ViewGroup parent,
			FeedViewHolder holder) {

		View dLayout = this.inflater.inflate(
				R.layout.nx_feed_list_item_0, parent, false);
		holder.backRow = (TableRow) dLayout.findViewById(R.id.tr_back);
		holder.headImage = (ImageView) dLayout.findViewById(R.id.img_head);
		holder.vipImage = (ImageView) dLayout.findViewById(R.id.img_vip);
		holder.userNameText = (TextView) dLayout.findViewById(R.id.tv_user);
		holder.title1Text = (TextView) dLayout.findViewById(R.id.tv_title1);
		holder.title2Text = (TextView) dLayout.findViewById(R.id.tv_title2);
		holder.placeText = (TextView) dLayout.findViewById(R.id.tv_place);
		holder.belongText = (TextView) dLayout.findViewById(R.id.tv_belong);
		holder.feedsCountText = (TextView) dLayout.findViewById(R.id.tv_content);
		holder.fansCountText = (TextView) dLayout
				.findViewById(R.id.tv_attention);
		holder.publishWordText = (TextView) dLayout
				.findViewById(R.id.tv_publishword);
		holder.selfIntroText = (TextView) dLayout
				.findViewById(R.id.tv_information);
		return dLayout;
	}

	public View createItemView(View convertView, ViewGroup parent,
			FeedViewHolder holder) {
		View dLayout = this.inflater.inflate(R.layout.nx_feed_list_item,
				parent, false);
		holder.avatarImage = (ImageView) dLayout
				.findViewById(R.id.forum_list_item_avatar);
		holder.nameText = (TextView) dLayout
				.findViewById(R.id.forum_list_item_name);
		holder.tag1Text = (TextView) dLayout.findViewById(R.id.tag_1);
		holder.tag2Text = (TextView) dLayout.findViewById(R.id.tag_2);
		holder.dropImage = (ImageView) dLayout.findViewById(R.id.drop_img);
		holder.cityText = (TextView) dLayout.findViewById(R.id.city);
		holder.companyText = (TextView) dLayout.findViewById(R.id.company);
		holder.timeText = (TextView) dLayout.findViewById(R.id.time);
		holder.commentText = (TextView) dLayout
				.findViewById(R.id.forum_list_item_comment);
		holder.commentMoreText = (TextView) dLayout
				.findViewById(R.id.forum_list_item_comment_more);
		holder.picImage = (ImageView) dLayout
				.findViewById(R.id.forum_list_item_pic);
		holder.imageGrid = (MyGridView) dLayout
				.findViewById(R.id.forum_list_item_gridview);
		holder.praiseText = (TextView) dLayout.findViewById(R.id.praise_number);
		holder.forwardText = (TextView) dLayout
				.findViewById(R.id.forward_number);
		holder.commentCountText = (TextView) dLayout
				.findViewById(R.id.comment_number);
		holder.topLayout = (LinearLayout) dLayout.findViewById(R.id.top_layout);
		holder.transferView = (LinearLayout) dLayout
				.findViewById(R.id.transfer_view);
		return dLayout;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Builds a new full-screen popup on each call over a translucent backdrop, shows the delete
	 * row only when canDelete is true, and binds share, delete, collect, dismiss and cancel
	 * actions; feedUserId is used only by the collect action.
	 */
	void showMorePopup(final String feedId, final String feedUserId,
			boolean canDelete) {
		if (morePopup != null) {
			morePopup = null;
		}
		morePopup = new PopupWindow(context);

		final View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.nx_feed_more_popwindow, null);
		morePopup.setContentView(view);
		morePopup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		morePopup.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Focusable so the popup takes key and touch focus while it is shown.
		morePopup.setFocusable(true);
		morePopup.setAnimationStyle(R.style.popwindown_animstyle);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		morePopup.setBackgroundDrawable(dw);
		final TextView fav_text = (TextView) view.findViewById(R.id.collect);
		final TextView wx_text = (TextView) view.findViewById(R.id.share_wx);
		final TextView friendsText = (TextView) view
				.findViewById(R.id.share_friends);
		final LinearLayout del_layout = (LinearLayout) view
				.findViewById(R.id.delete_layout);
		// 只有可删除时才显示删除项
		if (canDelete) {
			del_layout.setVisibility(View.VISIBLE);
		} else {
			del_layout.setVisibility(View.GONE);
		}
		
		wx_text.setOnClickListener(new ShareWxClickListener(
				FeedListAdapter.this));
		friendsText.setOnClickListener(new ShareClickListener(
				FeedListAdapter.this));
		TextView del_text = (TextView) view.findViewById(R.id.del);
		del_text.setOnClickListener(new DeleteClickListener(
				FeedListAdapter.this, feedId));
		fav_text.setOnClickListener(new CollectClickListener(
				FeedListAdapter.this, feedId, feedUserId));
		// The root view gets its own listener; taps on the child items above hit their listeners
		// instead.
		view.setOnClickListener(new DismissClickListener(FeedListAdapter.this));
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new CancelClickListener(
				FeedListAdapter.this));
		// Anchored at the bottom centre of anchorView's window; with FILL_PARENT width and height
		// it covers that window.
		morePopup.showAtLocation(anchorView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/*
	 * 用户信息部分
	 */
	public void bindUser(final FeedViewHolder holder, final AQuery aq) {
		// With no user set, the header keeps its inflated text and images.
		if (user != null) {
			holder.userNameText.setText(user.getUserName());
			holder.feedsCountText.setText(user.getFeedsCount() + "");
			holder.fansCountText.setText(user.getFansCount() + "");
			holder.placeText
					.setText(user.getRegion() == null ? "" : user.getRegion()
							.getName());
			holder.belongText.setText(user.getOrg() == null ? "" : user.getOrg()
					.getName());
			holder.selfIntroText.setText(user.getSelfIntro());
			// The intro starts collapsed; ToggleExpandClickListener gets the intro, the label and
			// both arrows, with drawable2 shown first to match the hidden state.
			holder.selfIntroText.setVisibility(View.GONE);
			final TextView con = holder.selfIntroText;

			Drawable drawable1 = context.getResources().getDrawable(
					R.drawable.nx_xiangshang);
			Drawable drawable2 = context.getResources().getDrawable(
					R.drawable.nx_xiangxia);
			// Both arrows get square bounds sized by their minimum height.
			drawable1.setBounds(0, 0, drawable1.getMinimumHeight(),
					drawable1.getMinimumHeight());
			drawable2.setBounds(0, 0, drawable2.getMinimumHeight(),
					drawable2.getMinimumHeight());
			final TextView pub = holder.publishWordText;
			pub.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);
			holder.publishWordText.setOnClickListener(new ToggleExpandClickListener(FeedListAdapter.this,con,pub,drawable2,drawable1));

			int userType = user.getUserType();
			// Only types 0 and 1 change the badge; any other value leaves it as the layout set it.
			if (userType == 0) {
				holder.vipImage.setVisibility(View.INVISIBLE);
			} else if (userType == 1) {
				holder.vipImage.setVisibility(View.VISIBLE);
			}
			List<TagVO> tags = user.getTags();
			// getTags() must be non-null here, since size() is called on it unguarded.
			if (tags.size() == 0) {
				holder.title1Text.setVisibility(View.INVISIBLE);
				holder.title2Text.setVisibility(View.INVISIBLE);
			} else if (tags.size() == 1) {
				for (TagVO tag : tags) {
					holder.title1Text.setVisibility(View.VISIBLE);
					holder.title1Text.setText(tag.getName());
					holder.title2Text.setVisibility(View.INVISIBLE);
				}
			} else {
				// With two or more tags, only the first two fill the titles and their visibility
				// stays as inflated.
				int i = 0;
				for (TagVO tag : tags) {
					if (i == 0) {
						holder.title1Text.setText(tag.getName());
					} else if (i == 1) {
						holder.title2Text.setText(tag.getName());
					}
					i++;
				}
			}
			holder.backRow.setOnClickListener(new CloseActivityClickListener(FeedListAdapter.this));
			String avatar = user.getAvatar();
			// Falls back to the bundled default avatar when the user has no avatar value.
			if (StringUtils.hasValue(avatar)) {
				MyApplication.getInstance().displayImage(holder.headImage,avatar);
			} else {
				holder.headImage.setImageResource(R.drawable.default_avatar);
			}
		}
	}

	/*
	 * 动态部分
	 */
	public void bindFeedItem(final FeedViewHolder holder, View dLayout,
			ViewGroup parent, int position, final AQuery aq) {
		// listview中每个item对应的bean
		final FeedVO feedVO = (FeedVO) getItem(position);
		// getPublisher() must be non-null for the rest of this block, as it is dereferenced
		// without checks.
		if (feedVO != null) {
			// Any other mode value leaves the line cap as the layout set it.
			if (this.mode == MODE_HEAD || this.mode == MODE_DEFAULT) {
				holder.commentText.setMaxLines(3);
			} else if (this.mode == MODE_FULL) {
				holder.commentText.setMaxLines(100);
			}

			// 头像
			if (StringUtils.hasValue(feedVO.getPublisher().getAvatar())) {
				MyApplication.getInstance().displayImage(holder.avatarImage, feedVO.getPublisher().getAvatar());
			} else {
				holder.avatarImage.setImageResource(R.drawable.default_avatar);
			}
			// ExpertInfoClickListener receives only the adapter, so the uid stored in the avatar's
			// tag is the only link from the tapped view to its user.
			holder.avatarImage.setTag(feedVO.getPublisher().getUid());
			holder.avatarImage
					.setOnClickListener(new ExpertInfoClickListener(
							FeedListAdapter.this));
			// No tags hides both labels, one tag shows only the first, two or more show the first
			// two; a null list counts as empty.
			if (feedVO.getPublisher().getTags() == null
					|| feedVO.getPublisher().getTags().size() == 0) {
				holder.tag1Text.setVisibility(View.GONE);
				holder.tag2Text.setVisibility(View.GONE);
			} else if (feedVO.getPublisher().getTags() != null
					&& feedVO.getPublisher().getTags().size() == 1) {
				holder.tag1Text.setVisibility(View.VISIBLE);
				holder.tag1Text.setText(feedVO.getPublisher().getTags().get(0)
						.getName());
				holder.tag2Text.setVisibility(View.GONE);
			} else if (feedVO.getPublisher().getTags() != null
					&& feedVO.getPublisher().getTags().size() >= 2) {
				holder.tag1Text.setVisibility(View.VISIBLE);
				holder.tag1Text.setText(feedVO.getPublisher().getTags().get(0)
						.getName());
				holder.tag2Text.setVisibility(View.VISIBLE);
				holder.tag2Text.setText(feedVO.getPublisher().getTags().get(1)
						.getName());
			}
			// A null region or org throws inside the try; the exception is logged and the label
			// keeps its inflated text.
			try {
				holder.cityText.setText(feedVO.getPublisher().getRegion()
						.getName()
						+ "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				holder.companyText.setText(feedVO.getPublisher().getOrg()
						.getName()
						+ "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 是否已感谢
			if ("Y".equalsIgnoreCase(feedVO.getIsPraised())) {
				holder.praiseText.setCompoundDrawables(
						this.praisedDrawable, null, null, null);
			} else {
				holder.praiseText.setCompoundDrawables(
						this.unpraisedDrawable, null, null, null);
			}

			// 感谢数，为0时显示"感谢"
			holder.praiseText
					.setText(feedVO.getPraisedCnt().intValue() == 0 ? "感谢"
							: feedVO.getPraisedCnt() + "");
			// 转发数
			holder.forwardText.setText(feedVO.getTransferredCnt().intValue() == 0 ? "转发"
					: feedVO.getTransferredCnt() + "");
			// 评论数
			holder.commentCountText.setText(feedVO.getCommentedCnt()
					.intValue() == 0 ? "讨论" : feedVO.getCommentedCnt() + "");
			// The count texts above call intValue(), so getPraisedCnt, getTransferredCnt and
			// getCommentedCnt must be non-null.
			holder.nameText.setText(feedVO.getPublisher().getUserName() + "");

			// 感谢按钮点击事件
			holder.praiseText
					.setOnClickListener(new PraiseClickListener(
							FeedListAdapter.this, feedVO, holder.praiseText));
			holder.forwardText.setOnClickListener(new TransferClickListener(
					FeedListAdapter.this, feedVO));
			holder.commentCountText
					.setOnClickListener(new CommentClickListener(
							FeedListAdapter.this, feedVO));

			// 格式化内容
			if (StringUtils.hasValue(feedVO.getContent())) {
				
				// Content is passed through normalizeText before display.
				holder.commentText.setText(normalizeText(feedVO.getContent()));
			} else {
				// No VISIBLE reset is needed on the other branch, because the row view is always
				// freshly inflated.
				holder.commentText.setVisibility(View.GONE);
			}

			// 时间：精确到分钟，今天、昨天、前天特殊显示，其余为yyyy-MM-dd HH:mm
			try {
				// publishTime is parsed as a long and round-tripped through
				// DateUtils.formatDateMinute and parseDate, so publishDate holds the minute-level
				// value that DateUtils produces.
				Date publishDate = DateUtils.parseDate(DateUtils.formatDateMinute(Long.valueOf(feedVO.getPublishTime())));
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String dateTime = DateUtils
						.formatDate(publishDate, "yyyy-MM-dd HH:mm");
				String todaystring = df.format(new Date());
				String feedDay = DateUtils.formatDateOnly(publishDate.getTime());
				// Equal yyyy-MM-dd strings mean the feed was published on today's calendar day.
				boolean isFeedToday = todaystring.equals(feedDay);
				if (isFeedToday) {
					// dateTime has the yyyy-MM-dd HH:mm form, so characters 0 to 10 are the date
					// plus a space and substring(11) leaves just HH:mm.
					String feedDateString = dateTime.substring(11);
					holder.timeText.setText("今天 " + feedDateString);
				} else {
					try {
						// Parsing todaystring back with df gives today's midnight as the
						// reference; only the "昨天" and "前天" names are special-cased, and any other
						// result falls back to the full date-time.
						String feedDate = DateUtils.getRelativeDayName(df.parse(todaystring),
								Long.parseLong(feedVO.getPublishTime()));
						if ("昨天".equals(feedDate)) {
							String feedDateString = dateTime.substring(11);
							holder.timeText.setText("昨天" + " " + feedDateString);
						} else if ("前天".equals(feedDate)) {
							String feedDateString = dateTime.substring(11);
							holder.timeText.setText("前天" + " " + feedDateString);
						} else {
							holder.timeText.setText(dateTime);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 是否为转载
			if (feedVO.getReferenced() != null) {
				// A repost shows the referenced feed in transferView and hides this feed's own
				// pictures.
				holder.transferView.setVisibility(View.VISIBLE);
				holder.picImage.setVisibility(View.GONE);// 图片隐藏
				holder.imageGrid.setVisibility(View.GONE);
				ReferencedFeedView info = new ReferencedFeedView(this.context,
						feedVO.getReferenced());
				// transferView is freshly inflated, so each row holds exactly one
				// ReferencedFeedView.
				holder.transferView.addView(info);
			} else {
				holder.transferView.setVisibility(View.GONE);
				holder.picImage.setVisibility(View.GONE);
				holder.imageGrid.setVisibility(View.GONE);
				// Single and multiple images both go through the grid; picImage stays hidden in
				// both branches.
				if(feedVO.getImages()!=null&&feedVO.getImages().size()>0){
					ArrayList<String> picUrl = new ArrayList<String>();
					ArrayList<String> thumbUrl = new ArrayList<String>();
					for (SourceVO vo : feedVO.getImages()) {
						picUrl.add(vo.getUrl());
						thumbUrl.add(vo.getThumb());
					}
					holder.imageGrid.setVisibility(View.VISIBLE);

					GridViewHelper gridHelper = new GridViewHelper(context);
					int itemWidth;
					// Two or four images use a 2-column grid about two thirds wide: with a 1080px
					// screen, 40dp as 120px and 5dp as 15px, (1080 - 120) / 3 * 2 + 15 = 655px;
					// the integer division happens before the multiply.
					if (picUrl.size() == 4 || picUrl.size() == 2) {
						holder.imageGrid.setNumColumns(2);
						itemWidth = ((int) screenWidth - gridHelper.dpToPx(
								context, 40.0F)) / 3 * 2
								+ gridHelper.dpToPx(context, 5.0F);

					} else {
						holder.imageGrid.setNumColumns(3);
						// Every other count uses 3 columns across the full width minus 40dp, e.g.
						// 1080 - 120 = 960px.
						itemWidth = (int) screenWidth
								- gridHelper.dpToPx(context, 40.0F);
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							itemWidth,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, gridHelper.dpToPx(context, 5.0F), 0, 0);
					holder.imageGrid.setLayoutParams(params);
					// The grid shows the thumbnails and is also given the full-size URLs in the
					// same order, so index n of both lists refers to the same image.
					ImageGridAdapter gridAdapter = new ImageGridAdapter(
							thumbUrl, picUrl, context, aq);
					holder.imageGrid.setAdapter(gridAdapter);
				}
			}
			// Set even when transferView is hidden; for a non-repost it never receives a tap.
			holder.transferView.setOnClickListener(new ReferencedClickListener(
					FeedListAdapter.this, feedVO));
			holder.commentText.setOnClickListener(new ContentClickListener(
					FeedListAdapter.this, feedVO));
			// The feed constructor is used here, so ContentClickListener2 always takes its feed
			// branch for this layout.
			holder.topLayout.setOnClickListener(new ContentClickListener2(
					FeedListAdapter.this, feedVO));
			holder.dropImage.setOnClickListener(new MoreClickListener(
					FeedListAdapter.this, feedVO));
		}
	}

	/**
	 * Like doFavorite and doPraise, this sends the current user's uid from MyApplication with the
	 * feed id and changes no adapter state itself; what happens to the rows is left to the
	 * response handler.
	 */
	final void deleteFeed(final String feedId) {
		RequestParams params = new RequestParams();
		params.add("uid", MyApplication.getInstance().getUser().getUid());
		params.add("feedId", feedId);
		MyApplication.httpClient.post("http://api.example:8080/app/feed/deleteFeed",
				params, new DeleteFeedResponseHandler(FeedListAdapter.this));
	}

	/**
	 * type is passed through unchanged from the caller.
	 */
	void doFavorite(final String feedId, final String type) {
		RequestParams params = new RequestParams();
		params.add("uid", MyApplication.getInstance().getUser().getUid());
		params.add("feedId", feedId);
		params.add("type", type);
		MyApplication.httpClient.post("http://api.example:8080/app/feed/doFavorite",
				params, new DiscardResponseHandler(FeedListAdapter.this));
	}

	/**
	 * 0 感谢,1 取消感谢
	 */
	final void doPraise(final String feedId, final String type) {
		// PraiseClickListener has already flipped the local praise state before this call, so the
		// row shows the change before the server answers.
		RequestParams params = new RequestParams();
		params.add("uid", MyApplication.getInstance().getUser().getUid());
		params.add("feedId", feedId);
		params.add("type", type);
		MyApplication.httpClient.post("http://api.example:8080/app/feed/doPraise",
				params, new DiscardResponseHandler2(FeedListAdapter.this));
	}

	/**
	 * Keeps the feed for its own click; the topic and context go to BaseFeedClickListener.
	 */
	class FeedClickListener extends BaseFeedClickListener {

		FeedVO feed;

		public FeedClickListener(String topic, FeedVO feed, Context context) {
			super(topic, context);
			this.feed = feed;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("feedvo", feed);
			FeedListAdapter.this.context.startActivity(intent);
		}

		@Override
		public void onViewClick(View widget) {
			super.onViewClick(widget);
		}
	}

	/**
	 * Swaps full-width brackets and exclamation marks for ASCII ones, removes 『 and 』, then trims;
	 * for example "【A】！『B』 " becomes "[A]!B".
	 */
	public static String normalizeText(String text)
			throws PatternSyntaxException {
		text = text.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!");
		Pattern p = Pattern.compile("[『』]");

		Matcher m = p.matcher(text);

		text = m.replaceAll("");
		return text.trim();
	}

}
