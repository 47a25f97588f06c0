/*
 * Shared helpers for the feed tests: the seeded feed texts and user, the main screen's tab lists
 * and their row texts, the latest popup window, and two album steps. galleryHas inserts picture
 * rows into Robolectric's media store and writes image bytes at the path each row reports. After
 * that, pickFromAlbum can take the publish screen through the album list and the picture grid. It
 * then passes each result back down that stack in order.
 */
package com.dorsania.nongxin.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorsania.nongxin.AppTest;
import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import stubserver.StubServer;

/** Helpers of the feed tests: the seeded feeds, the main screen's feed lists, popups, the album. */
abstract class FeedTestBase extends AppTest {

	/** The seeded feeds, newest first (10004 follows 10002 and 10001, not 10003). */
	static final String APPLE = "苹果树开花了，请问疏花什么时候做最合适？"; // 10004, 30 min ago
	static final String CHICKS = "春季鸡舍要做好消毒和保温，雏鸡前三天温度保持在33℃左右。"; // 10003, 3 h ago
	static final String TOMATO = "近期气温回升，大棚番茄注意通风降湿，预防灰霉病。"; // 10002, 6 h ago
	static final String WELCOME = "欢迎!在这里提问、分享经验，和专家、农友交流。"; // 10001, 1 day ago (rows show ！ as !)
	static final String ME = "13800000004"; // 张小农, uid 10004

	/** Id of a user's newest feed on the backend. */
	static String newestFeedOf(String uid) {
		// Takes entry 0 of the stub backend's feed list for uid, which is expected to be the
		// newest; a user with no feeds makes get(0) throw IndexOutOfBoundsException.
		return (String) StubServer.feedsOf(uid).get(0).get("id");
	}

	/** The list of the tab's fragment (the timeline and the square both call it forum_listview). */
	static ListView listOf(MainActivity main, Class<? extends Fragment> tab) {
		// getView() is null until the fragment has built its view, so the tab must have been shown
		// before this is called; a tab layout without forum_listview yields null.
		return (ListView) fragment(main, tab).getView().findViewById(R.id.forum_listview);
	}

	/** Taps the view with that id. */
	static void click(View parent, int id) {
		parent.findViewById(id).performClick();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** The feed texts of the rows. */
	static List<String> contents(ListView list) {
		return texts(list, R.id.forum_list_item_comment);
	}

	/** The content of the popup shown last (a feed's "more" menu, a comment's menu). */
	static View popup() {
		// Only the most recent popup window is reachable, so open the menu just before reading it;
		// any later popup replaces it.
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
			// The Uri returned by insert is queried straight back for its DATA column, the file
			// path the media store assigned, so that the picture is written where the album reads
			// it.
			Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// The cursor starts before its first row, and getString would fail without this move.
			row.moveToFirst();
			picture(new File(row.getString(0)));
			row.close();
		}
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
			// Positions index the picture grid, and each tap goes to the cell's image view rather
			// than to the grid item, so the cell's own click handler does the selection.
			click(grid.getAdapter().getView(i, null, grid), R.id.image);
		}
		click(album, R.id.tv_right);
		// The order matters: the picture grid answers the album list first, and only then can the
		// album list answer the publish screen.
		handBack(albums, album);
		handBack(publish, albums);
	}
}
