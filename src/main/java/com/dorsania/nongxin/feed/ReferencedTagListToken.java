/*
 * Gson type token for List<TagVO>, used for the tags of a referenced feed's publisher.
 */
package com.dorsania.nongxin.feed;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.TagVO;

import java.util.List;

class ReferencedTagListToken extends TypeToken<List<TagVO>> {
	ReferencedTagListToken(final FeedListHandler h) {
		this.handler = h;
	}

	final FeedListHandler handler;
}
