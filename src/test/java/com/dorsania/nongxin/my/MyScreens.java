package com.dorsania.nongxin.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.nongxin.AppTest;
import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.utils.JsonHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Screen helpers shared by the "me" tab tests: open screens as the app does, find and click by text. */
abstract class MyScreens extends AppTest {

	/** Logs in and opens the main screen on its "我" tab. */
	static MainActivity openMeTab(String phone) {
		loginAs(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_my).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static boolean is(Intent intent, Class<?> type) {
		return intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
	}

	/** Waits until the given activity has started one of this type, and builds it. */
	static <T extends Activity> T next(final Activity from, final Class<T> type) {
		waitFor(() -> is(shadowOf(from).peekNextStartedActivity(), type));
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The last request for a result: what forResult started. */
	static IntentForResult request;

	/** Waits until the given activity has started one of this type for a result, and builds it. */
	static <T extends Activity> T forResult(final Activity from, final Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null
				&& is(shadowOf(from).peekNextStartedActivityForResult().intent, type));
		request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity(); // the same start, off the list of all starts
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	/** Hands the finished activity's result back to the one that asked for it. */
	static void handBack(Activity to, Activity finished) {
		shadowOf(to).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Lays the window out, so that list rows exist as views. */
	static View layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
		return root;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.isShown()) {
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

	/** Clicks the label with this text, or the nearest clickable view or list row around it. */
	static void clickText(View root, String text) {
		View v = findText(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" shown");
		}
		while (!v.isClickable()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The rows of a list (without header and footer), laid out. */
	static List<View> rows(Activity a, ListView list) {
		layout(a);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				out.add(list.getChildAt(i));
			}
		}
		return out;
	}

	static int items(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast reads so. */
	static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** A backend call made by the test itself to prepare state; returns the reply. */
	static String post(String resource, String... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return JsonHttpUtils.postForm("http://api.example:8080/app/" + resource, params);
	}
}
