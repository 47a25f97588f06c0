/*
 * Subclassing TypeToken keeps the List<Expert> type at runtime, so Gson can parse the farmer
 * list's data into Expert objects.
 */
package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.Expert;

import java.util.List;

class FindNewFarmerListTypeToken extends TypeToken<List<Expert>> {
	final FindNewFarmerListHandler handler;

	FindNewFarmerListTypeToken(FindNewFarmerListHandler handler) {
		this.handler = handler;
	}
}
