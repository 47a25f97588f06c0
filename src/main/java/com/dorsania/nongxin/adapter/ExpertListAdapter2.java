/*
 * Backs a list of experts by binding each Expert into a recycled nx_item_expert_list row through
 * ExpertViewHolder. Every bind attaches fresh click handlers. The adapter itself handles avatar
 * taps by opening the expert info screen. FocusClickListener3 and FriendClickListener2 capture the
 * row's Expert and position, then call back into focusUser, addFriend or removeFriend. Those
 * methods post form parameters through the shared MyApplication.httpClient and pass the position
 * and tapped view on to a response handler. The context must be set before getView or onClick run,
 * since both use it.
 */
package com.dorsania.nongxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.found.ExpertInformationActivity;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 专家界面显示的适配器
 */
public class ExpertListAdapter2 extends BaseAdapter implements View.OnClickListener
{

	/**
	 * Held by reference, not copied; a null list gives zero rows in getCount, but getItem would
	 * throw if called on it.
	 */
	List<Expert> experts;
	Context context;
	private String pageTag;
	/**
	 * Only swaps the reference; the list view shows the new data after notifyDataSetChanged is
	 * called.
	 */
	public void setExperts(List<Expert> experts) {
		this.experts = experts;
	}

	private String sourceTag;

	private static final int DEFAULT_VIEW_TYPE = 0;

	/**
	 * Leaves context null, and both getView and onClick depend on it.
	 */
	public ExpertListAdapter2()
	{
		super();
	}

	public ExpertListAdapter2(Context context)
	{
		super();
		this.context = context;
	}

	public ExpertListAdapter2(Context context, List<Expert> experts, String sourceTag)
	{
		this.context = context;
		this.experts = experts;
		this.sourceTag = sourceTag;
	}

	public ExpertListAdapter2(Context context, List<Expert> experts)
	{
		this.context = context;
		this.experts = experts;
	}

	@Override
	public int getCount()
	{
		return experts == null ? 0 : experts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return experts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Expert e = (Expert) getItem(position);

		ExpertViewHolder eh = null;
		// A null convertView means a new row: inflate it, look up each child once, and cache the
		// holder in the row's tag so later reuses skip findViewById.
		if (convertView == null)
		{
			eh = new ExpertViewHolder();
			convertView = View.inflate(context, R.layout.nx_item_expert_list, null);
			eh.fansView = (TextView) convertView.findViewById(R.id.tv_guanzhu_item_expert);
			eh.focusButton = (TextView) convertView.findViewById(R.id.tv_addguanzhu_item_expert);
			eh.friendButton = (TextView) convertView.findViewById(R.id.tv_addfriend_item_expert);
			eh.nameView = (TextView) convertView.findViewById(R.id.tv_name_item_expert);
			eh.regionOrgView = (TextView) convertView.findViewById(R.id.tv_regionOrg_item_expert);
			eh.tag1View = (TextView) convertView.findViewById(R.id.tv_touxian1_item_expert);
			eh.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar_item_expert);

			convertView.setTag(eh);
		}
		else
		{
			eh = (ExpertViewHolder) convertView.getTag();
		}
		// 设置uid
		eh.avatarView.setTag(e.getUid());
		// 设置点击头像监听器
		eh.avatarView.setOnClickListener(this);
		// 设置头像
		try
		{
			// An empty avatar, or any exception while loading one, falls back to the default image
			// so a recycled row never keeps the previous expert's picture.
			if (StringUtils.isNotEmpty(e.getAvatar()))
			{
				MyApplication.getInstance().displayImage(eh.avatarView, e.getAvatar());
			}
			else
			{
				eh.avatarView.setImageResource(R.drawable.default_avatar);
			}

		}
		catch (Exception e2)
		{
			e2.printStackTrace();
			eh.avatarView.setImageResource(R.drawable.default_avatar);
		}

		// 设置姓名
		eh.nameView.setText(e.getUserName() + "");
		// 设置地区和公司
		eh.regionOrgView.setText((e.getRegion() == null ? "" : e.getRegion().getName()) + " " + (e.getOrg() == null ? "" : e.getOrg().getName()));
		// 设置关注数
		eh.fansView.setText("已有" + e.getFansCount() + "人关注");
		eh.friendButton.setText("加好友");
		// 设置是否关注
		if ("Y".equals(e.getFocus()))
		{
			// A focus flag of exactly "Y" means the expert is already followed, so the button
			// offers to unfollow; null or any other value offers to follow.
			eh.focusButton.setText("取消关注");
		}
		else
		{
			eh.focusButton.setText("加关注");
		}

		// A new listener is created on every bind so it captures this row's current expert and
		// position, replacing the one left by the row's earlier use.
		eh.focusButton.setOnClickListener(new FocusClickListener3(this, e, position));

		// 设置是否是好友
		if ("Y".equals(e.getFriend()))
		{
			eh.friendButton.setText("取消好友");
		}
		else
		{
			eh.friendButton.setText("加好友");
		}

		eh.friendButton.setOnClickListener(new FriendClickListener2(this, e, position));

		// 设置标签
		List<TagVO> tags = e.getTags();
		// Only the first tag is shown; INVISIBLE rather than GONE keeps the row's layout space,
		// and every branch sets visibility because a recycled row may carry the previous state.
		if (tags != null)
		{
			switch (tags.size())
			{
			case 0:
				eh.tag1View.setVisibility(View.INVISIBLE);
				break;
			default:
				eh.tag1View.setText(tags.get(0).getName());
				eh.tag1View.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			eh.tag1View.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		String uid;

		// Only the avatar id is handled here; the focus and friend buttons have their own
		// listeners.
		switch (v.getId())
		{
		// 当点击了头像，跳转到具体的专家信息界面
		case R.id.iv_avatar_item_expert:
			// 获取要传的值
			uid = (String) v.getTag();
			intent = new Intent(context, ExpertInformationActivity.class);
			intent.putExtra("DORSANIA_NX_EXPERTINFO_UID", uid);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Cached in each row's tag by getView; getView does not look up tag2View.
	 */
	static class ExpertViewHolder
	{
		TextView focusButton;
		TextView friendButton;
		ImageView avatarView;
		TextView nameView;
		TextView regionOrgView;
		TextView fansView;
		TextView tag1View;
		TextView tag2View;
	}

	/**
	 * Posts uid, fridUid and friendType, then hands the position, friend uid and row view to
	 * RemoveFriendHandler for the response.
	 */
	final void removeFriend(final String uid, final String friendUid, final String friendType, final int position, final View itemView)
	{
		RequestParams params = new RequestParams();
		params.add("uid", uid);
		params.add("fridUid", friendUid);
		params.add("friendType", friendType);
		MyApplication.httpClient.post("http://server.example:8080/app/friend/removeFriend", params, new RemoveFriendHandler(this, position, friendUid, itemView));

	}

	/**
	 * Sends the same fields as removeFriend to the add endpoint, and uses AddFriendHandler2 for
	 * the response.
	 */
	final void addFriend(final String uid, final String friendUid, final String title, final String friendType, final int position, final View itemView)
	{

		RequestParams params = new RequestParams();
		params.add("uid", uid);
		params.add("fridUid", friendUid);
		params.add("friendType", friendType);
		MyApplication.httpClient.post("http://server.example:8080/app/friend/addFriend", params, new AddFriendHandler2(this, position, friendUid, itemView));

	}

	/**
	 * focusType is the target state chosen by FocusClickListener3, "Y" to follow and "N" to
	 * unfollow; the tapped button goes to FocusToggleHandler.
	 */
	final void focusUser(final String uid, final String focusUserId, final String focusType, final int position, final View focusButton)
	{
		RequestParams params = new RequestParams();
		params.add("uid", uid);
		params.add("focusUserId", focusUserId);
		params.add("focusType", focusType);

		MyApplication.httpClient.post("http://server.example:8080/app/user/focus", params, new FocusToggleHandler(this, position, focusButton));
	}

}
