/*
 * Keeps the CollectActivity's selected collection in step with one row's checkbox. Checking adds
 * the post if it is absent, and unchecking removes it if present. The contains check means a post
 * is never added a second time by this listener.
 */
package com.dorsania.nongxin.adapter;

import android.widget.CompoundButton;

import com.dorsania.nongxin.entry.CollectVO;

class CollectCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CollectAdapter adapter;
	private final CollectVO collect;

	CollectCheckListener(CollectAdapter collectAdapter, CollectVO collect) {
		this.adapter = collectAdapter;
		this.collect = collect;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (!adapter.activity.selected.contains(collect)) {
				adapter.activity.selected.add(collect);
			}
		} else {
			if (adapter.activity.selected.contains(collect)) {
				adapter.activity.selected.remove(collect);
			}
		}
	}
}
