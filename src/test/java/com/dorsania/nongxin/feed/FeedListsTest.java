/*
 * Drives the timeline and square feed lists, keyword search and the feed cache database under
 * Robolectric, with a stub server answering every request. Most tests shrink the page size, open
 * the main screen as ME, then call loadMore or pull and wait on the list's row count before
 * comparing row contents, so both the newest-first order and the page boundaries get checked.
 * StubServer.answerNext queues one canned reply for a resource. That lets a test slip a hidden,
 * refused, failed or malformed page into the next request alone, then prove that later requests
 * still page on correctly. The last test calls the SQLite helper directly, with no screen
 * involved.
 */
package com.dorsania.nongxin.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.db.FeedDatabaseHelper;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.fragment.FeedFragment;
import com.dorsania.nongxin.fragment.SquareFragment;
import com.dorsania.nongxin.utils.JsonHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

/** Jobs 1-3: the timeline and square tabs page by publishTime; search. Job 13: the feed cache database. */
public class FeedListsTest extends FeedTestBase {

	@Test
	public void timelinePagesOlderFeedsRefreshesAndShowsTheOriginalOfAForward() throws Exception {
		// 10004 follows 10002 and 10001; the forward of 10003's feed is 10004's own
		post("feed/transfer", "uid", "10004", "feedId", newestFeedOf("10003"), "content", "转给大家看看");
		// Two feeds per page split the four visible feeds (the forward, APPLE, TOMATO, WELCOME)
		// into two equal pages, so the second load shows a real page boundary.
		pageSize(2);
		MainActivity main = openMain(ME);
		ListView list = listOf(main, FeedFragment.class);
		waitFor(() -> count(list) == 2);
		assertEquals(Arrays.asList("转给大家看看", APPLE), contents(list));
		// A forward's row embeds the feed it references, and that card shows the original's text
		// rather than the forward's remark.
		assertEquals(CHICKS, text(row(list, 0).findViewById(R.id.transfer_view), R.id.views_card_content));

		loadMore(list);
		// The count grows from 2 to 4, so a second page is appended to the first rather than
		// replacing it.
		waitFor(() -> count(list) == 4);
		assertEquals(Arrays.asList("转给大家看看", APPLE, TOMATO, WELCOME), contents(list));

		post("feed/createFeed", "uid", "10002", "content", "黄瓜霜霉病怎么治？");
		pull(list);
		// A pull drops the list back to one page of two rows, newest first, so the refresh
		// replaces everything that was loaded before it.
		waitFor(() -> count(list) == 2);
		assertEquals(Arrays.asList("黄瓜霜霉病怎么治？", "转给大家看看"), contents(list));
	}

	@Test
	public void squarePagesEverybodysFeedsAndRefreshes() throws Exception {
		// The square lists everybody's four feeds, so a page size of 3 leaves exactly one feed,
		// WELCOME, for the second page.
		pageSize(3);
		MainActivity main = openMain(ME);
		tab(main, R.id.main_tab_square);
		ListView list = listOf(main, SquareFragment.class);
		waitFor(() -> count(list) == 3);
		assertEquals(Arrays.asList(APPLE, CHICKS, TOMATO), contents(list));

		loadMore(list);
		waitFor(() -> count(list) == 4);
		assertEquals(WELCOME, contents(list).get(3));

		post("feed/createFeed", "uid", "10003", "content", "鸭苗到了");
		pull(list);
		waitFor(() -> count(list) == 3);
		assertEquals(Arrays.asList("鸭苗到了", APPLE, CHICKS), contents(list));
	}

	@Test
	public void timelineGetsOverAHiddenRefusedFailedOrOddPage() throws Exception {
		pageSize(1);
		// The first timeline reply holds only a status-3 feed, which the list does not show, so
		// the opening page ends with no rows.
		StubServer.answerNext("feed/homeTimeline", 200, HIDDEN_PAGE);
		MainActivity main = openMain(ME);
		FeedFragment timeline = fragment(main, FeedFragment.class);
		ListView list = listOf(main, FeedFragment.class);
		waitFor(() -> !progressShowing());
		// nothing shown to page on from: load more reads the first page
		loadMore(list);
		// One row proves the load after the hidden page fetched a real first page.
		waitFor(() -> count(list) == 1);

		refusedThenFailed(list, "feed/homeTimeline");

		// a feed that references nothing (null), its publisher sent without tags
		JSONObject page = new JSONObject(JsonHttpUtils.getJson(timeline.getFeedUrl(timeline.feeds.get(0).getPublishTime(), "1")));
		page.getJSONArray("data").getJSONObject(0).put("referenced", JSONObject.NULL).getJSONObject("publisher").remove("tags");
		StubServer.answerNext("feed/homeTimeline", 200, page.toString());
		loadMore(list);
		waitFor(() -> !progressShowing());
		// The edited feed is still listed after APPLE, so a null reference and a publisher without
		// tags are tolerated.
		assertEquals(Arrays.asList(APPLE, TOMATO), contents(list));
	}

	@Test
	public void squareGetsOverAHiddenRefusedFailedOrBrokenPage() throws Exception {
		pageSize(1);
		StubServer.answerNext("feed/square", 200, HIDDEN_PAGE);
		MainActivity main = openMain(ME);
		// The timeline's first load finishes before the tab switch, so the progress dialog checked
		// next belongs to the square's load.
		waitFor(() -> count(listOf(main, FeedFragment.class)) == 1);
		tab(main, R.id.main_tab_square);
		SquareFragment square = fragment(main, SquareFragment.class);
		ListView list = listOf(main, SquareFragment.class);
		waitFor(() -> !progressShowing());
		loadMore(list);
		waitFor(() -> count(list) == 1);

		refusedThenFailed(list, "feed/square");

		// a publisher without org: the page is dropped, and loading more still works
		JSONObject page = new JSONObject(JsonHttpUtils.getJson(square.getFeedUrl(square.feeds.get(0).getPublishTime(), "1")));
		page.getJSONArray("data").getJSONObject(0).getJSONObject("publisher").remove("org");
		StubServer.answerNext("feed/square", 200, page.toString());
		// This load receives the broken page and adds nothing; the next load must still bring
		// CHICKS.
		loadMore(list);
		waitFor(() -> !progressShowing());
		loadMore(list);
		// Two rows rather than one show that the dropped page did not move the paging point past
		// CHICKS.
		waitFor(() -> count(list) == 2);
		assertEquals(Arrays.asList(APPLE, CHICKS), contents(list));
	}

	/** A page whose only feed is not shown (status 3). */
	private static final String HIDDEN_PAGE = "{\"status\":200,\"data\":[{\"id\":\"1\",\"status\":3,\"publishTime\":\"1\"}]}";

	/** The list's next load more is refused, the one after fails: each time the progress dialog and the spinner let go. */
	private static void refusedThenFailed(ListView list, String resource) {
		// HTTP 200 with status 500 in the body is a refusal, and its message comes back as a
		// toast.
		StubServer.answerNext(resource, 200, "{\"status\":500,\"message\":\"服务器忙\"}");
		loadMore(list);
		waitForToast("服务器忙");
		// The dialog is already closed by the time the toast shows.
		assertFalse(progressShowing());
		// An HTTP 500 with an empty body is a failed request rather than a refused one.
		StubServer.answerNext(resource, 500, "");
		loadMore(list);
		waitFor(() -> !progressShowing());
	}

	private static boolean progressShowing() {
		// The most recently created dialog is taken to be the list's progress dialog.
		return ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void searchFindsFeedsAndFarmersPageByPageOrShowsNoResult() throws Exception {
		// With one result per page, every loadMore adds exactly one row, and the search's second
		// page gives up its second hit.
		pageSize(1);
		MainActivity main = openMain(ME);
		tab(main, R.id.main_tab_square);
		click(main, R.id.edt_search);
		SearchViewActivity search = started(main, SearchViewActivity.class);
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		ImageView noResult = (ImageView) search.findViewById(R.id.empty_view);

		// 农业知识: a feed, then (next page) a knowledge article
		searchFor(search, R.id.edt_search, "番茄");
		waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) == 1);
		assertEquals(TOMATO, contents(list).get(0));
		loadMore(list);
		waitFor(() -> count(list) == 2);
		// The second hit is a knowledge article, and its title is shown in the row's city view.
		assertEquals("番茄灰霉病的识别与防治", text(row(list, 1), R.id.city));
		searchFor(search, R.id.edt_search, "番茄"); // a new search starts again at the first page
		waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) == 1);
		assertEquals(TOMATO, contents(list).get(0));

		searchFor(search, R.id.edt_search, "没有这种作物");
		// With no hits, the empty image replaces the list, and the list itself is set to GONE.
		waitFor(() -> noResult.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(R.drawable.search_08, shadowOf(noResult.getDrawable()).getCreatedFromResId());

		// 新农人: two farmers whose organisations are 农业 institutes, one per page
		click(search, R.id.tv_farmer_assort);
		searchFor(search, R.id.edt_search, "农业");
		waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) == 1);
		loadMore(list);
		waitFor(() -> count(list) == 2);
		assertEquals(Arrays.asList("王建国", "李秀英"), texts(list, R.id.tv_name_item_expert));
	}

	@Test
	public void searchReadsAPublisherWithoutTagsAndEndsLoadingOnARefusedOrUnreadablePage() throws Exception {
		pageSize(1);
		MainActivity main = openMain(ME);
		tab(main, R.id.main_tab_square);
		click(main, R.id.edt_search);
		SearchViewActivity search = started(main, SearchViewActivity.class);
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		// The page template uses single quotes and a %s slot for the publisher; quotes become
		// double only after formatting, so the inserted publisher is converted too.
		String page = "{'status':200,'data':[{'id':'f1','type':'0','content':'玉米','publishTime':'1700000000000','praisedCnt':0,"
				+ "'transferredCnt':0,'commentedCnt':0,'status':2,'images':[],'referenced':null,'publisher':%s}]}";
		// a publisher sent without tags, a feed that references nothing (null)
		StubServer.answerNext("discovery/feeds", 200, String.format(page, "{'uid':'10002','userName':'王建国','org':{},'region':{}}").replace('\'', '"'));
		searchFor(search, R.id.edt_search, "玉米");
		waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) == 1);
		assertEquals("王建国", text(row(list, 0), R.id.forum_list_item_name));

		StubServer.answerNext("discovery/feeds", 200, "{\"status\":500,\"message\":\"服务器忙\"}");
		loadMore(list);
		waitForToast("服务器忙");
		// The footer hint returns to its idle text, which shows that loading ended after the
		// refusal.
		assertEquals("查看更多", text(search, R.id.views_xlistview_footer_hint));
		// a feed whose publisher lacks its organisation
		StubServer.answerNext("discovery/feeds", 200, String.format(page, "{'uid':'10003'}").replace('\'', '"'));
		loadMore(list);
		// An unreadable page is reported with its HTTP code, here 200.
		waitForToast("请求失败[200]");
		assertEquals("查看更多", text(search, R.id.views_xlistview_footer_hint));
		// Neither failed load added a row, so only the first search result remains.
		assertEquals(Arrays.asList("玉米"), contents(list));
	}

	@Test
	public void feedDatabaseHelperStoresFeedsAndDeletesThem() {
		SQLiteDatabase db = FeedDatabaseHelper.getDatabase(RuntimeEnvironment.getApplication(), "feeds.db");
		// Two feeds, f1 and f2, are stored, each with a praise count equal to its number and a
		// publisher JSON holding its uid.
		for (int i = 1; i <= 2; i++) {
			FeedVO feed = new FeedVO();
			feed.setId("f" + i);
			feed.setContent("第" + i + "条");
			feed.setPraisedCnt(i);
			feed.setStatus(2);
			feed.setPublisherStr("{\"uid\":\"1000" + i + "\"}");
			FeedDatabaseHelper.insertFeed(db, feed);
		}
		// Ordering by ID puts f2 last, which is why the cursor moves to the last row.
		Cursor rows = db.query("feeds", new String[] { FeedVO.ID, FeedVO.CONTENT, FeedVO.PRAISEDCNT, FeedVO.PUBLISHERSTR },
				null, null, null, null, FeedVO.ID);
		assertEquals(2, rows.getCount());
		rows.moveToLast();
		// The praise count is read back with getString, so the number 2 comes out as "2".
		assertEquals(Arrays.asList("f2", "第2条", "2", "{\"uid\":\"10002\"}"),
				Arrays.asList(rows.getString(0), rows.getString(1), rows.getString(2), rows.getString(3)));
		rows.close();

		FeedDatabaseHelper.deleteFeeds(db);
		// deleteFeeds leaves the table empty but keeps it, so it can still be counted.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "feeds"));
	}
}
