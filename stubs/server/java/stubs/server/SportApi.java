package stubs.server;

/**
 * Part of the backend stand-in (see StandInServer for the area API): the endpoints of
 * sport, tools, food and home (part sport-tools-food).
 */
final class SportApi {

	private SportApi() {
	}

	static void register(StandInServer s) {
	}
}
