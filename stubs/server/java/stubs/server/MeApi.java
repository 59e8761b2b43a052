package stubs.server;

/**
 * Part of the backend stand-in (see StandInServer for the area API): the endpoints of
 * me, wallet and mall (part me-wallet).
 */
final class MeApi {

	private MeApi() {
	}

	static void register(StandInServer s) {
	}
}
