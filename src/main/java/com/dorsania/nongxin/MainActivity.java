/*
 * Builds the main screen. It registers itself in the application's activity stack when created and
 * leaves it when destroyed. It builds three tab fragments and hands them, with the container id
 * and the tab group, to FragmentTabSwitcher, then checks the first button so the first page
 * appears. The three public click methods each start one other screen.
 */
package com.dorsania.nongxin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorsania.nongxin.adapter.FragmentTabSwitcher;
import com.dorsania.nongxin.found.FindNewFarmer;
import com.dorsania.nongxin.found.FindNewFarmerBate;
import com.dorsania.nongxin.fragment.FeedFragment;
import com.dorsania.nongxin.fragment.MyFragment;
import com.dorsania.nongxin.fragment.SquareFragment;
import com.dorsania.nongxin.im.chatting.ContactsActivity;
import com.dorsania.nongxin.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：动态、广场、我 三个选项卡，另有查找新农人、筛选农友、联系人的入口
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// 注销时关闭
		MyApplication.getActivityStack().add(this);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new FeedFragment());
		fragments.add(new SquareFragment());
		fragments.add(new MyFragment());
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		// The switcher is not stored anywhere; it must be built before the first button is checked
		// so that the check reaches it.
		new FragmentTabSwitcher(this, fragments, R.id.main_container, tabs);
		// 选中第一个选项卡，由 FragmentTabSwitcher 加上动态页（RadioGroup.check 会回调两次，所以直接选中按钮）
		((RadioButton) findViewById(R.id.main_tab_feed)).setChecked(true);
	}

	@Override
	protected void onDestroy() {
		// Removal mirrors the add in onCreate, so the stack never keeps a destroyed activity.
		MyApplication.getActivityStack().remove(this);
		super.onDestroy();
	}

	public void onFindNewFarmerClick(View view) {
		startActivity(new Intent(this, FindNewFarmer.class));
	}

	public void onFindNewFarmerBateClick(View view) {
		startActivity(new Intent(this, FindNewFarmerBate.class));
	}

	public void onContactsClick(View view) {
		startActivity(new Intent(this, ContactsActivity.class));
	}
}
