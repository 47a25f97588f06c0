package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Http.Reply;
import stubserver.Http.Req;
import stubserver.Store.User;

/** Follows and friends: user/focus, getFansOrFocus, focusDefaultAccount; friend/addFriend, removeFriend, showFriends. */
final class FollowRoutes {
	private FollowRoutes() {
	}

	static void register(Map<String, Route> routes) {
		// focusType "Y" follow, "N" unfollow
		routes.put("user/focus", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				User other = s.user(r.opt("focusUserId"));
				if (other == null) {
					return Http.fail(404, "关注的用户不存在");
				}
				if (other == me) {
					return Http.fail(400, "不能关注自己");
				}
				s.follow(me.uid, other.uid, !"N".equals(r.opt("focusType")));
				return Http.ok();
			}
		});
		// type 0: whom I follow, 1: my fans; latest first
		routes.put("user/getFansOrFocus", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				List<String> uids = r.integer("type", 0) == 1 ? s.fansOf(me.uid) : s.followedBy(me.uid);
				Collections.reverse(uids);
				return Http.ok(Views.users(s, uids, me.uid));
			}
		});
		// end of the profile wizard: follow the default accounts, the best matches first
		routes.put("user/focusDefaultAccount", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				List<User> defaults = new ArrayList<User>();
				for (User u : s.users.values()) {
					if (u.defaultAccount && u != me) {
						defaults.add(u);
					}
				}
				for (User u : Http.page(DiscoveryRoutes.ranked(s, defaults, r), r)) {
					s.follow(me.uid, u.uid, true);
				}
				return Http.ok();
			}
		});
		// friendship is mutual and immediate
		routes.put("friend/addFriend", new Route() {
			public Reply handle(Store s, Req r) {
				return befriend(s, r, true);
			}
		});
		routes.put("friend/removeFriend", new Route() {
			public Reply handle(Store s, Req r) {
				return befriend(s, r, false);
			}
		});
		routes.put("friend/showFriends", new UserRoute() {
			Reply handle(Store s, Req r, User me) {
				return Http.ok(Views.users(s, s.friendsOf(me.uid), me.uid));
			}
		});
	}

	private static Reply befriend(Store s, Req r, boolean on) {
		User me = s.user(r.opt("uid"));
		if (me == null) {
			return Http.unknownUser();
		}
		User other = s.user(r.opt("fridUid"));
		if (other == null) {
			return Http.fail(404, "好友不存在");
		}
		if (other == me) {
			return Http.fail(400, "不能加自己为好友");
		}
		s.befriend(me.uid, other.uid, on);
		return Http.ok();
	}
}
