/*
 * Shows contacts in a swipeable list. Each row shows the friend's name, region, org, last message,
 * time of last activity, unread count and avatar. The list is set either in the constructor or
 * through setContacts. getSwipeItem inflates or reuses a row, then wraps it in a SwipeItem.
 */
package com.dorsania.nongxin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeItem;
import com.baoyz.swipemenulistview.SwipeItemAdapter;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.ContactVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.DateUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ContactAdapter extends SwipeItemAdapter {
	
	private List<ContactVO> contacts;
	private Context context;

	/**
	 * The list stays null until setContacts is called.
	 */
	public ContactAdapter(Context context) {
		super();
		this.context = context;
	}

	public ContactAdapter(List<ContactVO> contacts,Context context) {
		super();
		this.contacts = contacts;
		this.context = context;
	}

	public List<ContactVO> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactVO> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getSwipeItem index the list directly.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ContactViewHolder{
		ImageView avatar;
		TextView username,area,company,workStatus,date,unreadCount;
	}
	@SuppressLint("SimpleDateFormat") 
	@Override
	public SwipeItem getSwipeItem(int position, View convertView, ViewGroup parent) {
		// The holder is kept in the row's plain tag. A reused convertView must have come from this
		// adapter.
		ContactViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ContactViewHolder();
			
			convertView = View.inflate(context, R.layout.item_contact_groupmember, null);
			holder.username = (TextView)convertView.findViewById(R.id.username);
			holder.avatar = (ImageView)convertView.findViewById(R.id.useravator);
			holder.area = (TextView)convertView.findViewById(R.id.area);
			holder.company = (TextView)convertView.findViewById(R.id.company);
			holder.workStatus = (TextView)convertView.findViewById(R.id.workstatus);
			holder.unreadCount = (TextView)convertView.findViewById(R.id.unread_count);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			
			convertView.setTag(holder);
		}else{
			holder = (ContactViewHolder) convertView.getTag();
		}
		
		ContactVO contactVO = contacts.get(position);
		
		UserVO user = contactVO.getfUser();
		
		holder.username.setText(user.getUserName());
		holder.area.setText(user.getRegion().getName());
		holder.company.setText(user.getOrg().getName());
		// The avatar carries the friend's uid in its tag for click handlers.
		holder.avatar.setTag(user.getUid());
		
		// The last message line is hidden when the message is empty.
		if(StringUtils.isNotEmpty(contacts.get(position).getLastMsg())){
			holder.workStatus.setVisibility(View.VISIBLE);
			holder.workStatus.setText(contacts.get(position).getLastMsg());
		}else{
			holder.workStatus.setVisibility(View.GONE);
		}
		// Shown by default, because a recycled row may have hidden it after an earlier failure.
		holder.date.setVisibility(View.VISIBLE);
		try {
			// Round-trips the timelog through DateUtils to get a Date. dateTime is "yyyy-MM-dd HH:mm",
			// so substring(11) is "HH:mm" and substring(2, 10) is "yy-MM-dd".
			Date date = DateUtils.parseDate(DateUtils.formatDate(contacts.get(position).getTimelog()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Later substrings depend on this fixed "yyyy-MM-dd HH:mm" layout.
			String dateTime = DateUtils.format(date, "yyyy-MM-dd HH:mm");
			String today = sdf.format(new Date());
			String day = DateUtils.formatDate(date.getTime());
			// Assumes DateUtils.formatDate yields the same yyyy-MM-dd form as sdf. If so, a
			// message from today shows only "HH:mm".
			if (today.equals(day)) {
				holder.date.setText(dateTime.substring(11));
			} else {
				try {
					// sdf.parse(today) gives midnight at the start of today, which getRelativeDay
					// compares with the timelog.
					String relativeDay = DateUtils.getRelativeDay(sdf.parse(today), contacts.get(position).getTimelog());
					if ("昨天".equals(relativeDay)) {
						// Yesterday shows as "昨天" plus the time, and the day before as "前天" plus
						// the time. Anything else shows just "yy-MM-dd".
						holder.date.setText("昨天 " + dateTime.substring(11));
					} else if ("前天".equals(relativeDay)) {
						holder.date.setText("前天 " + dateTime.substring(11));
					} else {
						holder.date.setText(dateTime.substring(2, 10));
					}
				} catch (Exception e) {
					e.printStackTrace();
					holder.date.setVisibility(View.GONE);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// Any failure while parsing or formatting hides the date rather than showing a wrong
			// one.
			holder.date.setVisibility(View.GONE);
		}
		
		// The badge shows for any count other than the string "0".
		if(!"0".equalsIgnoreCase(contactVO.getUnReadCount())){
			holder.unreadCount.setVisibility(View.VISIBLE);
			holder.unreadCount.setText(new StringBuilder().append(contactVO.getUnReadCount()).toString());
		}else{
			holder.unreadCount.setVisibility(View.GONE);
		}
		
		
		// Any error from the image loader falls back to the default avatar.
		try {
			if(StringUtils.isNotEmpty(user.getAvatar())) {
				MyApplication.getInstance().displayImage(holder.avatar, user.getAvatar());
			} else {
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		
		
	return new SwipeItem(convertView, true);
	}
}
