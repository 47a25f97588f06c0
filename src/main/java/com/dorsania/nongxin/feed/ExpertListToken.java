/*
 * Gson type token for List<Expert>; its captured generic supertype lets fromJson build Expert
 * elements.
 */
package com.dorsania.nongxin.feed;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.Expert;

import java.util.List;

class ExpertListToken extends TypeToken<List<Expert>> {

	ExpertListToken(final ExpertSearchHandler h) {
		this.handler = h;
	}

	final ExpertSearchHandler handler;
}
