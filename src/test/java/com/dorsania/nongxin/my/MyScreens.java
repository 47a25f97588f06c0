/*
 * Lets the "我" tab tests start from one helper that reuses AppTest's opening of the main screen
 * and then switches to that tab.
 */
package com.dorsania.nongxin.my;

import com.dorsania.nongxin.AppTest;
import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;

/** Base of the "me" tab tests. */
abstract class MyScreens extends AppTest {

	/** Logs in and opens the main screen on its "我" tab. */
	static MainActivity openMeTab(String phone) {
		MainActivity main = openMain(phone);
		tab(main, R.id.main_tab_my);
		return main;
	}
}
