/*
 * Subclasses Gson's TypeToken so that the generic type List<Expert> survives erasure and can be
 * passed to fromJson; the parent handler is only stored.
 */
package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.Expert;

import java.util.List;

class AssortExpertListTypeToken extends TypeToken<List<Expert>> {
	final AssortExpertListResponseHandler parent;

	AssortExpertListTypeToken(AssortExpertListResponseHandler assortexpertlistresponsehandler) {
		super();
		parent = assortexpertlistresponsehandler;
	}
}
