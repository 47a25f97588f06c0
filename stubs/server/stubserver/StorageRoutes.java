package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.Http.Reply;
import stubserver.Http.Req;

/**
 * File storage (stands where the cloud storage service was): common/getUploadToken hands out a
 * token; POST /upload (multipart: token, optional key, file) stores the file and answers
 * {"key","hash"} (the key is the hash when none is sent); GET /files/&lt;key&gt; serves it.
 */
final class StorageRoutes {
	private StorageRoutes() {
	}

	static void register(Map<String, Route> routes) {
		routes.put("common/getUploadToken", new Route() {
			public Reply handle(Store s, Req r) {
				String token = UUID.randomUUID().toString().replace("-", "");
				s.uploadTokens.add(token);
				return Http.ok(token);
			}
		});
		routes.put("upload", new Route() {
			public Reply handle(Store s, Req r) {
				if (r.opt("token") == null || !s.uploadTokens.contains(r.opt("token"))) {
					return error(401, "invalid upload token");
				}
				byte[] data = r.files.get("file");
				if (data == null) {
					return error(400, "file is missing");
				}
				String hash = Store.hash(data);
				String key = r.opt("key") == null ? hash : r.opt("key");
				s.files.put(key, data);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("key", key);
				m.put("hash", hash);
				return Http.json(200, m);
			}
		});
		routes.put("files/*", new Route() {
			public Reply handle(Store s, Req r) {
				byte[] data = s.files.get(r.resource.substring("files/".length()));
				if (data == null) {
					return error(404, "no such file");
				}
				return new Reply(200, contentType(data), data);
			}
		});
	}

	private static Reply error(int httpStatus, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", message);
		return Http.json(httpStatus, m);
	}

	private static String contentType(byte[] data) {
		try {
			String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
			return type == null ? "application/octet-stream" : type;
		} catch (IOException e) {
			return "application/octet-stream";
		}
	}
}
