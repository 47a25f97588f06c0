/*
 * Lists collected posts. getView inflates a fresh row on every call, tags it with a new
 * FeedViewHolder and binds the CollectVO at that position. Binding draws the publisher, up to two
 * tags, region, organisation, text and a relative publish time. It then shows either a nested card
 * for the original post or a grid of images. The screen width, read once in the constructor, sets
 * the grid width, and the mode sets how many lines of text show. Avatar, card and text click
 * listeners are made per row and hold this adapter.
 */
package com.dorsania.nongxin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.GridViewHelper;
import com.dorsania.nongxin.entry.CollectVO;
import com.dorsania.nongxin.entry.SourceVO;
import com.dorsania.nongxin.utils.DateUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.view.MyGridView;
import com.dorsania.nongxin.view.OriginCardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectFeedListAdapter extends BaseAdapter
{

	/**
	 * getView passes bindItem imageQuery.recycle(view), which scopes the shared loader to the row
	 * being bound.
	 */
	AQuery imageQuery;


	/**
	 * COMPACT limits the text to 3 lines and FULL to 10; PLAIN leaves the limit set by the layout.
	 */
	public static final int MODE_COMPACT = 0;

	public static final int MODE_FULL = 1;

	public static final int MODE_PLAIN = 2;

	/**
	 * May be null; getCount then reports 0, but getItem needs a list to read from.
	 */
	private List<CollectVO> items;

	/**
	 * The constructor sets the bounds of this drawable and unlikeDrawable to each one's minimum
	 * width and height.
	 */
	Drawable likeDrawable;

	Drawable unlikeDrawable;

	Context context;

	private LayoutInflater inflater;

	private int mode;


	/**
	 * Default display width in pixels, read once; the image grid width is derived from it.
	 */
	float screenWidth;



	private View anchorView;

	private PopupWindow popupWindow;

	/**
	 * context must be an Activity, because the constructor casts it to read the display metrics.
	 */
	public CollectFeedListAdapter(Context context, int mode, View anchorView)
	{
		this.context = context;

		inflater = LayoutInflater.from(context);

		this.mode = mode;

		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		screenWidth = metrics.widthPixels;

		imageQuery = new AQuery(context);

		this.anchorView = anchorView;

		likeDrawable = context.getResources().getDrawable(R.drawable.nx_dianzan);
		unlikeDrawable = context.getResources().getDrawable(R.drawable.nx_weidianzan);
		likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
		unlikeDrawable.setBounds(0, 0, unlikeDrawable.getMinimumWidth(), unlikeDrawable.getMinimumHeight());

	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public List<CollectVO> getItems()
	{
		return items;
	}

	public void setItems(List<CollectVO> items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new holder and view are made on every call and convertView is not used, so state added
		// to a row, such as an origin card, starts fresh.
		FeedViewHolder holder = new FeedViewHolder();

		View view = inflateFeedItem(convertView, parent, holder);

		view.setTag(holder);
		bindItem(holder, view, parent, position, imageQuery.recycle(view));

		return view;
	}

	public void prepareHolder(FeedViewHolder holder, AQuery aq)
	{

	}

	public View inflateUserItem(View contentView, ViewGroup parent, FeedViewHolder holder)
	{

		View view = inflater.inflate(R.layout.nx_feed_list_item_0, parent, false);

		holder.avatarView = (ImageView) view.findViewById(R.id.user_avatar);

		holder.nameView = (TextView) view.findViewById(R.id.user_name);

		return view;
	}


	/**
	 * Hides the bottom bar and the drop-down image, so collected rows show neither, and fills the
	 * holder with the row's child views.
	 */
	public View inflateFeedItem(View contentView, ViewGroup parent, FeedViewHolder holder)
	{

		View view = inflater.inflate(R.layout.nx_feed_list_item, parent, false);

		view.findViewById(R.id.ll_bottom).setVisibility(View.GONE);

		view.findViewById(R.id.drop_img).setVisibility(View.GONE);

		holder.avatarView = (ImageView) view.findViewById(R.id.forum_list_item_avatar);

		holder.nameView = (TextView) view.findViewById(R.id.forum_list_item_name);

		holder.tag1View = (TextView) view.findViewById(R.id.tag_1);

		holder.tag2View = (TextView) view.findViewById(R.id.tag_2);

		holder.cityView = (TextView) view.findViewById(R.id.city);

		holder.companyView = (TextView) view.findViewById(R.id.company);

		holder.timeView = (TextView) view.findViewById(R.id.time);

		holder.commentView = (TextView) view.findViewById(R.id.forum_list_item_comment);

		holder.commentMoreView = (TextView) view.findViewById(R.id.forum_list_item_comment_more);

		holder.picView = (ImageView) view.findViewById(R.id.forum_list_item_pic);

		holder.imageGrid = (MyGridView) view.findViewById(R.id.forum_list_item_gridview);

		holder.praiseView = (TextView) view.findViewById(R.id.praise_number);

		holder.forwardView = (TextView) view.findViewById(R.id.forward_number);

		holder.commentCountView = (TextView) view.findViewById(R.id.comment_number);

		holder.topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
		holder.transferView = (LinearLayout) view.findViewById(R.id.transfer_view);
		return view;
	}

	
	/**
	 * Fills one row and returns early on a null item. The publisher must be non-null, because its
	 * avatar, uid, tags and name are read without checks. Region and organisation failures are
	 * caught and only printed.
	 */
	public void bindItem(FeedViewHolder holder, View contentView, ViewGroup parent, int position, AQuery aq)
	{
		CollectVO item = (CollectVO) getItem(position);

		if (item == null)
		{
			return;
		}

		if (mode == MODE_COMPACT)
		{
			holder.commentView.setMaxLines(3);
		}
		else if (mode == MODE_FULL)
		{
			holder.commentView.setMaxLines(10);
		}

		if (StringUtils.isNotEmpty(item.getPublisher().getAvatar()))
		{
			MyApplication.getInstance().displayImage(holder.avatarView, item.getPublisher().getAvatar());
			
		}
		else
		{

			holder.avatarView.setImageResource(R.drawable.default_avatar);
		}
		// The publisher uid travels with the avatar view as its tag, alongside the click listener
		// set next.
		holder.avatarView.setTag(item.getPublisher().getUid());

		holder.avatarView.setOnClickListener(new AvatarClickListener(this));

		// None hides both tag views, one shows only the first, and two or more show the first two
		// and ignore the rest.
		if (item.getPublisher().getTags() == null || item.getPublisher().getTags().size() == 0)
		{

			holder.tag1View.setVisibility(View.GONE);
			holder.tag2View.setVisibility(View.GONE);
		}
		else if (item.getPublisher().getTags() != null && item.getPublisher().getTags().size() == 1)
		{

			holder.tag1View.setVisibility(View.VISIBLE);
			holder.tag1View.setText(item.getPublisher().getTags().get(0).getName());
			holder.tag2View.setVisibility(View.GONE);
		}
		else if (item.getPublisher().getTags() != null && item.getPublisher().getTags().size() >= 2)
		{
			holder.tag1View.setVisibility(View.VISIBLE);
			holder.tag1View.setText(item.getPublisher().getTags().get(0).getName());
			holder.tag2View.setVisibility(View.VISIBLE);
			holder.tag2View.setText(item.getPublisher().getTags().get(1).getName());

		}

		try
		{
			// Appending "" turns a null name into the text "null". A null region throws, the
			// exception is caught, and the view keeps its layout text.
			holder.cityView.setText(item.getPublisher().getRegion().getName() + "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			holder.companyView.setText(item.getPublisher().getOrg().getName() + "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		holder.nameView.setText(item.getPublisher().getUserName() + "");

		String cont = "";
		if (StringUtils.isNotEmpty(item.getContent()))
		{
			holder.commentView.setText(item.getContent());
		}
		else
		{
			holder.commentView.setVisibility(View.GONE);
		}
		

		Date date = DateUtils.parseDate(DateUtils.formatDateMinute(item.getPublishTime()));

		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		// In the yyyy-MM-dd HH:mm pattern the time starts at index 11, so substring(11) below
		// yields HH:mm, for example 14:07.
		String dateTime = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm");

		String today = dayFormat.format(new Date());

		// Same-day items get a today prefix and the hour and minute. Other days ask DateUtils for
		// a relative day name, starting from today's date parsed back from the day string.
		if (today.equals(DateUtils.formatDateOnly(date.getTime())))
		{
			cont = "今天 " + dateTime.substring(11);
			holder.timeView.setText(cont);
		}
		else
		{
			try
			{
				// Only the yesterday and day-before names get a prefix; any other answer shows the
				// full date and time. An exception here is printed and leaves the time view as it
				// was.
				String relativeDay = DateUtils.getRelativeDayName(dayFormat.parse(today), item.getPublishTime());
				if ("昨天".equals(relativeDay))
				{
					cont = "昨天 " + dateTime.substring(11);
					holder.timeView.setText(cont);
				}
				else if ("前天".equals(relativeDay))
				{
					cont = "前天 " + dateTime.substring(11);
					holder.timeView.setText(cont);
				}
				else
				{
					cont = dateTime;

					holder.timeView.setText(cont);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// A repost shows the original as an OriginCardView added to transferView, with both
		// picture views hidden. The card is added on every bind, and getView always passes a newly
		// inflated row.
		if (item.getOrigin() != null)
		{
			holder.transferView.setVisibility(View.VISIBLE);
			holder.picView.setVisibility(View.GONE);
			holder.imageGrid.setVisibility(View.GONE);
			OriginCardView originCardView = new OriginCardView(context,item.getOrigin());

			holder.transferView.addView(originCardView);
			
		}
		else
		{
			holder.transferView.setVisibility(View.GONE);
			holder.picView.setVisibility(View.GONE);
			holder.imageGrid.setVisibility(View.GONE);
			if (item.getImages() != null && item.getImages().size() > 0)
			{
				// Full URLs and thumbnails are kept in parallel lists, one index per image, which
				// is the order ImageGridAdapter receives them in.
				ArrayList<String> pictureurl = new ArrayList<String>();
				ArrayList<String> pictureThumb = new ArrayList<String>();
				for (SourceVO vo : item.getImages())
				{
					pictureurl.add(vo.getUrl());
					pictureThumb.add(vo.getThumb());
				}

				holder.imageGrid.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams params = null;

				GridViewHelper helper = new GridViewHelper(context);

				// The grid spans the screen width less 40dp. Two or four images use 2 columns at
				// two-thirds of that width plus 5dp. Example, if dipToPx maps 1dp to 3px on a
				// 1080px screen: 1080 - 120 = 960, then 960 / 3 * 2 + 15 = 655.
				int imageWidth = ((int) screenWidth - helper.dipToPx(context, 40.0F));

				if (pictureurl.size() == 4 || pictureurl.size() == 2)
				{
					holder.imageGrid.setNumColumns(2);
					imageWidth = (imageWidth / 3) * 2 + helper.dipToPx(context, 5.0F);
				}
				else
				{
					holder.imageGrid.setNumColumns(3);
				}

				params = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

				int dp = helper.dipToPx(context, 5.0F);
				params.setMargins(0, dp, 0, 0);
				holder.imageGrid.setLayoutParams(params);
				ImageGridAdapter adapter = new ImageGridAdapter(pictureThumb, pictureurl, context, aq);
				holder.imageGrid.setAdapter(adapter);
			}

		}


		// Both listeners are set whether or not the item has an origin.
		holder.transferView.setOnClickListener(new OriginClickListener(this, item));
		
		holder.commentView.setOnClickListener(new ContentClickListener2(this, item));
	}

	/**
	 * Holds one row's child views; inflateFeedItem fills it, and getView stores it as the row's
	 * tag.
	 */
	public final class FeedViewHolder
	{
		public TextView nameView;

		public TextView cityView;

		public TextView companyView;

		public ImageView avatarView;

		public ImageView badgeView;

		public ImageView picView;

		/**
		 * 多张图片
		 */
		public MyGridView imageGrid;

		public TextView tag1View;

		public TextView tag2View;

		public TextView timeView;

		public TextView commentView;

		public TextView commentMoreView;

		public TextView praiseView;

		public TextView forwardView;

		public TextView commentCountView;

		public String extra;

		public LinearLayout topLayout;
		public LinearLayout transferView;

	}


	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
}
