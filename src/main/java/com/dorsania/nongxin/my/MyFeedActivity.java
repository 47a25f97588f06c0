/*
 * Hosts MyFeedFragment in the fragment_group container under a title bar whose left button closes
 * the screen. On creation the activity adds itself to the application's activity stack. The
 * fragment is added only on a fresh launch, so a recreated activity does not stack a second copy.
 */
package com.dorsania.nongxin.my;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.fragment.MyFeedFragment;
import com.dorsania.nongxin.utils.MyApplication;

public class MyFeedActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_my_feed);
		super.onCreate(savedInstanceState);
		MyApplication.getActivityStack().add(this);
		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			MyFeedFragment fragment = new MyFeedFragment();
			ft.add(R.id.fragment_group, fragment);
			// commitAllowingStateLoss commits even after the state has been saved, where a plain
			// commit would throw.
			ft.commitAllowingStateLoss();
		}
		initView();
	}

	protected TextView title, titleBarLeftBtn, titleBarRightBtn;

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("发表文字");
		titleBarLeftBtn = (TextView) findViewById(R.id.titleBarLeftBtn);
		titleBarLeftBtn.setText("我");
		titleBarRightBtn = (TextView) findViewById(R.id.titleBarRightBtn);
		// Null text leaves the right button blank, and its click handler does nothing.
		titleBarRightBtn.setText(null);
	}

	public void onRightBtnClick(View v) {

	}

	public void onLeftBtnClick(View v) {
		finish();
	}
}
