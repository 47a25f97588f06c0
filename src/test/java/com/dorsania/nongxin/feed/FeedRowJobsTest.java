/*
 * Checks what a feed row offers across the timeline, the square, the comment list and search:
 * opening the feed in full, comments with pictures, the comment menu, forwarding, praise,
 * favourites, follow, share, delete and opening a forward's original or a knowledge link. Each
 * test first seeds the stub server with post calls and then opens the main screen as ME. It waits
 * for the row count, clicks views inside rows or their popups, and checks both the screen and the
 * server's stored records through feedsOf, commentsOf, favouritesOf and user. The seeded timeline
 * has three rows, and each feed or followed forward posted beforehand adds one. Sharing is checked
 * only through the intent the app would start.
 */
package com.dorsania.nongxin.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.fragment.FeedFragment;
import com.dorsania.nongxin.fragment.SquareFragment;
import com.dorsania.nongxin.login.WebViewActivity;
import com.dorsania.nongxin.my.CollectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Jobs 4, 6-11: what a feed row offers (detail, comments, forward, praise, favourite, share, delete, original, link). */
public class FeedRowJobsTest extends FeedTestBase {

	@Test
	public void aRowOpensItsFeedInFull() throws Exception {
		String longText = "第一行\n第二行\n第三行\n第四行\n第五行";
		post("feed/createFeed", "uid", "10004", "content", longText);
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		waitFor(() -> count(timeline) == 4);
		TextView content = (TextView) row(timeline, 0).findViewById(R.id.forum_list_item_comment);
		// The timeline row cuts the five-line text to three lines.
		assertEquals(3, content.getMaxLines());

		content.performClick();
		FeedDetailActivity detail = started(main, FeedDetailActivity.class);
		ListView list = (ListView) detail.findViewById(R.id.forum_listview);
		TextView full = (TextView) row(list, 0).findViewById(R.id.forum_list_item_comment);
		assertEquals(longText, full.getText().toString());
		// The detail screen shows the whole text, with up to 100 lines allowed.
		assertEquals(100, full.getMaxLines());
	}

	@Test
	public void commentsAreListedAndAReplyWithAPictureJoinsThem() throws Exception {
		// APPLE is this user's own newest feed and the first timeline row.
		String apple = newestFeedOf("10004");
		post("feed/createComment", "uid", "10002", "feedId", apple, "content", "谢花后一周开始疏果");
		post("feed/createComment", "uid", "10003", "feedId", apple, "content", "也要看品种");
		galleryHas(1);
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		waitFor(() -> count(timeline) == 3);
		click(row(timeline, 0), R.id.comment_number);
		FeedCommentActivity comments = started(main, FeedCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		waitFor(() -> count(list) == 2);
		assertEquals(Arrays.asList("王建国", "李秀英"), texts(list, R.id.forum_list_item_name));

		click(comments, R.id.tv_right_view);
		FeedPublishActivity reply = started(comments, FeedPublishActivity.class);
		type(reply, R.id.forum_publish_edit, "谢谢两位");
		// A reply is capped at 150 characters, unlike a feed, so four typed characters read 4/150.
		assertEquals("4/150", text(reply, R.id.clear_btn));
		pickFromAlbum(reply, 0);
		click(reply, R.id.tv_right);
		// Sending the reply adds it to the open comment list without a manual refresh.
		waitFor(() -> count(list) == 3);
		assertTrue(reply.isFinishing());
		assertEquals(Arrays.asList("王建国", "李秀英", "张小农"), texts(list, R.id.forum_list_item_name));
		// The new comment's row shows the one picked picture.
		assertEquals(1, ((GridView) row(list, 2).findViewById(R.id.forum_list_item_gridview)).getAdapter().getCount());
		Map<String, Object> mine = StubServer.commentsOf(apple).get(2);
		assertEquals("谢谢两位", mine.get("content"));
		assertEquals(1, ((List<?>) mine.get("images")).size());
	}

	@Test
	public void commentMenuFavoursACommentAndDeletesOnesOwn() throws Exception {
		String tomato = newestFeedOf("10002");
		post("feed/createComment", "uid", "10002", "feedId", tomato, "content", "早上先通风");
		post("feed/createComment", "uid", "10004", "feedId", tomato, "content", "我家棚里也有");
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		waitFor(() -> count(timeline) == 3);
		// Row 1 is TOMATO, which belongs to 10002.
		click(row(timeline, 1), R.id.comment_number);
		FeedCommentActivity comments = started(main, FeedCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		waitFor(() -> count(list) == 2);

		// the feed is 10002's: its author's comment can only be favoured
		click(row(list, 0), R.id.top_layout);
		assertEquals(View.GONE, popup().findViewById(R.id.views_comment_delete).getVisibility());
		click(popup(), R.id.views_comment_praise);
		waitFor(() -> StubServer.favouritesOf("10004").size() == 1);
		assertEquals("早上先通风", StubServer.favouritesOf("10004").get(0).get("content"));

		// Row 1 is this user's own comment, so its menu offers delete.
		click(row(list, 1), R.id.top_layout);
		click(popup(), R.id.views_comment_delete);
		waitFor(() -> count(list) == 1);
		// The server keeps the deleted comment but marks it with status 3.
		assertEquals(3, StubServer.commentsOf(tomato).get(1).get("status"));
	}

	@Test
	public void forwardShowsWhoForwardedAndPostsARemark() throws Exception {
		String tomato = newestFeedOf("10002");
		post("feed/transfer", "uid", "10001", "feedId", tomato, "content", "转给大家");
		post("feed/transfer", "uid", "10003", "feedId", tomato, "content", "学习");
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		// Four rows: the forward by 10001, who is followed, joins the timeline; 10003's forward
		// does not.
		waitFor(() -> count(timeline) == 4);
		// TOMATO, now row 2, counts both forwards.
		assertEquals("2", text(row(timeline, 2), R.id.forward_number));

		// forwarding 10001's forward forwards its original
		click(row(timeline, 0), R.id.forward_number);
		FeedTransferActivity forward = started(main, FeedTransferActivity.class);
		// The forward screen shows the original, TOMATO, rather than 10001's remark.
		assertEquals(TOMATO, text(forward.findViewById(R.id.transfer_view), R.id.views_card_content));
		ViewGroup users = (ViewGroup) forward.findViewById(R.id.transfer_users);
		// The forwarding users come in one row of two.
		waitFor(() -> users.getChildCount() == 1);
		ViewGroup row = (ViewGroup) users.getChildAt(0);
		assertEquals(Arrays.asList("李秀英", "平台小助手"),
				Arrays.asList(text(row.getChildAt(0), R.id.views_user_name), text(row.getChildAt(1), R.id.views_user_name)));

		type(forward, R.id.forum_publish_edit, "学习了");
		assertEquals("3/150", text(forward, R.id.clear_btn));
		click(forward, R.id.tv_right);
		waitFor(forward::isFinishing);
		pull(timeline);
		// The pull brings this user's own forward, which makes five rows.
		waitFor(() -> count(timeline) == 5);
		assertEquals("学习了", contents(timeline).get(0));
		// TOMATO has moved to row 3, and its forward count is now 3.
		assertEquals("3", text(row(timeline, 3), R.id.forward_number));
	}

	@Test
	public void praiseTogglesAndFavouredFeedsAppearInTheFavouritesList() throws Exception {
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		waitFor(() -> count(timeline) == 3);
		// Row 1 is TOMATO by 10002.
		TextView praise = (TextView) row(timeline, 1).findViewById(R.id.praise_number);
		praise.performClick();
		// The label changes to 1 at once, before the server answers; the wait then confirms the
		// server's count.
		assertEquals("1", praise.getText().toString());
		waitFor(() -> Integer.valueOf(1).equals(StubServer.feedsOf("10002").get(0).get("praisedCnt")));
		praise.performClick();
		// At zero praises the label shows text instead of a number.
		assertEquals("感谢", praise.getText().toString());
		waitFor(() -> Integer.valueOf(0).equals(StubServer.feedsOf("10002").get(0).get("praisedCnt")));

		for (int i : new int[] { 1, 2 }) {
			click(row(timeline, i), R.id.drop_img);
			click(popup(), R.id.collect);
			waitFor(() -> StubServer.favouritesOf("10004").size() == i); // one after the other: the list is newest first
		}
		tab(main, R.id.main_tab_my);
		click(main, R.id.onCollectedBtnClick);
		CollectActivity favourites = started(main, CollectActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.xlv_collect_list);
		waitFor(() -> count(list) == 2);
		// Newest first: WELCOME, favoured second, comes before TOMATO.
		assertEquals(Arrays.asList("欢迎！在这里提问、分享经验，和专家、农友交流。", TOMATO), texts(list, R.id.title));
	}

	@Test
	public void followTappedTwiceBeforeTheRepliesStaysFollowed() throws Exception {
		MainActivity main = openMain(ME);
		tab(main, R.id.main_tab_square);
		ListView square = listOf(main, SquareFragment.class);
		waitFor(() -> count(square) == 4);
		View follow = row(square, 1).findViewById(R.id.add_attention); // 10003's, not followed
		int toasts = ShadowToast.shownToastCount();
		follow.performClick();
		follow.performClick();
		// Both taps get an answer, one toast each.
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		// The fans list holds 10004 exactly once, so the second tap did not undo the follow.
		assertEquals(Arrays.asList("10004"), StubServer.user("10003").get("fans"));
		ImageView shown = (ImageView) row(square, 1).findViewById(R.id.add_attention);
		// The row's icon shows the followed state.
		assertEquals(R.drawable.attention_02, shadowOf(shown.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareHandsTheFeedToWeChatFriendsOrMoments() throws Exception {
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		waitFor(() -> count(timeline) == 3);
		click(row(timeline, 1), R.id.drop_img);
		click(popup(), R.id.share_wx);
		// The share item from the timeline's popup targets the friends screen and carries
		// SHARE_TITLE.
		assertSharedTo(shadowOf(main).getNextStartedActivity(), "ShareImgUI", AppConstants.SHARE_TITLE);

		// the square's rows have their own popup
		tab(main, R.id.main_tab_square);
		ListView square = listOf(main, SquareFragment.class);
		waitFor(() -> count(square) == 4);
		click(row(square, 1), R.id.drop_img);
		click(popup(), R.id.share_friends);
		assertSharedTo(shadowOf(main).getNextStartedActivity(), "ShareToTimeLineUI", AppConstants.SHARE_TITLE);
	}

	@Test
	public void deletingOnesOwnFeedFromTheMorePopupTakesItOffTheTabs() throws Exception {
		post("feed/createFeed", "uid", "10004", "content", "今天打药");
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		waitFor(() -> count(timeline) == 4);
		click(row(timeline, 2), R.id.drop_img);
		// Row 2 is another user's feed, so its popup hides delete.
		assertEquals(View.GONE, popup().findViewById(R.id.delete_layout).getVisibility());
		click(popup(), R.id.btn_cancel);

		click(row(timeline, 0), R.id.drop_img);
		click(popup(), R.id.del);
		waitFor(() -> count(timeline) == 3);
		assertEquals(Arrays.asList(APPLE, TOMATO, WELCOME), contents(timeline));
		// The server keeps the deleted feed but marks it with status 3.
		assertEquals(3, StubServer.feedsOf("10004").get(0).get("status"));

		// from the square's popup: gone from the square and from the timeline
		tab(main, R.id.main_tab_square);
		ListView square = listOf(main, SquareFragment.class);
		waitFor(() -> count(square) == 4);
		click(row(square, 0), R.id.drop_img);
		click(popup(), R.id.del);
		// A delete from the square also removes the feed from the timeline, so both counts fall.
		waitFor(() -> count(square) == 3 && count(timeline) == 2);
		assertEquals(Arrays.asList(CHICKS, TOMATO, WELCOME), contents(square));
		assertEquals(Arrays.asList(TOMATO, WELCOME), contents(timeline));
	}

	@Test
	public void theOriginalOfAForwardAndALinkFeedOpen() throws Exception {
		String chicks = newestFeedOf("10003");
		post("feed/transfer", "uid", "10004", "feedId", chicks, "content", "好经验");
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		waitFor(() -> count(timeline) == 4);
		click(row(timeline, 0), R.id.transfer_view);
		FeedDetailActivity original = started(main, FeedDetailActivity.class);
		assertEquals(CHICKS, contents((ListView) original.findViewById(R.id.forum_listview)).get(0));

		post("feed/deleteFeed", "uid", "10003", "feedId", chicks);
		pull(timeline);
		// The wait lasts until the first data row, found after any header views, carries a
		// referenced feed with status 3.
		waitFor(() -> ((FeedVO) timeline.getItemAtPosition(timeline.getHeaderViewsCount())).getReferenced().getStatus() == 3);
		click(row(timeline, 0), R.id.transfer_view);
		assertEquals("该信息已被删除", toast());
		// A deleted original gets a toast and no new screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// a knowledge article found by search opens its page, which can be shared to Moments
		tab(main, R.id.main_tab_square);
		click(main, R.id.edt_search);
		SearchViewActivity search = started(main, SearchViewActivity.class);
		searchFor(search, R.id.edt_search, "育雏");
		ListView found = (ListView) search.findViewById(R.id.search_listview);
		waitFor(() -> count(found) == 1);
		click(row(found, 0), R.id.forum_list_item_comment);
		WebViewActivity page = started(search, WebViewActivity.class);
		String link = page.getIntent().getStringExtra("url");
		assertTrue(link.startsWith("http://app.example:8080/app/knowledge/"));
		// The page's web view has loaded exactly the link passed in its intent.
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		click(page, R.id.titleBarRightBtn);
		click(popup(), R.id.share_friends);
		assertSharedTo(shadowOf(page).getNextStartedActivity(), "ShareToTimeLineUI", link);
		// the shared link opens the article
		assertEquals(200, ((HttpURLConnection) new URL(link + "/nongXin").openConnection()).getResponseCode());
	}

	static void assertSharedTo(Intent share, String weChatScreen, String text) {
		// The intent must be a SEND aimed at the named screen inside the com.tencent.mm.ui.tools
		// package, and its text must contain the expected text.
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.tencent.mm.ui.tools." + weChatScreen, share.getComponent().getClassName());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(text));
	}
}
