/*
 * Subclasses TypeToken to capture List<SourceVO>, which Gson needs to turn a JSON array into that
 * generic list type.
 */
package com.dorsania.nongxin.feed;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.SourceVO;

import java.util.List;

class SourceListTypeToken extends TypeToken<List<SourceVO>>{
	final FeedCommentsResponseHandler outer;

	SourceListTypeToken(FeedCommentsResponseHandler handler){
		this.outer = handler;
	}
}
