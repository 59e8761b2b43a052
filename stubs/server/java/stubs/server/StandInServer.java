package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend, which can't be had here. A small HTTP server on 127.0.0.1
 * that keeps what the app sends in memory ({@link Store}) and computes every answer from that
 * state and from the content file stubs/server/data.json. The app reaches it through the login
 * screen's server field (Constant.URL_MAIN = {@link #url()}).
 *
 * <p>Envelopes (what com.brinoto.member.util.StringZipRequest sends and its callers parse):
 * <ul>
 * <li>new API ("/api/..."): the POST body is the JSON string
 * {"head":{"token","sign","partner",...},"body":{...}}; the reply is the URL-encoded JSON
 * {"head":{"state":"0000"|error,"msg","timestamp","pointList":[{"scores","reason"}]},"body":...}.
 * A handler registered with {@link #api} needs head.token to name a signed-in user, else the reply
 * is state "13" "非法用户!".</li>
 * <li>old API ("*.xhtml"): form-encoded POST fields (or query parameters); the reply is plain JSON
 * {"state":0|error,"msg","rs":...}.</li>
 * </ul>
 * Error states are the codes of the app's own table com.brinoto.member.bean.ErrorMessage, with its
 * text as msg (the app shows msg as it is), except "2006" on /api/user/check_phone (number free).
 *
 * <p>Area API: each area has one class (UserApi, RecordApi, MeApi, SocialApi, SportApi) with
 * {@code static void register(StandInServer s)} that registers its endpoints by path. A handler
 * gets a {@link Call} (parameters, the signed-in user, the store, paging) and returns the body
 * (new API) or rs (old API): a JsonElement, or any object Gson serialises, or null. It refuses
 * with {@code throw Call.fail(state, msg)}. A path that ends in "/" takes every path below it
 * ({@link Call#rest()} holds the remainder). Content that no user creates goes into data.json
 * under the area's own top-level keys: an array of objects becomes a store table of that name.
 * Rows that belong to a user carry "user_id" (the user's id as text, {@link Call#userId()}).
 * Example:
 * <pre>
 * static void register(StandInServer s) {
 *     s.api("/api/user/info/family/list", c -&gt; {
 *         List&lt;JsonObject&gt; rows = c.store().table("family").where("user_id", c.userId());
 *         return Call.page(rows, c.num("pageNo", 1), c.num("pageSize", 20));
 *     });
 *     s.old("/family/list.xhtml", c -&gt; c.store().table("family").where("user_id", c.userId()));
 * }
 * </pre>
 * Files (the stand-in for the Qiniu cloud that QiniuUploadUitls uploads to): POST
 * /upload?key=K&amp;token=T with the file's bytes as the body stores it (T from
 * /api/tertiary/getQiNiuToken; reply 200 {"key":K}, or 401); GET /files/K gives it back
 * ({@link Call#fileUrl}).
 * Start: {@code StandInServer.start(0)} in a test (free port), or {@link #main} from the README.
 */
public final class StandInServer {

	/** One endpoint: returns the reply body (new API) or rs (old API). */
	public interface Handler {
		Object handle(Call c);
	}

	static final class Route {
		final Handler handler;
		final boolean newApi;
		final boolean needsUser;

		Route(Handler handler, boolean newApi, boolean needsUser) {
			this.handler = handler;
			this.newApi = newApi;
			this.needsUser = needsUser;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Store store;
	private HttpServer server;
	private ExecutorService executor;

	private StandInServer(Store store) {
		this.store = store;
		UserApi.register(this);
		RecordApi.register(this);
		MeApi.register(this);
		SocialApi.register(this);
		SportApi.register(this);
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with the content of data.json. */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(Store.load(dataFile()));
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.executor);
		s.server.createContext("/", s::serve);
		s.server.start();
		return s;
	}

	/** stubs/server/data.json, or the file named by the system property standin.data. */
	static File dataFile() {
		String named = System.getProperty("standin.data");
		if (named != null) {
			return new File(named);
		}
		File dir = new File("").getAbsoluteFile();
		while (dir != null) {
			File f = new File(dir, "stubs/server/data.json");
			if (f.isFile()) {
				return f;
			}
			dir = dir.getParentFile();
		}
		return new File("stubs/server/data.json");
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in backend at " + s.url() + " (enter this address in the login screen's server field)");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** What the login screen's server field takes as Constant.URL_MAIN (no trailing "/"). */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public Store store() {
		return store;
	}

	/** The SMS code last "sent" to this phone, or null. */
	public String lastSmsCode(String phone) {
		return store.lastSmsCode(phone);
	}

	/** New API endpoint for a signed-in user (head.token checked). */
	public void api(String path, Handler h) {
		routes.put(path, new Route(h, true, true));
	}

	/** New API endpoint open to anyone (start, sign-in, sign-up). */
	public void apiOpen(String path, Handler h) {
		routes.put(path, new Route(h, true, false));
	}

	/** Old API (*.xhtml) endpoint: form fields in, {state,msg,rs} out. */
	public void old(String path, Handler h) {
		routes.put(path, new Route(h, false, false));
	}

	private Route route(String path, String[] rest) {
		Route r = routes.get(path);
		if (r != null) {
			return r;
		}
		for (int i = path.lastIndexOf('/'); i > 0; i = path.lastIndexOf('/', i - 1)) {
			r = routes.get(path.substring(0, i + 1));
			if (r != null) {
				rest[0] = path.substring(i + 1);
				return r;
			}
		}
		return null;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().trim();
			if (path.equals("/upload") || path.startsWith("/files/")) {
				file(ex, path);
				return;
			}
			String[] rest = {""};
			Route r = route(path, rest);
			if (r == null) {
				System.out.println("[stand-in] no endpoint " + ex.getRequestMethod() + " " + path);
				reply(ex, 404, "text/plain; charset=UTF-8", "no such endpoint: " + path);
				return;
			}
			String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			JsonObject head = new JsonObject();
			JsonObject params = new JsonObject();
			if (raw.startsWith("{")) {
				JsonObject all = JsonParser.parseString(raw).getAsJsonObject();
				if (all.has("head") && all.get("head").isJsonObject()) {
					head = all.getAsJsonObject("head");
				}
				if (all.has("body") && all.get("body").isJsonObject()) {
					params = all.getAsJsonObject("body");
				}
			} else {
				form(raw, params);
			}
			form(ex.getRequestURI().getRawQuery(), params);
			Call c = new Call(this, path, rest[0], head, params, r.newApi);
			JsonElement bodyJson;
			String state = "0000";
			String msg = "成功";
			synchronized (store) {
				try {
					if (r.needsUser) {
						c.user();
					}
					bodyJson = GSON.toJsonTree(r.handler.handle(c));
					if (c.msg != null) {
						msg = c.msg;
					}
				} catch (Call.Fail f) {
					bodyJson = null;
					state = f.state;
					msg = f.getMessage();
				} catch (RuntimeException e) {
					e.printStackTrace();
					bodyJson = null;
					state = "1";
					msg = "服务器出现异常,请稍后重试!";
				}
			}
			System.out.println("[stand-in] " + path + " -> " + state + ("0000".equals(state) ? "" : " " + msg));
			JsonObject out = new JsonObject();
			if (r.newApi) {
				JsonObject h = new JsonObject();
				h.addProperty("state", state);
				h.addProperty("msg", msg);
				h.addProperty("timestamp", System.currentTimeMillis());
				h.add("pointList", c.points);
				out.add("head", h);
				out.add("body", bodyJson);
				reply(ex, 200, "text/plain; charset=UTF-8", URLEncoder.encode(GSON.toJson(out), "UTF-8"));
			} else {
				out.addProperty("state", "0000".equals(state) ? 0 : oldState(state));
				out.addProperty("msg", "0000".equals(state) ? "" : msg);
				out.add("rs", bodyJson);
				for (Map.Entry<String, JsonElement> e : c.top.entrySet()) {
					out.add(e.getKey(), e.getValue());
				}
				reply(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 400, "text/plain; charset=UTF-8", "bad request");
		}
	}

	private void file(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("/files/")) {
			byte[] bytes = store.file(path.substring("/files/".length()));
			if (bytes == null) {
				reply(ex, 404, "text/plain; charset=UTF-8", "no such file");
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
			return;
		}
		JsonObject q = new JsonObject();
		form(ex.getRequestURI().getRawQuery(), q);
		String key = Call.str(q, "key");
		byte[] bytes = ex.getRequestBody().readAllBytes();
		boolean saved;
		synchronized (store) {
			saved = !key.isEmpty() && store.saveFile(Call.str(q, "token"), key, bytes);
		}
		System.out.println("[stand-in] /upload " + key + " -> " + (saved ? bytes.length + " bytes" : "refused"));
		JsonObject out = new JsonObject();
		out.addProperty(saved ? "key" : "error", saved ? key : "bad token or key");
		reply(ex, saved ? 200 : 401, "application/json; charset=UTF-8", GSON.toJson(out));
	}

	private static int oldState(String state) {
		try {
			return Integer.parseInt(state);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Adds the fields of a form-encoded string (a=1&b=2) that params doesn't hold yet. */
	private static void form(String encoded, JsonObject params) throws IOException {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!key.isEmpty() && !params.has(key)) {
				params.addProperty(key, value);
			}
		}
	}

	private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
