/*
 * Reports each subclass as an analytics page, named by its simple class name, started on resume
 * and ended on pause.
 */
package com.dorsania.nongxin;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计页面访问的界面基类
 */
public class UMBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		super.onPause();
	}
}
