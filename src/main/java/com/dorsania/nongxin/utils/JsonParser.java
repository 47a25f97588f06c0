/*
 * Turns a server reply of the form {status, message, data} into a JsonResult, reading status and
 * message directly and binding data to the given class with Gson; parseJson simply forwards to
 * parse.
 */
package com.dorsania.nongxin.utils;

import com.dorsania.nongxin.entry.common.JsonResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 解析接口返回的 {status, message, data}。
 * data 是数组时得到 List&lt;clazz&gt;，否则得到 clazz 的对象；没有 data 时为 null。
 */
public class JsonParser {

	/**
	 * One Gson is shared by every call, because Gson keeps no per-call state.
	 */
	private static final Gson gson = new Gson();

	/**
	 * A missing status or a null message leaves the result's defaults. When data is an array, the
	 * stored value is really a List<clazz> cast to T, so such callers must read getData() as a
	 * list.
	 */
	@SuppressWarnings("unchecked")
	public static <T> JsonResult<T> parse(String json, Class<T> clazz) {
		JsonObject obj = gson.fromJson(json, JsonObject.class);
		JsonResult<T> result = new JsonResult<T>();
		if (obj.has("status")) {
			result.setStatus(obj.get("status").getAsInt());
		}
		if (obj.has("message") && !obj.get("message").isJsonNull()) {
			result.setMessage(obj.get("message").getAsString());
		}
		JsonElement data = obj.get("data");
		if (data != null && !data.isJsonNull()) {
			if (data.isJsonArray()) {
				// TypeToken builds List<clazz> at run time, so Gson creates clazz elements rather
				// than maps.
				List<T> list = gson.fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
				result.setData((T) list);
			} else {
				result.setData(gson.fromJson(data, clazz));
			}
		}
		return result;
	}

	public static <T> JsonResult<T> parseJson(String json, Class<T> clazz) {
		return parse(json, clazz);
	}
}
