package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the backend stand-in (see StandInServer for the area API): the endpoints of friends,
 * chat, doctors, the community, topics, news, improvement plans and self-tests (part social-news).
 * What users do is kept in tables: friends "social_friends" (one row a side, with that side's
 * remark name), friend requests "social_friend_applies", removed friendships
 * "social_friend_removals", chat messages "social_chats" (kind friend or consult), private doctors
 * "social_private_doctors", group members "social_group_members", posts "posts" (user_id = the
 * poster; the articles of data.json "social_articles" are copied in at start), comments and their
 * replies "social_comments" (a reply has parent = its comment), praises "social_praises", reports
 * "social_reports", collections "social_collects", tips "social_post_rewards", news comments
 * "social_news_discuss", news praises and favourites "social_hugs" / "social_news_favorites", plan
 * subscriptions "social_plan_subscriptions", self-test counters "social_oper_counts". Content:
 * data.json "social_doctors", "social_groups", "social_group_rule", "social_articles",
 * "social_experts", "social_themes", "social_news_subfields", "social_news", "social_news_ads",
 * "social_plans".
 */
final class SocialApi {

	/** Message and post times: strictly increasing, the app tells messages apart by them. */
	private static final AtomicLong LAST = new AtomicLong();

	private SocialApi() {
	}

	static void register(StandInServer s) {
		seed(s.store());
		friends(s);
		chat(s);
		doctors(s);
		groups(s);
		posts(s);
		comments(s);
		collects(s);
		topics(s);
		news(s);
		plans(s);
	}

	/** The articles of data.json become posts; the group rule page is served as a file. */
	private static void seed(Store store) {
		for (JsonObject a : store.table("social_articles").all()) {
			JsonObject p = a.deepCopy();
			p.remove("id");
			p.addProperty("article_id", Call.str(a, "id"));
			store.table("posts").insert(p);
		}
		JsonElement rule = store.data("social_group_rule");
		if (rule != null) {
			JsonObject system = new JsonObject();
			system.addProperty("id", "0");
			store.saveFile(store.newUploadToken(system), "social_group_rule.html",
					rule.getAsString().getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- helpers

	static long stamp() {
		long now = System.currentTimeMillis();
		return LAST.updateAndGet(l -> Math.max(l + 1, now));
	}

	static long lng(JsonObject o, String key) {
		try {
			return Long.parseLong(Call.str(o, key).trim().replace(".0", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long lng(Call c, String key) {
		return lng(c.params(), key);
	}

	/** An id parameter as the app sends it ("12", "12.0"). */
	static String id(Call c, String key) {
		return c.str(key).trim().replace(".0", "");
	}

	static Store.Table t(Call c, String name) {
		return c.store().table(name);
	}

	static JsonObject userById(Call c, String id) {
		return c.store().users().get(id);
	}

	static JsonObject needUser(Call c, String id) {
		JsonObject u = id.isEmpty() ? null : userById(c, id);
		if (u == null) {
			throw Call.fail("2", "用户不存在!");
		}
		return u;
	}

	static int age(JsonObject u) {
		String b = Call.str(u, "birthday");
		try {
			return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(b.split("-")[0]);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static <T> List<T> page(List<T> list, Call c, String noKey, String sizeKey, int size) {
		return Call.page(list, c.num(noKey, 1), c.num(sizeKey, size));
	}

	/** Rows after the row whose key reads as cursor (all rows when the cursor is empty or gone). */
	static List<JsonObject> after(List<JsonObject> rows, String key, String cursor) {
		if (cursor.isEmpty()) {
			return rows;
		}
		for (int i = 0; i < rows.size(); i++) {
			if (Call.str(rows.get(i), key).equals(cursor)) {
				return new ArrayList<JsonObject>(rows.subList(i + 1, rows.size()));
			}
		}
		return rows;
	}

	static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
		List<JsonObject> l = new ArrayList<JsonObject>(rows);
		l.sort(Comparator.comparingLong((JsonObject r) -> lng(r, key)).reversed());
		return l;
	}

	static JsonArray strings(List<String> l) {
		JsonArray a = new JsonArray();
		for (String s : l) {
			a.add(s);
		}
		return a;
	}

	static List<String> strings(JsonObject o, String key) {
		List<String> l = new ArrayList<String>();
		JsonElement e = o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(x.getAsString());
			}
		}
		return l;
	}

	static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		o.add(key, StandInServer.GSON.toJsonTree(value));
		return o;
	}

	// ---------------------------------------------------------------- friends

	static JsonObject friendRow(Call c, String uid, String fid) {
		for (JsonObject r : t(c, "social_friends").where("user_id", uid)) {
			if (Call.str(r, "friend_id").equals(fid)) {
				return r;
			}
		}
		return null;
	}

	/** Something between two friends changed: both sides see it at their next sync. */
	static void touch(Call c, String a, String b) {
		long now = stamp();
		for (JsonObject r : new JsonObject[] {friendRow(c, a, b), friendRow(c, b, a)}) {
			if (r != null) {
				r.addProperty("time", now);
			}
		}
	}

	static void befriend(Call c, String uid, String fid, String commentName) {
		if (friendRow(c, uid, fid) == null) {
			JsonObject r = new JsonObject();
			r.addProperty("user_id", uid);
			r.addProperty("friend_id", fid);
			r.addProperty("comment_name", commentName);
			r.addProperty("time", stamp());
			t(c, "social_friends").insert(r);
		}
	}

	static List<JsonObject> messages(Call c, String kind, String a, String b) {
		List<JsonObject> l = t(c, "social_chats").where(m -> Call.str(m, "kind").equals(kind)
				&& (Call.str(m, "from_id").equals(a) && Call.str(m, "to_id").equals(b)
						|| Call.str(m, "from_id").equals(b) && Call.str(m, "to_id").equals(a)));
		l.sort(Comparator.comparingLong(m -> lng(m, "createTime")));
		return l;
	}

	static int unread(Call c, String kind, String from, String to) {
		int n = 0;
		for (JsonObject m : messages(c, kind, from, to)) {
			if (Call.str(m, "to_id").equals(to) && !m.get("read").getAsBoolean()) {
				n++;
			}
		}
		return n;
	}

	/** A friend as the chat lists read it (AdverFriend). */
	static JsonObject adverFriend(Call c, JsonObject row) {
		String uid = Call.str(row, "user_id");
		String fid = Call.str(row, "friend_id");
		JsonObject f = userById(c, fid);
		JsonObject o = new JsonObject();
		o.addProperty("friendId", Call.num(row, "friend_id", 0));
		String remark = Call.str(row, "comment_name");
		o.addProperty("nickName", remark.isEmpty() ? Call.str(f, "nick_name") : remark);
		o.addProperty("imgUrl", c.fileUrl(Call.str(f, "head_img")));
		o.addProperty("friendType", 1);
		o.addProperty("accountType", 1);
		o.addProperty("doctorTitle", "");
		List<JsonObject> ms = messages(c, "friend", uid, fid);
		JsonObject last = ms.isEmpty() ? null : ms.get(ms.size() - 1);
		o.addProperty("content", last == null ? "" : Call.str(last, "content"));
		o.addProperty("contentType", last == null ? "0" : Call.str(last, "contentType"));
		o.addProperty("createTime", last == null ? 0 : lng(last, "createTime"));
		o.addProperty("readCount", unread(c, "friend", fid, uid));
		return o;
	}

	static JsonObject apply(Call c, JsonObject from, String toId, String remark, String commentName) {
		String uid = Call.str(from, "id");
		needUser(c, toId);
		if (toId.equals(uid)) {
			throw Call.fail("0", "不能添加自己为好友哦~");
		}
		if (friendRow(c, uid, toId) != null) {
			throw Call.fail("0", "你们已经是好友了");
		}
		for (JsonObject a : t(c, "social_friend_applies").where("user_id", uid)) {
			if (Call.str(a, "friend_id").equals(toId) && "0".equals(Call.str(a, "flag"))) {
				throw Call.fail("0", "好友申请已存在");
			}
		}
		JsonObject a = new JsonObject();
		a.addProperty("user_id", uid);
		a.addProperty("friend_id", toId);
		a.addProperty("remark", remark);
		a.addProperty("comment_name", commentName);
		a.addProperty("time", stamp());
		a.addProperty("flag", "0");
		return t(c, "social_friend_applies").insert(a);
	}

	private static void friends(StandInServer s) {
		// ChatFragment, ChatFriendFragment, HealthAdviserMain(Friend): friends changed since the
		// app's last sync (all of them when its count differs), friendships ended since, and the
		// friend requests waiting.
		s.api("/api/friend/getFriendList", c -> {
			String uid = c.userId();
			long since = lng(c, "lastUpdateTime");
			List<JsonObject> rows = t(c, "social_friends").where("user_id", uid);
			boolean all = since == 0 || c.num("appLocalNum", -1) != rows.size();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject r : rows) {
				if (all || lng(r, "time") > since) {
					list.add(adverFriend(c, r));
				}
			}
			JsonArray removed = new JsonArray();
			for (JsonObject r : t(c, "social_friend_removals").where("user_id", uid)) {
				if (since > 0 && lng(r, "time") > since) {
					removed.add(Call.num(r, "friend_id", 0));
				}
			}
			long applyTime = 0;
			int applies = 0;
			for (JsonObject a : t(c, "social_friend_applies").where("friend_id", uid)) {
				if ("0".equals(Call.str(a, "flag"))) {
					applies++;
					applyTime = Math.max(applyTime, lng(a, "time"));
				}
			}
			JsonObject body = new JsonObject();
			body.add("friendListDto", StandInServer.GSON.toJsonTree(page(list, c, "pageNo", "pageSize", 2000)));
			body.add("delFriendList", removed);
			body.addProperty("applyCount", applies);
			body.add("applyDto", obj("aTime", applyTime));
			return body;
		});

		// ChatFriendFragment: users who are neither this user nor a friend, a few at a time in a
		// new order each call ("换一换"); content is the diabetes type the list shows.
		s.api("/api/friend/getRecommends", c -> {
			String uid = c.userId();
			List<JsonObject> others = c.store().users().where(u -> !Call.str(u, "id").equals(uid)
					&& friendRow(c, uid, Call.str(u, "id")) == null);
			Collections.shuffle(others);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject u : others.subList(0, Math.min(5, others.size()))) {
				JsonObject o = new JsonObject();
				o.addProperty("friendId", Call.num(u, "id", 0));
				o.addProperty("nickName", Call.str(u, "nick_name"));
				o.addProperty("imgUrl", c.fileUrl(Call.str(u, "head_img")));
				o.addProperty("content", Call.str(u, "diabetesType").isEmpty() ? "0" : Call.str(u, "diabetesType"));
				list.add(o);
			}
			return obj("friendListDto", list);
		});

		// FindFriendActivity (type mobile), InviteFriendActivity (type un: the user number).
		s.api("/api/user/rel/view", c -> {
			String key = c.str("key").trim();
			JsonObject u = "mobile".equals(c.str("type")) ? c.store().userByPhone(key)
					: c.store().users().first("user_no", key);
			if (u == null) {
				throw Call.fail("2", "用户不存在!");
			}
			JsonObject info = new JsonObject();
			for (String k : new String[] {"id", "nick_name", "sex", "birthday", "province", "city"}) {
				info.addProperty(k, Call.str(u, k));
			}
			info.addProperty("head_img", c.fileUrl(Call.str(u, "head_img")));
			return obj("user_info", info);
		});

		s.api("/api/friend/addFriendApply", c -> {
			apply(c, c.user(), id(c, "friendId"), c.str("remark"), c.str("commentName"));
			c.msg("申请已发送");
			return null;
		});

		// HealthAdviserAgree: the old form of a request (fromId asks toId).
		s.old("/friend/addFriendApply.xhtml", c -> {
			if (!"0".equals(c.str("toType"))) {
				throw Call.fail("1", "只能添加用户为好友");
			}
			apply(c, needUser(c, id(c, "fromId")), id(c, "toId"), c.str("remark"), "");
			return null;
		});

		// FriendsApplyListActivity: the requests sent to this user, newest first.
		s.api("/api/friend/getFriendApplyList", c -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject a : newestFirst(t(c, "social_friend_applies").where("friend_id", c.userId()), "time")) {
				JsonObject from = userById(c, Call.str(a, "user_id"));
				JsonObject o = new JsonObject();
				o.addProperty("accountId", Call.num(a, "user_id", 0));
				o.addProperty("userNo", Call.str(from, "user_no"));
				o.addProperty("content", Call.str(a, "remark"));
				o.addProperty("commentName", Call.str(a, "comment_name"));
				o.addProperty("nickName", Call.str(from, "nick_name"));
				o.addProperty("userPhoto", c.fileUrl(Call.str(from, "head_img")));
				o.addProperty("flag", Call.str(a, "flag"));
				list.add(o);
			}
			return obj("postList", page(list, c, "pageNo", "pageSize", 20));
		});

		// FriendsApplyListActivity, InviteFriendActivity, HealthAdviserAgree: id is the user who
		// asked; both become friends, the asker with the remark name given in the request.
		s.api("/api/friend/approveFriendApply", c -> {
			String uid = c.userId();
			String from = id(c, "id");
			JsonObject pending = null;
			for (JsonObject a : t(c, "social_friend_applies").where("user_id", from)) {
				if (Call.str(a, "friend_id").equals(uid) && "0".equals(Call.str(a, "flag"))) {
					pending = a;
				}
			}
			if (pending == null) {
				throw Call.fail("0", "没有该好友申请");
			}
			for (JsonObject a : t(c, "social_friend_applies").all()) {
				String x = Call.str(a, "user_id");
				String y = Call.str(a, "friend_id");
				if (x.equals(from) && y.equals(uid) || x.equals(uid) && y.equals(from)) {
					a.addProperty("flag", "1");
				}
			}
			befriend(c, uid, from, "");
			befriend(c, from, uid, Call.str(pending, "comment_name"));
			return null;
		});

		// FriendBasicInfo, HealthAdviserMain(Doctor): ends the friendship on both sides.
		s.api("/api/friend/removeFriend", c -> {
			String uid = c.userId();
			String fid = id(c, "friendId");
			if (friendRow(c, uid, fid) == null) {
				throw Call.fail("0", "对方不是你的好友");
			}
			long now = stamp();
			for (String[] pair : new String[][] {{uid, fid}, {fid, uid}}) {
				JsonObject row = friendRow(c, pair[0], pair[1]);
				if (row != null) {
					t(c, "social_friends").remove(Call.str(row, "id"));
				}
				JsonObject r = new JsonObject();
				r.addProperty("user_id", pair[0]);
				r.addProperty("friend_id", pair[1]);
				r.addProperty("time", now);
				t(c, "social_friend_removals").insert(r);
			}
			return null;
		});

		// RenameFriends: this user's remark name for a friend.
		s.api("/api/friend/updateCommentName", c -> {
			JsonObject r = friendRow(c, c.userId(), id(c, "friendId"));
			if (r == null) {
				throw Call.fail("0", "对方不是你的好友");
			}
			r.addProperty("comment_name", c.str("commentName").trim());
			r.addProperty("time", stamp());
			return null;
		});

		// HealthAdviserAgree: the remark name this user gave fId (null when none), by the path for
		// users or the one for experts.
		for (String path : new String[] {"/usrRemarks/getUserRemarksById.xhtml", "/docAppRemarks/getDocRemarksById.xhtml"}) {
			s.old(path, c -> {
				JsonObject r = friendRow(c, id(c, "loginId"), id(c, "fId"));
				return r == null || Call.str(r, "comment_name").isEmpty() ? null : Call.str(r, "comment_name");
			});
		}

		// HealthAddFriendsActivity: a user by the code of their QR card (their user number).
		s.old("/docapp/getUserInfoByQrCode.xhtml", c -> {
			JsonObject u = c.store().users().first("user_no", c.str("qrCode").trim());
			if (u == null) {
				throw Call.fail("2", "用户不存在!");
			}
			JsonObject vo = new JsonObject();
			vo.addProperty("id", Call.str(u, "id"));
			vo.addProperty("nickName", Call.str(u, "nick_name"));
			vo.addProperty("filePath", c.fileUrl(Call.str(u, "head_img")));
			vo.addProperty("sex", Call.str(u, "sex"));
			vo.addProperty("age", String.valueOf(age(u)));
			JsonObject rs = obj("userVo", vo);
			rs.addProperty("role", "0");
			return rs;
		});

		// FriendBasicInfo: a user's profile as a friend sees it, with the walking group and the
		// distance of the pedometer's days.
		s.api("/api/pedometer/getPedometerInfoHasActivity", c -> {
			String uid = c.userId();
			String fid = id(c, "id");
			JsonObject u = needUser(c, fid);
			JsonObject row = friendRow(c, uid, fid);
			double metres = 0;
			for (JsonObject d : t(c, "pedometer").where("user_id", fid)) {
				try {
					metres += Double.parseDouble(Call.str(d, "distance"));
				} catch (NumberFormatException e) {
					// a day without distance
				}
			}
			String group = "";
			for (JsonObject m : t(c, "sport_group_members").where("user_id", fid)) {
				JsonObject g = t(c, "sport_groups").get(Call.str(m, "group_id"));
				group = g == null ? group : Call.str(g, "name");
			}
			JsonObject info = new JsonObject();
			for (String k : new String[] {"id", "user_no", "nick_name", "sex"}) {
				info.addProperty(k, Call.str(u, k));
			}
			info.addProperty("head_img", c.fileUrl(Call.str(u, "head_img")));
			info.addProperty("remarkname", row == null ? "" : Call.str(row, "comment_name"));
			info.addProperty("isFriend", row == null ? "0" : "1");
			info.addProperty("age", String.valueOf(age(u)));
			info.addProperty("activityName", group);
			info.addProperty("totalDistance", String.format("%.2f", metres / 1000));
			return obj("info", info);
		});
	}

	// ---------------------------------------------------------------- chat

	static JsonObject message(Call c, JsonObject m, String uid) {
		JsonObject o = new JsonObject();
		int type = Call.num(m, "contentType", 0);
		// a picture or voice message holds the uploaded file's key; the app loads it by address
		o.addProperty("content", type == 1 || type == 2 ? c.fileUrl(Call.str(m, "content")) : Call.str(m, "content"));
		o.addProperty("contentType", type);
		o.addProperty("audioTime", Call.num(m, "audioTime", 0));
		o.addProperty("createTime", lng(m, "createTime"));
		o.addProperty("fromId", Call.str(m, "from_id"));
		o.addProperty("forSelf", Call.str(m, "from_id").equals(uid) ? 0 : 1);
		o.addProperty("senderType", "1");
		return o;
	}

	/** The other side of a chat must be a friend (friend chat) or a doctor (consultation). */
	static String partner(Call c, String kind) {
		String fid = id(c, "friendId");
		if ("friend".equals(kind) ? friendRow(c, c.userId(), fid) == null
				: t(c, "social_doctors").get(fid) == null) {
			throw Call.fail("0", "friend".equals(kind) ? "对方不是你的好友" : "没有该医生");
		}
		return fid;
	}

	private static void chat(StandInServer s) {
		for (String kind : new String[] {"friend", "consult"}) {
			// LeaveMsgDetialAdapter: a text, picture (its uploaded address), voice or emoji message.
			s.api("/api/" + kind + "/sendChatMsg", c -> {
				String uid = c.userId();
				String fid = partner(c, kind);
				JsonObject m = new JsonObject();
				m.addProperty("kind", kind);
				m.addProperty("from_id", uid);
				m.addProperty("to_id", fid);
				m.addProperty("content", c.str("content"));
				m.addProperty("contentType", c.str("contentType"));
				m.addProperty("audioTime", c.str("audioTime"));
				m.addProperty("createTime", stamp());
				m.addProperty("read", false);
				t(c, "social_chats").insert(m);
				touch(c, uid, fid);
				return obj("message", message(c, m, uid));
			});
			// HealthAdviserDetail: the messages of both sides after the newest one the app holds.
			s.api("/api/" + kind + "/getChatMsgList", c -> {
				String uid = c.userId();
				String fid = partner(c, kind);
				long since = lng(c, "createTime");
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject m : messages(c, kind, uid, fid)) {
					if (lng(m, "createTime") > since) {
						list.add(message(c, m, uid));
					}
				}
				return obj("msgList", list);
			});
			// HealthAdviserDetail, leaving the chat: the other side's messages are read.
			s.api("/api/" + kind + "/refreshChatMessage", c -> {
				String uid = c.userId();
				String fid = partner(c, kind);
				for (JsonObject m : messages(c, kind, uid, fid)) {
					if (Call.str(m, "to_id").equals(uid)) {
						m.addProperty("read", true);
					}
				}
				touch(c, uid, fid);
				return null;
			});
		}
	}

	// ---------------------------------------------------------------- doctors

	static boolean isPrivate(Call c, String uid, String did) {
		for (JsonObject p : t(c, "social_private_doctors").where("user_id", uid)) {
			if (Call.str(p, "doctor_id").equals(did)) {
				return true;
			}
		}
		return false;
	}

	private static void doctors(StandInServer s) {
		// HealthAdviserMainDoctor: "my doctors" (private or consulted) and the others.
		s.api("/api/consult/getDoctorList", c -> {
			String uid = c.userId();
			List<JsonObject> mine = new ArrayList<JsonObject>();
			List<JsonObject> others = new ArrayList<JsonObject>();
			for (JsonObject d : t(c, "social_doctors").all()) {
				String did = Call.str(d, "id");
				List<JsonObject> ms = messages(c, "consult", uid, did);
				JsonObject o = new JsonObject();
				o.addProperty("accountId", lng(d, "id"));
				o.addProperty("nickName", Call.str(d, "nick_name"));
				o.addProperty("userPhoto", c.fileUrl(Call.str(d, "head_img")));
				o.addProperty("channelName", Call.str(d, "hospital"));
				o.addProperty("professional", Call.str(d, "professional"));
				o.addProperty("typeName", Call.str(d, "typeName"));
				o.addProperty("typeColor", Call.str(d, "typeColor"));
				o.addProperty("privateDoctor", isPrivate(c, uid, did) ? 1 : 0);
				o.addProperty("unReadCount", unread(c, "consult", did, uid));
				o.addProperty("chatTime", ms.isEmpty() ? 0 : lng(ms.get(ms.size() - 1), "createTime"));
				(isPrivate(c, uid, did) || !ms.isEmpty() ? mine : others).add(o);
			}
			JsonObject body = obj("doctors", page(mine, c, "pageNo", "pageSize", 2000));
			body.add("otherDoctors", StandInServer.GSON.toJsonTree(page(others, c, "pageNo", "pageSize", 2000)));
			return body;
		});

		// HealthAdviserDoctor: a doctor's page, with the duty table.
		s.api("/api/user/rel/view_doctor", c -> {
			JsonObject d = t(c, "social_doctors").get(c.str("key").trim().replace(".0", ""));
			if (d == null) {
				throw Call.fail("2", "用户不存在!");
			}
			JsonObject info = new JsonObject();
			info.addProperty("id", Call.str(d, "id"));
			info.addProperty("nick_name", Call.str(d, "nick_name"));
			info.addProperty("head_img", c.fileUrl(Call.str(d, "head_img")));
			for (String k : new String[] {"rank_name", "hospital", "expectMessage", "is_third", "professional"}) {
				info.addProperty(k, Call.str(d, k));
			}
			info.addProperty("privateDoctor", isPrivate(c, c.userId(), Call.str(d, "id")) ? 1 : 0);
			info.add("showTime", d.has("showTime") ? d.get("showTime") : new JsonArray());
			return obj("user_info", info);
		});

		// HealthAdviserDoctor: asks the doctor to be this user's private doctor.
		s.api("/api/consult/privateDoctor", c -> {
			String did = id(c, "doctorId");
			JsonObject d = t(c, "social_doctors").get(did);
			if (d == null || !"1".equals(Call.str(d, "is_third"))) {
				throw Call.fail("0", "该医生暂不接受私人医生申请");
			}
			if (isPrivate(c, c.userId(), did)) {
				throw Call.fail("0", "已经是您的私人医生了");
			}
			JsonObject p = new JsonObject();
			p.addProperty("user_id", c.userId());
			p.addProperty("doctor_id", did);
			p.addProperty("time", stamp());
			t(c, "social_private_doctors").insert(p);
			return null;
		});
	}

	// ---------------------------------------------------------------- groups

	static List<JsonObject> groupPosts(Call c, String gid) {
		return t(c, "posts").where("group_id", gid);
	}

	static boolean joined(Call c, String uid, String gid) {
		for (JsonObject m : t(c, "social_group_members").where("user_id", uid)) {
			if (Call.str(m, "group_id").equals(gid)) {
				return true;
			}
		}
		return false;
	}

	/** A group as the lists read it (CommunityListValueBean); popularity is its posts' reads. */
	static JsonObject group(Call c, JsonObject g) {
		String gid = Call.str(g, "id");
		List<JsonObject> ps = groupPosts(c, gid);
		long reads = 0;
		long today = 0;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		for (JsonObject p : ps) {
			reads += lng(p, "reads");
			today += lng(p, "createTime") >= cal.getTimeInMillis() ? 1 : 0;
		}
		JsonObject o = new JsonObject();
		o.addProperty("groupId", lng(g, "id"));
		o.addProperty("groupName", Call.str(g, "groupName"));
		o.addProperty("groupLogo", c.fileUrl(Call.str(g, "groupLogo")));
		o.addProperty("briefIntro", Call.str(g, "briefIntro"));
		o.addProperty("groupType", Call.str(g, "groupType"));
		o.addProperty("isMyJoin", joined(c, c.userId(), gid) ? "1" : "0");
		o.addProperty("todayPostsCount", today);
		o.addProperty("postsCount", ps.size());
		o.addProperty("memberCount", String.valueOf(t(c, "social_group_members").where("group_id", gid).size()));
		o.addProperty("popularity", String.valueOf(reads));
		o.addProperty("isGag", "0");
		o.addProperty("gagMsg", "");
		return o;
	}

	static JsonObject needGroup(Call c, String gid) {
		JsonObject g = t(c, "social_groups").get(gid);
		if (g == null) {
			throw Call.fail("0", "圈子不存在");
		}
		return g;
	}

	private static void groups(StandInServer s) {
		// CommunityFragment: joined groups first, then those one can post in, then the rest; the
		// most praised posts as the banner; tips paid out (none: billing answers unpaid).
		s.api("/api/group/getGroupList", c -> {
			String key = c.str("keyWorld").trim();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject g : t(c, "social_groups").all()) {
				if (Call.str(g, "groupName").contains(key)) {
					list.add(group(c, g));
				}
			}
			list.sort(Comparator.comparingInt((JsonObject g) -> "1".equals(Call.str(g, "isMyJoin")) ? 0
					: "1".equals(Call.str(g, "groupType")) ? 1 : 2));
			List<JsonObject> hot = new ArrayList<JsonObject>(t(c, "posts").all());
			hot.sort(Comparator.comparingInt((JsonObject p) -> -praises(c, Call.str(p, "id")).size())
					.thenComparing(Comparator.comparingLong((JsonObject p) -> -lng(p, "createTime"))));
			List<JsonObject> banner = new ArrayList<JsonObject>();
			for (JsonObject p : hot.subList(0, Math.min(3, hot.size()))) {
				JsonObject g = t(c, "social_groups").get(Call.str(p, "group_id"));
				List<String> pics = strings(p, "pictures");
				JsonObject b = new JsonObject();
				b.addProperty("type", "1".equals(Call.str(p, "isSystem")) ? "1" : "2");
				b.addProperty("title", Call.str(p, "title"));
				b.addProperty("subtitle", summary(p));
				b.addProperty("groupName", Call.str(g, "groupName"));
				b.addProperty("groupPostId", Call.str(p, "id"));
				b.addProperty("postPic", pics.isEmpty() ? "" : c.fileUrl(pics.get(0)));
				b.addProperty("isLink", "0");
				banner.add(b);
			}
			JsonObject body = new JsonObject();
			body.addProperty("groupRuleUrl", c.store().data("social_group_rule") == null ? ""
					: c.fileUrl("social_group_rule.html"));
			body.add("list", StandInServer.GSON.toJsonTree(page(list, c, "pageNumber", "pageSize", 200)));
			body.add("recommendList", StandInServer.GSON.toJsonTree(banner));
			body.add("rewardList", new JsonArray());
			return body;
		});

		s.api("/api/group/getGroupInfo", c -> obj("data", group(c, needGroup(c, id(c, "groupId")))));

		// CommunityPostListActivity: type 0 joins, 1 leaves.
		s.api("/api/group/joinGroup", c -> {
			String uid = c.userId();
			String gid = Call.str(needGroup(c, id(c, "groupId")), "id");
			if ("0".equals(c.str("type"))) {
				if (!joined(c, uid, gid)) {
					JsonObject m = new JsonObject();
					m.addProperty("user_id", uid);
					m.addProperty("group_id", gid);
					t(c, "social_group_members").insert(m);
				}
			} else {
				for (JsonObject m : t(c, "social_group_members").where("user_id", uid)) {
					if (Call.str(m, "group_id").equals(gid)) {
						t(c, "social_group_members").remove(Call.str(m, "id"));
					}
				}
			}
			return null;
		});

		// PublishTopicActivity: the groups one can post in.
		s.api("/api/group/getPublishedGroupList", c -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject g : t(c, "social_groups").where("groupType", "1")) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Call.str(g, "id"));
				list.add(o);
			}
			return obj("list", list);
		});
	}

	// ---------------------------------------------------------------- posts

	static List<JsonObject> praises(Call c, String pid) {
		return t(c, "social_praises").where("post_id", pid);
	}

	static boolean has(List<JsonObject> rows, String uid) {
		for (JsonObject r : rows) {
			if (Call.str(r, "user_id").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	static List<JsonObject> topComments(Call c, String pid) {
		List<JsonObject> l = t(c, "social_comments").where(x -> Call.str(x, "post_id").equals(pid)
				&& Call.str(x, "parent").isEmpty());
		l.sort(Comparator.comparingLong(x -> lng(x, "createTime")));
		return l;
	}

	static List<JsonObject> replies(Call c, String commentId) {
		List<JsonObject> l = t(c, "social_comments").where("parent", commentId);
		l.sort(Comparator.comparingLong(x -> lng(x, "createTime")));
		return l;
	}

	static String summary(JsonObject p) {
		String text = Call.str(p, "content");
		return text.length() > 60 ? text.substring(0, 60) : text;
	}

	static JsonObject needPost(Call c, String pid) {
		JsonObject p = t(c, "posts").get(pid);
		if (p == null) {
			throw Call.fail("0", "帖子不存在或已被删除");
		}
		return p;
	}

	static String posterName(Call c, JsonObject p) {
		JsonObject u = userById(c, Call.str(p, "user_id"));
		return u == null ? Call.str(p, "posterName") : Call.str(u, "nick_name");
	}

	static String posterPic(Call c, JsonObject p) {
		JsonObject u = userById(c, Call.str(p, "user_id"));
		return c.fileUrl(u == null ? Call.str(p, "posterPicture") : Call.str(u, "head_img"));
	}

	static JsonArray pictures(Call c, JsonObject p) {
		JsonArray a = new JsonArray();
		for (String pic : strings(p, "pictures")) {
			a.add(c.fileUrl(pic));
		}
		return a;
	}

	/** A post as the post lists read it (GroupPostListNewResDto). */
	static JsonObject postRow(Call c, JsonObject p) {
		String pid = Call.str(p, "id");
		String uid = c.userId();
		JsonObject o = new JsonObject();
		o.addProperty("postId", lng(p, "id"));
		o.addProperty("groupId", lng(p, "group_id"));
		o.addProperty("postName", Call.str(p, "title"));
		o.addProperty("postUserId", Call.str(p, "user_id"));
		o.addProperty("posterName", posterName(c, p));
		o.addProperty("posterPicture", posterPic(c, p));
		o.addProperty("label", Call.str(p, "label"));
		o.addProperty("isSystem", Call.str(p, "isSystem"));
		o.addProperty("shareTitle", summary(p));
		o.addProperty("createTime", lng(p, "createTime"));
		o.addProperty("hugFlag", has(praises(c, pid), uid) ? 1 : 0);
		o.addProperty("colletFlag", has(t(c, "social_collects").where("post_id", pid), uid) ? 1 : 0);
		o.addProperty("commentsCount", topComments(c, pid).size());
		o.addProperty("newPraiseCount", praises(c, pid).size());
		o.addProperty("redNumber", lng(p, "reads"));
		o.add("pictures", pictures(c, p));
		o.addProperty("videoUrl", "");
		o.addProperty("isDel", "0");
		o.addProperty("canDonate", Call.str(p, "canDonate"));
		o.addProperty("userType", "1");
		return o;
	}

	private static void posts(StandInServer s) {
		// PostListItem (a group's newest posts, postType 0, or its most praised and commented,
		// postType 1; pinned posts apart on page 1) and CommunitySearch (keyWorld in all groups).
		s.api("/api/group/getGroupPostListForFourThree", c -> {
			String gid = id(c, "groupId");
			String key = c.str("keyWorld").trim();
			List<JsonObject> pinned = new ArrayList<JsonObject>();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : newestFirst(t(c, "posts").all(), "createTime")) {
				if (!gid.isEmpty() && !Call.str(p, "group_id").equals(gid)
						|| !(Call.str(p, "title") + Call.str(p, "content")).contains(key)) {
					continue;
				}
				(Call.str(p, "label").contains("1,") && key.isEmpty() ? pinned : rows).add(p);
			}
			if ("1".equals(c.str("postType"))) {
				rows.sort(Comparator.comparingInt((JsonObject p) -> -(praises(c, Call.str(p, "id")).size()
						+ topComments(c, Call.str(p, "id")).size())));
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : page(rows, c, "pageNumber", "pageSize", 20)) {
				list.add(postRow(c, p));
			}
			List<JsonObject> top = new ArrayList<JsonObject>();
			if (c.num("pageNumber", 1) <= 1) {
				for (JsonObject p : pinned) {
					top.add(postRow(c, p));
				}
			}
			JsonObject body = obj("list", list);
			body.add("titleList", StandInServer.GSON.toJsonTree(top));
			return body;
		});

		// PublishTopicActivity: a post in a group one can post in.
		s.api("/api/group/addGroupPost", c -> {
			JsonObject g = needGroup(c, id(c, "groupId"));
			if (!"1".equals(Call.str(g, "groupType"))) {
				throw Call.fail("0", "该圈子不能发帖");
			}
			List<String> pics = new ArrayList<String>();
			if (c.params().has("pictureArray") && c.params().get("pictureArray").isJsonArray()) {
				pics = strings(c.params(), "pictureArray");
			}
			JsonObject p = new JsonObject();
			p.addProperty("group_id", Call.str(g, "id"));
			p.addProperty("user_id", c.userId());
			p.addProperty("title", c.str("title").trim());
			p.addProperty("content", c.str("content").trim());
			p.add("pictures", strings(pics));
			p.addProperty("label", pics.isEmpty() ? "" : "3,");
			p.addProperty("isSystem", "1");
			p.addProperty("canDonate", c.str("canDonate"));
			p.addProperty("reads", 0);
			p.addProperty("createTime", stamp());
			t(c, "posts").insert(p);
			JsonObject dto = new JsonObject();
			dto.addProperty("postId", Call.str(p, "id"));
			dto.addProperty("groupId", Call.str(g, "id"));
			dto.addProperty("postUserId", c.userId());
			dto.addProperty("posterName", Call.str(c.user(), "nick_name"));
			dto.add("picList", pictures(c, p));
			dto.addProperty("shareTitle", summary(p));
			dto.addProperty("postName", Call.str(p, "title"));
			dto.addProperty("createTime", lng(p, "createTime"));
			dto.addProperty("commentsCount", 0);
			return obj("dto", dto);
		});

		// CommunityContent, PostAdapter, TopicInfoActivity: belongType 1 = a post; praiseType 0
		// praises, any other withdraws the praise.
		s.api("/api/group/addPostPraise", c -> {
			String uid = c.userId();
			String pid = Call.str(needPost(c, id(c, "belongId")), "id");
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject r : praises(c, pid)) {
				if (Call.str(r, "user_id").equals(uid)) {
					mine.add(r);
				}
			}
			if ("0".equals(c.str("praiseType"))) {
				if (!mine.isEmpty()) {
					throw Call.fail("0", "已经赞过了");
				}
				JsonObject r = new JsonObject();
				r.addProperty("user_id", uid);
				r.addProperty("post_id", pid);
				t(c, "social_praises").insert(r);
			} else {
				for (JsonObject r : mine) {
					t(c, "social_praises").remove(Call.str(r, "id"));
				}
			}
			return null;
		});

		s.api("/api/group/reportPost", c -> {
			JsonObject r = new JsonObject();
			r.addProperty("user_id", c.userId());
			r.addProperty("post_id", Call.str(needPost(c, id(c, "postId")), "id"));
			r.addProperty("type", c.str("type"));
			r.addProperty("time", stamp());
			t(c, "social_reports").insert(r);
			return null;
		});

		// CommunityContent, FragmentMyPostMain: one's own post, with its comments.
		s.api("/api/group/delGroupPost", c -> {
			JsonObject p = needPost(c, id(c, "postId"));
			if (!Call.str(p, "user_id").equals(c.userId())) {
				throw Call.fail("0", "只能删除自己的帖子");
			}
			t(c, "posts").remove(Call.str(p, "id"));
			for (JsonObject x : t(c, "social_comments").where("post_id", Call.str(p, "id"))) {
				t(c, "social_comments").remove(Call.str(x, "id"));
			}
			return null;
		});

		// TopicInfoActivity: whether this user collected and praised the post.
		s.api("/api/group/isZambiaORCollectionByForGroupPost", c -> {
			String pid = Call.str(needPost(c, id(c, "postId")), "id");
			JsonObject d = new JsonObject();
			d.addProperty("isCollection", has(t(c, "social_collects").where("post_id", pid), c.userId()));
			d.addProperty("isPraise", has(praises(c, pid), c.userId()));
			return obj("data", d);
		});

		// FragmentMyPostMain, HealthCommunityInfo: this user's posts, newest first, paged by the
		// last postId held; isRead 1 marks a post others commented on since time.
		s.api("/api/group/getMyPost", c -> {
			long since = lng(c, "time");
			List<JsonObject> list = new ArrayList<JsonObject>();
			List<JsonObject> mine = after(newestFirst(t(c, "posts").where("user_id", c.userId()), "createTime"),
					"id", id(c, "postId"));
			for (JsonObject p : mine.subList(0, Math.min(c.num("pageSize", 20), mine.size()))) {
				String pid = Call.str(p, "id");
				JsonObject g = t(c, "social_groups").get(Call.str(p, "group_id"));
				boolean fresh = false;
				for (JsonObject x : t(c, "social_comments").where("post_id", pid)) {
					fresh |= !Call.str(x, "user_id").equals(c.userId()) && lng(x, "createTime") > since;
				}
				JsonObject o = new JsonObject();
				o.addProperty("postId", pid);
				o.addProperty("postName", Call.str(p, "title"));
				o.addProperty("posterName", Call.str(c.user(), "nick_name"));
				o.addProperty("groupName", Call.str(g, "groupName"));
				o.addProperty("shareTitle", summary(p));
				o.addProperty("label", Call.str(p, "label"));
				o.addProperty("sex", Call.str(c.user(), "sex"));
				o.addProperty("createTime", lng(p, "createTime"));
				o.addProperty("commentsCount", topComments(c, pid).size());
				o.addProperty("newPraiseCount", String.valueOf(praises(c, pid).size()));
				o.addProperty("redNumber", lng(p, "reads"));
				o.add("picList", pictures(c, p));
				o.addProperty("isRead", fresh ? 1 : 0);
				list.add(o);
			}
			JsonObject body = obj("list", list);
			body.addProperty("date", System.currentTimeMillis());
			return body;
		});

		// DonateDialog: a tip order. The payment goes through the billing stand-in, which answers
		// unpaid, so the order stays open (rewardStatus 1 = to be paid).
		s.api("/api/postReward/create", c -> {
			JsonObject r = new JsonObject();
			r.addProperty("user_id", c.userId());
			r.addProperty("post_id", Call.str(needPost(c, id(c, "postId")), "id"));
			r.addProperty("price", c.num("price", 0));
			r.addProperty("paid", false);
			r.addProperty("time", stamp());
			t(c, "social_post_rewards").insert(r);
			return obj("rewardStatus", 1);
		});
	}

	// ---------------------------------------------------------------- comments

	static JsonObject replyRow(Call c, JsonObject r) {
		JsonObject u = userById(c, Call.str(r, "user_id"));
		JsonObject o = new JsonObject();
		o.addProperty("commentsId", Call.str(r, "parent"));
		o.addProperty("replyId", Call.str(r, "id"));
		o.addProperty("userId", Call.str(r, "user_id"));
		o.addProperty("userName", Call.str(u, "nick_name"));
		o.addProperty("userType", "1");
		o.addProperty("replyUserId", Call.str(r, "reply_user_id"));
		o.addProperty("replyUserName", Call.str(r, "reply_user_name"));
		o.addProperty("replyUserType", "1");
		o.addProperty("replayContent", Call.str(r, "content"));
		o.addProperty("isMyself", Call.str(r, "user_id").equals(c.userId()) ? "1" : "0");
		return o;
	}

	/** A comment (or, main = true, the post itself) as the post page reads it. */
	static JsonObject commentRow(Call c, JsonObject p, JsonObject x, int floor, boolean main) {
		String uid = c.userId();
		JsonObject src = main ? p : x;
		String author = Call.str(src, "user_id");
		JsonObject u = userById(c, author);
		JsonObject o = new JsonObject();
		o.addProperty("isMainPost", main ? 1 : 0);
		o.addProperty("userId", lng(src, "user_id"));
		o.addProperty("iconUrl", main ? posterPic(c, p) : c.fileUrl(Call.str(u, "head_img")));
		o.addProperty("userName", main ? posterName(c, p) : Call.str(u, "nick_name"));
		o.addProperty("floor", String.valueOf(floor));
		o.addProperty("useSex", Call.num(u, "sex", 1));
		o.addProperty("commentsId", main ? 0 : lng(x, "id"));
		o.addProperty("postId", lng(p, "id"));
		o.addProperty("publicTime", lng(src, "createTime"));
		o.addProperty("publicAdd", "");
		o.addProperty("isFriend", friendRow(c, uid, author) == null ? 0 : 1);
		o.addProperty("isFloor", author.equals(Call.str(p, "user_id")) ? 0 : 1);
		o.addProperty("content", main ? Call.str(p, "title").isEmpty() ? Call.str(p, "content")
				: Call.str(p, "title") + "\n" + Call.str(p, "content") : Call.str(x, "content"));
		o.addProperty("praiseCount", main ? praises(c, Call.str(p, "id")).size() : 0);
		o.addProperty("isMyself", author.equals(uid) ? "1" : "0");
		o.addProperty("delFlag", author.equals(uid) ? 1 : 0);
		o.addProperty("hugFlag", 0);
		o.add("pictureArray", pictures(c, src));
		List<JsonObject> rs = main ? new ArrayList<JsonObject>() : replies(c, Call.str(x, "id"));
		List<JsonObject> shown = new ArrayList<JsonObject>();
		for (JsonObject r : rs.subList(0, Math.min(2, rs.size()))) {
			shown.add(replyRow(c, r));
		}
		o.add("replyList", StandInServer.GSON.toJsonTree(shown));
		o.addProperty("haveFlag", rs.size() > 2 ? 1 : 0);
		return o;
	}

	static int discussCount(Call c, String pid) {
		return t(c, "social_comments").where("post_id", pid).size();
	}

	static JsonObject comment(Call c, String pid, String parent, String content, JsonObject replyTo) {
		JsonObject x = new JsonObject();
		x.addProperty("post_id", pid);
		x.addProperty("user_id", c.userId());
		x.addProperty("parent", parent);
		x.addProperty("content", content);
		x.add("pictures", c.params().has("pictureArray") && c.params().get("pictureArray").isJsonArray()
				? c.params().get("pictureArray") : new JsonArray());
		if (replyTo != null) {
			x.addProperty("reply_user_id", Call.str(replyTo, "id"));
			x.addProperty("reply_user_name", Call.str(replyTo, "nick_name"));
		}
		x.addProperty("createTime", stamp());
		return t(c, "social_comments").insert(x);
	}

	private static void comments(StandInServer s) {
		// CommunityContent: page pageNum of the post page: the post itself first on page 1, then
		// its comments (type 1 all, 2 the poster's only, 3 newest first); reading counts.
		s.api("/api/group/getGroupPostCommentsList", c -> {
			JsonObject p = needPost(c, id(c, "postId"));
			String pid = Call.str(p, "id");
			int pageNo = c.num("pageNum", 1);
			if (pageNo <= 1) {
				p.addProperty("reads", lng(p, "reads") + 1);
			}
			List<JsonObject> all = topComments(c, pid);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (int i = 0; i < all.size(); i++) {
				JsonObject x = all.get(i);
				if (!"2".equals(c.str("type")) || Call.str(x, "user_id").equals(Call.str(p, "user_id"))) {
					rows.add(commentRow(c, p, x, i + 1, false));
				}
			}
			if ("3".equals(c.str("type"))) {
				Collections.reverse(rows);
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			if (pageNo <= 1) {
				list.add(commentRow(c, p, null, 0, true));
			}
			list.addAll(Call.page(rows, pageNo, c.num("pageSize", 20)));
			JsonObject g = t(c, "social_groups").get(Call.str(p, "group_id"));
			JsonObject dto = new JsonObject();
			dto.addProperty("label", Call.str(p, "label"));
			dto.addProperty("groupName", Call.str(g, "groupName"));
			dto.addProperty("postName", Call.str(p, "title").isEmpty() ? summary(p) : Call.str(p, "title"));
			dto.addProperty("groupId", lng(p, "group_id"));
			dto.addProperty("postId", lng(p, "id"));
			dto.addProperty("groupUserCount", t(c, "social_group_members").where("group_id", Call.str(g, "id")).size());
			dto.addProperty("praiseCount", praises(c, pid).size());
			dto.addProperty("isPriase", has(praises(c, pid), c.userId()) ? 1 : 0);
			dto.addProperty("discussCount", discussCount(c, pid));
			dto.addProperty("isGag", "0");
			dto.addProperty("gagMsg", "");
			dto.addProperty("isCollected", has(t(c, "social_collects").where("post_id", pid), c.userId()) ? "1" : "0");
			dto.addProperty("groupType", Call.str(g, "groupType"));
			int paid = 0;
			JsonArray payers = new JsonArray();
			for (JsonObject r : t(c, "social_post_rewards").where("post_id", pid)) {
				if (r.get("paid").getAsBoolean()) {
					paid++;
					payers.add(obj("accountPic", c.fileUrl(Call.str(userById(c, Call.str(r, "user_id")), "head_img"))));
				}
			}
			JsonObject reward = new JsonObject();
			reward.addProperty("rewardCounts", paid);
			reward.add("rewardList", payers);
			// the app reads the payers from reward_detail: the URL-encoded JSON {"list": [...]}
			try {
				reward.addProperty("reward_detail", java.net.URLEncoder.encode(obj("list", payers).toString(), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			JsonObject body = obj("dto", dto);
			body.add("topicList", StandInServer.GSON.toJsonTree(list));
			body.addProperty("canDonate", "1".equals(Call.str(p, "canDonate")) ? "1" : "0");
			body.addProperty("accountLevel", String.valueOf(Call.num(c.user(), "vip_level", 0)));
			body.add("reward", reward);
			return body;
		});

		// CommunityContent: the replies to a comment after the last one shown.
		s.api("/api/group/getGroupPostCommentsReplyList", c -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject r : after(replies(c, id(c, "commentsId")), "id", id(c, "replyId"))) {
				list.add(replyRow(c, r));
			}
			return obj("replyList", list);
		});

		s.api("/api/group/addGroupPostComments", c -> {
			JsonObject p = needPost(c, id(c, "postId"));
			JsonObject x = comment(c, Call.str(p, "id"), "", c.str("content").trim(), null);
			return obj("dto", commentRow(c, p, x, topComments(c, Call.str(p, "id")).size(), false));
		});

		// CommunityContent: a reply to a comment, or to a reply (then it goes under that reply's
		// comment).
		s.api("/api/group/addGroupPostCommentsReply", c -> {
			JsonObject target = t(c, "social_comments").get(id(c, "commentsId"));
			if (target == null) {
				throw Call.fail("0", "该跟帖已被删除");
			}
			String parent = Call.str(target, "parent").isEmpty() ? Call.str(target, "id") : Call.str(target, "parent");
			JsonObject to = userById(c, id(c, "replyUser"));
			if (to == null) {
				to = userById(c, Call.str(target, "user_id"));
			}
			JsonObject r = comment(c, Call.str(target, "post_id"), parent, c.str("content").trim(), to);
			return obj("dto", replyRow(c, r));
		});

		// CommunityContent: one's own comment, with its replies.
		s.api("/api/group/delGroupPostComments", c -> {
			JsonObject x = t(c, "social_comments").get(id(c, "commentsId"));
			if (x == null || !Call.str(x, "user_id").equals(c.userId())) {
				throw Call.fail("0", "只能删除自己的跟帖");
			}
			for (JsonObject r : replies(c, Call.str(x, "id"))) {
				t(c, "social_comments").remove(Call.str(r, "id"));
			}
			t(c, "social_comments").remove(Call.str(x, "id"));
			return obj("data", obj("discussCount", discussCount(c, Call.str(x, "post_id"))));
		});

		// FragmentMyPostReply: this user's comments and replies, newest first, paged by the last
		// commentsId held.
		s.api("/api/group/getMyReply", c -> {
			List<JsonObject> mine = after(newestFirst(t(c, "social_comments").where("user_id", c.userId()),
					"createTime"), "id", id(c, "commentsId"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject x : mine.subList(0, Math.min(c.num("pageSize", 20), mine.size()))) {
				JsonObject p = t(c, "posts").get(Call.str(x, "post_id"));
				JsonObject g = p == null ? null : t(c, "social_groups").get(Call.str(p, "group_id"));
				JsonObject o = new JsonObject();
				o.addProperty("commentsId", lng(x, "id"));
				o.addProperty("postId", lng(x, "post_id"));
				o.addProperty("accountId", lng(x, "user_id"));
				o.addProperty("aTime", lng(x, "createTime"));
				o.addProperty("replayContents", Call.str(x, "content"));
				o.addProperty("replyAccountName", Call.str(x, "reply_user_name"));
				o.addProperty("accountName", Call.str(c.user(), "nick_name"));
				o.addProperty("groupName", Call.str(g, "groupName"));
				o.addProperty("postTitle", p == null ? "" : Call.str(p, "title"));
				o.addProperty("contents", p == null ? "" : summary(p));
				list.add(o);
			}
			return obj("list", list);
		});

		// HealthMessage: what others wrote on this user's posts or to this user, newest first,
		// paged by the last commentId; isRead 1 for what came before cutTime.
		s.api("/api/group/getMyCommentReply", c -> {
			String uid = c.userId();
			long cut = lng(c, "cutTime");
			List<JsonObject> toMe = t(c, "social_comments").where(x -> {
				if (Call.str(x, "user_id").equals(uid)) {
					return false;
				}
				JsonObject p = t(c, "posts").get(Call.str(x, "post_id"));
				return Call.str(x, "reply_user_id").equals(uid)
						|| Call.str(x, "parent").isEmpty() && p != null && Call.str(p, "user_id").equals(uid);
			});
			List<JsonObject> rows = after(newestFirst(toMe, "createTime"), "id", id(c, "commentId"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject x : rows.subList(0, Math.min(c.num("pageSize", 20), rows.size()))) {
				JsonObject u = userById(c, Call.str(x, "user_id"));
				JsonObject o = new JsonObject();
				o.addProperty("commentId", lng(x, "id"));
				o.addProperty("postId", Call.str(x, "post_id"));
				o.addProperty("nickName", Call.str(u, "nick_name"));
				o.addProperty("content", Call.str(x, "content"));
				o.addProperty("iconUrl", c.fileUrl(Call.str(u, "head_img")));
				o.addProperty("createTime", lng(x, "createTime"));
				o.addProperty("isRead", lng(x, "createTime") <= cut ? "1" : "0");
				list.add(o);
			}
			return obj("data", list);
		});
	}

	// ---------------------------------------------------------------- collections

	private static void collects(StandInServer s) {
		// TopicInfoActivity (type 1000 = a post).
		s.api("/api/user/collect/add", c -> {
			String pid = Call.str(needPost(c, id(c, "key")), "id");
			if (has(t(c, "social_collects").where("post_id", pid), c.userId())) {
				throw Call.fail("0", "已经收藏过了");
			}
			JsonObject r = new JsonObject();
			r.addProperty("user_id", c.userId());
			r.addProperty("post_id", pid);
			r.addProperty("cat", c.str("type"));
			r.addProperty("time", stamp());
			t(c, "social_collects").insert(r);
			return null;
		});

		// TopicInfoActivity, TopticCollectActivity: id is the collected post's id.
		s.api("/api/user/collect/del", c -> {
			String pid = id(c, "id");
			boolean found = false;
			for (JsonObject r : t(c, "social_collects").where("post_id", pid)) {
				if (Call.str(r, "user_id").equals(c.userId())) {
					found = t(c, "social_collects").remove(Call.str(r, "id"));
				}
			}
			if (!found) {
				throw Call.fail("0", "没有收藏该帖子");
			}
			return null;
		});

		// FragmentMyPostCollect, TopticCollectActivity: this user's collections, newest first.
		s.api("/api/user/collect/list", c -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject r : newestFirst(t(c, "social_collects").where("user_id", c.userId()), "time")) {
				JsonObject p = t(c, "posts").get(Call.str(r, "post_id"));
				if (p == null) {
					continue;
				}
				String pid = Call.str(p, "id");
				JsonObject g = t(c, "social_groups").get(Call.str(p, "group_id"));
				JsonObject v = new JsonObject();
				v.addProperty("postId", pid);
				v.addProperty("postName", Call.str(p, "title"));
				v.addProperty("title", Call.str(p, "title").isEmpty() ? summary(p) : Call.str(p, "title"));
				v.addProperty("groupName", Call.str(g, "groupName"));
				v.addProperty("group_pic", c.fileUrl(Call.str(g, "groupLogo")));
				v.addProperty("posterName", posterName(c, p));
				JsonObject poster = userById(c, Call.str(p, "user_id"));
				v.addProperty("sex", poster == null ? "1" : Call.str(poster, "sex"));
				v.addProperty("isSystem", Call.str(p, "isSystem"));
				v.addProperty("label", Call.str(p, "label"));
				v.addProperty("createTime", lng(p, "createTime"));
				v.addProperty("commentsCount", String.valueOf(topComments(c, pid).size()));
				v.addProperty("newPraiseCount", String.valueOf(praises(c, pid).size()));
				v.addProperty("discussNum", discussCount(c, pid));
				v.addProperty("collectNum", t(c, "social_collects").where("post_id", pid).size());
				v.addProperty("redNumber", lng(p, "reads"));
				v.add("picList", pictures(c, p));
				JsonObject o = new JsonObject();
				o.addProperty("id", lng(r, "id"));
				o.addProperty("a_time", String.valueOf(lng(r, "time")));
				o.addProperty("aim_val", pid);
				o.addProperty("cat", Call.str(r, "cat"));
				o.addProperty("newPraiseCount", String.valueOf(praises(c, pid).size()));
				o.add("viewInfo", v);
				list.add(o);
			}
			return obj("result_set", page(list, c, "pageNo", "pageSize", 20));
		});
	}

	// ---------------------------------------------------------------- topics

	/** A theme's articles (posts of data.json "social_articles"), newest first. */
	static List<JsonObject> articles(Call c, String themeId) {
		return newestFirst(t(c, "posts").where("theme_id", themeId), "createTime");
	}

	static JsonObject theme(Call c, String themeId, String noKey, String sizeKey) {
		JsonObject th = t(c, "social_themes").get(themeId);
		if (th == null) {
			throw Call.fail("1", "该话题不存在");
		}
		JsonObject ex = t(c, "social_experts").get(Call.str(th, "expert_id"));
		JsonObject rs = new JsonObject();
		rs.addProperty("expertId", Call.str(ex, "id"));
		rs.addProperty("expertName", Call.str(ex, "fullName"));
		rs.addProperty("expertFilePath", c.fileUrl(Call.str(ex, "picturePath")));
		rs.addProperty("expertBegood", Call.str(th, "introduction"));
		rs.addProperty("postTitle", Call.str(th, "title"));
		JsonArray list = new JsonArray();
		for (JsonObject p : page(articles(c, themeId), c, noKey, sizeKey, 20)) {
			String pid = Call.str(p, "id");
			List<String> pics = strings(p, "pictures");
			JsonObject m = new JsonObject();
			m.addProperty("id", pid);
			m.addProperty("themeId", pid);
			m.addProperty("post_id", pid);
			m.addProperty("title", Call.str(p, "title"));
			m.addProperty("titleFilepath", pics.isEmpty() ? "" : c.fileUrl(pics.get(0)));
			m.addProperty("content", summary(p));
			m.addProperty("createTime", lng(p, "createTime"));
			m.addProperty("greatCount", String.valueOf(praises(c, pid).size()));
			m.addProperty("discussCount", String.valueOf(discussCount(c, pid)));
			m.addProperty("favortieCount", String.valueOf(t(c, "social_collects").where("post_id", pid).size()));
			m.addProperty("readCount", String.valueOf(lng(p, "reads")));
			m.addProperty("transparentYn", "N");
			list.add(m);
		}
		rs.add("list", list);
		return rs;
	}

	static long themeReads(Call c, String themeId) {
		long n = 0;
		for (JsonObject p : articles(c, themeId)) {
			n += lng(p, "reads");
		}
		return n;
	}

	private static void topics(StandInServer s) {
		// TopicTheme (postId is the theme), TopicThemeDetail (id): the theme, its expert and its
		// articles.
		s.old("/theme/getThemeDetailsList.xhtml", c -> theme(c, id(c, "postId"), "pageNo", "pageSize"));
		s.old("/theme/getThemeDetailsView.xhtml", c -> theme(c, id(c, "id"), "pageNo", "pageSize"));

		// ExpertIntroduceActivity: the expert and the themes they host.
		s.old("/post/getPostListByDoctorid.xhtml", c -> {
			JsonObject ex = t(c, "social_experts").get(id(c, "doctorid"));
			if (ex == null) {
				throw Call.fail("1", "没有该专家");
			}
			JsonObject entity = ex.deepCopy();
			entity.addProperty("picturePath", c.fileUrl(Call.str(ex, "picturePath")));
			JsonArray list = new JsonArray();
			for (JsonObject th : page(t(c, "social_themes").where("expert_id", Call.str(ex, "id")), c, "pageNo", "pageSize", 20)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Call.str(th, "id"));
				o.addProperty("title", Call.str(th, "title"));
				o.addProperty("readCount", themeReads(c, Call.str(th, "id")));
				o.addProperty("createTime", lng(th, "createTime"));
				list.add(o);
			}
			JsonObject rs = obj("expertEntity", entity);
			rs.add("list", list);
			return rs;
		});
	}

	// ---------------------------------------------------------------- news

	static boolean hugged(Call c, String uid, String target, String type) {
		for (JsonObject h : t(c, "social_hugs").where("target", target)) {
			if (Call.str(h, "user_id").equals(uid) && Call.str(h, "type").equals(type)) {
				return true;
			}
		}
		return false;
	}

	static String orEmpty(String s) {
		return s.isEmpty() ? "empty" : s;
	}

	private static void news(StandInServer s) {
		// MainFragmentNews: the news columns (islocal 1 = the plans page).
		s.old("/news/getSubfieldList.xhtml", c -> t(c, "social_news_subfields").all());

		s.old("/news/getNewsAdvert.xhtml", c -> t(c, "social_news_ads").where("subfield", c.str("subfield")));

		// MainFragmentNewsChild: a column's news, newest first.
		s.old("/news/getNewsList.xhtml", c -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : page(newestFirst(t(c, "social_news").where("subfield", c.str("subfield")), "publishTime"),
					c, "pageNo", "pageSize", 20)) {
				JsonObject o = n.deepCopy();
				o.addProperty("titleFilepath", c.fileUrl(Call.str(n, "titleFilepath")));
				o.addProperty("createTime", lng(n, "publishTime"));
				list.add(o);
			}
			return obj("entityList", list);
		});

		// NewsInfoActivity: the news item, whether this user praised (isdz) and kept (issz) it,
		// and its comment count; reading counts.
		s.old("/news/getNewsByid.xhtml", c -> {
			JsonObject n = t(c, "social_news").get(id(c, "newsid"));
			if (n == null) {
				throw Call.fail("1", "该资讯不存在");
			}
			String uid = c.userId();
			n.addProperty("readCount", String.valueOf(Call.num(n, "readCount", 0) + 1));
			JsonObject news = n.deepCopy();
			news.addProperty("discussNum", String.valueOf(t(c, "social_news_discuss").where("newsid", Call.str(n, "id")).size()));
			boolean kept = false;
			for (JsonObject f : t(c, "social_news_favorites").where("newsid", Call.str(n, "id"))) {
				kept |= Call.str(f, "user_id").equals(uid);
			}
			c.top("isdz", new JsonPrimitive(hugged(c, uid, Call.str(n, "id"), "1") ? "1" : "0"));
			c.top("issz", new JsonPrimitive(kept ? "1" : "0"));
			c.top("news", news);
			return null;
		});

		s.old("/myfavorite/addFavorite.xhtml", c -> {
			String nid = id(c, "newsid");
			for (JsonObject f : t(c, "social_news_favorites").where("newsid", nid)) {
				if (Call.str(f, "user_id").equals(c.userId())) {
					throw Call.fail("1", "已经收藏过了");
				}
			}
			JsonObject f = new JsonObject();
			f.addProperty("user_id", c.userId());
			f.addProperty("newsid", nid);
			t(c, "social_news_favorites").insert(f);
			return null;
		});

		s.old("/myfavorite/cancleFavorite.xhtml", c -> {
			for (JsonObject f : t(c, "social_news_favorites").where("newsid", id(c, "newsid"))) {
				if (Call.str(f, "user_id").equals(c.userId())) {
					t(c, "social_news_favorites").remove(Call.str(f, "id"));
				}
			}
			return null;
		});

		// TopicComment: a news item's comments, newest first; each carries its replies in the
		// "detail" text the screen splits (★ between replies, ☆ between fields).
		s.old("/discuss/getDiscussListByid.xhtml", c -> {
			String nid = id(c, "newsid");
			List<JsonObject> top = t(c, "social_news_discuss").where(d -> Call.str(d, "newsid").equals(nid)
					&& Call.str(d, "parent").isEmpty());
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject d : page(newestFirst(top, "createTime"), c, "pageNo", "pageSize", 20)) {
				JsonObject u = userById(c, Call.str(d, "user_id"));
				StringBuilder detail = new StringBuilder();
				for (JsonObject r : t(c, "social_news_discuss").where("parent", Call.str(d, "id"))) {
					JsonObject ru = userById(c, Call.str(r, "user_id"));
					JsonObject by = userById(c, Call.str(r, "by_user"));
					if (detail.length() > 0) {
						detail.append('★');
					}
					String[] fields = {Call.str(r, "id"), Call.str(d, "id"), Call.str(r, "content"),
							Call.str(r, "user_id"), Call.str(ru, "nick_name"), c.fileUrl(Call.str(ru, "head_img")),
							Call.str(r, "by_user"), String.valueOf(lng(r, "createTime")), Call.str(by, "nick_name"),
							c.fileUrl(Call.str(by, "head_img")), "1", "1"};
					for (int i = 0; i < fields.length; i++) {
						detail.append(i == 0 ? "" : "☆").append(orEmpty(fields[i]));
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("id", Call.str(d, "id"));
				o.addProperty("newsid", nid);
				o.addProperty("content", Call.str(d, "content"));
				o.addProperty("createTime", lng(d, "createTime"));
				o.addProperty("nickName", Call.str(u, "nick_name"));
				o.addProperty("userName", Call.str(u, "nick_name"));
				o.addProperty("userFilePath", c.fileUrl(Call.str(u, "head_img")));
				o.addProperty("commonUser", Call.str(d, "user_id"));
				o.addProperty("commonUsertype", "1");
				o.addProperty("hugCount", t(c, "social_hugs").where(h -> Call.str(h, "target").equals(Call.str(d, "id"))
						&& "3".equals(Call.str(h, "type"))).size());
				o.addProperty("detail", detail.toString());
				list.add(o);
			}
			return list;
		});

		for (String path : new String[] {"/discuss/addDiscuss.xhtml", "/discuss/addDiscussDetail.xhtml"}) {
			// NewsInfoActivity, TopicComment: a comment, or a reply (discussId) to one.
			s.old(path, c -> {
				JsonObject u = needUser(c, id(c, "commonUser"));
				String nid = id(c, "newsid");
				if (t(c, "social_news").get(nid) == null) {
					throw Call.fail("1", "该资讯不存在");
				}
				String parent = path.contains("Detail") ? id(c, "discussId") : "";
				if (!parent.isEmpty() && t(c, "social_news_discuss").get(parent) == null) {
					throw Call.fail("1", "该评论已被删除");
				}
				if (c.str("content").trim().isEmpty()) {
					throw Call.fail("1", "评论内容不能为空");
				}
				JsonObject d = new JsonObject();
				d.addProperty("newsid", nid);
				d.addProperty("user_id", Call.str(u, "id"));
				d.addProperty("content", c.str("content").trim());
				d.addProperty("parent", parent);
				d.addProperty("by_user", id(c, "bycommonUser"));
				d.addProperty("createTime", stamp());
				t(c, "social_news_discuss").insert(d);
				return null;
			});
		}

		// NewsInfoActivity (type 1: the news item), TopicComment (type 3: a comment).
		s.old("/hug/addHug.xhtml", c -> {
			String uid = c.userId();
			String target = id(c, "newsid");
			if (hugged(c, uid, target, c.str("type"))) {
				throw Call.fail("1", "已经赞过了");
			}
			JsonObject h = new JsonObject();
			h.addProperty("user_id", uid);
			h.addProperty("target", target);
			h.addProperty("type", c.str("type"));
			t(c, "social_hugs").insert(h);
			return null;
		});

		// Type 1 withdraws a news item's praise, 5 a comment's.
		s.old("/hug/delHug.xhtml", c -> {
			String type = "5".equals(c.str("type")) ? "3" : c.str("type");
			for (JsonObject h : t(c, "social_hugs").where("target", id(c, "newsid"))) {
				if (Call.str(h, "user_id").equals(c.userId()) && Call.str(h, "type").equals(type)) {
					t(c, "social_hugs").remove(Call.str(h, "id"));
				}
			}
			return null;
		});
	}

	// ---------------------------------------------------------------- plans and self-tests

	static JsonObject subscription(Call c, String uid, String planId) {
		for (JsonObject r : t(c, "social_plan_subscriptions").where("user_id", uid)) {
			if (Call.str(r, "plan_id").equals(planId)) {
				return r;
			}
		}
		return null;
	}

	private static void plans(StandInServer s) {
		// ImproveScheme, MainFragmentNewScheme (every plan), ImproveSchemeDetails (planId): how
		// many follow each plan and whether this user does, since when.
		s.old("/planuser/planUserCount.xhtml", c -> {
			String uid = c.userId();
			String only = id(c, "planId");
			JsonArray rs = new JsonArray();
			for (JsonObject p : t(c, "social_plans").all()) {
				String pid = Call.str(p, "id");
				if (!only.isEmpty() && !only.equals(pid)) {
					continue;
				}
				JsonObject mine = subscription(c, uid, pid);
				JsonObject o = new JsonObject();
				o.addProperty("planid", pid);
				o.addProperty("pcount", String.valueOf(t(c, "social_plan_subscriptions").where("plan_id", pid).size()));
				o.addProperty("issub", mine == null ? "0" : "1");
				o.addProperty("plantime", mine == null ? 0 : lng(mine, "time"));
				o.addProperty("userid", uid);
				rs.add(o);
			}
			if (rs.size() == 0) {
				throw Call.fail("1", "该方案不存在");
			}
			return rs;
		});

		// ImproveSchemeDetails (1 subscribes), ImproveInformation (2 ends, 3 starts again today).
		s.old("/planuser/subscribe.xhtml", c -> {
			String uid = c.userId();
			String pid = id(c, "planId");
			if (t(c, "social_plans").get(pid) == null) {
				throw Call.fail("1", "该方案不存在");
			}
			JsonObject mine = subscription(c, uid, pid);
			String action = c.str("actiontype");
			if ("1".equals(action)) {
				if (mine != null) {
					throw Call.fail("1", "已经订阅过该方案");
				}
				JsonObject r = new JsonObject();
				r.addProperty("user_id", uid);
				r.addProperty("plan_id", pid);
				r.addProperty("time", System.currentTimeMillis());
				t(c, "social_plan_subscriptions").insert(r);
			} else if (mine == null) {
				throw Call.fail("1", "没有订阅该方案");
			} else if ("2".equals(action)) {
				t(c, "social_plan_subscriptions").remove(Call.str(mine, "id"));
			} else {
				mine.addProperty("time", System.currentTimeMillis());
			}
			return null;
		});

		// ImproveInformation: the day of the plan this user is on (1 on the day they subscribed).
		s.old("/planuser/planListInfo.xhtml", c -> {
			JsonObject mine = subscription(c, c.userId(), id(c, "planId"));
			if (mine == null) {
				throw Call.fail("1", "没有订阅该方案");
			}
			long days = (System.currentTimeMillis() - lng(mine, "time")) / (24L * 3600 * 1000) + 1;
			JsonArray rs = new JsonArray();
			rs.add(obj("day", String.valueOf(days)));
			return rs;
		});

		// TestActivity: how many have taken a self-test (the path ends in "<typeId>.xhtml");
		// TextTestActivity counts one more.
		s.old("/useropercount/getOperCountByTypeId/", c -> {
			JsonObject row = t(c, "social_oper_counts").first("type_id", c.rest().replace(".xhtml", ""));
			return row == null ? "0" : Call.str(row, "count");
		});
		s.old("/useropercount/increaseOperCountByeTypeId.xhtml", c -> {
			String type = id(c, "typeId");
			JsonObject row = t(c, "social_oper_counts").first("type_id", type);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("type_id", type);
				row.addProperty("count", 0);
				t(c, "social_oper_counts").insert(row);
			}
			row.addProperty("count", Call.num(row, "count", 0) + 1);
			return null;
		});
	}
}
