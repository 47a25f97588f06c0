/*
 * Registers the account routes, each working on the Store it is handed and answering with
 * Views.self, a small map or an Http failure. Most routes find the user by uid, while register and
 * login find the user by mobile number. register and changeMobileNo both require the code last
 * stored in Store.codes for that number, and both refuse a number another user already holds.
 * fulfilUserInfo overwrites every profile field at once, while changeProfile sets only the field
 * that changeProperty (0 to 7) names. Tag and speciality ids pass through usableTags and
 * usableSkills, which keep known ids once each in the order sent and drop other users' own tags.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Http.Reply;
import stubserver.Http.Req;
import stubserver.Store.Org;
import stubserver.Store.Tag;
import stubserver.Store.User;

/** Accounts and profiles: user/register, login, my, fulfilUserInfo, changeProfile, changePassword, changeMobileNo, addTag, removeTag, suggestion. */
final class UserRoutes {
	private UserRoutes() {
	}

	static void register(Map<String, Route> routes) {
		routes.put("user/register", new Route() {
			public Reply handle(Store s, Req r) {
				String mobile = r.opt("mobileNo"), pwd = r.opt("pwd");
				if (mobile == null || pwd == null) {
					return Http.fail(400, "手机号和密码不能为空");
				}
				if (!s.codeSent(mobile, r.opt("verificationCode"))) {
					return Http.fail(400, "验证码错误");
				}
				if (s.userByMobile(mobile) != null) {
					return Http.fail(409, "该手机号已注册");
				}
				User u = new User();
				u.uid = s.newId();
				u.mobileNo = mobile;
				u.pwd = pwd;
				u.updatedDate = s.now();
				s.users.put(u.uid, u);
				return Http.ok(Views.self(s, u));
			}
		});
		routes.put("user/login", new Route() {
			public Reply handle(Store s, Req r) {
				User u = s.userByMobile(r.opt("mobileNo"));
				if (u == null) {
					return Http.fail(404, "该手机号未注册");
				}
				if (!u.pwd.equals(r.opt("pwd"))) {
					return Http.fail(401, "密码错误");
				}
				return Http.ok(Views.self(s, u));
			}
		});
		routes.put("user/my", new Route() {
			public Reply handle(Store s, Req r) {
				User u = s.user(r.opt("uid"));
				return u == null ? Http.unknownUser() : Http.ok(Views.self(s, u));
			}
		});
		// 完善信息: the whole profile at once
		routes.put("user/fulfilUserInfo", new Route() {
			public Reply handle(Store s, Req r) {
				User u = s.user(r.opt("uid"));
				if (u == null) {
					return Http.unknownUser();
				}
				String regionId = r.opt("regionId");
				if (regionId != null && !s.regionById.containsKey(regionId)) {
					return Http.fail(400, "地区不存在");
				}
				u.userName = r.opt("userName");
				u.sex = r.opt("sex") == null ? null : Integer.valueOf(r.integer("sex", 0));
				u.regionId = regionId;
				u.avatar = r.opt("avatar");
				Org org = s.orgByName(r.opt("org"), true);
				u.orgId = org == null ? null : org.id;
				u.tagIds = usableTags(s, u, r.ids("tagIds"));
				u.spIds = usableSkills(s, r.ids("spIds"));
				u.selfIntro = r.opt("selfIntro");
				return Http.ok(Views.self(s, u));
			}
		});
		// one field per call, named by changeProperty
		routes.put("user/changeProfile", new Route() {
			public Reply handle(Store s, Req r) {
				User u = s.user(r.opt("uid"));
				if (u == null) {
					return Http.unknownUser();
				}
				switch (r.integer("changeProperty", -1)) {
				case 0:
					u.avatar = r.opt("avatar");
					break;
				case 1:
					u.userName = r.opt("userName");
					break;
				case 2:
					u.sex = r.opt("sex") == null ? null : Integer.valueOf(r.integer("sex", 0));
					break;
				case 3:
					if (r.opt("regionId") != null && !s.regionById.containsKey(r.opt("regionId"))) {
						return Http.fail(400, "地区不存在");
					}
					u.regionId = r.opt("regionId");
					break;
				case 4:
					Org org = s.orgByName(r.opt("org"), true);
					u.orgId = org == null ? null : org.id;
					break;
				case 5:
					u.tagIds = usableTags(s, u, r.ids("tagIds"));
					break;
				case 6:
					u.spIds = usableSkills(s, r.ids("spIds"));
					break;
				case 7:
					u.selfIntro = r.opt("selfIntro");
					break;
				default:
					return Http.fail(400, "未知的修改项");
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("orgId", u.orgId);
				data.put("avatar", Store.fileUrl(u.avatar));
				return Http.ok(data);
			}
		});
		routes.put("user/changePassword", new Route() {
			public Reply handle(Store s, Req r) {
				User u = s.user(r.opt("uid"));
				if (u == null) {
					return Http.unknownUser();
				}
				if (!u.pwd.equals(r.opt("oldPwd"))) {
					return Http.fail(401, "原密码错误");
				}
				if (r.opt("newPwd") == null) {
					return Http.fail(400, "新密码不能为空");
				}
				u.pwd = r.opt("newPwd");
				return Http.ok(Views.self(s, u));
			}
		});
		routes.put("user/changeMobileNo", new Route() {
			public Reply handle(Store s, Req r) {
				User u = s.user(r.opt("uid"));
				if (u == null) {
					return Http.unknownUser();
				}
				String mobile = r.opt("mobileNo");
				if (mobile == null) {
					return Http.fail(400, "手机号不能为空");
				}
				if (!s.codeSent(mobile, r.opt("verificationCode"))) {
					return Http.fail(400, "验证码错误");
				}
				User other = s.userByMobile(mobile);
				if (other != null && other != u) {
					return Http.fail(409, "该手机号已被使用");
				}
				u.mobileNo = mobile;
				u.updatedDate = s.now();
				return Http.ok(Views.self(s, u));
			}
		});
		// 自定义头衔: the user's own tag (isSys 1)
		routes.put("user/addTag", new Route() {
			public Reply handle(Store s, Req r) {
				User u = s.user(r.opt("uid"));
				if (u == null) {
					return Http.unknownUser();
				}
				String name = r.opt("tagName");
				if (name == null || name.trim().length() == 0) {
					return Http.fail(400, "头衔不能为空");
				}
				Tag t = new Tag();
				t.id = s.newId();
				t.name = name.trim();
				t.ownerUid = u.uid;
				s.tags.put(t.id, t);
				return Http.ok(Views.tag(t));
			}
		});
		routes.put("user/removeTag", new Route() {
			public Reply handle(Store s, Req r) {
				User u = s.user(r.opt("uid"));
				if (u == null) {
					return Http.unknownUser();
				}
				Tag t = r.opt("tagId") == null ? null : s.tags.get(r.opt("tagId"));
				if (t == null || !u.uid.equals(t.ownerUid)) {
					return Http.fail(404, "没有这个自定义头衔");
				}
				s.tags.remove(t.id);
				u.tagIds.remove(t.id);
				return Http.ok();
			}
		});
		// 建议与投诉
		routes.put("user/suggestion", new Route() {
			public Reply handle(Store s, Req r) {
				User u = s.user(r.opt("uid"));
				if (u == null) {
					return Http.unknownUser();
				}
				if (r.opt("content") == null || r.opt("content").trim().length() == 0) {
					return Http.fail(400, "内容不能为空");
				}
				Store.Suggestion g = new Store.Suggestion();
				g.uid = u.uid;
				g.content = r.opt("content");
				g.time = s.now();
				s.suggestions.add(g);
				StubServer.log("suggestion from " + u.uid + ": " + g.content);
				return Http.ok();
			}
		});
	}

	/** Known system tags and the user's own tags, in the order sent. */
	private static List<String> usableTags(Store s, User u, List<String> ids) {
		List<String> out = new ArrayList<String>();
		for (String id : ids) {
			Tag t = s.tags.get(id);
			if (t != null && (t.ownerUid == null || t.ownerUid.equals(u.uid)) && !out.contains(id)) {
				out.add(id);
			}
		}
		return out;
	}

	/** Known speciality ids, in the order sent. */
	private static List<String> usableSkills(Store s, List<String> ids) {
		List<String> out = new ArrayList<String>();
		for (String id : ids) {
			if (s.skillById.containsKey(id) && !out.contains(id)) {
				out.add(id);
			}
		}
		return out;
	}
}
