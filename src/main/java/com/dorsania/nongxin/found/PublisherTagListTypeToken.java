/*
 * Supplies the List<TagVO> type for parsing a JSON array of tags and keeps only a reference to the
 * ExpertFeedResponseHandler that builds it.
 */
package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.TagVO;

import java.util.List;

/**
 * Gives Gson List<TagVO> for the referenced publisher's tags.
 */
class PublisherTagListTypeToken extends TypeToken<List<TagVO>> {
	final ExpertFeedResponseHandler parent;

	PublisherTagListTypeToken(ExpertFeedResponseHandler expertfeedresponsehandler) {
		super();
		parent = expertfeedresponsehandler;
	}
}
