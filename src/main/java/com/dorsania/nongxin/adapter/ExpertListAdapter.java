/*
 * Shows at most two experts first, then every focusList entry, by overriding count and lookup over
 * the parent's experts list.
 */
package com.dorsania.nongxin.adapter;

import android.content.Context;

import com.dorsania.nongxin.entry.Expert;

import java.util.List;

/**
 * 某一分类的专家列表和推荐关注列表：先显示推荐专家（最多两位，其余点“更多”查看），后面接推荐关注的人
 */
public class ExpertListAdapter extends ExpertListAdapter2 {

	// 列表中显示的推荐专家数
	private static final int SHOWN_EXPERTS = 2;

	List<Expert> focusList;

	public ExpertListAdapter(Context context, List<Expert> experts, List<Expert> focusList) {
		super(context, experts);
		this.focusList = focusList;
	}

	/**
	 * Example: 5 experts and 3 focus entries give 2 + 3 = 5 rows, and position 2 maps to focusList
	 * index 0.
	 */
	private int shownExperts() {
		return Math.min(experts.size(), SHOWN_EXPERTS);
	}

	@Override
	public int getCount() {
		return shownExperts() + focusList.size();
	}

	@Override
	public Object getItem(int position) {
		return position < shownExperts() ? experts.get(position) : focusList.get(position - shownExperts());
	}
}
