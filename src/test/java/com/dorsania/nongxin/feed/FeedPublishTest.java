/*
 * Tests publishing a feed with album and camera pictures, the nine-picture limit, the empty-text
 * check and the full-screen picture viewer with swipe, zoom and save to gallery. Publishing is
 * driven through the album picker and the camera intent, and the result is checked in what the
 * stub server stored and in the timeline after the main screen is paused and resumed.
 * FeedPublishActivity.selectedPaths is static, so the tests read it directly and also check that a
 * new publish screen does not inherit old picks. The Gallery shadow records every path handed to
 * MediaStore, and the touch helpers build raw MotionEvents timed from SystemClock so that double
 * taps and swipes reach the views.
 */
package com.dorsania.nongxin.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.fragment.FeedFragment;
import com.dorsania.nongxin.imagesbucket.ImageViewPagerActivity;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Job 5 (publish with pictures) and job 12 (pictures full screen). */
public class FeedPublishTest extends FeedTestBase {

	@Test
	public void publishWithAlbumAndCameraPicturesPreviewAndDeleteOneThenItIsInTheTimeline() throws Exception {
		// The album starts with three pictures, and two of them are picked from it.
		galleryHas(3);
		loginAs(ME);
		// kept to pause and resume the main screen when the user comes back to it
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		ListView timeline = listOf(main, FeedFragment.class);
		// Three rows are the seeded timeline; the published feed should later make four.
		waitFor(() -> count(timeline) == 3);
		click(main, R.id.tv_right_view);
		FeedPublishActivity publish = started(main, FeedPublishActivity.class);
		EditText input = (EditText) publish.findViewById(R.id.forum_publish_edit);
		char[] tooLong = new char[1600];
		Arrays.fill(tooLong, '农');
		input.setText(new String(tooLong));
		// 1600 characters are typed, but the counter reads 1500/1500, so input is cut at 1500.
		assertEquals("1500/1500", text(publish, R.id.clear_btn));
		input.setText("今年的新苗");

		// Album indices 0 and 2 are picked, giving two pictures before the camera adds a third.
		pickFromAlbum(publish, 0, 2);
		// the camera, from the album list's first cell
		click(publish, R.id.pictures);
		PicBucketActivity albums = started(publish, PicBucketActivity.class);
		// External storage is marked as mounted before the camera cell is tapped, because the
		// photo file is written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView albumGrid = (GridView) albums.findViewById(R.id.image_bucket_gridview);
		albumGrid.performItemClick(albumGrid.getAdapter().getView(0, null, albumGrid), 0, 0);
		Intent camera = shadowOf(albums).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app saves the photo it was asked for (/sdcard is the external storage)
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real picture file is written where the camera was told to save, which is PHOTO_PATH
		// plus the last segment of the output URI.
		picture(new File(AppConstants.PHOTO_PATH + photo.getLastPathSegment()));
		shadowOf(albums).receiveResult(camera, Activity.RESULT_OK, null);
		// The album's result is handed back to the publish screen, which then shows all three
		// pictures.
		handBack(publish, albums);

		GridView pictures = (GridView) publish.findViewById(R.id.forum_publish_pic_gridview);
		assertEquals(4, pictures.getAdapter().getCount()); // 3 and the add cell
		// Tapping the third cell opens the preview on item 2 of 3, so the preview starts at the
		// tapped picture.
		pictures.performItemClick(pictures.getAdapter().getView(2, null, pictures), 2, 2);
		ImageViewPagerActivity preview = started(publish, ImageViewPagerActivity.class);
		assertEquals(3, ((ViewPager) preview.findViewById(R.id.image_pager)).getAdapter().getCount());
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.image_pager)).getCurrentItem());

		// long press: the delete marks show; the second picture goes
		String second = FeedPublishActivity.selectedPaths.get(1);
		// One long press anywhere turns on delete mode for every cell, so cell 1 shows its mark.
		pictures.getOnItemLongClickListener().onItemLongClick(pictures, null, 0, 0);
		View cell = pictures.getAdapter().getView(1, null, pictures);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.gridview_item_delImg).getVisibility());
		click(cell, R.id.gridview_item_delImg);
		// The count drops from 4 to 3, which leaves two pictures and the add cell.
		assertEquals(3, pictures.getAdapter().getCount());
		assertTrue(!FeedPublishActivity.selectedPaths.contains(second));

		click(publish, R.id.tv_right);
		waitFor(publish::isFinishing);
		// Index 0 is this user's newest feed, the one just published.
		Map<String, Object> feed = StubServer.feedsOf("10004").get(0);
		assertEquals("今年的新苗", feed.get("content"));
		List<?> images = (List<?>) feed.get("images");
		assertEquals(2, images.size());
		String url = (String) ((Map<?, ?>) images.get(0)).get("url");
		// The URL minus IMAGE_URL_PREFIX is the stored key, and a non-empty file under that key
		// proves the picture was uploaded.
		assertTrue(StubServer.file(url.substring(AppConstants.IMAGE_URL_PREFIX.length())).length > 0);

		// back on the main screen the timeline reloads
		mainScreen.pause().resume();
		waitFor(() -> count(timeline) == 4);
		assertEquals("今年的新苗", contents(timeline).get(0));
		// The new top row's grid shows both uploaded pictures.
		assertEquals(2, ((GridView) row(timeline, 0).findViewById(R.id.forum_list_item_gridview)).getAdapter().getCount());

		// a new publish screen does not bring the last feed's pictures back when the album is left
		click(main, R.id.tv_right_view);
		FeedPublishActivity next = started(main, FeedPublishActivity.class);
		click(next, R.id.pictures);
		PicBucketActivity left = started(next, PicBucketActivity.class);
		left.onBackPressed();
		handBack(next, left);
		// A count of 1 means only the add cell is shown, so selectedPaths was cleared for the new
		// screen.
		assertEquals(1, ((GridView) next.findViewById(R.id.forum_publish_pic_gridview)).getAdapter().getCount());
	}

	@Test
	public void theAlbumTakesAtMostNinePicturesAndAnEmptyTextIsNotSent() throws Exception {
		galleryHas(10);
		MainActivity main = openMain(ME);
		click(main, R.id.tv_right_view);
		FeedPublishActivity publish = started(main, FeedPublishActivity.class);
		// All ten pictures are offered, but the tenth is refused with a toast, which leaves nine
		// selected.
		pickFromAlbum(publish, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		settle();
		assertEquals("您最多可上传9张图片", toast());
		assertEquals(9, FeedPublishActivity.selectedPaths.size());
		// nine pictures leave no add cell
		assertEquals(9, ((GridView) publish.findViewById(R.id.forum_publish_pic_gridview)).getAdapter().getCount());

		// Nothing was typed, so sending is refused with a toast and the screen stays open.
		click(publish, R.id.tv_right);
		assertEquals("描述一下吧", toast());
		settle();
		assertTrue(!publish.isFinishing());
		// The one feed on the server is this user's seeded feed; nothing new was posted.
		assertEquals(1, StubServer.feedsOf("10004").size());
	}

	/** MediaStore.insertImage decodes with ImageDecoder, which legacy graphics lacks (native has no Linux Arm build). */
	@Implements(MediaStore.Images.Media.class)
	public static class Gallery {
		/**
		 * The list is static and never cleared, so it keeps growing across tests; a test that
		 * needs a baseline reads its size first.
		 */
		static final List<String> inserted = new ArrayList<String>();

		@Implementation
		protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
			inserted.add(imagePath);
			// The returned content URI is numbered by insert count, so the first insert gives
			// .../media/1.
			return "content://media/external/images/media/" + inserted.size();
		}
	}

	@Test
	@Config(shadows = Gallery.class)
	public void feedPicturesOpenFullScreenSwipeZoomAndSaveToTheGallery() throws Exception {
		String first = stored("field.png");
		String second = stored("barn.png");
		// The two picture URLs are joined by ';' in imageUrls.
		post("feed/createFeed", "uid", "10004", "content", "看看我的地", "imageUrls", first + ";" + second);
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		waitFor(() -> count(timeline) == 4);
		GridView grid = (GridView) row(timeline, 0).findViewById(R.id.forum_list_item_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the first cell opens the viewer on picture 0.
		grid.getAdapter().getView(0, null, grid).performClick();
		ImageViewPagerActivity viewer = started(main, ImageViewPagerActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_pager);
		assertEquals(0, pager.getCurrentItem());
		ImageView image = (ImageView) pageShowing(pager, first).findViewById(R.id.showImage);
		// The viewer decodes the picture asynchronously, so the test waits until the drawable is
		// set.
		waitFor(() -> image.getDrawable() != null);

		// a swipe to the left shows the next picture (PhotoView is on the picture)
		swipe(pager, 0.9f, 0.1f);
		waitFor(() -> pager.getCurrentItem() == 1);
		View page = pageShowing(pager, second);
		ImageView image2 = (ImageView) page.findViewById(R.id.showImage);
		waitFor(() -> image2.getDrawable() != null);
		// a double tap zooms in
		float before = scaleOf(image2);
		touch(image2, 0);
		// Two taps 100 ms apart on the same point make a double tap.
		touch(image2, 100);
		waitFor(() -> scaleOf(image2) > before * 1.5f);
		// zoomed in, a drag moves the picture, not the pager
		swipe(pager, 0.1f, 0.9f);
		settle();
		// The pager stays on page 1.
		assertEquals(1, pager.getCurrentItem());

		// save to the gallery: downloaded into the pictures folder, given to the media store, scanned
		click(page, R.id.btn_save_img);
		waitForToast("保存成功");
		File saved = new File(Gallery.inserted.get(0));
		// The saved file lies directly in IMAGE_DIR; canonical paths are compared so that symbolic
		// links or relative parts do not matter.
		assertEquals(new File(AppConstants.IMAGE_DIR).getCanonicalPath(), saved.getParentFile().getCanonicalPath());
		assertTrue(saved.length() > 0);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast asks the media scanner to scan the saved file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
		assertEquals(saved.getPath(), sent.get(sent.size() - 1).getData().getPath());
	}

	@Test
	@Config(shadows = Gallery.class)
	public void aPictureThatCannotBeDownloadedIsNotSavedToTheGallery() throws Exception {
		String picture = stored("field.png");
		post("feed/createFeed", "uid", "10004", "content", "看看我的地", "imageUrls", picture);
		MainActivity main = openMain(ME);
		ListView timeline = listOf(main, FeedFragment.class);
		waitFor(() -> count(timeline) == 4);
		GridView grid = (GridView) row(timeline, 0).findViewById(R.id.forum_list_item_gridview);
		grid.getAdapter().getView(0, null, grid).performClick();
		ImageViewPagerActivity viewer = started(main, ImageViewPagerActivity.class);
		View page = pageShowing((ViewPager) viewer.findViewById(R.id.image_pager), picture);
		waitFor(() -> ((ImageView) page.findViewById(R.id.showImage)).getDrawable() != null);

		// The static insert list still holds entries from earlier tests, so the count is taken as
		// a baseline.
		int inserted = Gallery.inserted.size();
		// The picture is already on screen, so this 500 reply is served to the save's download
		// alone.
		StubServer.answerNext("files/field.png", 500, "");
		click(page, R.id.btn_save_img);
		waitForToast("保存失败");
		assertEquals(inserted, Gallery.inserted.size());
	}

	/** The pager's page of a picture (its save button carries the picture's address). */
	static View pageShowing(ViewGroup pager, String url) {
		// Only pages the pager currently holds are children, so the wanted picture must be the
		// current page or a neighbour.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (url.equals(pager.getChildAt(i).findViewById(R.id.btn_save_img).getTag())) {
				return pager.getChildAt(i);
			}
		}
		// No child carries the URL as its save-button tag, so the page is not loaded.
		throw new AssertionError("no page shows " + url);
	}

	/** A picture stored the way the app uploads one (token, then the storage stand-in); its URL. */
	static String stored(String name) throws Exception {
		// The upload token comes from the data field of the server's reply.
		String token = new JSONObject(post("common/getUploadToken")).getString("data");
		File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
		String[] key = new String[1];
		// The file is uploaded under its own name as the key, and the completion handler records
		// the key it receives.
		new UploadManager().put(file.getPath(), name, token, (k, info, response) -> key[0] = k, null);
		// The upload completes asynchronously, so the test waits until the handler has recorded a
		// key.
		waitFor(() -> key[0] != null);
		// The feed URL is IMAGE_URL_PREFIX followed by the stored key.
		return AppConstants.IMAGE_URL_PREFIX + key[0];
	}

	static float scaleOf(ImageView image) {
		float[] values = new float[9];
		// The 3x3 image matrix is copied into nine floats, and MSCALE_X picks out the horizontal
		// scale.
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	static void touch(View view, long at) {
		// Event times are offset by at, so calls with 0 and 100 give two taps 100 ms apart.
		long t = SystemClock.uptimeMillis() + at;
		// The tap is a down and an up 20 ms apart at the view's centre.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2, 0));
	}

	/** A finger drawn across the pager, from and to fractions of its width. */
	static void swipe(View pager, float from, float to) {
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth();
		int y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		// There are eight moves 10 ms apart at evenly spaced points; from 0.9 to 0.1, move 4 sits
		// at 0.9 - 0.8 * 4 / 8 = 0.5 of the width.
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 8), y, 0));
		}
		// The up event lands exactly at the target fraction 90 ms after the down.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * to, y, 0));
	}
}
