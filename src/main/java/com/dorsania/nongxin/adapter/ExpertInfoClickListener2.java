/*
 * Opens ExpertInformationActivity for the uid held in the clicked view's tag. That tag is set in
 * CollectAdapter.fillItem and must be a String, or the cast throws.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.found.ExpertInformationActivity;

class ExpertInfoClickListener2 implements View.OnClickListener {
	final CollectAdapter adapter;

	ExpertInfoClickListener2(CollectAdapter collectAdapter) {
		this.adapter = collectAdapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, ExpertInformationActivity.class);

		intent.putExtra("DORSANIA_NX_EXPERTINFO_UID", (String) v.getTag());

		adapter.activity.startActivity(intent);
	}

}
