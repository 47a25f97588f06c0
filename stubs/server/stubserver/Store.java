/*
 * Keeps every record in insertion-ordered maps and lists, and the lookups, counts and follow and
 * friend sets scan them one by one. seeded() builds a Store from the parsed seed in a fixed order:
 * regions and specialities two levels deep, tags, users (creating orgs by name), follow and friend
 * pairs, feeds sorted oldest first, knowledge articles, and last the version APK through
 * setVersion. newId counts up from 100000 and now() never repeats a millisecond, so seeded feeds
 * get ids that grow with their publish time. Status 2 marks a shown feed or comment and 3 a
 * deleted one; liveFeed, the counts and forwardsOf skip anything not shown.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The whole in-memory state of the backend replacement, built from dictionaries.json (dictionaries
 * and seed data). Every route reads and changes one Store under StubServer's lock; reset() builds
 * a fresh one.
 */
final class Store {
	static final String FILE_URL_PREFIX = "http://upload.example:8080/files/";
	static final String PAGE_URL_PREFIX = "http://app.example:8080/app/knowledge/";
	static final int SHOWN = 2; // feed/comment status the app displays
	static final int DELETED = 3;

	// ---------------------------------------------------------------- entities
	static final class User {
		String uid, mobileNo, pwd, userName, avatar, selfIntro, regionId, orgId;
		Integer sex;
		int userType;
		Long updatedDate;
		boolean defaultAccount;
		List<String> tagIds = new ArrayList<String>();
		List<String> spIds = new ArrayList<String>();
	}

	static final class Region {
		String id, name;
		Region parent;
		List<Region> children = new ArrayList<Region>();
	}

	static final class Skill {
		String id, name;
		Skill parent;
		List<Skill> children = new ArrayList<Skill>();
	}

	static final class Tag {
		String id, name, ownerUid; // ownerUid null for system tags
	}

	static final class Org {
		String id, name;
	}

	static final class Feed {
		String id, publisherUid, content, referencedId;
		String type = "0", title, htmlPageLink, body; // type "1": knowledge article
		long publishTime;
		int status = SHOWN;
		List<String> images = new ArrayList<String>();
		Set<String> praisedBy = new LinkedHashSet<String>();
	}

	static final class Comment {
		String id, feedId, uid, replyUid, replyCommentId, content;
		long publishTime;
		int status = SHOWN;
		List<String> images = new ArrayList<String>();
	}

	static final class Favourite {
		String uid, targetId;
		boolean comment;
		long time;
	}

	static final class Suggestion {
		String uid, content;
		long time;
	}

	static final class Version {
		int versionCode, isForceUpdate;
		String versionName, feature, apkKey;
	}

	// ---------------------------------------------------------------- state
	final List<Region> regions = new ArrayList<Region>();
	final Map<String, Region> regionById = new HashMap<String, Region>();
	final List<Skill> skills = new ArrayList<Skill>();
	final Map<String, Skill> skillById = new HashMap<String, Skill>();
	final Map<String, Tag> tags = new LinkedHashMap<String, Tag>();
	final Map<String, Org> orgs = new LinkedHashMap<String, Org>();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Feed> feeds = new LinkedHashMap<String, Feed>();
	final Map<String, Feed> knowledge = new LinkedHashMap<String, Feed>();
	final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	final List<Favourite> favourites = new ArrayList<Favourite>();
	/** follower uid -> followed uids, in the order followed */
	final Map<String, LinkedHashSet<String>> following = new LinkedHashMap<String, LinkedHashSet<String>>();
	/** uid -> friend uids (kept symmetric) */
	final Map<String, LinkedHashSet<String>> friends = new LinkedHashMap<String, LinkedHashSet<String>>();
	final Map<String, String> codes = new HashMap<String, String>();
	final List<Suggestion> suggestions = new ArrayList<Suggestion>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Set<String> uploadTokens = new HashSet<String>();
	final Version version = new Version();
	String about = "";

	private long nextId = 100000;
	private long lastTime;

	/** Whether code is the verification code last texted to phone. */
	boolean codeSent(String phone, String code) {
		String sent = codes.get(phone);
		return sent != null && sent.equals(code);
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	/** Current time in ms, strictly increasing, so publishTime works as a paging cursor. */
	long now() {
		long t = Math.max(System.currentTimeMillis(), lastTime + 1);
		lastTime = t;
		return t;
	}

	// ---------------------------------------------------------------- lookups
	User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobileNo != null && u.mobileNo.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** A live (shown) feed. */
	Feed liveFeed(String id) {
		Feed f = id == null ? null : feeds.get(id);
		return f != null && f.status == SHOWN ? f : null;
	}

	Org orgByName(String name, boolean create) {
		if (name == null) {
			return null;
		}
		name = name.trim();
		for (Org o : orgs.values()) {
			if (o.name.equals(name)) {
				return o;
			}
		}
		if (!create || name.length() == 0) {
			return null;
		}
		Org o = new Org();
		o.id = newId();
		o.name = name;
		orgs.put(o.id, o);
		return o;
	}

	boolean follows(String follower, String followed) {
		LinkedHashSet<String> s = following.get(follower);
		return s != null && s.contains(followed);
	}

	void follow(String follower, String followed, boolean on) {
		LinkedHashSet<String> s = following.get(follower);
		if (s == null) {
			s = new LinkedHashSet<String>();
			following.put(follower, s);
		}
		if (on) {
			s.add(followed);
		} else {
			s.remove(followed);
		}
	}

	/** Users following uid. */
	List<String> fansOf(String uid) {
		List<String> out = new ArrayList<String>();
		for (Map.Entry<String, LinkedHashSet<String>> e : following.entrySet()) {
			if (e.getValue().contains(uid)) {
				out.add(e.getKey());
			}
		}
		return out;
	}

	List<String> followedBy(String uid) {
		LinkedHashSet<String> s = following.get(uid);
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s);
	}

	boolean areFriends(String a, String b) {
		LinkedHashSet<String> s = friends.get(a);
		return s != null && s.contains(b);
	}

	void befriend(String a, String b, boolean on) {
		for (int i = 0; i < 2; i++) {
			String x = i == 0 ? a : b, y = i == 0 ? b : a;
			LinkedHashSet<String> s = friends.get(x);
			if (s == null) {
				s = new LinkedHashSet<String>();
				friends.put(x, s);
			}
			if (on) {
				s.add(y);
			} else {
				s.remove(y);
			}
		}
	}

	List<String> friendsOf(String uid) {
		LinkedHashSet<String> s = friends.get(uid);
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s);
	}

	Favourite favourite(String uid, String targetId) {
		for (Favourite f : favourites) {
			if (f.uid.equals(uid) && f.targetId.equals(targetId)) {
				return f;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- counts
	int feedsCount(String uid) {
		int n = 0;
		for (Feed f : feeds.values()) {
			if (f.status == SHOWN && uid.equals(f.publisherUid)) {
				n++;
			}
		}
		return n;
	}

	int favouritesCount(String uid) {
		int n = 0;
		for (Favourite f : favourites) {
			if (f.uid.equals(uid)) {
				n++;
			}
		}
		return n;
	}

	int commentsCount(String feedId) {
		int n = 0;
		for (Comment c : comments.values()) {
			if (c.status == SHOWN && feedId.equals(c.feedId)) {
				n++;
			}
		}
		return n;
	}

	/** Live forwards of a feed, newest first. */
	List<Feed> forwardsOf(String feedId) {
		List<Feed> out = new ArrayList<Feed>();
		for (Feed f : feeds.values()) {
			if (f.status == SHOWN && feedId.equals(f.referencedId)) {
				out.add(0, f);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- files
	static String hash(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A stored value (bare key or URL) as an absolute URL. */
	static String fileUrl(String value) {
		if (value == null || value.length() == 0 || value.startsWith("http://") || value.startsWith("https://")) {
			return value;
		}
		return FILE_URL_PREFIX + value;
	}

	/** Sets the offered version and stores its APK (a zip carrying the release notes). */
	void setVersion(int code, String name, String feature, int force) {
		version.versionCode = code;
		version.versionName = name;
		version.feature = feature;
		version.isForceUpdate = force;
		version.apkKey = "update-" + name + ".apk";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("assets/release-notes.txt"));
			zip.write((name + " (" + code + ")\n" + feature.replace(';', '\n') + "\n").getBytes(Http.UTF8));
			zip.closeEntry();
			zip.close();
			files.put(version.apkKey, bytes.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- seed
	/** Shape of dictionaries.json. */
	static final class SeedFile {
		List<SeedNode> regions, specialities;
		List<SeedNode> tags;
		List<SeedUser> users;
		List<List<String>> follows, friends;
		List<SeedFeed> feeds, knowledge;
		SeedVersion version;
		String about;
	}

	static final class SeedNode {
		String id, name;
		List<SeedNode> children;
	}

	static final class SeedUser {
		String uid, mobileNo, pwd, userName, regionId, org, selfIntro;
		Integer sex;
		int userType;
		boolean defaultAccount;
		List<String> tagIds, spIds;
	}

	static final class SeedFeed {
		String publisher, content, title, body;
		int minutesAgo;
	}

	static final class SeedVersion {
		int versionCode, isForceUpdate;
		String versionName, feature;
	}

	static final String DATA_NAME = "dictionaries.json";

	/** Reads dictionaries.json from the class path, else from -Dstubserver.data, else from stubs/server/stubserver/. */
	static SeedFile readSeed() {
		InputStream in = Store.class.getResourceAsStream(DATA_NAME);
		try {
			if (in == null) {
				String path = System.getProperty("stubserver.data", "stubs/server/stubserver/" + DATA_NAME);
				in = new FileInputStream(new File(path));
			}
			InputStreamReader reader = new InputStreamReader(in, Http.UTF8);
			try {
				return Http.GSON.fromJson(reader, SeedFile.class);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_NAME, e);
		}
	}

	static Store seeded(SeedFile seed) {
		Store s = new Store();
		for (SeedNode p : seed.regions) {
			Region r = new Region();
			r.id = p.id;
			r.name = p.name;
			s.regions.add(r);
			s.regionById.put(r.id, r);
			for (SeedNode c : p.children) {
				Region child = new Region();
				child.id = c.id;
				child.name = c.name;
				child.parent = r;
				r.children.add(child);
				s.regionById.put(child.id, child);
			}
		}
		for (SeedNode p : seed.specialities) {
			Skill k = new Skill();
			k.id = p.id;
			k.name = p.name;
			s.skills.add(k);
			s.skillById.put(k.id, k);
			for (SeedNode c : p.children) {
				Skill child = new Skill();
				child.id = c.id;
				child.name = c.name;
				child.parent = k;
				k.children.add(child);
				s.skillById.put(child.id, child);
			}
		}
		for (SeedNode t : seed.tags) {
			Tag tag = new Tag();
			tag.id = t.id;
			tag.name = t.name;
			s.tags.put(tag.id, tag);
		}
		for (SeedUser su : seed.users) {
			User u = new User();
			u.uid = su.uid;
			u.mobileNo = su.mobileNo;
			u.pwd = su.pwd;
			u.userName = su.userName;
			u.sex = su.sex;
			u.userType = su.userType;
			u.regionId = su.regionId;
			u.selfIntro = su.selfIntro;
			u.defaultAccount = su.defaultAccount;
			Org o = s.orgByName(su.org, true);
			u.orgId = o == null ? null : o.id;
			if (su.tagIds != null) {
				u.tagIds.addAll(su.tagIds);
			}
			if (su.spIds != null) {
				u.spIds.addAll(su.spIds);
			}
			s.users.put(u.uid, u);
		}
		if (seed.follows != null) {
			for (List<String> pair : seed.follows) {
				s.follow(pair.get(0), pair.get(1), true);
			}
		}
		if (seed.friends != null) {
			for (List<String> pair : seed.friends) {
				s.befriend(pair.get(0), pair.get(1), true);
			}
		}
		long base = s.now();
		// oldest first, so ids grow with publish time
		List<SeedFeed> ordered = new ArrayList<SeedFeed>(seed.feeds);
		java.util.Collections.sort(ordered, new java.util.Comparator<SeedFeed>() {
			public int compare(SeedFeed a, SeedFeed b) {
				return b.minutesAgo - a.minutesAgo;
			}
		});
		for (SeedFeed sf : ordered) {
			Feed f = new Feed();
			f.id = s.newId();
			f.publisherUid = sf.publisher;
			f.content = sf.content;
			f.publishTime = base - sf.minutesAgo * 60000L;
			s.feeds.put(f.id, f);
		}
		for (SeedFeed sk : seed.knowledge) {
			Feed k = new Feed();
			k.id = s.newId();
			k.type = "1";
			k.title = sk.title;
			k.content = sk.content;
			k.body = sk.body;
			k.htmlPageLink = PAGE_URL_PREFIX + k.id;
			k.publishTime = base - sk.minutesAgo * 60000L;
			s.knowledge.put(k.id, k);
		}
		s.about = seed.about;
		s.setVersion(seed.version.versionCode, seed.version.versionName, seed.version.feature, seed.version.isForceUpdate);
		return s;
	}
}
