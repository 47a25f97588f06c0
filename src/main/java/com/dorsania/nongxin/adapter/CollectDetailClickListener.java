/*
 * Opens CollectDetailActivity for one saved post, passing the post under the extra "collectvo".
 * For putExtra to accept it, CollectVO must be Serializable or Parcelable.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.CollectVO;
import com.dorsania.nongxin.my.CollectDetailActivity;

class CollectDetailClickListener implements View.OnClickListener {
	final CollectAdapter adapter;
	private final CollectVO collect;

	CollectDetailClickListener(CollectAdapter collectAdapter, CollectVO collect) {
		this.adapter = collectAdapter;
		this.collect = collect;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, CollectDetailActivity.class);
		intent.putExtra("collectvo", collect);
		adapter.activity.startActivity(intent);
	}
}
