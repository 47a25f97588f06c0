/*
 * Grid adapter that shows one cell per Expert, with avatar, name, first tag and fan count. getView
 * inflates a cell only once and keeps its child views in an ExpertViewHolder stored as the view's
 * tag. Recycled cells then skip findViewById and only get new data.
 */
package com.dorsania.nongxin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.utils.MyApplication;

import java.util.List;

/**
 * @Description 专家GridView适配器
 *
 */
public class ExpertGridAdapter extends BaseAdapter {

	private Context context;
	private List<Expert> experts;

	public ExpertGridAdapter(Context context, List<Expert> experts) {
		this.context = context;
		this.experts = experts;
	}

	public List<Expert> getExperts() {
		return experts;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged before the grid
	 * shows the new experts.
	 */
	public void setExperts(List<Expert> experts) {
		this.experts = experts;
	}

	@Override
	public int getCount() {
		return experts.size();
	}

	@Override
	public Object getItem(int position) {
		return experts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The expert is fetched on every call because a recycled cell may have shown a different
		// position before.
		Expert expert = (Expert) getItem(position);
		ExpertViewHolder holder = null;
		if (convertView == null) {
			holder = new ExpertViewHolder();
			convertView = View.inflate(context,
					R.layout.nx_item_gridview_expert_list, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar_item_gridview);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name_item_gridview);
			holder.tagView = (TextView) convertView
					.findViewById(R.id.tv_tag_item_girdview);
			holder.fansView = (TextView) convertView
					.findViewById(R.id.tv_guanzhu_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ExpertViewHolder) convertView.getTag();
		}
		// 设置数据
		// 头像路径
		if (expert.getAvatar() != null && !"".equals(expert.getAvatar())) {
			MyApplication.getInstance().displayImage(holder.avatar,
                    expert.getAvatar());
		} else {
			holder.avatar
					.setImageResource(R.drawable.default_avatar);
		}
		// 专家名称
		holder.nameView.setText(new StringBuilder().append(
                expert.getUserName()).toString());
		// 专家标签
		if (expert.getTags()!=null&&expert.getTags().size()>0) {
			// Only the first tag is shown.
			holder.tagView.setText(new StringBuilder().append(expert.getTags().get(0).getName())
					.toString());
		}
		// 人气
		holder.fansView.setText("关注"+expert.getFansCount());
		return convertView;
	}

    /**
     * GridView—viewHolder
     */
	static class ExpertViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView tagView;
		TextView fansView;
	}

}
