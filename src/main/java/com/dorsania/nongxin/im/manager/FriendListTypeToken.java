/*
 * Supplies Gson's generic type for parsing a JSON array into a list of UserVO; the handler field
 * is only stored.
 */
package com.dorsania.nongxin.im.manager;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.UserVO;

import java.util.List;

@SuppressWarnings("all")
class FriendListTypeToken extends TypeToken<List<UserVO>> {
	final FriendsFetchHandler handler;

	FriendListTypeToken(FriendsFetchHandler handler) {
		this.handler = handler;
	}
}
