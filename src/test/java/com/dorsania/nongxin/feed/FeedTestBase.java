package com.dorsania.nongxin.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.nongxin.AppTest;
import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.JsonHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Helpers of the feed tests: the main screen, feed rows, and backend calls that set the scene. */
abstract class FeedTestBase extends AppTest {

	/** The seeded feeds, newest first (10004 follows 10002 and 10001, not 10003). */
	static final String APPLE = "苹果树开花了，请问疏花什么时候做最合适？"; // 10004, 30 min ago
	static final String CHICKS = "春季鸡舍要做好消毒和保温，雏鸡前三天温度保持在33℃左右。"; // 10003, 3 h ago
	static final String TOMATO = "近期气温回升，大棚番茄注意通风降湿，预防灰霉病。"; // 10002, 6 h ago
	static final String WELCOME = "欢迎!在这里提问、分享经验，和专家、农友交流。"; // 10001, 1 day ago (rows show ！ as !)
	static final String ME = "13800000004"; // 张小农, uid 10004

	@After
	public void restorePageSize() {
		AppConstants.PAGE_SIZE = 10;
	}

	/** Another user's action straight on the backend (the app's own route), e.g. a new feed. */
	static JSONObject call(String route, String... keyValues) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return new JSONObject(JsonHttpUtils.postForm("http://api.example:8080/app/" + route, params));
	}

	/** Id of a user's newest feed on the backend. */
	static String newestFeedOf(String uid) {
		return (String) StubServer.feedsOf(uid).get(0).get("id");
	}

	/** The main screen, kept to pause and resume it when the user leaves and comes back. */
	ActivityController<MainActivity> mainScreen;

	MainActivity openMain(String phone) {
		loginAs(phone);
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		return mainScreen.get();
	}

	/** Taps a tab of the main screen and lets its fragment show. */
	static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of the tab's fragment (the timeline and the square both call it forum_listview). */
	static ListView listOf(MainActivity main, Class<? extends Fragment> tab) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.forum_listview);
			}
		}
		throw new AssertionError("tab not shown: " + tab);
	}

	static ListAdapter rowsOf(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static int count(ListView list) {
		return rowsOf(list).getCount();
	}

	/** Row i as the list draws it. */
	static View row(ListView list, int i) {
		return rowsOf(list).getView(i, null, list);
	}

	/** Taps the view with that id. */
	static void click(View parent, int id) {
		parent.findViewById(id).performClick();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The texts of one view of each row, top to bottom. */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			out.add(text(row(list, i), id));
		}
		return out;
	}

	/** The feed texts of the rows. */
	static List<String> contents(ListView list) {
		return texts(list, R.id.forum_list_item_comment);
	}

	/** Taps the "load more" footer. */
	static void loadMore(ListView list) {
		ListAdapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
	}

	/** Pulls the list down from the top and lets go. */
	static void pullToRefresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	/** Taps into the field (Robolectric's activity learns its focus only this way), types, presses search. */
	static void type(EditText input, String text) {
		shadowOf((Activity) input.getContext()).setCurrentFocus(input);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The content of the popup shown last (a feed's "more" menu, a comment's menu). */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Puts small pictures into the phone's gallery (Robolectric's media store), all in the album "Pictures". */
	static void galleryHas(int pictures) throws IOException {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 0; i < pictures; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "field" + i + ".png");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
			Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			row.moveToFirst();
			writePicture(new File(row.getString(0)));
			row.close();
		}
	}

	static File writePicture(File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** On the publish screen: 图片, the album, a tap on each given picture, 完成; each screen hands the choice back. */
	static void pickFromAlbum(FeedPublishActivity publish, int... pictures) {
		click(publish, R.id.pictures);
		PicBucketActivity albums = started(publish, PicBucketActivity.class);
		GridView albumGrid = (GridView) albums.findViewById(R.id.image_bucket_gridview);
		// cell 0 is the camera
		albumGrid.performItemClick(albumGrid.getAdapter().getView(1, null, albumGrid), 1, 1);
		PicGridPickedActivity album = started(albums, PicGridPickedActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.image_picked_gridview);
		for (int i : pictures) {
			click(grid.getAdapter().getView(i, null, grid), R.id.image);
		}
		click(album, R.id.tv_right);
		handBack(albums, album);
		handBack(publish, albums);
	}

	/** A screen started for a result has finished: its result goes back to the screen that started it. */
	static void handBack(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The screen the activity started last, built from the intent it sent. */
	static <T extends Activity> T started(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
