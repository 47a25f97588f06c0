/*
 * Gson type token for List<SourceVO>, used for a type "0" feed's own images; the stored handler is
 * not read.
 */
package com.dorsania.nongxin.feed;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.SourceVO;

import java.util.List;

class ImageListToken extends TypeToken<List<SourceVO>> {

	ImageListToken(final FeedListHandler h) {
		this.handler = h;
	}

	final FeedListHandler handler;
}
