/*
 * Gives UserSearchHandler the List<Expert> type it passes to Gson for the data array; the handler
 * reference is only stored.
 */
package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.Expert;

import java.util.List;

/**
 * Subclassing TypeToken lets Gson read the List<Expert> element type at runtime.
 */
class UserSearchTypeToken extends TypeToken<List<Expert>>{
	final UserSearchHandler handler;

	UserSearchTypeToken(UserSearchHandler handler) {
		this.handler = handler;
	}
}
