/*
 * Wraps the app's private SharedPreferences file: reads go straight to it, while writes need the
 * order beginEdit, then putInt, putString or remove, then commitEdit.
 */
package com.dorsania.nongxin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences（登录用户也存在这里，键 AppConstants.USER_PREF_KEY）
 */
public class PreferencesHelper {

	public static final String PREFS_NAME = "nx_prefs";

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public PreferencesHelper(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences() {
		return prefs;
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * Must come before every put or remove, since those use the editor created here; commitEdit
	 * clears it again.
	 */
	public void beginEdit() {
		editor = prefs.edit();
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void remove(String key) {
		editor.remove(key);
	}

	public void commitEdit() {
		// commit writes synchronously and notifies change listeners; the getters never see puts
		// that have not been committed.
		editor.commit();
		editor = null;
	}
}
