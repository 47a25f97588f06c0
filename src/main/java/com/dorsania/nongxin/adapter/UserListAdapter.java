/*
 * Supplies rows for a swipe-menu list of users. getSwipeItem inflates or reuses
 * item_contact_groupmember rows through UserViewHolder. It fills in the name, region, organisation
 * and avatar, hides the work-status text, and wraps the row in a SwipeItem. The user list is held
 * by reference and can be replaced through setUsers.
 */
package com.dorsania.nongxin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;

import java.util.List;

public class UserListAdapter extends com.baoyz.swipemenulistview.SwipeItemAdapter
{

	private List<UserVO> users;
	
	private Context context;
	/**
	 * Stores the caller's list without copying, so later changes to it show up on the next
	 * refresh.
	 */
	public UserListAdapter(List<UserVO> users, Context context)
	{
		super();
		this.users = users;
		this.context = context;
	}

	public List<UserVO> getUsers()
	{
		return users;
	}

	public void setUsers(List<UserVO> users)
	{
		this.users = users;
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position)
	{
		return users.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public com.baoyz.swipemenulistview.SwipeItem getSwipeItem(int position, View convertView, ViewGroup parent)
	{
		UserViewHolder holder = null;
		// Reused rows must carry a UserViewHolder in their tag, which holds because only this
		// method inflates and tags them.
		if (convertView == null)
		{

			if (convertView == null)
			{

				holder = new UserViewHolder();
				convertView = View.inflate(context, R.layout.item_contact_groupmember, null);

				holder.nameView = (TextView) convertView.findViewById(R.id.username);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.useravator);
				holder.areaView = (TextView) convertView.findViewById(R.id.area);
				holder.companyView = (TextView) convertView.findViewById(R.id.company);
				holder.statusView = (TextView) convertView.findViewById(R.id.workstatus);
				convertView.setTag(holder);
			}
			else
			{
				holder = (UserViewHolder) convertView.getTag();
			}
		}
		else
		{
			holder = (UserViewHolder) convertView.getTag();
		}

		UserVO userVO = users.get(position);

		holder.nameView.setText(userVO.getUserName());
		// Every user must have a non-null region and org; a null one throws NullPointerException
		// while the row is being bound.
		holder.areaView.setText(userVO.getRegion().getName());
		holder.companyView.setText(userVO.getOrg().getName());
		holder.avatarView.setTag(userVO.getUid());
		// Always hidden here, so a recycled row never shows a status.
		holder.statusView.setVisibility(View.GONE);

		try
		{
			// A null or empty avatar, or any failure while loading it, sets the default image so a
			// reused row does not keep another user's picture.
			if (StringUtils.isNotEmpty(userVO.getAvatar()))
			{
				MyApplication.getInstance().displayImage(holder.avatarView, userVO.getAvatar());
				
			}
			else
			{

				holder.avatarView.setImageResource(R.drawable.default_avatar);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			holder.avatarView.setImageResource(R.drawable.default_avatar);
		}
		return new com.baoyz.swipemenulistview.SwipeItem(convertView, true);

	}

	class UserViewHolder
	{
		TextView nameView;

		ImageView avatarView;

		TextView areaView;

		TextView companyView;

		TextView statusView;
	}

}
