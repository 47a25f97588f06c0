/*
 * Binds a list of saved posts (CollectVO) to rows showing a thumbnail, a tilted shadow copy of it,
 * the publisher's details, tags, age and photo count. getView reuses a per-row holder, and
 * fillItem fills it. The helper classes CollectImageHandler, CollectCheckListener,
 * CollectDetailClickListener and ExpertInfoClickListener2 reach back into this adapter's fields.
 * They use the thumbnail sizes and activity.selected, which is the CollectActivity's set of
 * checked posts. The context passed in must be a CollectActivity, or the constructor's cast
 * throws.
 */
package com.dorsania.nongxin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.CollectVO;
import com.dorsania.nongxin.entry.SourceVO;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.my.CollectActivity;
import com.dorsania.nongxin.utils.BitmapUtils;
import com.dorsania.nongxin.utils.DateUtils;
import com.dorsania.nongxin.utils.DensityUtils;
import com.dorsania.nongxin.utils.MyApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏适配器
 */
public class CollectAdapter extends BaseAdapter
{

	CollectActivity activity;
	List<CollectVO> collects;

	/**
	 * Bitmaps keyed by Integer that recycleBitmaps frees.
	 */
	Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

	/**
	 * Pixel sizes derived from dp once in the constructor and shared with CollectImageHandler.
	 */
	final int roundRadius, thumbWidth, thumbHeight, frameWidth, frameHeight;
	final Matrix rotateMatrix;

	public CollectAdapter(Context context, List<CollectVO> collects)
	{
		activity = (CollectActivity) context;
		this.collects = collects;
		roundRadius = DensityUtils.dipToPx(context, 4);
		thumbWidth = DensityUtils.dipToPx(context, 60);
		thumbHeight = thumbWidth;
		frameWidth = DensityUtils.dipToPx(context, 80);
		frameHeight = frameWidth;
		rotateMatrix = new Matrix();
		// Centres the thumbnail inside the larger frame, then tilts it 15 degrees about the
		// frame's centre. For example, if dipToPx gives 120 for the thumbnail and 160 for the
		// frame, it moves 20 px right and 20 px down, then rotates around (80, 80).
		rotateMatrix.postTranslate((frameWidth - thumbWidth) / 2, (frameHeight - thumbHeight) / 2);
		rotateMatrix.postRotate(15, frameWidth / 2, frameHeight / 2);
	}

	@Override
	public int getCount()
	{
		return collects.size();
	}

	@Override
	public Object getItem(int position)
	{
		return collects.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		CollectViewHolder holder;
		if (view == null)
		{
			view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nx_layout_my_collect_item, null);
			holder = createHolder(view);
			// Stored under a keyed tag, which the platform only accepts with a resource id as the
			// key. This leaves the plain tag free.
			view.setTag(R.drawable.nongxin, holder);
		}
		else
		{
			holder = (CollectViewHolder) view.getTag(R.drawable.nongxin);
		}
		fillItem(position, holder);
		return view;
	}

	/**
	 * Rows are recycled, so every field is set here, including the visibility, listeners and
	 * checked state.
	 */
	private void fillItem(int position, final CollectViewHolder holder)
	{
		AQuery aq = new AQuery(activity);
		String imageUrl = null;
		List<SourceVO> images;
		CollectVO collect = collects.get(position);

		if (collect != null)
		{
			// A repost takes its images from the original post, not from its own list.
			if (collect.getOrigin() != null)
			{
				images = collect.getOrigin().getImages();
			}
			else
			{
				images = collect.getImages();
			}
			if (images != null && images.size() > 0)
			{
				// Only the first image's thumbnail is shown. A null first entry falls through to
				// the default picture.
				imageUrl = images.get(0) == null ? null : images.get(0).getThumb();
			}
			holder.firstImageShadow.setScaleType(ImageView.ScaleType.MATRIX);
			holder.firstImageShadow.setImageMatrix(rotateMatrix);
			if (imageUrl == null)
			{
				// With no URL, the default drawable fills the main image, and a 60 dp rounded copy
				// of it fills the tilted shadow.
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.nx_collect_default);
				holder.firstImage.setImageBitmap(bitmap);
				bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
				BitmapUtils.roundCorners(bitmap, roundRadius, Color.WHITE);
				holder.firstImageShadow.setImageBitmap(bitmap);
			}
			else
			{
				// AQuery loads the URL with both memory and file caching off, a target width of
				// 256, and the default drawable as fallback. CollectImageHandler then fills the
				// shadow from the loaded bitmap.
				aq.id(holder.firstImage).image(imageUrl, false, false, 256, R.drawable.nx_collect_default, new CollectImageHandler(this, holder));
			}
			holder.title.setText(collect.getContent());
			// The publisher, its region and its org are dereferenced without checks, so all three
			// must be non-null.
			holder.name.setText(collect.getPublisher().getUserName());
			addTags(collect.getPublisher().getTags(), holder.tagFrame);
			holder.time.setText(formatPublishTime(collect.getPublishTime()));
			holder.region.setText(collect.getPublisher().getRegion().getName());
			holder.org.setText(collect.getPublisher().getOrg().getName());
			// Reads "共N张", where N is the number of images and is 0 when the list is null.
			holder.photoNum.setText("共" + (images == null ? 0 : images.size()) + "张");
			if (collect.getPublisher().getAvatar() != null)
			{
				MyApplication.getInstance().displayImage(holder.headImage, collect.getPublisher().getAvatar());
			} else
			{
				holder.headImage.setImageResource(R.drawable.default_avatar);
			}
			// ExpertInfoClickListener2 reads this uid back from the clicked view's tag.
			holder.headImage.setTag(collect.getPublisher().getUid());
			holder.headImage.setOnClickListener(new ExpertInfoClickListener2(this));
			// Type 0 hides the selection box, and any other type shows it.
			if (activity.type == 0)
			{
				holder.collectItemSelected.setVisibility(View.GONE);
			}
			else
			{
				holder.collectItemSelected.setVisibility(View.VISIBLE);
			}
			// The new listener must be set before setChecked. Otherwise, the previous row's
			// listener would fire for the old post and change its selection. Because the checked
			// value equals selected.contains(collect), the new listener's add or remove does
			// nothing.
			holder.collectItemSelected.setOnCheckedChangeListener(new CollectCheckListener(this, collect));
			holder.collectItemSelected.setChecked(activity.selected.contains(collect));
			holder.clickToDetail.setOnClickListener(new CollectDetailClickListener(this, collect));
		}
	}

	private CollectViewHolder createHolder(View view)
	{
		CollectViewHolder holder = new CollectViewHolder();
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.tagFrame = (ViewGroup) view.findViewById(R.id.tagFrame);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.region = (TextView) view.findViewById(R.id.region);
		holder.org = (TextView) view.findViewById(R.id.org);
		holder.photoNum = (TextView) view.findViewById(R.id.photoNum);
		holder.headImage = (ImageView) view.findViewById(R.id.headImage);
		holder.firstImage = (ImageView) view.findViewById(R.id.firstImage);
		holder.firstImageShadow = (ImageView) view.findViewById(R.id.firstImageShadow);
		holder.collectItemSelected = (CheckBox) view.findViewById(R.id.collectItemSelected);
		holder.clickToDetail = (LinearLayout) view.findViewById(R.id.ll_clicktodetail);
		return holder;
	}

	/**
	 * Age is measured back from 23:59:59 today. Under 86400000 ms (24 h) gives "今天", under
	 * 172800000 ms (48 h) gives "昨天", under 259200000 ms (72 h) gives "2天前", and anything older
	 * gives the formatted date. A post at 09:00 today is about 15 h back.
	 */
	private String formatPublishTime(Long publishTime)
	{
		// publishTime is unboxed here, so a null value throws NullPointerException. A time later
		// than 23:59:59 today gives a negative diff, which counts as "今天".
		Date pubDate = new Date(publishTime);
		Date today23 = DateUtils.parseDateTime(DateUtils.getTodayDate() + " 23:59:59");
		long diff = today23.getTime() - publishTime;

		String time;
		if (diff < 86400000L)
		{
			time = "今天";
		}
		else if (diff < 172800000L)
		{
			time = "昨天";
		}
		else if (diff < 259200000L)
		{
			time = "2天前";
		}
		else
		{
			time = DateUtils.formatDate(pubDate);
		}

		return time;
	}

	private void addTags(List<TagVO> labels, ViewGroup grid)
	{
		// The container may hold tags from a recycled row, so it is cleared before adding. labels
		// must be non-null.
		grid.removeAllViews();
		final int padding = DensityUtils.dipToPx(activity, 2);
		// A single LayoutParams object with a 5 dp left margin is shared by every tag.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(DensityUtils.dipToPx(activity, 5), 0, 0, 0);
		for (TagVO label : labels)
		{
			TextView tag = new TextView(activity);
			tag.setLayoutParams(params);
			tag.setBackgroundResource(R.drawable.nx_btn_green_stroke);
			// The horizontal padding is twice the vertical padding: 4 dp and 2 dp.
			tag.setPadding(padding * 2, padding, padding * 2, padding);
			tag.setText(label.getName());
			tag.setTextSize(12);
			tag.setTextColor(activity.getResources().getColor(R.color.nx_green));
			grid.addView(tag);
		}
	}

	public void recycleBitmaps()
	{
		// Frees each bitmap that is not yet recycled. Errors from recycle are ignored, and entries
		// stay in the map.
		if (bitmapCache.size() > 0)
		{
			for (Integer key : bitmapCache.keySet())
			{
				Bitmap value = bitmapCache.get(key);
				if (value != null && !value.isRecycled())
				{
					try
					{
						value.recycle();
					}
					catch (Exception e)
					{

					}
				}
			}
		}
	}

	/**
	 * Holds the row's child views, found once at inflation so that refills skip findViewById.
	 */
	class CollectViewHolder
	{
		TextView title;
		TextView name;
		ViewGroup tagFrame;
		TextView time;
		TextView region;
		TextView org;
		TextView photoNum;
		ImageView headImage;
		ImageView firstImage;
		ImageView firstImageShadow;
		CheckBox collectItemSelected;
		LinearLayout clickToDetail;
	}

}
