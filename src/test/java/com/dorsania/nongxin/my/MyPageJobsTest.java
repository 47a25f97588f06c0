/*
 * Tests the "me" tab and the screens it opens: profile and counts, avatar change, profile editing,
 * favourites, follows, fans and circle, own posts, the QR card and the scanner. Each test seeds
 * the StubServer through its HTTP endpoints, opens the tab as the seeded uid 10004, and checks
 * both the UI and the stub's record through me(). The local helpers lay the window out so that
 * list rows exist as views, and find rows and views by text or type. They fake the crop result
 * with a solid square whose colour is later looked for in the shown avatar, and they write and
 * read QR codes with ZXing. The avatar tests share one fake crop, and the scan tests feed the
 * camera's preview callback directly.
 */
package com.dorsania.nongxin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.feed.SearchViewActivity;
import com.dorsania.nongxin.found.ExpertInformationActivity;
import com.dorsania.nongxin.fragment.FeedFragment;
import com.dorsania.nongxin.fragment.MyFragment;
import com.dorsania.nongxin.login.WriteInfoActivityFirst;
import com.dorsania.nongxin.login.WriteInfoActivityThird1;
import com.dorsania.nongxin.login.WriteInfoActivityThird2;
import com.dorsania.nongxin.login.WriteInfoActivityThird3;
import com.dorsania.nongxin.login.WriteInfoActivityThird4;
import com.dorsania.nongxin.utils.PreferencesHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Jobs of the "me" tab (MyFragment) and the screens it opens. */
public class MyPageJobsTest extends MyScreens {

	/**
	 * Opaque ARGB fill for the fake crop; showsAvatarColour looks for it in the shown avatar.
	 */
	private static final int AVATAR = 0xFF8E24AA;

	/** Lays the window out, so that list rows exist as views. */
	private static View layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// Exact sizes make the measurement independent of the device configuration the test runs
		// with.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
		return root;
	}

	/** The rows of a list (without header and footer), laid out. */
	private static List<View> rows(Activity a, ListView list) {
		layout(a);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i shows adapter position firstVisible+i. Headers take the lowest positions and
			// footers the highest: with 1 header, 10 items and 1 footer, getCount is 12 and only
			// positions 1 to 10 are kept.
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				out.add(list.getChildAt(i));
			}
		}
		return out;
	}

	/** The row of a list that shows this text. */
	private static View row(Activity a, ListView list, String text) {
		// Returns the first laid-out row whose subtree shows the text.
		for (View row : rows(a, list)) {
			if (findText(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** What the crop screen hands back: the cropped square as "data". */
	private static Intent cropped() {
		// A 100 by 100 bitmap filled with one colour, so any part of it can be checked after
		// scaling.
		Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		square.eraseColor(AVATAR);
		return new Intent().putExtra("data", square);
	}

	private static boolean showsAvatarColour(ImageView view) {
		Drawable d = view.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Samples the centre pixel and allows each channel to differ by less than 16, so small
		// changes from scaling still match.
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Math.abs(Color.red(c) - Color.red(AVATAR)) < 16 && Math.abs(Color.green(c) - Color.green(AVATAR)) < 16
				&& Math.abs(Color.blue(c) - Color.blue(AVATAR)) < 16;
	}

	/**
	 * Searches depth-first, root first, and returns the root itself when it matches.
	 */
	private static <T extends View> T firstOf(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				T found = firstOf(((android.view.ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String decodeQr(Bitmap b) throws Exception {
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		// Row stride equals the width, so the array holds the rows back to back as
		// RGBLuminanceSource expects. QRCodeReader throws when no code is found.
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
	}

	/**
	 * openMeTab("13800000004") logs in as uid 10004, which is the record every test here checks.
	 */
	private static Map<String, Object> me() {
		return StubServer.user("10004");
	}

	@Test
	public void meTabShowsProfileAndCounts() {
		// Favourites every feed of two seeded users, so the favourites count reflects how many
		// feeds they have in the stub.
		for (Map<String, Object> feed : StubServer.feedsOf("10002")) {
			post("feed/doFavorite", "uid", "10004", "feedId", (String) feed.get("id"), "type", "0");
		}
		for (Map<String, Object> feed : StubServer.feedsOf("10003")) {
			post("feed/doFavorite", "uid", "10004", "feedId", (String) feed.get("id"), "type", "0");
		}
		// 10003 following 10004 gives the one fan checked below.
		post("user/focus", "uid", "10003", "focusUserId", "10004", "focusType", "Y");
		MainActivity main = openMeTab("13800000004");
		final View me = fragment(main, MyFragment.class).getView();
		// The counts load asynchronously, so the test waits on one of them before reading the
		// rest.
		waitFor(() -> "2".equals(text(me, R.id.CollectNum)));
		assertEquals("张小农", text(me, R.id.name));
		assertEquals("青岛绿源果蔬合作社", text(me, R.id.orgName));
		assertEquals("青岛", text(me, R.id.regionName));
		assertEquals("1", text(me, R.id.listNum));
		assertEquals("2", text(me, R.id.FollowNum));
		assertEquals("1", text(me, R.id.FansNum));
	}

	@Test
	public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
		MainActivity main = openMeTab("13800000004");
		final MyFragment me = fragment(main, MyFragment.class);
		me.headImage.performClick();
		clickText(dialog(), "从相册选择");
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The photo is written under PHOTO_PATH, and its URI must reach the crop request
		// unchanged.
		Uri photo = Uri.fromFile(picture(new File(AppConstants.PHOTO_PATH, "album.jpg")));
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped());

		// Waits for both results: the stub storing the avatar and the image view showing the
		// crop's colour.
		waitFor(() -> me().get("avatar") != null && showsAvatarColour(me.headImage));
		String avatar = (String) me().get("avatar");
		// The stored avatar is IMAGE_URL_PREFIX plus the stub's file key, so stripping the prefix
		// finds the file.
		assertTrue(avatar, avatar.startsWith(AppConstants.IMAGE_URL_PREFIX));
		assertNotNull(StubServer.file(avatar.substring(AppConstants.IMAGE_URL_PREFIX.length())));
		assertEquals("修改成功", toast());
	}

	/** Picks an album picture for the avatar in the "me" tab and hands back its crop. */
	private static void cropAvatar(MainActivity main, MyFragment me) {
		me.headImage.performClick();
		clickText(dialog(), "从相册选择");
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// No file is written here, because the crop is answered with the fake bitmap.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///album.jpg")));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped());
	}

	@Test
	public void failedAvatarOrProfileSaveClosesTheProgressAndSaysSo() {
		MainActivity main = openMeTab("13800000004");
		final MyFragment me = fragment(main, MyFragment.class);
		waitFor(() -> "1".equals(text(me.getView(), R.id.listNum)));
		// each toast differs from the one before it
		String[][] failures = {{"common/getUploadToken", "500", "", "上传失败"}, {"user/changeProfile", "500", "", "500"},
				{"common/getUploadToken", "200", "{\"status\":500,\"message\":\"x\"}", "上传失败"},
				{"user/changeProfile", "200", "<html>", "修改失败"}, {"upload", "500", "", "上传失败"}};
		for (String[] f : failures) {
			// Makes the stub give the planned answer on the next call to that endpoint.
			StubServer.answerNext(f[0], Integer.parseInt(f[1]), f[2]);
			cropAvatar(main, me);
			// The progress dialog must close on every failure before the toast is read; f[0] names
			// the failing endpoint in the assertion message.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(f[0], f[3], toast());
		}

		me.getView().findViewById(R.id.onModifyInfoBtnClick).performClick();
		InfoModifyActivity info = started(main, InfoModifyActivity.class);
		// The same bad answer to a profile change made from the info screen must give the same
		// toast.
		StubServer.answerNext("user/changeProfile", 200, "<html>");
		clickText(info.getWindow().getDecorView(), "性别");
		clickText(dialog(), "女");
		waitForToast("修改失败");
	}

	/** Opens a field's editor from InfoModifyActivity (flag 1). */
	private static <T extends Activity> T edit(InfoModifyActivity info, String label, Class<T> type) {
		clickText(info, label);
		T editor = forResult(info, type);
		// Editors opened from InfoModifyActivity carry flag 1; without the extra the value read is
		// 0.
		assertEquals(1, editor.getIntent().getIntExtra("flag", 0));
		return editor;
	}

	@Test
	public void profileFieldsAreEditedAndSaved() throws Exception {
		MainActivity main = openMeTab("13800000004");
		fragment(main, MyFragment.class).getView().findViewById(R.id.onModifyInfoBtnClick).performClick();
		final InfoModifyActivity info = started(main, InfoModifyActivity.class);
		View screen = info.getWindow().getDecorView();

		WriteInfoActivityFirst name = edit(info, "姓名", WriteInfoActivityFirst.class);
		type(name, R.id.userName, "张大农");
		finishStep(info, name);
		waitFor(() -> "张大农".equals(me().get("userName")));
		// kept for the next start
		waitFor(() -> new PreferencesHelper(info).getString(AppConstants.USER_PREF_KEY, null).contains("张大农"));

		clickText(screen, "性别");
		clickText(dialog(), "女");
		// As in the wizard, 女 is stored as sex 0.
		waitFor(() -> Integer.valueOf(0).equals(me().get("sex")));
		waitFor(() -> "女".equals(text(info, R.id.sex)));

		clickText(screen, "地区");
		// The wheel's content appears asynchronously. Confirming without turning keeps its
		// default, which the stub then stores as 济南.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
		waitFor(() -> "济南".equals(((Map<?, ?>) me().get("region")).get("name")));

		WriteInfoActivityThird1 org = edit(info, "所属单位", WriteInfoActivityThird1.class);
		type(org, R.id.orgName, "寿光蔬菜协会");
		finishStep(info, org);
		waitFor(() -> "寿光蔬菜协会".equals(((Map<?, ?>) me().get("org")).get("name")));

		final WriteInfoActivityThird2 titles = edit(info, "我的头衔", WriteInfoActivityThird2.class);
		// The titles load asynchronously, and the window is laid out so the tag views exist to be
		// found.
		waitFor(() -> findText(layout(titles), "农技员") != null);
		findText(layout(titles), "农技员").performClick();
		finishStep(info, titles);
		waitFor(() -> ((List<?>) me().get("tags")).size() == 1);
		assertEquals("农技员", ((Map<?, ?>) ((List<?>) me().get("tags")).get(0)).get("name"));

		final WriteInfoActivityThird3 skills = edit(info, "我的专长", WriteInfoActivityThird3.class);
		waitFor(() -> findText(layout(skills), "养殖") != null);
		// Selects the category first, so that its items are shown before they are clicked.
		clickText(layout(skills), "养殖");
		clickText(layout(skills), "生猪");
		clickText(layout(skills), "家禽");
		finishStep(info, skills);
		waitFor(() -> ((List<?>) me().get("sps")).size() == 3);

		WriteInfoActivityThird4 intro = edit(info, "个人信息", WriteInfoActivityThird4.class);
		type(intro, R.id.info, "果园十五亩，兼养土鸡。");
		finishStep(info, intro);
		waitFor(() -> "果园十五亩，兼养土鸡。".equals(me().get("selfIntro")));

		clickText(screen, "头像");
		clickText(dialog(), "拍照");
		IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera request names a MediaStore URI as its output. Its DATA column gives the file
		// path, and the test writes the shot there as a camera would before answering.
		Cursor row = info.getContentResolver().query((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		row.moveToFirst();
		File shot = picture(new File(row.getString(0)));
		// The result has no data because the photo was written to the output URI.
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// The crop must start from the file the camera wrote.
		assertEquals(Uri.fromFile(shot), crop.intent.getData());
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped());
		waitFor(() -> me().get("avatar") != null);
		String avatar = (String) me().get("avatar");
		assertNotNull(StubServer.file(avatar.substring(AppConstants.IMAGE_URL_PREFIX.length())));

		clickText(screen, "我的二维码");
		ImageView card = firstOf(dialog(), ImageView.class);
		// The card encodes a fixed prefix plus the uid; the same form is what the scanner opens as
		// a profile.
		assertEquals("DORSANIA_NX_EXPERTINFO_UID10004", decodeQr(((BitmapDrawable) card.getDrawable()).getBitmap()));
	}

	@Test
	public void favouritesArePagedOpenedAndRemoved() {
		// Twelve feeds by 10002, each favourited by 10004.
		for (int i = 1; i <= 12; i++) {
			String reply = post("feed/createFeed", "uid", "10002", "content", "棚室管理第" + i + "讲");
			// Pulls the first "id" string value out of the JSON reply.
			String feedId = reply.replaceAll("(?s).*?\"id\":\"([^\"]+)\".*", "$1");
			post("feed/doFavorite", "uid", "10004", "feedId", feedId, "type", "0");
		}
		MainActivity main = openMeTab("13800000004");
		fragment(main, MyFragment.class).getView().findViewById(R.id.onCollectedBtnClick).performClick();
		final CollectActivity collect = started(main, CollectActivity.class);
		final ListView list = (ListView) collect.findViewById(R.id.xlv_collect_list);
		// The first page holds 10 favourites, newest first, so 第12讲 is on it and loading more
		// brings the count to 12.
		waitFor(() -> count(list) == 10);
		assertNotNull(findText(layout(collect), "棚室管理第12讲"));
		loadMore(list);
		waitFor(() -> count(list) == 12);

		// Row 1 is 第11讲, because the newest favourite comes first.
		rows(collect, list).get(1).findViewById(R.id.ll_clicktodetail).performClick();
		CollectDetailActivity detail = started(collect, CollectDetailActivity.class);
		assertNotNull(findText(layout(detail), "棚室管理第11讲"));
		assertNotNull(findText(layout(detail), "王建国"));

		// The title-bar button turns on edit mode and shows the checkboxes.
		collect.findViewById(R.id.titleBarRightBtn).performClick();
		List<View> rows = rows(collect, list);
		((CheckBox) rows.get(0).findViewById(R.id.collectItemSelected)).performClick();
		((CheckBox) rows.get(2).findViewById(R.id.collectItemSelected)).performClick();
		collect.findViewById(R.id.removeBtn).performClick();
		// Removing rows 0 and 2 (第12讲 and 第10讲) leaves 10, with 第11讲 first and 第9讲 second;
		// afterwards the list leaves edit mode.
		waitFor(() -> count(list) == 10);
		List<Map<String, Object>> left = StubServer.favouritesOf("10004");
		assertEquals(10, left.size());
		assertEquals("棚室管理第11讲", left.get(0).get("content"));
		assertEquals("棚室管理第9讲", left.get(1).get("content"));
		assertNull(findText(layout(collect), "棚室管理第12讲"));
		assertEquals("编辑", text(collect, R.id.titleBarRightBtn));
	}

	@Test
	public void favouritesShowYesterdayAndAForwardWhoseOriginalIsDeletedSaysSo() {
		// the seeded welcome was published 24 hours ago
		post("feed/doFavorite", "uid", "10004", "feedId", (String) StubServer.feedsOf("10001").get(0).get("id"), "type", "0");
		String chicks = (String) StubServer.feedsOf("10003").get(0).get("id");
		// Forwards 10003's first feed and favourites the forward. Deleting the original afterwards
		// leaves a forward whose source is gone.
		String reply = post("feed/transfer", "uid", "10004", "feedId", chicks, "content", "好经验");
		post("feed/doFavorite", "uid", "10004", "feedId", reply.replaceAll("(?s).*?\"id\":\"([^\"]+)\".*", "$1"), "type", "0");
		post("feed/deleteFeed", "uid", "10003", "feedId", chicks);
		MainActivity main = openMeTab("13800000004");
		fragment(main, MyFragment.class).getView().findViewById(R.id.onCollectedBtnClick).performClick();
		CollectActivity collect = started(main, CollectActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.xlv_collect_list);
		// The forward is newest and comes first, and the welcome feed in row 1 shows 昨天.
		waitFor(() -> count(list) == 2);
		assertEquals("昨天", text(rows(collect, list).get(1), R.id.time));
		rows(collect, list).get(0).findViewById(R.id.ll_clicktodetail).performClick();
		CollectDetailActivity detail = started(collect, CollectDetailActivity.class);
		row((ListView) detail.findViewById(R.id.forum_listview), 0).findViewById(R.id.transfer_view).performClick();
		assertEquals("该信息已被删除", toast());
		// Opening the deleted original only shows the toast and starts no screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void followsFansAndCircleListFilterAndToggle() {
		// 10002 and 10003 following 10004 give the two fans listed below.
		post("user/focus", "uid", "10002", "focusUserId", "10004", "focusType", "Y");
		post("user/focus", "uid", "10003", "focusUserId", "10004", "focusType", "Y");
		MainActivity main = openMeTab("13800000004");
		View me = fragment(main, MyFragment.class).getView();

		me.findViewById(R.id.onFocusBtnClick).performClick();
		final FansOrFocusActivity focus = started(main, FansOrFocusActivity.class);
		final ListView focusList = (ListView) focus.findViewById(R.id.xlv_expert_list);
		waitFor(() -> count(focusList) == 2);
		assertEquals("我的关注", text(focus, R.id.title));
		assertNotNull(findText(layout(focus), "平台小助手"));
		searchFor(focus, R.id.edt_search, "王");
		assertEquals(1, count(focusList));
		assertNotNull(findText(layout(focus), "王建国"));
		assertNull(findText(layout(focus), "平台小助手"));

		me.findViewById(R.id.onFansBtnClick).performClick();
		final FansOrFocusActivity fans = started(main, FansOrFocusActivity.class);
		final ListView fansList = (ListView) fans.findViewById(R.id.xlv_expert_list);
		waitFor(() -> count(fansList) == 2);
		assertEquals("我的粉丝", text(fans, R.id.title));
		row(fans, fansList, "李秀英").findViewById(R.id.tv_addguanzhu_item_expert).performClick();
		// Following the seeded user behind this row adds 10003 to 10004's following list.
		waitFor(() -> ((List<?>) me().get("following")).contains("10003"));
		row(fans, fansList, "王建国").findViewById(R.id.tv_addfriend_item_expert).performClick();
		// The friend button on this row removes 10002, so the two were friends beforehand.
		waitFor(() -> !((List<?>) me().get("friends")).contains("10002"));
		settle();
		assertNotNull(findText(row(fans, fansList, "李秀英"), "取消关注"));
		// Both buttons change their labels to match the new state.
		assertNotNull(findText(row(fans, fansList, "王建国"), "加好友"));

		// The circle list comes from the feed tab but uses the same activity, and its search icon
		// passes from=fans.
		fragment(main, FeedFragment.class).getView().findViewById(R.id.layout_go).performClick();
		final FansOrFocusActivity circle = started(main, FansOrFocusActivity.class);
		final ListView circleList = (ListView) circle.findViewById(R.id.xlv_expert_list);
		waitFor(() -> count(circleList) == 3);
		assertEquals("我的圈子", text(circle, R.id.title));
		circle.findViewById(R.id.iv_titleBarRight).performClick();
		Intent search2 = startedIntent(circle, SearchViewActivity.class);
		assertEquals("fans", search2.getStringExtra("from"));
	}

	@Test
	public void myPostsListOwnFeeds() {
		post("feed/createFeed", "uid", "10004", "content", "今年苹果套袋比去年早了一周。");
		// A post by another user, which must not appear in the list.
		post("feed/createFeed", "uid", "10002", "content", "别人的动态");
		MainActivity main = openMeTab("13800000004");
		fragment(main, MyFragment.class).getView().findViewById(R.id.onWrittenBtnClick).performClick();
		final Activity mine = started(main, MyFeedActivity.class);
		final ListView list = (ListView) mine.findViewById(R.id.my_feed_list);
		// Own posts come newest first: the new post, then the one already seeded for 10004.
		waitFor(() -> count(list) == 2);
		List<View> rows = rows(mine, list);
		assertNotNull(findText(rows.get(0), "今年苹果套袋比去年早了一周。"));
		assertNotNull(findText(rows.get(1), "苹果树开花了，请问疏花什么时候做最合适？"));
		assertNull(findText(layout(mine), "别人的动态"));
	}

	@Test
	public void myPostsKeepOneListWhenRecreated() {
		loginAs("13800000004");
		ActivityController<MyFeedActivity> mine = Robolectric.buildActivity(MyFeedActivity.class).setup();
		// Recreating must not put a second fragment into fragment_group.
		mine.recreate();
		assertEquals(1, ((ViewGroup) mine.get().findViewById(R.id.fragment_group)).getChildCount());
	}

	/** A camera preview frame (NV21: luminance first) showing a QR code of the text. */
	private static byte[] frameOf(String text, Camera.Size size) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		// NV21 takes width*height luminance bytes plus half as many chroma bytes; 640x480 gives
		// 460800. Only the luminance plane is written, and the chroma stays 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The code fills the top-left 200 by 200 pixels, and the rest of the frame is
				// white.
				boolean dark = x < 200 && y < 200 && qr.get(x, y);
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	private static Activity scan(MainActivity main, String text) throws Exception {
		fragment(main, MyFragment.class).getView().findViewById(R.id.onScanBtnClick).performClick();
		ScanActivity scan = started(main, ScanActivity.class);
		// Reads the activity's camera field by reflection so that frames can be fed to its preview
		// callback.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		// An all-zero frame holds no code, so nothing may start and the scanner keeps running.
		shadowOf(camera).invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width
				* camera.getParameters().getPreviewSize().height * 3 / 2]);
		assertNull(shadowOf(scan).getNextStartedActivity());
		// A frame that contains the code ends the scan.
		shadowOf(camera).invokePreviewCallback(frameOf(text, camera.getParameters().getPreviewSize()));
		assertTrue(scan.isFinishing());
		return scan;
	}

	@Test
	public void scanOpensProfileOrShowsOtherText() throws Exception {
		MainActivity main = openMeTab("13800000004");
		Activity expert = started(scan(main, "DORSANIA_NX_EXPERTINFO_UID10002"), ExpertInformationActivity.class);
		// The profile text carries the uid on to ExpertInformationActivity as an extra.
		assertEquals("10002", expert.getIntent().getStringExtra("DORSANIA_NX_EXPERTINFO_UID"));
		waitFor(() -> findText(layout(expert), "王建国") != null);

		// Any other text opens OtherQRCodeActivity, which shows the text as read.
		OtherQRCodeActivity other = started(scan(main, "http://market.example/apple"), OtherQRCodeActivity.class);
		assertEquals("http://market.example/apple", text(other, R.id.tv_other_qrcode));
	}
}
