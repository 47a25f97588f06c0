/*
 * Two-list chooser shared by the region pickers: subclasses supply the items, their names and
 * their children, and receive choices through onSelected. Call setParents and then init. Picking a
 * parent reloads the right list with that parent's children, and a pick in either list reports the
 * current parent and child.
 */
package com.dorsania.nongxin.view.region;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorsania.nongxin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 三个选择器共用的两列选择：左列选父项，右列显示并选择其子项；
 * 选择变化时回调 onSelected(父项, 子项)
 */
abstract class BaseWheel<T> extends LinearLayout {

	private ListView mParentList;
	private ListView mChildList;
	private List<T> mParents = new ArrayList<T>();
	private List<T> mChildren = new ArrayList<T>();
	private T mParent;

	BaseWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.views_wheel, this, true);
		mParentList = (ListView) findViewById(R.id.views_wheel_parent);
		mChildList = (ListView) findViewById(R.id.views_wheel_child);
		mParentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectParent(position);
				// A newly picked parent reports its first child, or null when it has none or
				// childrenOf returned null.
				onSelected(mParent, mChildren.isEmpty() ? null : mChildren.get(0));
			}
		});
		mChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mChildren, the list last returned by childrenOf for the current
				// parent.
				onSelected(mParent, mChildren.get(position));
			}
		});
	}

	/** 父项的子项；返回null表示只有一列 */
	abstract List<T> childrenOf(T parent);

	abstract String nameOf(T item);

	abstract void onSelected(T parent, T child);

	void setParents(List<T> parents) {
		// The list is kept, not copied, and is read again by init and by clicks.
		mParents = parents;
	}

	/** 填充两列并默认选中第一项 */
	void init() {
		mParentList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.views_wheel_item, names(mParents)));
		// init needs at least one parent, since it reads position 0; this first selection is not
		// passed to onSelected.
		selectParent(0);
	}

	private void selectParent(int position) {
		mParent = mParents.get(position);
		// setItemChecked highlights the row only if the ListView has a choice mode set.
		mParentList.setItemChecked(position, true);
		List<T> children = childrenOf(mParent);
		mChildList.setVisibility(children == null ? GONE : VISIBLE);
		// A null child list becomes an empty one, so clicks and names never see null.
		mChildren = children == null ? new ArrayList<T>() : children;
		mChildList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.views_wheel_item, names(mChildren)));
		if (!mChildren.isEmpty()) {
			mChildList.setItemChecked(0, true);
		}
	}

	private List<String> names(List<T> items) {
		List<String> names = new ArrayList<String>();
		for (T item : items) {
			names.add(nameOf(item));
		}
		return names;
	}
}
