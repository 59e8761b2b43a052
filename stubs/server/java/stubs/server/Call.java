package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the backend stand-in (see StandInServer): one request as a handler sees it. Parameters
 * are the new API's body fields, or the old API's form fields and query parameters.
 */
public final class Call {

	/** A refusal: the reply carries this state and msg (and no body). */
	public static final class Fail extends RuntimeException {
		final String state;

		Fail(String state, String msg) {
			super(msg);
			this.state = state;
		}
	}

	private final StandInServer server;
	private final String path;
	private final String rest;
	private final JsonObject head;
	private final JsonObject params;
	private final boolean newApi;
	private JsonObject user;
	String msg;
	final JsonArray points = new JsonArray();
	final JsonObject top = new JsonObject();

	Call(StandInServer server, String path, String rest, JsonObject head, JsonObject params, boolean newApi) {
		this.server = server;
		this.path = path;
		this.rest = rest;
		this.head = head;
		this.params = params;
		this.newApi = newApi;
	}

	public static Fail fail(String state, String msg) {
		return new Fail(state, msg);
	}

	public Store store() {
		return server.store();
	}

	public String path() {
		return path;
	}

	/** For a route registered with a trailing "/": the rest of the path below it. */
	public String rest() {
		return rest;
	}

	/** All parameters (the new API's body object). */
	public JsonObject params() {
		return params;
	}

	/** A head field of the new API envelope (partner, platform, version, ...), or "". */
	public String head(String key) {
		return str(head, key);
	}

	/** A parameter as text, "" when absent or null. */
	public String str(String key) {
		return str(params, key);
	}

	/** A parameter as a number, def when absent or not a number. */
	public int num(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * A field of the old API's reply beside state, msg and rs (a few old endpoints answer with
	 * their data at the top level, e.g. /news/getNewsByid.xhtml).
	 */
	public void top(String key, JsonElement value) {
		top.add(key, value);
	}

	/** Message of a successful reply (default "成功"). */
	public void msg(String text) {
		msg = text;
	}

	/**
	 * The signed-in user: new API by head.token, old API by the userId/userid field. Refuses with
	 * "13" when there is none.
	 */
	public JsonObject user() {
		if (user == null) {
			if (newApi) {
				user = store().userByToken(head("token"));
			} else {
				String id = str("userId").isEmpty() ? str("userid") : str("userId");
				// the app keeps ids it got as JSON numbers in text, as "2.0"
				id = id.trim().replaceAll("\\.0$", "");
				user = store().users().get(id);
			}
			if (user == null) {
				throw fail("13", "非法用户!");
			}
		}
		return user;
	}

	public String userId() {
		return str(user(), "id");
	}

	/**
	 * Points the user earns by this action: added to the user's "points", logged in table
	 * "point_log" {user_id, scores, reason, time}, and listed in the reply's head.pointList (the app
	 * shows them).
	 */
	public void earn(int scores, String reason) {
		JsonObject u = user();
		u.addProperty("points", num(u, "points", 0) + scores);
		JsonObject log = new JsonObject();
		log.addProperty("user_id", str(u, "id"));
		log.addProperty("scores", scores);
		log.addProperty("reason", reason);
		log.addProperty("time", System.currentTimeMillis());
		store().table("point_log").insert(log);
		JsonObject p = new JsonObject();
		p.addProperty("scores", scores);
		p.addProperty("reason", reason);
		points.add(p);
	}

	/** The address at which the stand-in serves an uploaded file (the key the app was given). */
	public String fileUrl(String key) {
		return key.isEmpty() || key.startsWith("http") ? key : server.url() + "/files/" + key;
	}

	/** A field as text, "" when absent or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A field as a number, def when absent or not a number. */
	public static int num(JsonObject o, String key, int def) {
		try {
			return Integer.parseInt(str(o, key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Page pageNo (1-based; 0 or less is the first) of pageSize items. */
	public static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
		if (pageSize <= 0) {
			return list;
		}
		int from = (Math.max(pageNo, 1) - 1) * pageSize;
		if (from >= list.size()) {
			return Collections.emptyList();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + pageSize)));
	}
}
