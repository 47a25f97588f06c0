package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Comment;
import stubserver.Store.Feed;
import stubserver.Store.Org;
import stubserver.Store.Region;
import stubserver.Store.Skill;
import stubserver.Store.Tag;
import stubserver.Store.User;

/**
 * JSON shapes of the app's entities (field names = the app's getter names: UserVO, Expert, FeedVO,
 * CommentVO, CollectVO, SourceVO, TagVO, RegionVO, OrgVO, SkillVO). Flags are "Y"/"N"; values are
 * seen by the viewer (the uid of the request).
 */
final class Views {
	private Views() {
	}

	static Map<String, Object> region(Store s, String regionId) {
		Region r = regionId == null ? null : s.regionById.get(regionId);
		if (r == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", r.id);
		m.put("name", r.name);
		return m;
	}

	static Map<String, Object> org(Store s, String orgId) {
		Org o = orgId == null ? null : s.orgs.get(orgId);
		if (o == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", o.id);
		m.put("name", o.name);
		return m;
	}

	static Map<String, Object> tag(Tag t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", t.id);
		m.put("name", t.name);
		m.put("isSys", t.ownerUid == null ? 0 : 1); // 1 = the user's own tag
		return m;
	}

	static List<Object> tags(Store s, List<String> ids) {
		List<Object> out = new ArrayList<Object>();
		for (String id : ids) {
			Tag t = s.tags.get(id);
			if (t != null) {
				out.add(tag(t));
			}
		}
		return out;
	}

	static Map<String, Object> skill(Skill k, boolean withChildren) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", k.id);
		m.put("name", k.name);
		if (withChildren) {
			List<Object> children = new ArrayList<Object>();
			for (Skill c : k.children) {
				children.add(skill(c, false));
			}
			m.put("children", children);
		}
		return m;
	}

	static List<Object> skills(Store s, List<String> ids) {
		List<Object> out = new ArrayList<Object>();
		for (String id : ids) {
			Skill k = s.skillById.get(id);
			if (k != null) {
				out.add(skill(k, false));
			}
		}
		return out;
	}

	/**
	 * UserVO (also read as Expert: fansCount is a number that Gson reads into the String field).
	 * A listed user (publisher, comment author, list row) always carries org and region objects,
	 * empty when unset, because the app's list parsers call getJSONObject on them. A user's own
	 * record (listed false) leaves unset ones out, so that the app can tell them apart, and adds
	 * mobileNo and updatedDate.
	 */
	static Map<String, Object> user(Store s, User u, String viewerUid, boolean listed) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", u.uid);
		m.put("userName", u.userName);
		m.put("avatar", Store.fileUrl(u.avatar));
		m.put("sex", u.sex);
		Map<String, Object> region = region(s, u.regionId);
		Map<String, Object> org = org(s, u.orgId);
		m.put("region", region == null && listed ? new LinkedHashMap<String, Object>() : region);
		m.put("org", org == null && listed ? new LinkedHashMap<String, Object>() : org);
		m.put("tags", tags(s, u.tagIds));
		m.put("sps", skills(s, u.spIds));
		m.put("selfIntro", u.selfIntro);
		m.put("userType", u.userType);
		m.put("feedsCount", s.feedsCount(u.uid));
		m.put("favFeedsCount", s.favouritesCount(u.uid));
		m.put("focusCount", s.followedBy(u.uid).size());
		m.put("fansCount", s.fansOf(u.uid).size());
		m.put("focus", viewerUid != null && s.follows(viewerUid, u.uid) ? "Y" : "N");
		m.put("friend", viewerUid != null && s.areFriends(viewerUid, u.uid) ? "Y" : "N");
		if (!listed) {
			m.put("mobileNo", u.mobileNo);
			m.put("updatedDate", u.updatedDate);
		}
		return m;
	}

	/** A user's own record. */
	static Map<String, Object> self(Store s, User u) {
		return user(s, u, u.uid, false);
	}

	static List<Object> users(Store s, List<String> uids, String viewerUid) {
		List<Object> out = new ArrayList<Object>();
		for (String uid : uids) {
			User u = s.user(uid);
			if (u != null) {
				out.add(user(s, u, viewerUid, true));
			}
		}
		return out;
	}

	/** SourceVO list: url and thumb are both the stored file's URL. */
	static List<Object> images(List<String> urls) {
		List<Object> out = new ArrayList<Object>();
		for (String url : urls) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("url", Store.fileUrl(url));
			m.put("thumb", Store.fileUrl(url));
			out.add(m);
		}
		return out;
	}

	/** FeedVO; "referenced" only when the feed forwards another one (a deleted original has status 3). */
	static Map<String, Object> feed(Store s, Feed f, String viewerUid) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", f.id);
		m.put("type", f.type);
		if ("1".equals(f.type)) {
			m.put("title", f.title);
			m.put("htmlPageLink", f.htmlPageLink);
		}
		m.put("content", f.content);
		m.put("publishTime", String.valueOf(f.publishTime));
		m.put("isForward", f.referencedId != null ? "Y" : "N");
		m.put("praisedCnt", f.praisedBy.size());
		m.put("transferredCnt", s.forwardsOf(f.id).size());
		m.put("commentedCnt", s.commentsCount(f.id));
		m.put("isPraised", viewerUid != null && f.praisedBy.contains(viewerUid) ? "Y" : "N");
		m.put("status", f.status);
		User publisher = s.user(f.publisherUid);
		if (publisher != null) {
			m.put("publisher", user(s, publisher, viewerUid, true));
		}
		m.put("images", images(f.images));
		if (f.referencedId != null) {
			Feed ref = s.feeds.get(f.referencedId);
			if (ref != null) {
				m.put("referenced", feed(s, ref, viewerUid));
			}
		}
		return m;
	}

	static List<Object> feeds(Store s, List<Feed> list, String viewerUid) {
		List<Object> out = new ArrayList<Object>();
		for (Feed f : list) {
			out.add(feed(s, f, viewerUid));
		}
		return out;
	}

	/** CommentVO; replyToUser when the comment names a user it answers. */
	static Map<String, Object> comment(Store s, Comment c, String viewerUid) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		m.put("feedId", c.feedId);
		m.put("content", c.content);
		m.put("publishTime", String.valueOf(c.publishTime));
		m.put("status", c.status);
		m.put("images", images(c.images));
		m.put("user", user(s, s.user(c.uid), viewerUid, true));
		User reply = s.user(c.replyUid);
		if (reply != null) {
			m.put("replyToUser", user(s, reply, viewerUid, true));
		}
		return m;
	}

	/**
	 * CollectVO of a favoured feed or comment: its content, publisher and images; "origin" is the
	 * forwarded original of a feed or the feed a comment belongs to; "type" is the item's status
	 * (2 = still shown).
	 */
	static Map<String, Object> collect(Store s, Object item, String viewerUid) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String publisherUid;
		List<String> images;
		Feed origin;
		if (item instanceof Feed) {
			Feed f = (Feed) item;
			m.put("id", f.id);
			m.put("content", f.content);
			m.put("publishTime", f.publishTime);
			m.put("type", f.status);
			publisherUid = f.publisherUid;
			images = f.images;
			origin = f.referencedId == null ? null : s.feeds.get(f.referencedId);
		} else {
			Comment c = (Comment) item;
			m.put("feedCommentId", c.id);
			m.put("content", c.content);
			m.put("publishTime", c.publishTime);
			m.put("type", c.status);
			publisherUid = c.uid;
			images = c.images;
			origin = s.feeds.get(c.feedId);
		}
		User publisher = s.user(publisherUid);
		if (publisher != null) {
			m.put("publisher", user(s, publisher, viewerUid, true));
		}
		m.put("images", images(images));
		if (origin != null) {
			m.put("origin", collect(s, origin, viewerUid));
		}
		return m;
	}
}
