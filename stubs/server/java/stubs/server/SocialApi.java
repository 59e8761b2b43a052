package stubs.server;

/**
 * Part of the backend stand-in (see StandInServer for the area API): the endpoints of
 * friends, chat, community, topics and news (part social-news).
 */
final class SocialApi {

	private SocialApi() {
	}

	static void register(StandInServer s) {
	}
}
