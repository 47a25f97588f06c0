/*
 * Drives the login, registration, profile-wizard, recommended-follows and logout screens with
 * Robolectric against the StubServer backend. Each test builds an activity, types and clicks
 * through it, and then waits for the asynchronous replies. It then checks the toasts, the started
 * intents, the user held by MyApplication and the records kept by the stub. State carries across
 * steps within a test, so later steps see what earlier ones stored: the in-memory user, the stub's
 * accounts and the verification codes it sent. The private helpers create registered or fully
 * filled-in users straight through the HTTP layer, so a test can start in the middle of the flow.
 */
package com.dorsania.nongxin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.nongxin.AppTest;
import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.im.manager.ContactManager;
import com.dorsania.nongxin.my.SettingsActivity;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Account jobs from the launcher: log in, register, the profile wizard, recommended follows, log out. */
public class AccountJobsTest extends AppTest {

	@Test
	public void logInOpensMainWithImAndStoredUserSkipsLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_phone, "13800000002");
		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_btn).performClick();
		// Login completes asynchronously. The activity finishing is the sign that the reply was
		// handled, and without this wait the uid check below would race it.
		waitFor(login::isFinishing);
		// The phone 13800000002 belongs to the stub's seeded uid 10002.
		assertEquals("10002", MyApplication.getInstance().getUser().getUid());
		started(login, MainActivity.class);
		// Proves the IM session is logged in by delivering a message and waiting for its contact
		// to appear.
		assertImReaches("10002");

		// next start: the stored user goes straight to the main screen
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The second launch finishes during setup because the user stored by the first login is
		// found, so no typing is needed.
		assertTrue(again.isFinishing());
		startedIntent(again, MainActivity.class);
	}

	@Test
	public void logInRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The checks run in a fixed order. An empty phone is reported before an empty password, so
		// each click fills one more field and expects the next message.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("手机号不能为空", toast());
		type(login, R.id.login_phone, "13800000002");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("密码不能为空", toast());
		type(login, R.id.login_pwd, "999999");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password is refused by the server, so its toast arrives asynchronously and has
		// to be waited for.
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		// A refused login must leave no user in memory and start no screen.
		assertNull(MyApplication.getInstance().getUser());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerChecksCodeAndOpensWizard() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_phone, "13900000009");
		// The register link carries the typed phone on to RegistActivitySecond.
		login.findViewById(R.id.login_register).performClick();
		RegistActivitySecond reg = started(login, RegistActivitySecond.class);
		// The code is sent asynchronously once the registration screen opens, and the test reads
		// it back from the stub.
		waitFor(() -> StubServer.lastVerificationCode("13900000009") != null);
		type(reg, R.id.check_code, StubServer.lastVerificationCode("13900000009"));
		type(reg, R.id.pass1, "654321");
		type(reg, R.id.pass2, "654321");
		clickText(reg, "注册");
		startedIntent(reg, WriteInfoActivityFirst.class);
		// The stub record shows that the password was stored as typed and that the in-memory user
		// is the new account.
		Map<String, Object> user = StubServer.user("13900000009");
		assertEquals("654321", user.get("pwd"));
		assertEquals(user.get("uid"), MyApplication.getInstance().getUser().getUid());
		// leaving the wizard before its region step, the new account still opens 我
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, R.id.main_tab_my);
		assertEquals("", text(main, R.id.regionName));
	}

	@Test
	public void registerRefusesBadPasswordsAndWrongCode() {
		// RegistActivitySecond reads the phone from the "phoneNum" extra, so it can be built
		// without the login screen.
		Intent intent = new Intent().putExtra("phoneNum", "13900000009");
		RegistActivitySecond reg = Robolectric.buildActivity(RegistActivitySecond.class, intent).setup().get();
		waitFor(() -> StubServer.lastVerificationCode("13900000009") != null);
		// Each case holds the first password, the repeat, and the expected toast. Lengths 5 and 13
		// fall just outside the 6 to 12 range.
		String[][] cases = { { "654321", "654322", "两次密码不一致，请重新输入" }, { "12345", "12345", "密码长度6~12位" },
				{ "1234567890123", "1234567890123", "密码长度6~12位" } };
		// The correct code is typed once, so each case fails only on its password rule.
		type(reg, R.id.check_code, StubServer.lastVerificationCode("13900000009"));
		for (String[] c : cases) {
			type(reg, R.id.pass1, c[0]);
			type(reg, R.id.pass2, c[1]);
			clickText(reg, "注册");
			assertEquals(c[2], toast());
		}
		// Twelve characters is the longest accepted length, so from here only the code can fail.
		type(reg, R.id.pass1, "123456789012");
		type(reg, R.id.pass2, "123456789012");
		// Picks a code that surely differs from the one sent: 000000, or 111111 when 000000
		// happens to be the real code.
		type(reg, R.id.check_code, "000000".equals(StubServer.lastVerificationCode("13900000009")) ? "111111" : "000000");
		clickText(reg, "注册");
		waitFor(() -> toast().contains("验证码"));
		// Lets any follow-up work run, so the checks below cannot pass just because it hasn't
		// happened yet.
		settle();
		assertNull(StubServer.user("13900000009"));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void profileWizardFillsTheBackendRecord() throws Exception {
		// Creates the account directly, so the wizard starts with a user already in memory.
		UserVO me = register("13900000009");
		WriteInfoActivityFirst first = Robolectric.buildActivity(WriteInfoActivityFirst.class).setup().get();
		type(first, R.id.userName, "赵大田");
		first.findViewById(R.id.titleBarRightBtn).performClick();

		WriteInfoActivitySecond second = started(first, WriteInfoActivitySecond.class);
		// The area label is filled asynchronously, and opening the picker before that would race
		// the loader.
		waitFor(() -> text(second, R.id.area).length() > 0);
		parentOf(second, R.id.sex).performClick();
		clickText(dialog(), "女");
		parentOf(second, R.id.area).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		// Picks province index 1 and city index 1 in the wheel.
		pickInWheel(wheel, 1, 1); // 河南 洛阳
		wheel.findViewById(R.id.sureBtn).performClick();
		assertEquals(" 洛阳", text(second, R.id.area));
		// Reopening, turning the wheel and cancelling must keep the confirmed pick. The stored
		// region checked at the end still contains the first pick's code.
		parentOf(second, R.id.area).performClick(); // turned to 南京, then closed without 确定
		pickInWheel(ShadowDialog.getLatestDialog(), 2, 0);
		ShadowDialog.getLatestDialog().cancel();
		pickAvatar(second);
		// `me` is the same object that register put into MyApplication, so the upload's result
		// shows up on it once the app sets the avatar.
		waitFor(() -> me.getAvatar() != null);
		second.findViewById(R.id.titleBarRightBtn).performClick();

		WriteInfoActivityThird third = started(second, WriteInfoActivityThird.class);
		parentOf(third, R.id.orgName).performClick();
		Activity org = forResult(third, WriteInfoActivityThird1.class);
		type(org, R.id.orgName, "田园合作社");
		finishStep(third, org);

		parentOf(third, R.id.honorName).performClick();
		WriteInfoActivityThird2 titles = forResult(third, WriteInfoActivityThird2.class);
		// The titles load from the server. The last cell is the add button, and a custom tag is
		// inserted just before it.
		waitFor(() -> titles.tags != null);
		View add = tagCell(titles, titles.tags.size() - 1);
		add.performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) input.findViewById(R.id.views_dialog_content)).getChildAt(0)).setText("果农");
		input.findViewById(R.id.views_dialog_positive).performClick();
		// Adding a custom title also selects it, so the label shows it.
		waitFor(() -> "果农".equals(text(titles, R.id.tagsTextView)));
		// The new custom tag sits just before the add cell, at index size minus 2.
		View custom = tagCell(titles, titles.tags.size() - 2);
		// A long press reveals the delete button, which lives in the cell's parent.
		custom.performLongClick();
		((View) custom.getParent()).findViewById(R.id.delbtn).performClick();
		// Deleting the selected title clears the label.
		waitFor(() -> "".equals(text(titles, R.id.tagsTextView)));
		assertFalse(tagNames(titles).contains("果农"));
		clickText(titles.findViewById(R.id.tagFrame), "种植户");
		clickText(titles.findViewById(R.id.tagFrame), "农技员"); // one title: the second pick replaces the first
		finishStep(third, titles);
		assertEquals("农技员", text(third, R.id.honorName));

		parentOf(third, R.id.skillName).performClick();
		WriteInfoActivityThird3 skills = forResult(third, WriteInfoActivityThird3.class);
		// The categories load asynchronously, and left index 0 is the first category.
		waitFor(() -> skills.data1.size() > 0);
		ListView left = skills.findViewById(R.id.skill_1);
		left.performItemClick(null, 0, 0); // 种植
		// Lets the right list fill for the chosen category before its rows are clicked.
		settle();
		ListView right = skills.findViewById(R.id.skill_2);
		right.getChildAt(0).performClick(); // 粮食作物
		right.getChildAt(1).performClick(); // 蔬菜
		finishStep(third, skills);
		assertEquals("粮食作物/蔬菜", text(third, R.id.skillName));

		parentOf(third, R.id.info).performClick();
		Activity intro = forResult(third, WriteInfoActivityThird4.class);
		type(intro, R.id.info, "种了二十亩小麦。");
		finishStep(third, intro);

		third.findViewById(R.id.titleBarRightBtn).performClick();
		// The "login" extra marks the wizard path, which later decides where the recommended step
		// leads.
		Intent fourth = startedIntent(third, WriteInfoActivityFourth.class);
		assertEquals("login", fourth.getStringExtra("from"));
		Map<String, Object> record = StubServer.user(me.getUid());
		assertEquals("赵大田", record.get("userName"));
		// Choosing 女 is stored as sex 0.
		assertEquals(0, record.get("sex"));
		assertTrue(record.get("region").toString().contains("4103"));
		assertTrue(record.get("org").toString().contains("田园合作社"));
		assertTrue(record.get("tags").toString().contains("农技员"));
		assertTrue(record.get("sps").toString().contains("粮食作物") && record.get("sps").toString().contains("蔬菜"));
		assertEquals("种了二十亩小麦。", record.get("selfIntro"));
		String avatar = (String) record.get("avatar");
		// The last path segment of the avatar URL names the file the stub received.
		assertNotNull(StubServer.file(avatar.substring(avatar.lastIndexOf('/') + 1)));

		// the recommended step closes the wizard's screens
		Robolectric.buildActivity(WriteInfoActivityFourth.class, fourth).setup();
		assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());
	}

	@Test
	public void specialitiesStopAtFive() {
		register("13900000009");
		WriteInfoActivityThird3 skills = Robolectric.buildActivity(WriteInfoActivityThird3.class).setup().get();
		waitFor(() -> skills.data1.size() > 0);
		ListView left = skills.findViewById(R.id.skill_1);
		ListView right = skills.findViewById(R.id.skill_2);
		// Trace: the 4 items of the first category make 4 picks, and the next category's item 0
		// makes the fifth. Items 1 and 2 are refused with the toast, so item 2 stays unchecked.
		for (int category = 0; category < 2; category++) { // 种植 (4), then 养殖 (3)
			left.performItemClick(null, category, category);
			settle();
			for (int i = 0; i < right.getChildCount(); i++) {
				right.getChildAt(i).performClick();
			}
		}
		assertEquals("最多只可以选择五个专长", toast());
		assertFalse(((CheckBox) right.getChildAt(2).findViewById(R.id.selected)).isChecked());
		skills.findViewById(R.id.titleBarRightBtn).performClick();
		// The result joins the picks with "/" in the order they were clicked: four from the first
		// category, then one.
		assertEquals("粮食作物/蔬菜/果树/茶叶/生猪", shadowOf(skills).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void recommendedFollowsPageFollowAndFinishInMain() {
		UserVO me = fulfilled("13900000009");
		// A page size of 3 splits the four recommended rows into a page of 3 and a page of 1.
		pageSize(3);
		WriteInfoActivityFourth fourth = Robolectric.buildActivity(WriteInfoActivityFourth.class,
				new Intent().putExtra("from", "login")).setup().get();
		waitFor(() -> fourth.data.size() == 3);
		loadMore((ListView) fourth.findViewById(R.id.xlv_expert_list));
		waitFor(() -> fourth.data.size() == 4);
		settle();
		rowOf(fourth, "张小农").findViewById(R.id.tv_addguanzhu_item_expert).performClick();
		rowOf(fourth, "王建国").findViewById(R.id.tv_addfriend_item_expert).performClick();
		waitFor(() -> "取消关注".equals(text(rowOf(fourth, "张小农"), R.id.tv_addguanzhu_item_expert))
				&& "取消好友".equals(text(rowOf(fourth, "王建国"), R.id.tv_addfriend_item_expert)));
		// Each button changes exactly one stub list: following gets the followed uid, friends gets
		// the added uid.
		assertEquals(Arrays.asList("10004"), StubServer.user(me.getUid()).get("following"));
		assertEquals(Arrays.asList("10002"), StubServer.user(me.getUid()).get("friends"));

		fourth.findViewById(R.id.titleBarRightBtn).performClick();
		assertTrue(fourth.isFinishing());
		started(fourth, MainActivity.class);
		// Leaving through the title-bar button also records a follow of 10001 in the background,
		// so the test waits for it in the stub.
		waitFor(() -> ((List<?>) StubServer.user(me.getUid()).get("following")).contains("10001"));
		assertImReaches(me.getUid());
	}

	@Test
	public void recommendedListStartsAtFirstPageAgainOnResume() {
		fulfilled("13900000009");
		pageSize(3);
		ActivityController<WriteInfoActivityFourth> c = Robolectric.buildActivity(WriteInfoActivityFourth.class,
				new Intent().putExtra("from", "login")).setup();
		waitFor(() -> c.get().data.size() == 3);
		String firstRow = c.get().data.get(0).getUid();
		loadMore((ListView) c.get().findViewById(R.id.xlv_expert_list));
		waitFor(() -> c.get().data.size() == 4);
		// Pausing and resuming reloads from the first page. The list drops back to 3 rows with the
		// same first row, and loading more gives 4 again, which shows the page counter was reset
		// too.
		c.pause().resume();
		waitFor(() -> c.get().data.size() > 0);
		assertEquals(3, c.get().data.size());
		assertEquals(firstRow, c.get().data.get(0).getUid());
		loadMore((ListView) c.get().findViewById(R.id.xlv_expert_list)); // the last page again
		waitFor(() -> c.get().data.size() == 4);
	}

	@Test
	public void logOutFromSettingsBackAtLogin() {
		MainActivity main = openMain("13800000004");
		// Opening the main screen initialises the IM SDK, so the check after logout compares
		// against a live session.
		assertTrue(ECDevice.isInitialized());
		tab(main, R.id.main_tab_my);
		settle();
		main.findViewById(R.id.onSettingsBtnClick).performClick();
		SettingsActivity settings = started(main, SettingsActivity.class);
		clickText(settings, "退出登录");
		// Logging out finishes both screens, shuts down the IM SDK and clears the in-memory user.
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertFalse(ECDevice.isInitialized());
		assertNull(MyApplication.getInstance().getUser());
		LoginActivity login = started(settings, LoginActivity.class);
		// Unlike the stored-user case, the login screen stays open because no user remains.
		assertFalse(login.isFinishing());
		assertNotNull(login.findViewById(R.id.login_phone));
	}

	// ---- helpers ----

	/** Registers a phone at the backend and keeps the user in memory, as RegistActivitySecond does. */
	private static UserVO register(String phone) {
		// A code has to be sent first, so that lastVerificationCode has a value for the register
		// form.
		post("common/sendVerificationCode", "phone", phone);
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("mobileNo", phone);
		p.put("pwd", "654321");
		p.put("verificationCode", StubServer.lastVerificationCode(phone));
		UserVO user = JsonParser.parse(JsonHttpUtils.postForm("http://api.example:8080/nongxin/user/register", p),
				UserVO.class).getData();
		// Keeps the user with setUser, while fulfilled uses saveUser.
		MyApplication.getInstance().setUser(user);
		return user;
	}

	/** A registered user whose profile is filled in and stored, as WriteInfoActivityThird leaves it. */
	private static UserVO fulfilled(String phone) {
		// Calls register first, so each fulfilled user is a fresh account; the region, tag and
		// speciality ids are values the stub knows.
		UserVO user = JsonParser.parse(post("user/fulfilUserInfo", "uid", register(phone).getUid(), "userName", "赵大田",
				"sex", "1", "regionId", "3707", "org", "田园合作社", "tagIds", "1", "spIds", "102", "selfIntro", "种菜"),
				UserVO.class).getData();
		MyApplication.getInstance().saveUser(user);
		return user;
	}

	/** A message from 10001 reaches the app through the IM: it is logged in as uid with ChattingHelper listening. */
	private static void assertImReaches(String uid) {
		// The message comes from uid 10001, and its contact appears only when the app's IM
		// listener handles it.
		receive("10001", uid, "你好");
		waitFor(() -> ContactManager.getContactByFriendId("10001") != null);
	}

	/** Album pick, then the crop, handed back as the system apps would. */
	private static void pickAvatar(WriteInfoActivitySecond second) throws Exception {
		parentOf(second, R.id.headImage).performClick();
		clickText(dialog(), "从相册选择");
		// Writes a real picture, because the crop result below is decoded from this file.
		File photo = picture(new File(second.getCacheDir(), "photo.png"));
		Intent pick = shadowOf(second).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result hands back the file's URI, and the crop request that follows must point
		// at that same URI.
		shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(second).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(photo), crop.getData());
		// The crop answer carries the bitmap under "data", as the app expects from the crop
		// screen.
		shadowOf(second).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", BitmapFactory.decodeFile(photo.getPath())));
	}

	/**
	 * Clicks the province first and then the city, because the city list shows the cities of the
	 * selected province.
	 */
	private static void pickInWheel(Dialog dialog, int province, int city) {
		ViewGroup wheel = dialog.findViewById(R.id.wheel);
		ListView provinces = wheel.findViewById(R.id.views_wheel_parent);
		provinces.performItemClick(null, province, province);
		ListView cities = wheel.findViewById(R.id.views_wheel_child);
		cities.performItemClick(null, city, city);
	}

	private static View tagCell(WriteInfoActivityThird2 titles, int index) {
		// Tags are laid out in rows of three, so index/3 picks the row and index%3 the cell; index
		// 7 gives row 2, cell 1.
		ViewGroup row = (ViewGroup) ((ViewGroup) titles.findViewById(R.id.tagFrame)).getChildAt(index / 3);
		return row.getChildAt(index % 3).findViewById(R.id.tag);
	}

	private static List<String> tagNames(WriteInfoActivityThird2 titles) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < titles.tags.size(); i++) {
			names.add(titles.tags.get(i).getName());
		}
		return names;
	}

	/**
	 * Only child views that exist are searched, so the wanted row must already be laid out.
	 */
	private static View rowOf(WriteInfoActivityFourth fourth, String name) {
		ListView list = fourth.findViewById(R.id.xlv_expert_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView nameView = list.getChildAt(i).findViewById(R.id.tv_name_item_expert);
			if (nameView != null && name.equals(nameView.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// Fails the test when no shown row has that name.
		throw new AssertionError("no row " + name);
	}

	/**
	 * The clickable item is the container around the labelled view, not the view itself.
	 */
	private static View parentOf(Activity a, int id) {
		return (View) a.findViewById(id).getParent();
	}
}
