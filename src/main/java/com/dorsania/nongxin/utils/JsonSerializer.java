/*
 * Serializes any object to a JSON string with Gson, indented when pretty is true and compact
 * otherwise; a new Gson is built for each call.
 */
package com.dorsania.nongxin.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 对象转 JSON
 */
public class JsonSerializer {

	/**
	 * @param pretty 是否缩进排版
	 */
	public static String toJson(Object value, boolean pretty) {
		Gson gson = pretty ? new GsonBuilder().setPrettyPrinting().create() : new Gson();
		return gson.toJson(value);
	}
}
