package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in (see StandInServer): what it holds, in memory. Named tables of JSON
 * objects with auto ids (each array of objects in data.json becomes a table of its key's name),
 * other data.json values, and the accounts' tokens and SMS codes. Users are the table "users":
 * the UserEntity fields the app reads (id, user_no, mobile_phone, nick_name, sex, ...) plus
 * password, need_info and what the app sent at sign-up and sign-in.
 */
public final class Store {

	/** Rows in insertion order; a row's "id" is given on insert when it has none. */
	public static final class Table {
		private final List<JsonObject> rows = new ArrayList<JsonObject>();
		private long nextId = 1;

		/** Adds the row, giving it the next id when it has none; returns it. */
		public JsonObject insert(JsonObject row) {
			long id = Call.num(row, "id", -1);
			if (id < 0) {
				id = nextId;
				row.addProperty("id", id);
			}
			nextId = Math.max(nextId, id + 1);
			rows.add(row);
			return row;
		}

		/** The row whose id reads as this id, or null. */
		public JsonObject get(Object id) {
			return first("id", id);
		}

		public JsonObject first(String field, Object value) {
			List<JsonObject> l = where(field, value);
			return l.isEmpty() ? null : l.get(0);
		}

		/** Rows whose field reads as the value (compared as text). */
		public List<JsonObject> where(String field, Object value) {
			String v = String.valueOf(value);
			return where(r -> v.equals(Call.str(r, field)));
		}

		public List<JsonObject> where(Predicate<JsonObject> test) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject r : rows) {
				if (test.test(r)) {
					l.add(r);
				}
			}
			return l;
		}

		/** A copy of the list of rows (the rows themselves are live). */
		public List<JsonObject> all() {
			return new ArrayList<JsonObject>(rows);
		}

		public boolean remove(Object id) {
			return rows.remove(get(id));
		}
	}

	private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
	private final Map<String, JsonElement> data = new HashMap<String, JsonElement>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> sms = new HashMap<String, String>();
	private final Map<String, String> uploadTokens = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();

	static Store load(File file) throws IOException {
		Store s = new Store();
		if (!file.isFile()) {
			System.out.println("[stand-in] no data file " + file + ", starting empty");
			return s;
		}
		JsonObject all = JsonParser.parseString(
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : all.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonArray() && v.getAsJsonArray().size() > 0 && v.getAsJsonArray().get(0).isJsonObject()) {
				Table t = s.table(e.getKey());
				for (JsonElement row : v.getAsJsonArray()) {
					t.insert(row.getAsJsonObject());
				}
			} else {
				s.data.put(e.getKey(), v);
			}
		}
		return s;
	}

	/** The table of that name (made empty on first use). */
	public synchronized Table table(String name) {
		Table t = tables.get(name);
		if (t == null) {
			t = new Table();
			tables.put(name, t);
		}
		return t;
	}

	/** A data.json value that is not a table, or null. */
	public JsonElement data(String key) {
		return data.get(key);
	}

	public Table users() {
		return table("users");
	}

	public JsonObject userByPhone(String phone) {
		return users().first("mobile_phone", phone);
	}

	/** The user a token was given to at sign-in, or null. */
	public JsonObject userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : users().get(id);
	}

	/** A new token for this user (earlier ones stay valid). */
	public String newToken(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, Call.str(user, "id"));
		return token;
	}

	/** A token that lets this user upload files (/api/tertiary/getQiNiuToken). */
	public String newUploadToken(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		uploadTokens.put(token, Call.str(user, "id"));
		return token;
	}

	/** Keeps an uploaded file under its key, if the upload token is one this stand-in gave. */
	public boolean saveFile(String uploadToken, String key, byte[] bytes) {
		if (!uploadTokens.containsKey(uploadToken)) {
			return false;
		}
		files.put(key, bytes);
		return true;
	}

	/** An uploaded file's bytes, or null. */
	public byte[] file(String key) {
		return files.get(key);
	}

	/** "Sends" a new 6-digit code to the phone: keeps it and prints it on the console. */
	public String newSmsCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		sms.put(phone, code);
		System.out.println("[stand-in] SMS code for " + phone + ": " + code);
		return code;
	}

	public String lastSmsCode(String phone) {
		return sms.get(phone);
	}

	/** Whether the code is the one last sent to this phone. */
	public boolean smsMatches(String phone, String code) {
		String kept = sms.get(phone);
		return kept != null && kept.equals(code == null ? null : code.trim());
	}

	/** A code is used once (registration, password reset). */
	public void smsUsed(String phone) {
		sms.remove(phone);
	}
}
