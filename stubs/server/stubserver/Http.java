package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

/**
 * Request parsing (query string, url-encoded and multipart bodies) and the reply envelope
 * {status, message, data} of the backend replacement.
 */
final class Http {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Gson GSON = new Gson(); // nulls are left out, so an absent "referenced" stays absent

	private Http() {
	}

	/** One request: its resource (path without the app|api|nongxin segment) and its parameters. */
	static final class Req {
		final String method;
		final String resource;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Req(String method, String resource) {
			this.method = method;
			this.resource = resource;
		}

		/** The value sent, or null when it is absent, empty or the text "null". */
		String opt(String name) {
			String v = params.get(name);
			return v == null || v.length() == 0 || "null".equals(v) ? null : v;
		}

		int integer(String name, int dflt) {
			String v = opt(name);
			if (v == null) {
				return dflt;
			}
			try {
				return Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}

		/** ";"-joined ids as a list (empty when absent). */
		List<String> ids(String name) {
			List<String> out = new ArrayList<String>();
			String v = opt(name);
			if (v != null) {
				for (String s : v.split(";")) {
					if (s.trim().length() > 0 && !"null".equals(s.trim())) {
						out.add(s.trim());
					}
				}
			}
			return out;
		}
	}

	/** What a route answers: an envelope, or raw bytes (files, pages). */
	static final class Reply {
		final int httpStatus;
		final String contentType;
		final byte[] body;

		Reply(int httpStatus, String contentType, byte[] body) {
			this.httpStatus = httpStatus;
			this.contentType = contentType;
			this.body = body;
		}
	}

	static Reply ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", 200);
		m.put("message", "操作成功");
		if (data != null) {
			m.put("data", data);
		}
		return json(200, m);
	}

	static Reply ok() {
		return ok(null);
	}

	/** Application failures travel as HTTP 200 (the app's clients read the envelope only on 2xx). */
	static Reply fail(int status, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("message", message);
		return json(200, m);
	}

	/** Page pageNo (from 1) of pageSize (10 when not sent) items. */
	static <T> List<T> page(List<T> all, Req r) {
		int size = Math.max(1, r.integer("pageSize", 10));
		int from = (Math.max(1, r.integer("pageNo", 1)) - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static Reply unknownUser() {
		return fail(404, "用户不存在");
	}

	static Reply json(int httpStatus, Object body) {
		return new Reply(httpStatus, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF8));
	}

	static Req parse(HttpExchange ex, String resource) throws IOException {
		Req r = new Req(ex.getRequestMethod(), resource);
		decodeForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundary(type), r);
			} else {
				decodeForm(new String(body, UTF8), r.params);
			}
		}
		return r;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void decodeForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				String b = part.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		throw new IllegalArgumentException("multipart without boundary");
	}

	/** Splits a multipart/form-data body: plain fields go to params, parts with a filename to files. */
	private static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(UTF8);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int lineEnd = pos + delim.length;
			if (lineEnd + 1 < body.length && body[lineEnd] == '-' && body[lineEnd + 1] == '-') {
				break; // closing delimiter
			}
			int headStart = lineEnd + 2; // after CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), headStart);
			if (headEnd < 0) {
				break;
			}
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			String headers = new String(body, headStart, headEnd - headStart, UTF8);
			int contentEnd = next - 2; // CRLF before the delimiter
			byte[] content = new byte[Math.max(0, contentEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = headerParam(headers, "name");
			if (name != null) {
				if (headerParam(headers, "filename") != null) {
					r.files.put(name, content);
				} else {
					r.params.put(name, new String(content, UTF8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String param) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(param + "=")) {
					String v = part.substring(param.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
						v = v.substring(1, v.length() - 1);
					}
					return v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
