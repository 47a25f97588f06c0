/*
 * Blocking HTTP helpers on HttpURLConnection. Both entry points hand the opened connection to
 * read(), which disconnects it in every case. The null and "error:<code>" results are what
 * BaseActivity.startBackground turns into JsonResult JSON.
 */
package com.dorsania.nongxin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的 HTTP 请求（在后台线程里调用）。
 * 返回响应体；网络异常返回 null；状态码不是 2xx 返回 "error:状态码"。
 */
public class JsonHttpUtils {

	public static String getJson(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * POST application/x-www-form-urlencoded，值用 String.valueOf
	 */
	public static String postForm(String url, Map<String, Object> params) {
		try {
			// Example: {uid=7, content=a b} gives uid=7&content=a+b. Pair order follows the map's
			// iteration order, and a null value is sent as the text "null".
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// setDoOutput must be set before getOutputStream is called.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Example: 404 returns "error:404" without reading the error stream.
			if (code < 200 || code >= 300) {
				return "error:" + code;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on both return paths and on exceptions, so every helper releases its
			// connection.
			conn.disconnect();
		}
	}
}
