package stubs.server;

/**
 * Part of the backend stand-in (see StandInServer for the area API): the endpoints of
 * records (part record: record/, fragment/Record*Fm, MainFragmentRecord, MainFragmentR).
 */
final class RecordApi {

	private RecordApi() {
	}

	static void register(StandInServer s) {
	}
}
