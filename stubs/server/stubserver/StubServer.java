package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Backend replacement of the app: one in-memory HTTP server on 127.0.0.1:8080 for every host the
 * app names (stubs/hosts maps them here). Routes on the request path with its first segment
 * (app, api, nongxin) removed, so /nongxin/app/detectVersion is app/detectVersion; the storage
 * routes are /upload and /files/&lt;key&gt;.
 *
 * Tests: start() once per JVM (idempotent), reset() before each test, then read state through
 * the static accessors below.
 */
public final class StubServer {
	/** Loopback address to listen on; -Dstubserver.host lets parallel runs use their own (with a hosts file to match). */
	public static final String HOST = System.getProperty("stubserver.host", "127.0.0.1");
	public static final int PORT = 8080;

	private static final Object LOCK = new Object();
	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	private static Store.SeedFile seed;
	private static Store store;
	private static HttpServer server;
	/** Replies a test has set for the next request to a resource, taken once. */
	private static final Map<String, Http.Reply> NEXT = new HashMap<String, Http.Reply>();

	static {
		UserRoutes.register(ROUTES);
		FeedRoutes.register(ROUTES);
		FollowRoutes.register(ROUTES);
		DiscoveryRoutes.register(ROUTES);
		CommonRoutes.register(ROUTES);
		StorageRoutes.register(ROUTES);
	}

	private StubServer() {
	}

	/** Starts the server once per JVM with the seeded state; later calls do nothing. */
	public static void start() {
		synchronized (LOCK) {
			if (server != null) {
				return;
			}
			seed = Store.readSeed();
			store = Store.seeded(seed);
			try {
				server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on " + HOST + ":" + PORT, e);
			}
			server.createContext("/", new Dispatcher());
			server.start();
			log("listening on http://" + HOST + ":" + PORT);
		}
	}

	/** Back to the seeded state (users, feeds, follows of dictionaries.json; no codes, files or suggestions beyond the APK). */
	public static void reset() {
		synchronized (LOCK) {
			if (seed == null) {
				seed = Store.readSeed();
			}
			store = Store.seeded(seed);
			NEXT.clear();
		}
	}

	/**
	 * The next request to resource (as routed, e.g. "feed/homeTimeline") gets this HTTP status and
	 * body instead of its route's answer: a failed or malformed reply, as a test sets it.
	 */
	public static void answerNext(String resource, int httpStatus, String body) {
		synchronized (LOCK) {
			NEXT.put(resource, new Http.Reply(httpStatus, "application/json; charset=utf-8", body.getBytes(Http.UTF8)));
		}
	}

	/** The last verification code "texted" to a phone, or null. */
	public static String lastVerificationCode(String phone) {
		synchronized (LOCK) {
			return current().codes.get(phone);
		}
	}

	/**
	 * A user's state by uid or mobile number, or null: the user's own record (UserVO field names,
	 * with counts) plus "pwd", and "following", "fans", "friends" as uid lists.
	 */
	public static Map<String, Object> user(String uidOrMobile) {
		synchronized (LOCK) {
			Store s = current();
			Store.User u = s.user(uidOrMobile);
			if (u == null) {
				u = s.userByMobile(uidOrMobile);
			}
			if (u == null) {
				return null;
			}
			Map<String, Object> m = Views.self(s, u);
			m.put("pwd", u.pwd);
			m.put("following", s.followedBy(u.uid));
			m.put("fans", s.fansOf(u.uid));
			m.put("friends", s.friendsOf(u.uid));
			return m;
		}
	}

	/** All feeds a user published, newest first, as FeedVO maps (deleted ones with status 3). */
	public static List<Map<String, Object>> feedsOf(String uid) {
		synchronized (LOCK) {
			Store s = current();
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Feed f : s.feeds.values()) {
				if (f.publisherUid.equals(uid)) {
					out.add(0, Views.feed(s, f, uid));
				}
			}
			return out;
		}
	}

	/** Comments of a feed, oldest first, as CommentVO maps (removed ones with status 3). */
	public static List<Map<String, Object>> commentsOf(String feedId) {
		synchronized (LOCK) {
			Store s = current();
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Comment c : s.comments.values()) {
				if (c.feedId.equals(feedId)) {
					out.add(Views.comment(s, c, null));
				}
			}
			return out;
		}
	}

	/** A user's favourites, newest first, as CollectVO maps. */
	public static List<Map<String, Object>> favouritesOf(String uid) {
		synchronized (LOCK) {
			Store s = current();
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Favourite f : s.favourites) {
				if (f.uid.equals(uid)) {
					Object item = f.comment ? s.comments.get(f.targetId) : s.feeds.get(f.targetId);
					out.add(0, Views.collect(s, item, uid));
				}
			}
			return out;
		}
	}

	/** Suggestions received, oldest first: {uid, content, time}. */
	public static List<Map<String, Object>> suggestions() {
		synchronized (LOCK) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Suggestion g : current().suggestions) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("uid", g.uid);
				m.put("content", g.content);
				m.put("time", g.time);
				out.add(m);
			}
			return out;
		}
	}

	/** A stored file by key (uploads, the update APK), or null. */
	public static byte[] file(String key) {
		synchronized (LOCK) {
			return current().files.get(key);
		}
	}

	/** Offers another version through app/detectVersion (and stores its APK) until the next reset. */
	public static void setVersion(int versionCode, String versionName, String feature, boolean force) {
		synchronized (LOCK) {
			current().setVersion(versionCode, versionName, feature, force ? 1 : 0);
		}
	}

	private static Store current() {
		if (store == null) {
			reset();
		}
		return store;
	}

	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	/** Resource of a path: "/nongxin/app/detectVersion" -> "app/detectVersion", "/upload" -> "upload". */
	static String resource(String path) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		int slash = p.indexOf('/');
		if (slash > 0) {
			String first = p.substring(0, slash);
			if ("app".equals(first) || "api".equals(first) || "nongxin".equals(first)) {
				return p.substring(slash + 1);
			}
		}
		return p;
	}

	private static final class Dispatcher implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			Http.Reply reply;
			String resource = resource(ex.getRequestURI().getPath());
			try {
				Http.Req req = Http.parse(ex, resource);
				Route route = ROUTES.get(resource);
				if (route == null) {
					int slash = resource.indexOf('/');
					route = slash > 0 ? ROUTES.get(resource.substring(0, slash) + "/*") : null;
				}
				synchronized (LOCK) {
					reply = NEXT.remove(resource); // set by answerNext
					if (reply == null) {
						reply = route == null ? Http.json(404, fail404()) : route.handle(current(), req);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("status", 500);
				m.put("message", "服务器错误: " + e);
				reply = Http.json(500, m);
			}
			log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath()
					+ " -> " + reply.httpStatus);
			ex.getResponseHeaders().set("Content-Type", reply.contentType);
			ex.sendResponseHeaders(reply.httpStatus, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply.body);
			out.close();
		}

		private static Map<String, Object> fail404() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("status", 404);
			m.put("message", "没有这个接口");
			return m;
		}
	}

	/** Runs the server alone until the process is stopped. */
	public static void main(String[] args) {
		start();
		log("seeded accounts: see stubs/server/stubserver/" + Store.DATA_NAME + "; Ctrl-C stops");
	}
}
