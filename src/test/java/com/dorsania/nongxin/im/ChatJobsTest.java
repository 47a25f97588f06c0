/*
 * Exercises the IM side: contacts and conversations, sending text, voice and pictures, resending,
 * and incoming messages with their unread counts and notifications. Tests enter through
 * LoginActivity and move messages with receive and inbox. They log ECDevice out and back in to
 * force the offline paths. The IM state the app keeps for its whole process is reset before each
 * test. Looper idling stands in for time: idleAll drains every looper, and idleMainLooper with a
 * duration advances the clock for recording and playback.
 */
package com.dorsania.nongxin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.nongxin.AppTest;
import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.MessageVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.im.chatting.ChatMessageAdapter;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.ContactsActivity;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.dorsania.nongxin.im.manager.ContactManager;
import com.dorsania.nongxin.im.manager.NotificationHelper;
import com.dorsania.nongxin.im.manager.UnreadManager;
import com.dorsania.nongxin.login.LoginActivity;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECRelay;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.List;

/** Chat jobs: the contacts screen, the chat screen, and messages arriving from other users. */
public class ChatJobsTest extends AppTest {

	/** The device's media store, as far as the camera hand-over uses it: a scanned file keeps its file:// address. */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}
		/**
		 * The other provider methods are inert, returning no rows, no type, no insert and no
		 * changes; only call is used.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void clearImState() throws Exception {
		// the app keeps these for the life of its process; each test is a new start
		AppConstants.friendList = new ArrayList<UserVO>();
		AppConstants.friendMap.clear();
		AppConstants.currentChatUid = "";
		// Nulling the private static field instance by reflection drops the helper kept from an
		// earlier test.
		Field helper = NotificationHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** Logs in through the backend, starts the launcher and the main screen it opens (which logs the IM in). */
	private static MainActivity enterApp(String phone) {
		loginAs(phone);
		// loginAs must run before the launcher is built; the launcher is then expected to start
		// MainActivity.
		return started(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
	}

	/** The contacts screen, opened from the main screen's "联系人". */
	private static ContactsActivity openContacts(MainActivity main) {
		main.onContactsClick(null);
		return started(main, ContactsActivity.class);
	}

	private static void idleAll() {
		// Several passes, because idling one looper can post work to another looper that was
		// already idled in the same pass.
		for (int i = 0; i < 3; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}
	}

	/** The text of the view id under row, "" while it is hidden. */
	private static String shown(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private static List<View> chatRows(ChattingActivity chat) {
		List<View> rows = new ArrayList<View>();
		ChatMessageAdapter adapter = chat.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView and parent make each row a fresh build from the adapter's current
			// state, so reads after a change see that change.
			rows.add(adapter.getView(i, null, null));
		}
		return rows;
	}

	private static ChattingActivity openChat(MainActivity main, String friendName) {
		return chatScreen(main, friendName).get();
	}

	/** The chat screen opened from the contacts screen's friend row, with its controller. */
	private static ActivityController<ChattingActivity> chatScreen(MainActivity main, String friendName) {
		ContactsActivity contacts = openContacts(main);
		final ListView friends = (ListView) contacts.findViewById(R.id.im_contacts_friends);
		waitFor(() -> friends.getAdapter().getCount() > 0);
		// Every row whose visible username matches is clicked, not only the first; hidden names
		// count as "" through shown.
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			View row = friends.getAdapter().getView(i, null, friends);
			if (friendName.equals(shown(row, R.id.username))) {
				friends.performItemClick(row, i, i);
			}
		}
		// The chat is built from the intent the contacts screen started, which gives a controller
		// that callers can recreate.
		return Robolectric.buildActivity(ChattingActivity.class, startedIntent(contacts, ChattingActivity.class)).setup();
	}

	@Test
	public void contactsShowConversationsAndFriendsOpenAChatAndDeleteAConversation() {
		MainActivity main = enterApp("13800000004");
		post("friend/addFriend", "uid", "10004", "fridUid", "10003");
		receive("10002", "10004", "明天去看大棚");
		receive("10002", "10004", "记得带上药");
		receive("10003", "10004", "猪场消毒好了");

		ContactsActivity contacts = openContacts(main);
		final ListView conversations = (ListView) contacts.findViewById(R.id.im_contacts_conversations);
		final ListView friends = (ListView) contacts.findViewById(R.id.im_contacts_friends);
		// Three messages make two conversations, because the two from 10002 share one.
		waitFor(() -> conversations.getAdapter().getCount() == 2 && friends.getAdapter().getCount() == 2);
		List<View> rows = rows(conversations);
		// Conversations come newest message first, each showing its last text and unread count;
		// the friend rows are in a different order.
		assertEquals("李秀英", shown(rows.get(0), R.id.username));
		assertEquals("猪场消毒好了", shown(rows.get(0), R.id.workstatus));
		assertEquals("1", shown(rows.get(0), R.id.unread_count));
		assertEquals("王建国", shown(rows.get(1), R.id.username));
		assertEquals("记得带上药", shown(rows.get(1), R.id.workstatus));
		assertEquals("2", shown(rows.get(1), R.id.unread_count));
		List<View> friendRows = rows(friends);
		assertEquals("王建国", shown(friendRows.get(0), R.id.username));
		assertEquals("李秀英", shown(friendRows.get(1), R.id.username));

		conversations.performItemClick(rows.get(0), 0, 0);
		Intent chat = startedIntent(contacts, ChattingActivity.class);
		assertEquals("10003", ((UserVO) chat.getSerializableExtra("contact")).getUid());

		// A long press and then confirming deletes the conversation; idling lets the list refresh,
		// and the contact of 10002 goes with it.
		conversations.getOnItemLongClickListener().onItemLongClick(conversations, rows.get(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, conversations.getAdapter().getCount());
		assertEquals("李秀英", shown(rows(conversations).get(0), R.id.username));
		assertNull(ContactManager.getContactByFriendId("10002"));
	}

	private static void send(ChattingActivity chat, String text) {
		type(chat, R.id.im_footer_input, text);
		chat.findViewById(R.id.im_footer_send).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Holds the talk button for ms milliseconds. */
	private static void hold(View talk, long ms) {
		// DOWN and UP both carry time 0; the hold length comes only from advancing the main
		// looper's clock between them.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idleAll();
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		idleAll();
	}

	@Test
	public void chatSendsTextsVoiceAndPictures() throws Exception {
		MainActivity main = enterApp("13800000004");
		List<ECMessage> wang = inbox("10002");
		ChattingActivity chat = openChat(main, "王建国");
		assertEquals("王建国", ((TextView) chat.findViewById(R.id.tv_name_chatting_titlebar)).getText().toString());

		send(chat, "你好");
		send(chat, "明天去看大棚");
		assertEquals(2, wang.size());
		assertEquals("明天去看大棚", ((ECTextMessageBody) wang.get(1).getBody()).getMessage());
		List<View> rows = chatRows(chat);
		assertEquals("你好", shown(rows.get(0), R.id.im_row_content));
		assertEquals("明天去看大棚", shown(rows.get(1), R.id.im_row_content));
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.im_row_failed).getVisibility());

		// hold to talk: two seconds are sent, a short press is refused
		chat.findViewById(R.id.im_footer_mode).performClick();
		View talk = chat.findViewById(R.id.im_footer_talk);
		hold(talk, 2000);
		assertEquals(3, wang.size());
		assertEquals(ECMessage.Type.VOICE, wang.get(2).getType());
		// Holding for 2000 ms gives a duration of 2, counted in whole seconds.
		assertEquals(2, ((ECVoiceMessageBody) wang.get(2).getBody()).getDuration());
		// 300 ms is too short: a tip popup appears, nothing is sent, and no row is added.
		hold(talk, 300);
		View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("说话时间太短", shown(tip, R.id.im_record_tip));
		assertEquals(3, wang.size());
		assertEquals(3, chat.getAdapter().getCount());

		// tap the voice message to play it; it stops at its end
		String voice = ((ECVoiceMessageBody) chat.getAdapter().getMessage(2).getBody()).getLocalUrl();
		// Registers the file with ShadowMediaPlayer as 2000 ms long with no preparation delay, so
		// that playback can start and complete.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
		chatRows(chat).get(2).findViewById(R.id.im_row_bubble).performClick();
		assertEquals("2''", shown(chatRows(chat).get(2), R.id.im_row_detail));
		assertEquals("■ 正在播放", shown(chatRows(chat).get(2), R.id.im_row_content));
		// Advancing 2500 ms passes the 2000 ms duration, so completion resets the row to its idle
		// label.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		assertEquals("▶ 语音", shown(chatRows(chat).get(2), R.id.im_row_content));

		// a picture from the album, then one from the camera
		chat.findViewById(R.id.im_footer_mode).performClick();
		chat.findViewById(R.id.im_footer_plus).performClick();
		GridView panel = (GridView) chat.findViewById(R.id.im_footer_panel);
		// Panel item 0 opens the album pick and item 1 opens the camera.
		panel.performItemClick(null, 0, 0);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File album = new File(chat.getExternalFilesDir(null), "field.png");
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(album))));
		chat.findViewById(R.id.im_footer_plus).performClick();
		// External storage is mounted and MediaScanner is registered under the media store
		// authority before the camera item is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		panel.performItemClick(null, 1, 1);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The image bytes go to the path in EXTRA_OUTPUT before the result arrives; the result has
		// no data, as from a camera that writes to the given output.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals(5, wang.size());
		for (ECMessage image : wang.subList(3, 5)) {
			assertEquals(ECMessage.Type.IMAGE, image.getType());
			// Each sent image's remote URL names a file with content, so both pictures reached the
			// relay as real files.
			assertTrue(new File(Uri.parse(((ECFileMessageBody) image.getBody()).getRemoteUrl()).getPath()).length() > 0);
		}
		assertEquals(5, chat.getAdapter().getCount());
		assertEquals(View.VISIBLE, chatRows(chat).get(4).findViewById(R.id.im_row_image).getVisibility());
	}

	@Test
	public void chatPullDownLoadsOlderHistory() {
		MainActivity main = enterApp("13800000004");
		// 22 messages against a first load of 20: only the newest 20 show, so row 0 holds the
		// third message.
		for (int i = 1; i <= 22; i++) {
			receive("10002", "10004", "第" + i + "条");
		}
		ChattingActivity chat = openChat(main, "王建国");
		assertEquals(20, chat.getAdapter().getCount());
		assertEquals("第3条", shown(chatRows(chat).get(0), R.id.im_row_content));

		XListView list = (XListView) chat.findViewById(R.id.chatting_history_lv);
		// The list must be at its top, with the clock advanced, before the pull loads older
		// history.
		list.setSelection(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		pull(list);
		// The pull puts the two older messages on top and keeps the order from oldest to newest.
		assertEquals(22, chat.getAdapter().getCount());
		assertEquals("第1条", shown(chatRows(chat).get(0), R.id.im_row_content));
		assertEquals("第22条", shown(chatRows(chat).get(21), R.id.im_row_content));
	}

	@Test
	public void aFailedMessageIsResentByTappingIt() {
		MainActivity main = enterApp("13800000004");
		List<ECMessage> wang = inbox("10002");
		ChattingActivity chat = openChat(main, "王建国");
		// With the IM logged out, the send fails: the row shows its failed marker and the inbox
		// stays empty.
		ECDevice.logout(null);
		send(chat, "在吗");
		View failed = chatRows(chat).get(0).findViewById(R.id.im_row_failed);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals(0, wang.size());

		ECDevice.login(chat, "10004", ChattingHelper.getInstance());
		// Tapping the marker resends the same row instead of adding another, and the stored copy
		// is marked SUCCESS.
		failed.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, wang.size());
		assertEquals("在吗", ((ECTextMessageBody) wang.get(0).getBody()).getMessage());
		assertEquals(1, chat.getAdapter().getCount());
		assertEquals(View.GONE, chatRows(chat).get(0).findViewById(R.id.im_row_failed).getVisibility());
		// Long.MAX_VALUE as the bound is expected to return every stored message of the contact.
		List<ECMessage> stored = UnreadManager.queryMessages(ContactManager.getContactByFriendId("10002").getId(), Long.MAX_VALUE);
		assertEquals(1, stored.size());
		assertEquals(ECMessage.MessageStatus.SUCCESS, stored.get(0).getMsgStatus());
	}

	@Test
	public void messagesFromOthersAreStoredCountedShownAndNotified() {
		MainActivity main = enterApp("13800000004");
		final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// the sender is not known yet: his profile comes from friend/showFriends
		receive("10002", "10004", "明天去看大棚");
		waitFor(() -> shadowOf(notifications).size() == 1);
		receive("10002", "10004", "记得带上药");
		// Both messages go to one notification, so its first entry shows the sender's name and the
		// latest text.
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("王建国", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("记得带上药", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		String contactId = ContactManager.getContactByFriendId("10002").getId();
		assertEquals(2, UnreadManager.getUnreadCount(contactId));

		ChattingActivity chat = openChat(main, "王建国");
		assertEquals(2, chat.getAdapter().getCount());
		// Opening the chat marks its messages read; a message that arrives for the open chat adds
		// a row, stays read and raises no notification.
		assertEquals(0, UnreadManager.getUnreadCount(contactId));
		notifications.cancelAll();
		receive("10002", "10004", "到了吗");
		assertEquals(3, chat.getAdapter().getCount());
		assertEquals("到了吗", shown(chatRows(chat).get(2), R.id.im_row_content));
		assertEquals(0, UnreadManager.getUnreadCount(contactId));
		settle();
		assertEquals(0, shadowOf(notifications).size());

		// the conversation is cleared: the open chat shows no rows
		MessageVO cleared = new MessageVO();
		cleared.setcId(contactId);
		cleared.setFriendId("10002");
		cleared.setMsgType("T");
		cleared.setMsgTimelog("0");
		chat.sendBroadcast(new Intent(AppConstants.ACTION_CLEAR_MESSAGES).putExtra("message", cleared));
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) chat.findViewById(R.id.chatting_history_lv);
		// Laying the list out updates its count; once the conversation is cleared, only header and
		// footer rows remain.
		list.layout(0, 0, 480, 800);
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}

	@Test
	public void aVoiceRecordedAfterTheImLogsInIsSent() {
		MainActivity main = enterApp("13800000004");
		List<ECMessage> wang = inbox("10002");
		// The chat opens while the IM is logged out and the login comes after; a recording made
		// then must still be sent.
		ECDevice.logout(null);
		ChattingActivity chat = openChat(main, "王建国");
		ECDevice.login(chat, "10004", ChattingHelper.getInstance());
		chat.findViewById(R.id.im_footer_mode).performClick();
		hold(chat.findViewById(R.id.im_footer_talk), 2000);
		assertEquals(1, wang.size());
		assertEquals(ECMessage.Type.VOICE, wang.get(0).getType());
	}

	@Test
	public void aPhotoTakenWhileTheChatWasRecreatedIsSent() throws Exception {
		MainActivity main = enterApp("13800000004");
		List<ECMessage> wang = inbox("10002");
		ActivityController<ChattingActivity> screen = chatScreen(main, "王建国");
		ChattingActivity chat = screen.get();
		chat.findViewById(R.id.im_footer_plus).performClick();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		((GridView) chat.findViewById(R.id.im_footer_panel)).performItemClick(null, 1, 1);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// recreate() replaces the activity that started the camera, and the new instance must
		// still send the photo when the result arrives.
		chat = screen.recreate().get();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, wang.size());
		assertEquals(ECMessage.Type.IMAGE, wang.get(0).getType());
	}

	@Test
	public void amrFilesSentWhileLoggedOutArriveEachInItsOwnFileAndAreShown() throws Exception {
		MainActivity main = enterApp("13800000004");
		ECDevice.logout(null);
		Set<String> sent = new HashSet<String>();
		for (int i = 1; i <= 10; i++) {
			String text = "第" + i + "段";
			File file = new File(main.getCacheDir(), text + ".amr");
			// Each file holds its own label as UTF-8, so stored files can be matched back by their
			// content.
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			ECMessage m = ECMessage.createECMessage(ECMessage.Type.FILE);
			m.setTo("10004");
			ECFileMessageBody body = new ECFileMessageBody();
			body.setLocalUrl(file.getPath());
			body.setFileExt("amr");
			m.setBody(body);
			// Relayed to 10004 while that user is logged out, so the messages wait for the next
			// login.
			ECRelay.send("10002", m, null);
			sent.add(text);
		}
		ShadowLooper.idleMainLooper();
		// they arrive in one offline batch, several within a millisecond
		ECDevice.login(main, "10004", ChattingHelper.getInstance());
		settle();
		Set<String> stored = new HashSet<String>();
		for (ECMessage m : UnreadManager.queryMessages(ContactManager.getContactByFriendId("10002").getId(), Long.MAX_VALUE)) {
			stored.add(new String(Files.readAllBytes(new File(((ECFileMessageBody) m.getBody()).getLocalUrl()).toPath()), StandardCharsets.UTF_8));
		}
		// Set equality fails if two messages share one local file, because that file's label would
		// appear once and another label would be missing.
		assertEquals(sent, stored);

		ChattingActivity chat = openChat(main, "王建国");
		// All ten file messages are shown as rows in the chat.
		assertEquals(10, chatRows(chat).size());
	}
}
