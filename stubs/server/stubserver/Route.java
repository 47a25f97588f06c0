package stubserver;

/** One backend resource; called under StubServer's lock with the current state. */
interface Route {
	Http.Reply handle(Store s, Http.Req r);
}
