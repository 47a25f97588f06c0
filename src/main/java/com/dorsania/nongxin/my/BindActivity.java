/*
 * Shows the current user's bound mobile number and its last update time, and opens
 * BindModifyActivity1 to change the number. The views are found in initView and filled in
 * onResume, so the screen refreshes each time it returns to the front, including after a rebinding
 * has stored a new number on the user.
 */
package com.dorsania.nongxin.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.login.BaseActivity;
import com.dorsania.nongxin.utils.DateUtils;

import java.util.Date;

/**
 * 功能描述：绑定管理
 */
public class BindActivity extends BaseActivity {

	private TextView bindNum;
	private TextView bindTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_bind);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		bindNum.setText(getUser().getMobileNo());
		Long updateDate = getUser().getUpdatedDate();
		// When the user has no update time, the current time is shown instead, so the label is
		// never blank.
		if (updateDate != null) {
			bindTime.setText(DateUtils.formatDate(new Date(updateDate)));
		} else {
			bindTime.setText(DateUtils.formatDate(new Date()));
		}
	}

	@Override
	public void initView() {
		bindNum = getView(R.id.bindNum);
		bindTime = getView(R.id.bindTime);
	}

	@Override
	public String getTitleText() {
		return "绑定管理";
	}

	@Override
	public String getLeftBtnText() {
		return "设置";
	}

	public void onBindBtnClick(View v) {
		Intent bindModify = new Intent(this, BindModifyActivity1.class);
		startActivity(bindModify);
	}
}
