/*
 * Starts the app from its login screen to show what it looks like: it can log a phone number in
 * through the real login form, then renders whichever screen results at 480×800 into
 * target/screen.png and prints every visible text or hint in that screen's view tree.
 */
package com.dorsania.nongxin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsania.nongxin.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Start command (README): the backend replacement, then the launcher under Robolectric; saves the
 * screen as target/screen.png and prints its texts. With -Dphone=... it logs in first (password 123456).
 * Not part of the test run (surefire excludes it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No -Dphone gives an empty string and no login at all.
		String phone = System.getProperty("phone", "");
		if (!phone.isEmpty() && activity.findViewById(R.id.login_phone) != null) {
			((TextView) activity.findViewById(R.id.login_phone)).setText(phone);
			((TextView) activity.findViewById(R.id.login_pwd)).setText("123456");
			activity.findViewById(R.id.login_btn).performClick();
			// the main screen once logged in, or the login screen with the refusal's toast
			waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null || toast() != null);
		}
		// A started activity means login went through; MainActivity is built fresh rather than
		// from that intent, and getNextStartedActivity takes the start off the list.
		Activity shown = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() == null ? activity
				: Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		ShadowLooper.idleMainLooper();
		View root = shown.getWindow().getDecorView();
		// Measured and laid out by hand at exactly 480×800, so drawing does not depend on a real
		// window.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A path relative to the working directory; an earlier file there is overwritten.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + shown.getClass().getName() + " -> target/screen.png");
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint; a missing hint becomes the string "null",
			// which the next check drops along with any literal "null" text.
			String s = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
			if (!s.isEmpty() && !"null".equals(s)) {
				System.out.println("  " + s);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
