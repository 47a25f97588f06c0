/*
 * Gives app tests one setup and a set of helpers: before each test the stub backend and IM relay
 * are reset, and after it the page size is restored and pending HTTP work is let finish. Helpers
 * log users in by posting straight to the backend, open screens and follow the activities they
 * start, find and click views by their text, read list rows, simulate pulls, and have other users
 * send IM messages through the relay. Background replies reach the app on the main looper, so most
 * helpers idle it, either polling in waitFor or for a fixed time in settle.
 */
package com.dorsania.nongxin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECRelay;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/** Base of the app's tests: the backend replacement runs once per JVM and is reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startBackend() {
		// start() precedes reset() on every test; the IM device is logged out and the relay reset
		// too, so the chat side starts each test from the same point.
		StubServer.start();
		StubServer.reset();
		ECDevice.logout(null);
		ECRelay.reset();
	}

	@After
	public void restorePageSize() {
		// Runs after every test, so a test that shrinks the page size cannot carry it into the
		// next.
		pageSize(10);
	}

	/** Lets requests still under way answer within this test, so that no late reply reaches the next one's setup. */
	@After
	public void finishRequests() {
		// Only a ThreadPoolExecutor reports an active count; any other pool is not waited on.
		ExecutorService pool = MyApplication.httpClient.getThreadPool();
		if (pool instanceof ThreadPoolExecutor) {
			waitFor(() -> ((ThreadPoolExecutor) pool).getActiveCount() == 0);
		}
	}

	/** Runs the main looper (where loopj and AsyncTask hand their results) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		// A 30 s deadline, polling every 20 ms; the looper is idled before each check so replies
		// posted from worker threads get handled.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception thrown by the condition or the sleep fails the test wrapped in an
			// AssertionError.
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Lets pending replies arrive and be handled, for steps whose effect is checked afterwards. */
	public static void settle() {
		// No condition here: 25 rounds of idling plus a 20 ms sleep, so at least half a second
		// passes.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs a seeded user in through the backend's login route and stores it as the app does. */
	public static UserVO loginAs(String mobileNo) {
		// Uses password 123456 for every user; a reply without status 200 fails inside post before
		// any parsing.
		UserVO user = JsonParser.parse(post("user/login", "mobileNo", mobileNo, "pwd", "123456"), UserVO.class).getData();
		MyApplication.getInstance().saveUser(user);
		return user;
	}

	/** Another user's action (or the scene a test sets) straight on the backend's app route; checks it succeeded, returns the reply. */
	protected static String post(String route, String... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Arguments pair up as key, value, key, value; an odd count throws on the missing value.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		String reply = JsonHttpUtils.postForm("http://api.example:8080/app/" + route, params);
		// The whole reply is the failure message, so a refused call shows what the backend
		// answered.
		assertTrue(reply, reply.contains("\"status\":200"));
		return reply;
	}

	/** Sets the page size the lists ask for (PAGE_SIZE and pageSize are one number); back to 10 after each test. */
	protected static void pageSize(int n) {
		AppConstants.PAGE_SIZE = AppConstants.pageSize = n;
	}

	/** Logs a seeded user in and opens the main screen. */
	protected static MainActivity openMain(String phone) {
		loginAs(phone);
		// setup() runs create, start and resume, so the screen is live when returned.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a tab of the main screen and lets its fragment show. */
	protected static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The main screen's fragment of that type (a tab shown once). */
	protected static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		// Only fragments already in the manager are searched, so a tab not yet shown fails here;
		// the first of that type wins.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type + " not added");
	}

	// ---- screens started ----

	private static boolean is(Intent intent, Class<?> type) {
		// Checks both the intent and its component for null; an intent carrying only an action
		// never matches.
		return intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
	}

	/** Waits until from has started an activity of that type (its latest start) and takes that intent. */
	protected static Intent startedIntent(Activity from, Class<?> type) {
		// Peeking leaves the start on the list, so polling consumes nothing;
		// getNextStartedActivity then takes it off.
		waitFor(() -> is(shadowOf(from).peekNextStartedActivity(), type));
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until from has started an activity of that type, and builds it from the intent sent. */
	protected static <T extends Activity> T started(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, startedIntent(from, type)).setup().get();
	}

	/** Waits until from has started an activity of that type for a result, and builds it. */
	protected static <T extends Activity> T forResult(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null
				&& is(shadowOf(from).peekNextStartedActivityForResult().intent, type));
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).getNextStartedActivity(); // the same start, off the list of all starts
		return Robolectric.buildActivity(type, request).setup().get();
	}

	/** A screen started for a result has finished: its result goes back to the screen that started it. */
	protected static void handBack(Activity to, Activity from) {
		// The step must have called finish(); its result code and data reach to as if answering
		// the intent that started the step.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Taps the step's 完成 (title bar right) and hands its result back to the caller. */
	protected static void finishStep(Activity caller, Activity step) {
		step.findViewById(R.id.titleBarRightBtn).performClick();
		handBack(caller, step);
	}

	// ---- what a screen shows ----

	/** The text of the view id under root, or null when there is none. */
	protected static String text(View root, int id) {
		View v = root.findViewById(id);
		// A view of another type fails with ClassCastException.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** The text of the view id in the activity's window. */
	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The TextView reading text under root, it and all views between visible, or null. */
	protected static TextView findText(View root, String text) {
		// Invisible and gone views hide their whole subtree; the search runs depth-first in child
		// order.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the first shown label reading text that takes a click: itself, the nearest clickable view around it, or its list row. */
	protected static void clickText(View root, String text) {
		assertTrue("no \"" + text + "\" to click", clickText(root, root, text));
	}

	private static boolean clickText(View root, View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// Climbs from the label toward root: at each level a clickable view wins first, then a
			// view whose parent is an AdapterView is clicked as a list item at its position.
			for (View c = v; ; c = (View) c.getParent()) {
				if (c.isClickable()) {
					c.performClick();
					return true;
				}
				if (c.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) c.getParent();
					int position = list.getPositionForView(c);
					list.performItemClick(c, position, list.getItemIdAtPosition(position));
					return true;
				}
				// Reaching root with no target abandons this label and the search goes on, so a
				// later label with the same text may still be clicked.
				if (c == root) {
					break;
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(root, ((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Clicks the label reading text in the activity's window. */
	protected static void clickText(Activity a, String text) {
		clickText(a.getWindow().getDecorView(), text);
	}

	/** The content of the dialog shown last. */
	protected static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The text of the latest toast. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast reads text. */
	protected static void waitForToast(String text) {
		// A toast with this text shown earlier in the test already satisfies the wait.
		waitFor(() -> text.equals(toast()));
	}

	// ---- lists ----

	/** How many rows the list's adapter holds, without the header and footer views. */
	protected static int count(ListView list) {
		// For an XListView holding three rows the adapter counts five, one header and one footer,
		// and this gives three.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i (counted after the header views) as the list's adapter draws it. */
	protected static View row(ListView list, int i) {
		// No view is offered for reuse, so the adapter builds the row afresh.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The rows, top to bottom. */
	protected static List<View> rows(ListView list) {
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < count(list); i++) {
			out.add(row(list, i));
		}
		return out;
	}

	/** The texts of one view of each row, top to bottom. */
	protected static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(list)) {
			out.add(text(row, id));
		}
		return out;
	}

	/** Taps the list's last view, the "load more" footer. */
	protected static void loadMore(ListView list) {
		ListAdapter all = list.getAdapter();
		// The wrapped adapter's last position is the footer, and ListView's header and footer
		// adapter hands back that footer view itself, so its own click listener runs.
		all.getView(all.getCount() - 1, null, list).performClick();
	}

	/** Draws a finger down the list from its top and lets go (the list takes over the move once it is past the slop). */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves at y = 100, 350 and 600 after a press at 10, steps of 90, 250 and 250 px; if all
		// reach XListView's onTouchEvent, its header grows to 50, 188 and 326 px.
		for (int y = 100; y <= 600; y += 250) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 5, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	// ---- input ----

	/** Types text into the field id. */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps into the field (Robolectric's activity learns its focus only this way), types text, presses search. */
	protected static void searchFor(Activity a, int id, String text) {
		TextView input = (TextView) a.findViewById(id);
		shadowOf(a).setCurrentFocus(input);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Writes a small PNG picture, making its folder if need be. */
	protected static File picture(File file) throws IOException {
		// The mkdirs result is not checked, and a path with no parent folder throws here.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	// ---- other users on the IM relay ----

	/** The messages that reach another user through the relay from now on. */
	protected static List<ECMessage> inbox(String uid) {
		Inbox inbox = new Inbox();
		ECRelay.register(uid, inbox);
		// The list is live and fills only with messages after this call, from the normal and
		// offline callbacks; the other callbacks do nothing.
		return inbox.got;
	}

	private static class Inbox implements OnChatReceiveListener {
		final List<ECMessage> got = new ArrayList<ECMessage>();
		public void OnReceivedMessage(ECMessage m) { got.add(m); }
		public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage n) {}
		public void onOfflineMessageCount(int count) {}
		public int onGetOfflineMessage() { return 0; }
		public void onReceiveOfflineMessage(List<ECMessage> list) { got.addAll(list); }
		public void onReceiveOfflineMessageCompletion() {}
		public void onServicePersonVersion(int version) {}
		public void onReceiveDeskMessage(ECMessage m) {}
		public void onSoftVersion(String version, int mode) {}
	}

	/** fromUid sends a text to toUid through the relay (a few ms after the last one); the app handles it. */
	protected static void receive(String fromUid, String toUid, String text) {
		// Spins rather than sleeps, for at least 3 ms before sending.
		for (long until = System.currentTimeMillis() + 3; System.currentTimeMillis() < until; ) {
			// message and conversation times are the app's clock: keep them apart
		}
		ECMessage m = ECMessage.createECMessage(ECMessage.Type.TXT);
		m.setTo(toUid);
		m.setBody(new ECTextMessageBody(text));
		ECRelay.send(fromUid, m, null);
		// Runs whatever the send posted to the main looper before returning.
		ShadowLooper.idleMainLooper();
	}
}
