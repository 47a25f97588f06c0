package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Http.Reply;
import stubserver.Http.Req;
import stubserver.Store.Comment;
import stubserver.Store.Favourite;
import stubserver.Store.Feed;
import stubserver.Store.User;

/**
 * Feeds, comments and favourites: feed/homeTimeline, square, createFeed, deleteFeed, doPraise,
 * doFavorite, transferredUsers, transfer, comments, createComment, removeComment;
 * user/myFavorites, removeFavorites.
 */
final class FeedRoutes {
	private FeedRoutes() {
	}

	/** Newest first. */
	static final Comparator<Feed> NEWEST_FIRST = new Comparator<Feed>() {
		public int compare(Feed a, Feed b) {
			return a.publishTime < b.publishTime ? 1 : a.publishTime > b.publishTime ? -1 : 0;
		}
	};

	static void register(Map<String, Route> routes) {
		// 动态: my own feeds and those of the users I follow
		routes.put("feed/homeTimeline", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				List<String> followed = s.followedBy(me.uid);
				List<Feed> list = new ArrayList<Feed>();
				for (Feed f : s.feeds.values()) {
					if (f.status == Store.SHOWN && (f.publisherUid.equals(me.uid) || followed.contains(f.publisherUid))) {
						list.add(f);
					}
				}
				return Http.ok(Views.feeds(s, timelinePage(list, r), me.uid));
			}
		});
		// 广场: everybody's feeds
		routes.put("feed/square", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				List<Feed> list = new ArrayList<Feed>();
				for (Feed f : s.feeds.values()) {
					if (f.status == Store.SHOWN) {
						list.add(f);
					}
				}
				return Http.ok(Views.feeds(s, timelinePage(list, r), me.uid));
			}
		});
		routes.put("feed/createFeed", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				List<String> images = r.ids("imageUrls");
				if (r.opt("content") == null && images.isEmpty()) {
					return Http.fail(400, "内容不能为空");
				}
				Feed f = new Feed();
				f.id = s.newId();
				f.publisherUid = me.uid;
				f.content = r.opt("content") == null ? "" : r.opt("content");
				f.images = images;
				f.publishTime = s.now();
				s.feeds.put(f.id, f);
				return Http.ok(Views.feed(s, f, me.uid));
			}
		});
		routes.put("feed/deleteFeed", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				Feed f = s.liveFeed(r.opt("feedId"));
				if (f == null) {
					return Http.fail(404, "动态不存在");
				}
				if (!f.publisherUid.equals(me.uid)) {
					return Http.fail(403, "只能删除自己的动态");
				}
				f.status = Store.DELETED;
				return Http.ok();
			}
		});
		// 感谢: type "0" praise, "1" take it back
		routes.put("feed/doPraise", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				Feed f = s.liveFeed(r.opt("feedId"));
				if (f == null) {
					return Http.fail(404, "动态不存在");
				}
				if ("1".equals(r.opt("type"))) {
					f.praisedBy.remove(me.uid);
				} else {
					f.praisedBy.add(me.uid);
				}
				return Http.ok();
			}
		});
		// 收藏 a feed or a comment (feedId names either); type "0" add, "1" remove
		routes.put("feed/doFavorite", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				String id = r.opt("feedId");
				Feed f = s.liveFeed(id);
				Comment c = id == null ? null : s.comments.get(id);
				if (f == null && (c == null || c.status != Store.SHOWN)) {
					return Http.fail(404, "收藏的内容不存在");
				}
				Favourite existing = s.favourite(me.uid, id);
				if ("1".equals(r.opt("type"))) {
					s.favourites.remove(existing);
				} else if (existing == null) {
					Favourite fav = new Favourite();
					fav.uid = me.uid;
					fav.targetId = id;
					fav.comment = f == null;
					fav.time = s.now();
					s.favourites.add(fav);
				}
				return Http.ok();
			}
		});
		routes.put("feed/transferredUsers", new Route() {
			public Reply handle(Store s, Req r) {
				Feed f = r.opt("feedId") == null ? null : s.feeds.get(r.opt("feedId"));
				if (f == null) {
					return Http.fail(404, "动态不存在");
				}
				List<String> uids = new ArrayList<String>();
				for (Feed forward : s.forwardsOf(f.id)) {
					if (!uids.contains(forward.publisherUid)) {
						uids.add(forward.publisherUid);
					}
				}
				return Http.ok(Views.users(s, uids, r.opt("uid")));
			}
		});
		// 转发: a new feed of mine that references the original (a forward of a forward references its original)
		routes.put("feed/transfer", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				Feed f = s.liveFeed(r.opt("feedId"));
				if (f == null) {
					return Http.fail(404, "动态不存在");
				}
				Feed original = f.referencedId == null ? f : s.liveFeed(f.referencedId);
				if (original == null) {
					return Http.fail(404, "原动态已删除");
				}
				Feed forward = new Feed();
				forward.id = s.newId();
				forward.publisherUid = me.uid;
				forward.content = r.opt("content") == null ? "" : r.opt("content");
				forward.referencedId = original.id;
				forward.publishTime = s.now();
				s.feeds.put(forward.id, forward);
				return Http.ok(Views.feed(s, forward, me.uid));
			}
		});
		// 讨论: shown comments of a feed, oldest first
		routes.put("feed/comments", new Route() {
			public Reply handle(Store s, Req r) {
				Feed f = s.liveFeed(r.opt("feedId"));
				if (f == null) {
					return Http.fail(404, "动态不存在");
				}
				List<Object> out = new ArrayList<Object>();
				for (Comment c : s.comments.values()) {
					if (c.feedId.equals(f.id) && c.status == Store.SHOWN) {
						out.add(Views.comment(s, c, r.opt("uid")));
					}
				}
				return Http.ok(out);
			}
		});
		routes.put("feed/createComment", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				Feed f = s.liveFeed(r.opt("feedId"));
				if (f == null) {
					return Http.fail(404, "动态不存在");
				}
				List<String> images = r.ids("imageUrls");
				if (r.opt("content") == null && images.isEmpty()) {
					return Http.fail(400, "内容不能为空");
				}
				Comment answered = r.opt("replyCommentId") == null ? null : s.comments.get(r.opt("replyCommentId"));
				if (r.opt("replyCommentId") != null && (answered == null || !answered.feedId.equals(f.id))) {
					return Http.fail(404, "回复的评论不存在");
				}
				Comment c = new Comment();
				c.id = s.newId();
				c.feedId = f.id;
				c.uid = me.uid;
				c.replyUid = s.user(r.opt("replyUid")) != null ? r.opt("replyUid") : answered != null ? answered.uid : null;
				c.replyCommentId = answered == null ? null : answered.id;
				c.content = r.opt("content") == null ? "" : r.opt("content");
				c.images = images;
				c.publishTime = s.now();
				s.comments.put(c.id, c);
				return Http.ok(Views.comment(s, c, me.uid));
			}
		});
		// by the comment's author or the feed's publisher
		routes.put("feed/removeComment", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				Comment c = r.opt("commentId") == null ? null : s.comments.get(r.opt("commentId"));
				if (c == null || c.status != Store.SHOWN) {
					return Http.fail(404, "评论不存在");
				}
				Feed f = s.feeds.get(c.feedId);
				if (!c.uid.equals(me.uid) && !f.publisherUid.equals(me.uid)) {
					return Http.fail(403, "无权删除该评论");
				}
				c.status = Store.DELETED;
				return Http.ok();
			}
		});
		// 收藏 list, newest favourite first
		routes.put("user/myFavorites", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				List<Favourite> mine = new ArrayList<Favourite>();
				for (Favourite f : s.favourites) {
					if (f.uid.equals(me.uid)) {
						mine.add(0, f);
					}
				}
				List<Object> out = new ArrayList<Object>();
				for (Favourite f : Http.page(mine, r)) {
					out.add(Views.collect(s, f.comment ? s.comments.get(f.targetId) : s.feeds.get(f.targetId), me.uid));
				}
				return Http.ok(out);
			}
		});
		routes.put("user/removeFavorites", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				List<String> ids = r.ids("favIds");
				if (ids.isEmpty()) {
					return Http.fail(400, "未选择任何收藏");
				}
				for (String id : ids) {
					s.favourites.remove(s.favourite(me.uid, id));
				}
				return Http.ok();
			}
		});
	}

	/** Newest first; "timeline" 0 = the newest page, else feeds published before that time (ms); pageSize of them. */
	static List<Feed> timelinePage(List<Feed> list, Req r) {
		Collections.sort(list, NEWEST_FIRST);
		long before = Long.MAX_VALUE;
		String t = r.opt("timeline");
		if (t != null && !"0".equals(t)) {
			try {
				before = Long.parseLong(t);
			} catch (NumberFormatException e) {
				before = Long.MAX_VALUE;
			}
		}
		int size = Math.max(1, r.integer("pageSize", 10));
		List<Feed> out = new ArrayList<Feed>();
		for (Feed f : list) {
			if (f.publishTime < before && out.size() < size) {
				out.add(f);
			}
		}
		return out;
	}
}
