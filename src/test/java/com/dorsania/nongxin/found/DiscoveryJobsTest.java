/*
 * Drives the discovery screens against StubServer: each test logs in, opens a screen from
 * MainActivity or from a feed row, taps, and then checks both the rows and the backend's fans and
 * friends lists. Lists are read by rebuilding adapter rows and collecting their visible texts, so
 * a label that is hidden does not count. StubServer.answerNext replaces the next reply of one
 * endpoint with a failure or a custom body. pageSize shrinks pages so that the load-more and
 * footer paths run with only a few seeded users.
 */
package com.dorsania.nongxin.found;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.nongxin.AppTest;
import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.feed.SearchViewActivity;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.dorsania.nongxin.im.manager.ContactManager;
import com.dorsania.nongxin.my.FansOrFocusActivity;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

/** Discovery (jobs 17-24): experts, new farmers, profiles, follows and friends, from the screens a user opens. */
public class DiscoveryJobsTest extends AppTest {

	/**
	 * Checks the new-farmer screen's categories and expert grid, and which screen and extras each
	 * of its entries starts.
	 */
	@Test
	public void discoverShowsCategoriesAndExpertsAndOpensTheirScreens() {
		loginAs("13800000004");
		FindNewFarmer found = open(FindNewFarmer.class, "查找新农人");
		ListView categories = (ListView) found.findViewById(R.id.lv_category_find_newfarmer);
		View grid = found.findViewById(R.id.gv_find_newfarmer);
		// Four categories and the two expert cells with their follower counts must have loaded
		// before any click, or clickRow and clickText would find nothing.
		waitFor(() -> categories.getCount() == 4 && texts(grid).containsAll(asList("王建国", "关注1", "李秀英", "关注0")));
		assertTrue(texts(categories.getAdapter().getView(1, null, categories)).contains("养殖"));

		clickRow(categories, "养殖");
		Intent assort = startedIntent(found, AssortExpertList.class);
		assertEquals("养殖", assort.getStringExtra("Expertise"));
		// A category row passes both its display name and its id to the list it opens.
		assertEquals("2", assort.getStringExtra("spId"));
		clickText(grid, "李秀英");
		assertEquals("10003", startedIntent(found, ExpertInformationActivity.class).getStringExtra("DORSANIA_NX_EXPERTINFO_UID"));
		clickText(found, "全部专家 >");
		startedIntent(found, ExpertList.class);
		// requestFocus stands for the user entering the box; the test expects that focus change,
		// not a click, to start the search screen.
		found.findViewById(R.id.edt_search).requestFocus();
		assertEquals("0", startedIntent(found, ExpertListSearch.class).getStringExtra("search"));
	}

	/**
	 * Pages the filtered new-farmer list, survives a failed page, refreshes, and narrows it with
	 * the type, skill and location wheels.
	 */
	@Test
	public void filterNewFarmersByWheelsWithRefreshAndLoadMore() {
		loginAs("13800000004");
		pageSize(2);
		FindNewFarmerBate bate = open(FindNewFarmerBate.class, "筛选农友");
		XListView list = bate.listView;
		// With two per page, the first page holds two of the three matching users and the footer
		// offers more.
		waitFor(() -> names(list).size() == 2 && more(list));
		// The next load-more gets HTTP 500; the progress dialog must close, and the list must stay
		// loadable, which the second loadMore proves by adding the third user.
		StubServer.answerNext("discovery/users", 500, "");
		loadMore(list);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		loadMore(list);
		waitFor(() -> new HashSet<>(names(list)).equals(new HashSet<>(asList("平台小助手", "王建国", "李秀英"))) && !more(list));
		// A pull refresh goes back to page one: two rows, and the footer offers more again.
		pull(list);
		waitFor(() -> names(list).size() == 2 && more(list));

		// Wheel picks accumulate: type, then skill, then location each narrow the result further,
		// and a location with no match leaves the list empty.
		pick(bate, R.id.rl_type_assort, "研究员", null);
		waitFor(() -> new HashSet<>(names(list)).equals(new HashSet<>(asList("王建国", "李秀英"))));
		pick(bate, R.id.rl_skill_assort, "养殖", "家禽");
		waitFor(() -> names(list).equals(asList("李秀英")));
		pick(bate, R.id.rl_location_assort, "山东", "潍坊");
		waitFor(() -> names(list).isEmpty());
		// Only the province is tapped here, yet the location label below is expected to show a
		// city.
		pick(bate, R.id.rl_location_assort, "河南", null);
		waitFor(() -> names(list).equals(asList("李秀英")));
		assertEquals(asList("郑州", "研究员", "家禽"), asList(bate.locationText.getText().toString(),
				bate.typeText.getText().toString(), bate.skillText.getText().toString()));
		// Row 0 is kept to be reused as a convertView: the stubbed one-user reply has no title
		// fields, so redrawing into the old view must hide the title badge the previous user
		// showed.
		View recycled = row(list, 0);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_touxian1_item_expert).getVisibility());
		StubServer.answerNext("discovery/users", 200, "{\"status\":200,\"data\":[{\"uid\":\"10009\",\"userName\":\"赵农\"}]}");
		pick(bate, R.id.rl_location_assort, "河南", null);
		waitFor(() -> names(list).equals(asList("赵农")));
		// Position getHeaderViewsCount() is the first data row, because the list's adapter counts
		// header rows before the data rows.
		View redrawn = list.getAdapter().getView(list.getHeaderViewsCount(), recycled, list);
		assertEquals(View.INVISIBLE, redrawn.findViewById(R.id.tv_touxian1_item_expert).getVisibility());
	}

	/**
	 * Checks the sub-tag chips of a speciality list, the follow state of its rows, and the
	 * criteria its more link passes on.
	 */
	@Test
	public void specialitySubTagsReloadExpertsAndFollowsAndMoreOpensExpertList() {
		loginAs("13800000001");
		pageSize(1);
		AssortExpertList assort = assortOf("种植");
		XListView list = assort.expertListView;
		waitFor(() -> names(list).equals(asList("王建国", "张小农")) && more(list));
		// Loading past the last page must turn the footer off without adding duplicate rows.
		loadMore(list);
		waitFor(() -> !more(list));
		assertEquals(asList("王建国", "张小农"), names(list));
		View chips = assort.findViewById(R.id.flowlayout_assort_expert_list);
		assertEquals(asList("全部", "粮食作物", "蔬菜", "果树", "茶叶"), texts(chips));

		// Each chip reloads the list for that sub-tag; whether the more link shows depends on the
		// chip, hidden for one and shown for the other.
		clickText(chips, "果树");
		waitFor(() -> names(list).equals(asList("张小农")) && assort.moreLayout.getVisibility() == View.GONE);
		clickText(chips, "蔬菜");
		waitFor(() -> names(list).equals(asList("王建国")) && assort.moreLayout.getVisibility() == View.VISIBLE);
		assort.moreLayout.performClick();
		ExpertList more = started(assort, ExpertList.class);
		// The expert list opened from the more link receives the parent speciality id and the
		// tapped chip's child id as its criteria, and loads with them.
		assertEquals("1", more.getIntent().getStringExtra("spIdCriteria"));
		assertEquals("102", more.getIntent().getStringExtra("spChildIdCriteria"));
		waitFor(() -> names(more.expertListView).equals(asList("王建国")));
	}

	/**
	 * Pages the full expert list one expert at a time.
	 */
	@Test
	public void expertListPages() {
		loginAs("13800000004");
		pageSize(1);
		FindNewFarmer found = open(FindNewFarmer.class, "查找新农人");
		clickText(found, "全部专家 >");
		ExpertList experts = started(found, ExpertList.class);
		XListView list = experts.expertListView;
		waitFor(() -> names(list).size() == 1 && more(list));
		loadMore(list);
		// Each loadMore adds one row; the footer still shows after the second row and goes away
		// only after a third request.
		waitFor(() -> names(list).size() == 2 && more(list));
		loadMore(list);
		waitFor(() -> !more(list));
		// Compared as sets, because the test does not fix the order of experts.
		assertEquals(new HashSet<>(asList("王建国", "李秀英")), new HashSet<>(names(list)));
	}

	/**
	 * Keyword search opened from two places: the new-farmer screen searches everyone, and the
	 * expert list searches experts only.
	 */
	@Test
	public void searchNewFarmersAndExpertsByKeywordWithPagingAndNotFound() {
		loginAs("13800000004");
		pageSize(2);
		FindNewFarmer found = open(FindNewFarmer.class, "查找新农人");
		found.findViewById(R.id.edt_search).requestFocus();
		ExpertListSearch farmers = started(found, ExpertListSearch.class);
		// The same search activity serves both entry points; opened from the new-farmer screen, it
		// carries that screen's title.
		assertEquals("查找新农人", farmers.getTitleText());
		searchFor(farmers, R.id.edt_search_expert_list_search, "农");
		waitFor(() -> names(farmers.resultListView).size() == 2 && more(farmers.resultListView));
		loadMore(farmers.resultListView);
		waitFor(() -> names(farmers.resultListView).size() == 3 && !more(farmers.resultListView));
		// A second query replaces the earlier results; a keyword with no match shows the not-found
		// text in the container instead of rows.
		searchFor(farmers, R.id.edt_search_expert_list_search, "没有这个人");
		waitFor(() -> texts(farmers.container).contains("没有找到相关的人"));

		clickText(found, "全部专家 >");
		ExpertList list = started(found, ExpertList.class);
		list.findViewById(R.id.edt_search).requestFocus();
		ExpertListSearch experts = started(list, ExpertListSearch.class);
		searchFor(experts, R.id.edt_search_expert_list_search, "农");
		// From the expert list, the same keyword yields only the two experts and not the third
		// user that the first search found.
		waitFor(() -> new HashSet<>(names(experts.resultListView)).equals(new HashSet<>(asList("王建国", "李秀英"))));
	}

	/**
	 * Opens profiles from home feed rows: paging another user's feeds, one's own profile without
	 * buttons, and a forwarded feed.
	 */
	@Test
	public void profileShowsTheUsersFeedsPagedAndHidesButtonsForOneself() {
		// Posted before the main screen opens, so user 10002 has a newest feed ahead of the seeded
		// ones.
		post("feed/createFeed", "uid", "10002", "content", "黄瓜霜霉病怎么防？");
		MainActivity main = openMain("13800000004");
		XListView home = shownList(main);
		waitFor(() -> row(home, "王建国") != null && row(home, "张小农") != null);
		// Set only after the home list has loaded, so only the profile's feed loads use one feed
		// per page.
		pageSize(1);
		row(home, "王建国").findViewById(R.id.forum_list_item_avatar).performClick();
		ExpertInformationActivity profile = started(main, ExpertInformationActivity.class);
		XListView feeds = profile.feedListView;
		// The adapter count includes rows that are not feeds, with the profile header at row 0, so
		// one feed gives 4 and the next page raises it to 5.
		waitFor(() -> feeds.getAdapter().getCount() == 4 && more(feeds));
		View header = row(feeds, 0);
		assertEquals(asList("王建国", "1"), asList(text(header, R.id.tv_user), text(header, R.id.tv_attention)));
		assertEquals(View.VISIBLE, profile.infoLayout.getVisibility());
		assertEquals(asList("取消关注", "取消好友"), asList(profile.attentionButton.getText().toString(),
				profile.addFriendButton.getText().toString()));
		assertTrue(texts(row(feeds, 1)).contains("黄瓜霜霉病怎么防？"));
		loadMore(feeds);
		waitFor(() -> feeds.getAdapter().getCount() == 5);
		assertTrue(texts(row(feeds, 2)).contains("近期气温回升，大棚番茄注意通风降湿，预防灰霉病。"));

		row(home, "张小农").findViewById(R.id.forum_list_item_avatar).performClick();
		ExpertInformationActivity own = started(main, ExpertInformationActivity.class);
		waitFor(() -> own.feedListView.getAdapter().getCount() == 4);
		// On the logged-in user's own profile, the layout with the follow and friend buttons is
		// gone.
		assertEquals(View.GONE, own.infoLayout.getVisibility());

		// The stubbed reply replaces the next publishedFeeds page with one forwarded feed that has
		// a referenced original, which must still render as a row.
		StubServer.answerNext("discovery/publishedFeeds", 200, "{\"status\":200,\"data\":[{\"id\":\"9\",\"content\":\"转给大家看看\",\"publishTime\":\"1700000000000\","
				+ "\"status\":2,\"isForward\":\"Y\",\"praisedCnt\":0,\"transferredCnt\":0,\"commentedCnt\":0,\"images\":[],\"referenced\":{\"id\":\"8\",\"content\":\"原文\",\"status\":2,"
				+ "\"publisher\":{\"uid\":\"10003\",\"userName\":\"李秀英\"}}}]}");
		row(home, "王建国").findViewById(R.id.forum_list_item_avatar).performClick();
		ExpertInformationActivity forward = started(main, ExpertInformationActivity.class);
		waitFor(() -> forward.feedListView.getAdapter().getCount() == 4);
		assertTrue(texts(row(forward.feedListView, 1)).contains("转给大家看看"));
	}

	/**
	 * Follows and unfollows from an expert row, a square feed row and a profile, checking the
	 * backend's fans list each time.
	 */
	@Test
	public void followAndUnfollowFromAListRowAFeedRowAndTheProfile() {
		loginAs("13800000001");
		AssortExpertList assort = assortOf("种植");
		waitFor(() -> names(assort.expertListView).equals(asList("王建国", "张小农")));
		row(assort.expertListView, "张小农").findViewById(R.id.tv_addguanzhu_item_expert).performClick();
		waitFor(() -> texts(row(assort.expertListView, "张小农")).containsAll(asList("取消关注", "已有1人关注")));
		// Each tap toggles one follow: 10004's fans gain the logged-in uid 10001, then lose it.
		assertEquals(asList("10001"), StubServer.user("10004").get("fans"));
		row(assort.expertListView, "张小农").findViewById(R.id.tv_addguanzhu_item_expert).performClick();
		waitFor(() -> texts(row(assort.expertListView, "张小农")).containsAll(asList("加关注", "已有0人关注")));
		assertEquals(asList(), StubServer.user("10004").get("fans"));

		loginAs("13800000004");
		MainActivity main = square();
		XListView square = shownList(main);
		waitFor(() -> row(square, "李秀英") != null);
		View button = row(square, "李秀英").findViewById(R.id.add_attention);
		// A feed row's follow state is read from the drawable resource its image was created from:
		// attention_01 before the tap, attention_02 after it.
		assertEquals(R.drawable.attention_01, image(button));
		button.performClick();
		waitFor(() -> image(row(square, "李秀英").findViewById(R.id.add_attention)) == R.drawable.attention_02);
		assertEquals(asList("10004"), StubServer.user("10003").get("fans"));

		row(square, "李秀英").findViewById(R.id.forum_list_item_avatar).performClick();
		ExpertInformationActivity profile = started(main, ExpertInformationActivity.class);
		waitFor(() -> "取消关注".equals(profile.attentionButton.getText().toString()) && profile.feedListView.getAdapter().getCount() == 4);
		// The profile header's follower count shows the follow made from the square, and drops
		// back to 0 once the profile's button unfollows.
		assertEquals("1", text(row(profile.feedListView, 0), R.id.tv_attention));
		profile.attentionButton.performClick();
		waitFor(() -> "加关注".equals(profile.attentionButton.getText().toString()));
		waitFor(() -> "0".equals(text(row(profile.feedListView, 0), R.id.tv_attention)));
		assertEquals(asList(), StubServer.user("10003").get("fans"));
	}

	/**
	 * Adds and removes friends from an expert row, a square feed row and a profile, including
	 * failed backend calls.
	 */
	@Test
	public void addAndRemoveFriendFromAListRowAFeedRowAndTheProfile() {
		// The IM is logged in with the same uid as the backend session, so that friend notices go
		// out from that user.
		imLogin(loginAs("13800000001").getUid());
		AssortExpertList assort = assortOf("种植");
		// The inboxes are taken before any tap, and they fill as notices arrive, so their sizes
		// count the notices sent.
		List<ECMessage> toZhang = inbox("10004"), toLi = inbox("10003");
		waitFor(() -> names(assort.expertListView).equals(asList("王建国", "张小农")));
		row(assort.expertListView, "张小农").findViewById(R.id.tv_addfriend_item_expert).performClick();
		waitFor(() -> texts(row(assort.expertListView, "张小农")).contains("取消好友") && toZhang.size() == 1);
		assertNotice(toZhang.get(0));
		assertEquals(asList("10004"), StubServer.user("10001").get("friends"));
		// Adding a friend creates a local contact, and removing the friend deletes that contact
		// again.
		assertNotNull(ContactManager.getContactByFriendId("10004"));
		row(assort.expertListView, "张小农").findViewById(R.id.tv_addfriend_item_expert).performClick();
		waitFor(() -> texts(row(assort.expertListView, "张小农")).contains("加好友"));
		assertNull(ContactManager.getContactByFriendId("10004"));
		assertEquals(asList(), StubServer.user("10001").get("friends"));

		imLogin(loginAs("13800000004").getUid());
		MainActivity main = square();
		XListView square = shownList(main);
		waitFor(() -> row(square, "李秀英") != null);
		row(square, "李秀英").findViewById(R.id.add_friend).performClick();
		waitFor(() -> image(row(square, "李秀英").findViewById(R.id.add_friend)) == R.drawable.add_02 && toLi.size() == 1);
		assertNotice(toLi.get(0));
		assertTrue(((List<?>) StubServer.user("10003").get("friends")).contains("10004"));

		row(square, "李秀英").findViewById(R.id.forum_list_item_avatar).performClick();
		ExpertInformationActivity profile = started(main, ExpertInformationActivity.class);
		waitFor(() -> "取消好友".equals(profile.addFriendButton.getText().toString()));
		assertNotNull(ContactManager.getContactByFriendId("10003"));
		waitFor(() -> profile.feedListView.getAdapter().getCount() == 4);
		// A 500 from removeFriend must show a failure toast, close the progress dialog and leave
		// the button usable, which the retry right after proves.
		StubServer.answerNext("friend/removeFriend", 500, "");
		profile.addFriendButton.performClick();
		waitForToast("操作失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		profile.addFriendButton.performClick();
		waitFor(() -> "加好友".equals(profile.addFriendButton.getText().toString()));
		assertNull(ContactManager.getContactByFriendId("10003"));
		// After 10003 is removed, 10004's friends on the backend are back to only 10002.
		assertEquals(asList("10002"), StubServer.user("10004").get("friends"));
		settle();
		waitFor(() -> profile.feedListView.getAdapter().getCount() == 4);
		StubServer.answerNext("friend/addFriend", 500, "");
		profile.addFriendButton.performClick();
		waitForToast("操作失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		profile.addFriendButton.performClick();
		// The re-add after the failed attempt brings the inbox from 1 to 2, so the failed call
		// sent no notice.
		waitFor(() -> "取消好友".equals(profile.addFriendButton.getText().toString()) && toLi.size() == 2);
		assertNotice(toLi.get(1));
	}

	/**
	 * A change made on a profile must reach three other open lists that show the same user.
	 */
	@Test
	public void profileChangesReachTheOpenListsThroughTheUserRefreshBroadcast() {
		loginAs("13800000004");
		FindNewFarmerBate bate = open(FindNewFarmerBate.class, "筛选农友");
		// The filter list, the follow list opened with type 0, and a fans search must each first
		// show 10002 as followed and befriended.
		FansOrFocusActivity follows = Robolectric.buildActivity(FansOrFocusActivity.class, new Intent().putExtra("type", 0)).setup().get();
		SearchViewActivity search = Robolectric.buildActivity(SearchViewActivity.class, new Intent().putExtra("from", "fans")).setup().get();
		searchFor(search, R.id.edt_search, "王建国");
		List<XListView> lists = asList(bate.listView, (XListView) follows.findViewById(R.id.xlv_expert_list),
				(XListView) search.findViewById(R.id.search_listview));
		for (XListView list : lists) {
			waitFor(() -> row(list, "王建国") != null && texts(row(list, "王建国")).containsAll(asList("取消关注", "取消好友")));
		}
		row(bate.listView, "王建国").findViewById(R.id.iv_avatar_item_expert).performClick();
		ExpertInformationActivity profile = started(bate, ExpertInformationActivity.class);
		waitFor(() -> "取消关注".equals(profile.attentionButton.getText().toString()) && profile.feedListView.getAdapter().getCount() == 4);
		// meanwhile two others follow him: the profile shows the backend's count once it reloads itself
		post("user/focus", "uid", "10001", "focusUserId", "10002", "focusType", "Y");
		post("user/focus", "uid", "10003", "focusUserId", "10002", "focusType", "Y");
		profile.attentionButton.performClick();
		for (XListView list : lists) {
			waitFor(() -> texts(row(list, "王建国")).contains("加关注"));
		}
		// After 10004 unfollows, the backend has 10001 and 10003 as followers, so 2 can only come
		// from a reload, not from adjusting the count shown before.
		waitFor(() -> "2".equals(text(row(profile.feedListView, 0), R.id.tv_attention)));
		settle();
		profile.addFriendButton.performClick();
		waitFor(() -> "加好友".equals(profile.addFriendButton.getText().toString()));
		for (XListView list : lists) {
			waitFor(() -> texts(row(list, "王建国")).containsAll(asList("加关注", "加好友")));
		}
		waitFor(() -> profile.feedListView.getAdapter().getCount() == 4);
	}

	// ---- helpers ----

	/** MainActivity, then its opener with that text; returns the screen the opener started. */
	private static <T extends Activity> T open(Class<T> type, String opener) {
		// Builds a fresh MainActivity on every call, so screens opened by separate calls have
		// separate parents.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickText(main, opener);
		return started(main, type);
	}

	private static MainActivity square() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, R.id.main_tab_square);
		return main;
	}

	/** The feed list of the tab shown in MainActivity. */
	private static XListView shownList(MainActivity main) {
		// Each tab is a child of main_container; the first visible child's forum_listview is
		// returned, and the test fails if none is visible.
		ViewGroup container = (ViewGroup) main.findViewById(R.id.main_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (XListView) container.getChildAt(i).findViewById(R.id.forum_listview);
			}
		}
		throw new AssertionError("no tab shown");
	}

	/** From FindNewFarmer, the speciality category with that name. */
	private static AssortExpertList assortOf(String category) {
		FindNewFarmer found = open(FindNewFarmer.class, "查找新农人");
		ListView categories = (ListView) found.findViewById(R.id.lv_category_find_newfarmer);
		// Waits for all four categories first, so that clickRow does not fail on a list that is
		// still loading.
		waitFor(() -> categories.getCount() == 4);
		clickRow(categories, category);
		return started(found, AssortExpertList.class);
	}

	/** Opens a wheel of FindNewFarmerBate, picks the item (and child) and confirms. */
	private static void pick(FindNewFarmerBate bate, int opener, String item, String child) {
		bate.findViewById(opener).performClick();
		// The wheel is taken to be the latest dialog, so it must be the one the tap above opened;
		// the child is tapped only after its parent.
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickRow((ListView) dialog.findViewById(R.id.views_wheel_parent), item);
		if (child != null) {
			clickRow((ListView) dialog.findViewById(R.id.views_wheel_child), child);
		}
		dialog.findViewById(R.id.sureBtn).performClick();
	}

	private static void imLogin(String uid) {
		ECDevice.login(null, uid, ChattingHelper.getInstance());
	}

	private static void assertNotice(ECMessage message) {
		// A friend notice is a text message with a fixed greeting and the notify user data.
		assertEquals("已成为好友，开始聊天吧", ((ECTextMessageBody) message.getBody()).getMessage());
		assertEquals("msgType://Notify", message.getUserData());
	}

	private static void clickRow(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is freshly built with a null convertView; performItemClick receives that
			// view, the position and the adapter's id for it.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		// Reached only when no row's visible texts contain the text.
		fail(text + " not listed");
	}

	/** The row of a list that shows text, or null. */
	private static View row(ListView list, String text) {
		// Returns the first row whose visible texts contain text, so the text should be unique to
		// one row.
		for (View row : rows(list)) {
			if (texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** Names in the expert rows of a list. */
	private static List<String> names(ListView list) {
		return texts(list, R.id.tv_name_item_expert);
	}

	private static int image(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** Whether the list offers more (its footer shows). */
	private static boolean more(XListView list) {
		ListAdapter all = list.getAdapter();
		// The last adapter position is the footer; its hint being visible means another page can
		// be loaded.
		return all.getView(all.getCount() - 1, null, list).findViewById(R.id.views_xlistview_footer_hint).getVisibility() == View.VISIBLE;
	}

	/**
	 * Walks depth-first in child order and skips hidden views together with everything under them,
	 * so GONE and INVISIBLE labels both drop out.
	 */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
