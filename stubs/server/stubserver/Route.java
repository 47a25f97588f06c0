package stubserver;

/** One backend resource; called under StubServer's lock with the current state. */
interface Route {
	Http.Reply handle(Store s, Http.Req r);
}

/** A resource asked for by a user (`uid`): an unknown one gets the failure reply. */
abstract class UserRoute implements Route {
	public Http.Reply handle(Store s, Http.Req r) {
		Store.User me = s.user(r.opt("uid"));
		return me == null ? Http.unknownUser() : handle(s, r, me);
	}

	abstract Http.Reply handle(Store s, Http.Req r, Store.User me);
}
