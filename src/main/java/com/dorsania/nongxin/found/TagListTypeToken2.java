package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.TagVO;

import java.util.List;

/**
 * Gives Gson List<TagVO> for the referenced publisher's tags.
 */
class TagListTypeToken2 extends TypeToken<List<TagVO>> {
	final ExpertFeedResponseHandler parent;

	TagListTypeToken2(ExpertFeedResponseHandler expertfeedresponsehandler) {
		super();
		parent = expertfeedresponsehandler;
	}
}
