/*
 * List adapter with one row per SkillVO that shows the skill's name. getView inflates a row only
 * once and caches its name view and CycleView icon in a SkillViewHolder kept in the view's tag.
 * Recycled rows reuse those views, and only the name is set on each call.
 */
package com.dorsania.nongxin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.view.CycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 技能分类adapter
 */
public class SkillCategoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list with its argument, so getCount depends entirely on
	 * what the caller passes.
	 */
	private List<SkillVO> skills = new ArrayList<SkillVO>();

	public SkillCategoryAdapter(Context context,
                                List<SkillVO> skills) {
		this.context = context;
		this.skills = skills;
	}

	@Override
	public int getCount() {
		return skills.size();
	}

	@Override
	public Object getItem(int position) {
		return skills.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkillViewHolder holder = null;
		if (convertView == null) {
			holder = new SkillViewHolder();
			convertView = View.inflate(context, R.layout.nx_item_category,
					null);
			holder.icon = (CycleView) convertView
					.findViewById(R.id.iv_icon_category);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name_category);

			convertView.setTag(holder);
		} else {
			holder = (SkillViewHolder) convertView.getTag();
		}
		// 技能名称
		holder.nameView
				.setText(skills.get(position).getName());
		return convertView;
	}

	static class SkillViewHolder {
		CycleView icon;
		TextView nameView;
	}

}
