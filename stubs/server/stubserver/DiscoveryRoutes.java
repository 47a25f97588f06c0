package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Http.Reply;
import stubserver.Http.Req;
import stubserver.Store.Feed;
import stubserver.Store.Region;
import stubserver.Store.Skill;
import stubserver.Store.Tag;
import stubserver.Store.User;

/**
 * 发现: discovery/feeds, users, getRecomFocusUsers, expertInfo, publishedFeeds; user/getFocusUsers.
 * Users are ranked by how well they match the asking user's profile as sent (regionId, orgId,
 * tagIds, spIds), then by fans; the *Criteria parameters and criteria (a keyword) filter them.
 */
final class DiscoveryRoutes {
	private DiscoveryRoutes() {
	}

	static void register(Map<String, Route> routes) {
		// 农业知识 search: feeds (type "0") and knowledge articles (type "1"), newest first
		routes.put("discovery/feeds", new Route() {
			public Reply handle(Store s, Req r) {
				String criteria = r.opt("criteria");
				List<Feed> found = new ArrayList<Feed>();
				for (Feed f : s.feeds.values()) {
					if (f.status == Store.SHOWN && (contains(f.content, criteria) || publisherMatches(s, f, criteria))) {
						found.add(f);
					}
				}
				for (Feed k : s.knowledge.values()) {
					if (contains(k.title, criteria) || contains(k.content, criteria)) {
						found.add(k);
					}
				}
				Collections.sort(found, FeedRoutes.NEWEST_FIRST);
				return Http.ok(Views.feeds(s, Http.page(found, r), r.opt("uid")));
			}
		});
		// 新农人 search (criteria) and filtered farmer list (regionIdCriteria, tagIdCriteria, spIdCriteria)
		routes.put("discovery/users", new Route() {
			public Reply handle(Store s, Req r) {
				List<User> found = new ArrayList<User>();
				for (User u : candidates(s, r.opt("uid"))) {
					if (matchesCriteria(s, u, r)) {
						found.add(u);
					}
				}
				return Http.ok(Views.users(s, uids(Http.page(ranked(s, found, r), r)), r.opt("uid")));
			}
		});
		// 专家 / 推荐关注: isExpert 1 = experts only, 0 = everybody but experts, absent = all
		routes.put("discovery/getRecomFocusUsers", new Route() {
			public Reply handle(Store s, Req r) {
				String isExpert = r.opt("isExpert");
				List<User> found = new ArrayList<User>();
				for (User u : candidates(s, r.opt("uid"))) {
					boolean expert = u.userType == 1;
					if ((isExpert == null || expert == "1".equals(isExpert)) && matchesCriteria(s, u, r)) {
						found.add(u);
					}
				}
				return Http.ok(Views.users(s, uids(Http.page(ranked(s, found, r), r)), r.opt("uid")));
			}
		});
		// 推荐关注 of the profile wizard
		routes.put("user/getFocusUsers", new Route() {
			public Reply handle(Store s, Req r) {
				if (s.user(r.opt("uid")) == null) {
					return Http.unknownUser();
				}
				List<User> found = candidates(s, r.opt("uid"));
				return Http.ok(Views.users(s, uids(Http.page(ranked(s, found, r), r)), r.opt("uid")));
			}
		});
		routes.put("discovery/expertInfo", new Route() {
			public Reply handle(Store s, Req r) {
				User expert = s.user(r.opt("expertUid"));
				if (expert == null) {
					return Http.unknownUser();
				}
				return Http.ok(Views.user(s, expert, r.opt("uid"), true));
			}
		});
		routes.put("discovery/publishedFeeds", new Route() {
			public Reply handle(Store s, Req r) {
				User expert = s.user(r.opt("expertUid"));
				if (expert == null) {
					return Http.unknownUser();
				}
				List<Feed> list = new ArrayList<Feed>();
				for (Feed f : s.feeds.values()) {
					if (f.status == Store.SHOWN && f.publisherUid.equals(expert.uid)) {
						list.add(f);
					}
				}
				Collections.sort(list, FeedRoutes.NEWEST_FIRST);
				return Http.ok(Views.feeds(s, Http.page(list, r), r.opt("uid")));
			}
		});
		// the page a knowledge article's htmlPageLink opens
		routes.put("knowledge/*", new Route() {
			public Reply handle(Store s, Req r) {
				Feed k = s.knowledge.get(r.resource.substring("knowledge/".length()).split("/")[0]);
				if (k == null) {
					return new Reply(404, "text/html; charset=utf-8", "<html><body>文章不存在</body></html>".getBytes(Http.UTF8));
				}
				String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(k.title) + "</title></head><body><h1>"
						+ escape(k.title) + "</h1><p>" + escape(k.body).replace("\n", "</p><p>") + "</p></body></html>";
				return new Reply(200, "text/html; charset=utf-8", html.getBytes(Http.UTF8));
			}
		});
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Users who can be listed to the asker: everybody else with a completed name. */
	static List<User> candidates(Store s, String askerUid) {
		List<User> out = new ArrayList<User>();
		for (User u : s.users.values()) {
			if (!u.uid.equals(askerUid) && u.userName != null) {
				out.add(u);
			}
		}
		return out;
	}

	/** Best match with the sent profile (regionId, orgId, tagIds, spIds) first, then most fans, then oldest account. */
	static List<User> ranked(final Store s, List<User> users, Req r) {
		final Map<User, Integer> score = new HashMap<User, Integer>();
		final Map<User, Integer> fans = new HashMap<User, Integer>();
		Region region = r.opt("regionId") == null ? null : s.regionById.get(r.opt("regionId"));
		List<String> tagIds = r.ids("tagIds"), spIds = r.ids("spIds");
		for (User u : users) {
			int n = 0;
			Region ur = u.regionId == null ? null : s.regionById.get(u.regionId);
			if (region != null && ur != null) {
				n += ur == region ? 3 : province(ur) == province(region) ? 1 : 0;
			}
			if (u.orgId != null && u.orgId.equals(r.opt("orgId"))) {
				n += 2;
			}
			for (String t : u.tagIds) {
				n += tagIds.contains(t) ? 1 : 0;
			}
			for (String sp : u.spIds) {
				Skill mine = s.skillById.get(sp);
				for (String wanted : spIds) {
					Skill other = s.skillById.get(wanted);
					n += sp.equals(wanted) ? 2 : mine != null && other != null && category(mine) == category(other) ? 1 : 0;
				}
			}
			score.put(u, n);
			fans.put(u, s.fansOf(u.uid).size());
		}
		List<User> out = new ArrayList<User>(users);
		Collections.sort(out, new Comparator<User>() {
			public int compare(User a, User b) {
				int c = score.get(b) - score.get(a);
				return c != 0 ? c : fans.get(b) - fans.get(a);
			}
		});
		return out;
	}

	/** criteria (keyword), regionIdCriteria, tagIdCriteria, spIdCriteria, spChildIdCriteria; absent, empty or "0" = any. */
	static boolean matchesCriteria(Store s, User u, Req r) {
		String regionId = any(r.opt("regionIdCriteria")), tagId = any(r.opt("tagIdCriteria"));
		String spId = any(r.opt("spIdCriteria")), spChildId = any(r.opt("spChildIdCriteria"));
		if (regionId != null) {
			Region ur = u.regionId == null ? null : s.regionById.get(u.regionId);
			if (ur == null || !(ur.id.equals(regionId) || province(ur).id.equals(regionId))) {
				return false;
			}
		}
		if (tagId != null && !u.tagIds.contains(tagId)) {
			return false;
		}
		if (spId != null && !hasSkill(s, u, spId)) {
			return false;
		}
		if (spChildId != null && !hasSkill(s, u, spChildId)) {
			return false;
		}
		return r.opt("criteria") == null || userMatches(s, u, r.opt("criteria"));
	}

	private static String any(String v) {
		return v == null || "0".equals(v) ? null : v;
	}

	/** The user has that speciality, or one under that category. */
	private static boolean hasSkill(Store s, User u, String id) {
		for (String sp : u.spIds) {
			Skill k = s.skillById.get(sp);
			if (sp.equals(id) || (k != null && k.parent != null && k.parent.id.equals(id))) {
				return true;
			}
		}
		return false;
	}

	/** Keyword in the name, organisation, region, tags, specialities or introduction. */
	static boolean userMatches(Store s, User u, String keyword) {
		StringBuilder text = new StringBuilder();
		text.append(u.userName).append(' ').append(u.selfIntro).append(' ');
		if (u.orgId != null && s.orgs.containsKey(u.orgId)) {
			text.append(s.orgs.get(u.orgId).name).append(' ');
		}
		Region ur = u.regionId == null ? null : s.regionById.get(u.regionId);
		if (ur != null) {
			text.append(province(ur).name).append(' ').append(ur.name).append(' ');
		}
		for (String t : u.tagIds) {
			Tag tag = s.tags.get(t);
			text.append(tag == null ? "" : tag.name).append(' ');
		}
		for (String sp : u.spIds) {
			Skill k = s.skillById.get(sp);
			text.append(k == null ? "" : k.name).append(' ');
		}
		return contains(text.toString(), keyword);
	}

	private static boolean publisherMatches(Store s, Feed f, String keyword) {
		User u = s.user(f.publisherUid);
		return u != null && u.userName != null && contains(u.userName, keyword);
	}

	static boolean contains(String text, String keyword) {
		if (keyword == null || keyword.trim().length() == 0) {
			return true;
		}
		return text != null && text.toLowerCase().contains(keyword.trim().toLowerCase());
	}

	private static Region province(Region r) {
		return r.parent == null ? r : r.parent;
	}

	private static Skill category(Skill k) {
		return k.parent == null ? k : k.parent;
	}

	private static List<String> uids(List<User> users) {
		List<String> out = new ArrayList<String>();
		for (User u : users) {
			out.add(u.uid);
		}
		return out;
	}
}
