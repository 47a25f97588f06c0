/*
 * Drives the menu entries of SettingsActivity against StubServer and checks both what the screens
 * show and what the server or preferences end up holding. Each test begins at openSettings, which
 * logs in with 13800000004 and clicks the settings button on the "我" tab. The assertions read that
 * phone's stub server record as user 10004. Server replies arrive asynchronously, so results are
 * awaited with waitFor or waitForToast. Checks made before any request are read at once with
 * toast(). The helpers near the end read dialog text and pick the update offers out of every
 * dialog shown.
 */
package com.dorsania.nongxin.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.login.WebViewActivity;
import com.dorsania.nongxin.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Jobs of SettingsActivity, opened from the "我" tab. */
public class SettingsJobsTest extends MyScreens {

	private static SettingsActivity openSettings() {
		MainActivity main = openMeTab("13800000004");
		main.findViewById(R.id.onSettingsBtnClick).performClick();
		return started(main, SettingsActivity.class);
	}

	/**
	 * The title bar's right button submits the form on each settings sub-screen these tests fill
	 * in.
	 */
	private static void right(Activity a) {
		a.findViewById(R.id.titleBarRightBtn).performClick();
	}

	@Test
	public void rebindPhoneRefusesTakenNumberAndWrongCode() {
		SettingsActivity settings = openSettings();
		clickText(settings, "绑定管理");
		// Built through a controller instead of started(), so the test can later pause and resume
		// it and see whether it shows the new number.
		ActivityController<BindActivity> bind = Robolectric.buildActivity(BindActivity.class,
				startedIntent(settings, BindActivity.class)).setup();
		assertEquals("13800000004", text(bind.get(), R.id.bindNum));
		clickText(bind.get(), "更换手机号");
		BindModifyActivity1 number = started(bind.get(), BindModifyActivity1.class);

		type(number, R.id.phone_num, "13800000002");
		// 13800000002 is already registered on the stub server, so the number is refused and no
		// code screen is started.
		right(number);
		waitForToast("该手机号已存在，请返回登录。");
		assertNull(shadowOf(number).getNextStartedActivity());

		type(number, R.id.phone_num, "13900000009");
		right(number);
		// Opened for a result, which handBack later delivers to the number screen so that it
		// finishes too.
		final BindModifyActivity2 code = forResult(number, BindModifyActivity2.class);
		waitFor(() -> StubServer.lastVerificationCode("13900000009") != null);
		String sent = StubServer.lastVerificationCode("13900000009");
		// Types a code that surely differs from the one sent: 111111 if the server sent 000000,
		// otherwise 000000.
		type(code, R.id.checkCode, sent.equals("000000") ? "111111" : "000000");
		right(code);
		waitForToast("验证码错误");
		assertFalse(code.isFinishing());

		type(code, R.id.checkCode, sent);
		right(code);
		// The right code rebinds the number and the screen closes itself; the change is then
		// checked both on the server and in local preferences.
		waitFor(() -> code.isFinishing());
		assertEquals("13900000009", StubServer.user("10004").get("mobileNo"));
		assertEquals("13900000009", new PreferencesHelper(code).getString(AppConstants.PHONE_NUM_KEY, null));
		handBack(number, code);
		assertTrue(number.isFinishing());
		// After pausing and resuming, BindActivity must show the number as it stands after the
		// change.
		bind.pause().resume();
		assertEquals("13900000009", text(bind.get(), R.id.bindNum));
	}

	@Test
	public void changePasswordRefusesWrongOldAndMismatch() {
		SettingsActivity settings = openSettings();
		clickText(settings, "修改密码");
		final PwdModifyActivity1 pwd = started(settings, PwdModifyActivity1.class);
		type(pwd, R.id.pwd, "123456");
		type(pwd, R.id.pass1, "abcdef");
		type(pwd, R.id.pass2, "abcdeg");
		right(pwd);
		// The mismatch is caught before any request, so the toast is read at once instead of
		// awaited.
		assertEquals("两次密码不一致，请重新输入", toast());

		// The new passwords now match but the old one is wrong, so the stored password must stay
		// 123456.
		type(pwd, R.id.pwd, "654321");
		type(pwd, R.id.pass2, "abcdef");
		right(pwd);
		waitForToast("原密码错误");
		assertEquals("123456", StubServer.user("10004").get("pwd"));

		type(pwd, R.id.pwd, "123456");
		right(pwd);
		waitForToast("密码修改成功");
		assertEquals("abcdef", StubServer.user("10004").get("pwd"));
		assertTrue(pwd.isFinishing());
	}

	@Test
	public void suggestionIsSent() {
		SettingsActivity settings = openSettings();
		clickText(settings, "建议与投诉");
		SuggActivity sugg = started(settings, SuggActivity.class);
		right(sugg);
		assertEquals("请输入建议或投诉的内容", toast());
		type(sugg, R.id.my_sugg_content, "希望增加天气预报。");
		right(sugg);
		waitForToast("提交成功，感谢你的建议");
		// The stub server collects every suggestion it receives; one entry means exactly one
		// submit reached it.
		assertEquals(1, StubServer.suggestions().size());
		assertEquals("10004", StubServer.suggestions().get(0).get("uid"));
		assertEquals("希望增加天气预报。", StubServer.suggestions().get(0).get("content"));
		assertTrue(sugg.isFinishing());
	}

	@Test
	public void aboutPageOpensInTheWebView() {
		SettingsActivity settings = openSettings();
		clickText(settings, "关于");
		WebViewActivity about = started(settings, WebViewActivity.class);
		WebView web = (WebView) about.findViewById(R.id.webview);
		assertEquals(AppConstants.ABOUT_URL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void checkForUpdatesOffersNewerVersionAndDownloadsIt() throws Exception {
		final SettingsActivity settings = openSettings();
		clickText(settings, "检查更新");
		waitForToast("您的版本已经是最新");
		// An up-to-date reply creates no update dialog, so the field stays null.
		assertNull(settings.customDialog);

		// The dialog splits the notes on ';' and ends each line with a newline, so "发布更快;修复闪退"
		// shows as "发布更快\n修复闪退\n".
		StubServer.setVersion(2, "2.0", "发布更快;修复闪退", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clickText(settings, "检查更新");
		waitFor(() -> settings.customDialog != null && settings.customDialog.isShowing());
		assertEquals("发布更快\n修复闪退\n", text(settings.customDialog, R.id.tv_titletwo));
		settings.customDialog.findViewById(R.id.tv_yes).performClick();
		final File apk = new File(AppConstants.CACHE_DIR + "NongXin.apk");
		final byte[] served = StubServer.file("update-2.0.apk");
		// The download counts as done only once the progress dialog is gone and the file has
		// reached the served size; the bytes are then compared in full.
		waitFor(() -> !settings.mDownloadDialog.isShowing() && apk.length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	private static String text(Dialog d, int id) {
		return ((android.widget.TextView) d.findViewById(id)).getText().toString();
	}

	/** The update offers shown so far (dialog_for_version). */
	private static List<Dialog> offers() {
		List<Dialog> out = new ArrayList<Dialog>();
		// Robolectric keeps every dialog shown during the test, dismissed ones included. Only the
		// version dialog has tv_titletwo, so the count grows by one per offer.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.tv_titletwo) != null) {
				out.add(d);
			}
		}
		return out;
	}

	@Test
	public void homeTabOffersUpdateUntilIgnored() {
		StubServer.setVersion(2, "2.0", "发布更快", false);
		// Opening the main screen alone triggers the version check; no settings click is needed.
		MainActivity main = openMain("13800000004");
		waitFor(() -> offers().size() == 1);
		Dialog offer = offers().get(0);
		assertEquals("发布更快\n", text(offer, R.id.tv_titletwo));
		// Declining records version 2 as ignored under KEY_VERSION_CODE.
		offer.findViewById(R.id.tv_no).performClick();
		assertFalse(offer.isShowing());
		assertEquals(2, new PreferencesHelper(main).getInt(AppConstants.KEY_VERSION_CODE, 0));

		main.findViewById(R.id.main_tab_square).performClick();
		main.findViewById(R.id.main_tab_feed).performClick();
		// Leaving and re-entering the feed tab checks again, but the ignored version 2 brings no
		// new offer; settle lets pending work finish before the count.
		settle();
		assertEquals(1, offers().size());

		// Version 3 is newer than the ignored 2, so the same tab switch now brings a second offer.
		StubServer.setVersion(3, "3.0", "新版本", false);
		main.findViewById(R.id.main_tab_square).performClick();
		main.findViewById(R.id.main_tab_feed).performClick();
		waitFor(() -> offers().size() == 2 && offers().get(1).isShowing());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		File old = new File(AppConstants.CACHE_DIR, "old.apk");
		new FileOutputStream(old).close();
		SettingsActivity settings = openSettings();
		clickText(settings, "清理缓存");
		waitForToast("清理完毕");
		assertFalse(old.exists());
		assertTrue(new File(AppConstants.CACHE_DIR).isDirectory());
	}

	@Test
	public void shareHandsTheAppToWeChat() {
		SettingsActivity settings = openSettings();
		clickText(settings, "分享给好友");
		settings.popupWindow.getContentView().findViewById(R.id.share_wx).performClick();
		// getNextStartedActivity removes the intent it returns, so the second share below reads
		// its own intent.
		Intent friend = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, friend.getAction());
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
		assertTrue(friend.getStringExtra(Intent.EXTRA_TEXT).contains(AppConstants.SHARE_CONTENT));

		clickText(settings, "分享给好友");
		settings.popupWindow.getContentView().findViewById(R.id.share_friends).performClick();
		Intent moments = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
		assertEquals(AppConstants.SHARE_TITLE, moments.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
