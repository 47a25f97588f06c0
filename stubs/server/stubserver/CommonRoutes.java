package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.Http.Reply;
import stubserver.Http.Req;
import stubserver.Store.Region;
import stubserver.Store.Skill;
import stubserver.Store.Tag;

/**
 * Dictionaries, verification codes and version: common/regions, specialities, tags,
 * sendVerificationCode, checkVerificationCode, checkMobileNo; app/detectVersion; the about page.
 */
final class CommonRoutes {
	private static final Random RANDOM = new Random();

	private CommonRoutes() {
	}

	static void register(Map<String, Route> routes) {
		// provinces with their cities
		routes.put("common/regions", new Route() {
			public Reply handle(Store s, Req r) {
				List<Object> out = new ArrayList<Object>();
				for (Region p : s.regions) {
					Map<String, Object> m = Views.region(s, p.id);
					List<Object> children = new ArrayList<Object>();
					for (Region c : p.children) {
						children.add(Views.region(s, c.id));
					}
					m.put("children", children);
					out.add(m);
				}
				return Http.ok(out);
			}
		});
		// 专长: categories with their specialities
		routes.put("common/specialities", new Route() {
			public Reply handle(Store s, Req r) {
				List<Object> out = new ArrayList<Object>();
				for (Skill k : s.skills) {
					out.add(Views.skill(k, true));
				}
				return Http.ok(out);
			}
		});
		// 头衔: the system tags, then the asking user's own ones (isSys 1)
		routes.put("common/tags", new Route() {
			public Reply handle(Store s, Req r) {
				List<Object> out = new ArrayList<Object>();
				for (Tag t : s.tags.values()) {
					if (t.ownerUid == null) {
						out.add(Views.tag(t));
					}
				}
				for (Tag t : s.tags.values()) {
					if (t.ownerUid != null && t.ownerUid.equals(r.opt("uid"))) {
						out.add(Views.tag(t));
					}
				}
				return Http.ok(out);
			}
		});
		// the "text message" is the log line; tests read it through StubServer.lastVerificationCode
		routes.put("common/sendVerificationCode", new Route() {
			public Reply handle(Store s, Req r) {
				String phone = r.opt("phone");
				if (phone == null) {
					return Http.fail(400, "手机号不能为空");
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				s.codes.put(phone, code);
				StubServer.log("SMS to " + phone + ": verification code " + code);
				return Http.ok();
			}
		});
		routes.put("common/checkVerificationCode", new Route() {
			public Reply handle(Store s, Req r) {
				String sent = r.opt("phone") == null ? null : s.codes.get(r.opt("phone"));
				if (sent == null) {
					return Http.fail(400, "请先获取验证码");
				}
				if (!sent.equals(r.opt("verificationCode"))) {
					return Http.fail(400, "验证码错误");
				}
				return Http.ok();
			}
		});
		// data "Y" when the number is already registered
		routes.put("common/checkMobileNo", new Route() {
			public Reply handle(Store s, Req r) {
				if (r.opt("mobileNo") == null) {
					return Http.fail(400, "手机号不能为空");
				}
				return Http.ok(s.userByMobile(r.opt("mobileNo")) != null ? "Y" : "N");
			}
		});
		// the offered version; appUrl and downloadUrl both name its APK
		routes.put("app/detectVersion", new Route() {
			public Reply handle(Store s, Req r) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("versionCode", s.version.versionCode);
				m.put("versionName", s.version.versionName);
				m.put("feature", s.version.feature);
				m.put("isForceUpdate", s.version.isForceUpdate);
				m.put("downloadUrl", Store.fileUrl(s.version.apkKey));
				m.put("appUrl", Store.fileUrl(s.version.apkKey));
				return Http.ok(m);
			}
		});
		// 关于 (AppConstants.ABOUT_URL, opened in the app's WebView)
		routes.put("about.html", new Route() {
			public Reply handle(Store s, Req r) {
				String html = "<html><head><meta charset=\"utf-8\"><title>关于</title></head><body><h1>关于</h1><p>"
						+ s.about.replace("\n", "</p><p>") + "</p></body></html>";
				return new Reply(200, "text/html; charset=utf-8", html.getBytes(Http.UTF8));
			}
		});
	}
}
