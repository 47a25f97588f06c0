/*
 * Gson type token for List<SourceVO>, used for the images of a referenced feed; the stored handler
 * is not read.
 */
package com.dorsania.nongxin.feed;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.SourceVO;

import java.util.List;

class ReferencedImageListToken extends TypeToken<List<SourceVO>> {

	ReferencedImageListToken(final FeedListHandler h) {
		this.handler = h;
	}

	final FeedListHandler handler;
}
