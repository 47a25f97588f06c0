/*
 * Gives Gson the generic type List<SourceVO> for parsing a referenced feed's images; the parent
 * handler is only kept as a field.
 */
package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.SourceVO;

import java.util.List;

class SourceListTypeToken extends TypeToken<List<SourceVO>> {
	final ExpertFeedResponseHandler parent;

	SourceListTypeToken(ExpertFeedResponseHandler expertfeedresponsehandler) {
		super();
		parent = expertfeedresponsehandler;
	}
}
