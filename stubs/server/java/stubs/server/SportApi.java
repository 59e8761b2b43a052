package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StandInServer for the area API): the endpoints of sport, tools,
 * food and home (part sport-tools-food). The pedometer keeps one row a user a day in the table
 * "pedometer" (what /api/pedometer/upload sends); ranks, levels, the profile, the history and
 * the results of challenges are computed from those rows. Challenges are the table
 * "sport_challenges", sign-ins "sign_ins", members of the walking groups of data.json
 * "sport_groups" the table "sport_group_members"; the home tab's news are the community's posts
 * (SocialApi). Content: data.json "home_ads", "sport_challenge_rule", "sport_groups", "food_home".
 */
final class SportApi {

	/** Total kilometres at which the levels 2 to 9 begin (SportArchivesActivity shows them). */
	private static final int[] LEVEL_KM = {100, 300, 600, 1000, 1500, 2500, 4000, 6000};

	private SportApi() {
	}

	static void register(StandInServer s) {
		home(s);
		pedometer(s);
		ranks(s);
		challenges(s);
		groups(s);
		food(s);
	}

	// ------------------------------------------------------------------ home tab

	private static void home(StandInServer s) {
		// MainFragmentH (RHomeBean): ads, each community group's newest post (the row opens it),
		// today's sign-in and the user's figures.
		s.api("/api/home/index", c -> {
			String uid = c.userId();
			JsonObject body = new JsonObject();
			body.add("ad_list", rows(c, "home_ads"));
			JsonArray news = new JsonArray();
			for (JsonObject g : c.store().table("social_groups").all()) {
				List<JsonObject> posts = SocialApi.newestFirst(SocialApi.groupPosts(c, Call.str(g, "id")), "createTime");
				if (!posts.isEmpty()) {
					JsonObject p = posts.get(0);
					List<String> pics = SocialApi.strings(p, "pictures");
					JsonObject n = new JsonObject();
					n.addProperty("id", Call.str(p, "id"));
					n.addProperty("title", Call.str(p, "title").isEmpty() ? SocialApi.summary(p) : Call.str(p, "title"));
					n.addProperty("img_url", pics.isEmpty() ? "" : c.fileUrl(pics.get(0)));
					n.addProperty("readingCounts", String.valueOf(SocialApi.lng(p, "reads")));
					n.addProperty("commentCounts", String.valueOf(SocialApi.topComments(c, Call.str(p, "id")).size()));
					JsonObject item = SocialApi.obj("group", SocialApi.obj("name", Call.str(g, "groupName")));
					JsonArray list = new JsonArray();
					list.add(n);
					item.add("news_list", list);
					news.add(item);
				}
			}
			body.add("home_news", news);
			JsonObject point = new JsonObject();
			point.addProperty("is_check_in", signedToday(c) ? "1" : "0");
			body.add("point_change", point);
			JsonObject msg = new JsonObject();
			msg.addProperty("signDays", String.valueOf(c.store().table("sign_ins").where("user_id", uid).size()));
			msg.addProperty("signDaysContent", "签到(天)");
			double metres = 0;
			for (JsonObject d : days(c, uid)) {
				metres += dbl(d, "distance");
			}
			msg.addProperty("mileage", String.format("%.2f", metres / 1000));
			msg.addProperty("mileageContent", "里程(公里)");
			msg.addProperty("postCounts", String.valueOf(c.store().table("posts").where("user_id", uid).size()));
			msg.addProperty("postCountsContent", "帖子");
			msg.addProperty("records", String.valueOf(c.store().table("records").where("account", Call.str(c.user(), "user_no")).size()));
			msg.addProperty("recordsContent", "记录");
			body.add("prompt_message", msg);
			return body;
		});

		// MainFragmentH: today's sign-in, once a day, for points.
		s.api("/api/continuous/addUserRegistration", c -> {
			if (signedToday(c)) {
				throw Call.fail("0", "参数错误!");
			}
			JsonObject row = new JsonObject();
			row.addProperty("user_id", c.userId());
			row.addProperty("date", today());
			c.store().table("sign_ins").insert(row);
			c.earn(5, "签到");
			return new JsonObject();
		});
	}

	private static boolean signedToday(Call c) {
		for (JsonObject r : c.store().table("sign_ins").where("user_id", c.userId())) {
			if (today().equals(Call.str(r, "date"))) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ pedometer

	private static void pedometer(StandInServer s) {
		// StepService, SportUtil.uploadHistoryData (and NetBrocast's older address): dataList is a
		// JSON array of days (SportRecordUploadBean); each replaces the user's row of that day.
		// The reply (OverSportPerson) holds the points today's steps earned.
		StandInServer.Handler upload = c -> {
			String uid = c.userId();
			JsonArray list = JsonParser.parseString(c.str("dataList")).getAsJsonArray();
			for (JsonElement e : list) {
				JsonObject day = e.getAsJsonObject();
				String date = Call.str(day, "measuringDate");
				if (date.isEmpty()) {
					throw Call.fail("0", "参数错误!");
				}
				JsonObject row = day(c, uid, date);
				if (row == null) {
					row = new JsonObject();
					row.addProperty("user_id", uid);
					row.addProperty("measuringDate", date);
					c.store().table("pedometer").insert(row);
				}
				for (String key : new String[] {"realStepCnt", "targetStepCnt", "distance", "kilCalorie", "avgSpeed", "costTime"}) {
					row.addProperty(key, Call.str(day, key));
				}
				row.add("dataItems", day.get("dataItems"));
				row.add("pointItems", day.get("pointItems"));
				row.addProperty("deviceNo", c.str("deviceNo"));
			}
			JsonObject todayRow = day(c, uid, today());
			int steps = todayRow == null ? 0 : steps(todayRow);
			int scores = Math.min(steps / 1000, 10);
			if (todayRow != null) {
				int had = Call.num(todayRow, "scores", 0);
				if (scores > had) {
					c.earn(scores - had, "计步");
				}
				todayRow.addProperty("scores", Math.max(scores, had));
			}
			int fewer = 0;
			List<JsonObject> todays = c.store().table("pedometer").where("measuringDate", today());
			for (JsonObject r : todays) {
				if (steps(r) < steps) {
					fewer++;
				}
			}
			JsonObject info = new JsonObject();
			info.addProperty("scores", String.valueOf(scores));
			info.addProperty("progress", todayRow == null ? "0" : String.valueOf(steps * 100 / Math.max(1, Call.num(todayRow, "targetStepCnt", 10000))));
			info.addProperty("surpass", String.valueOf(todays.isEmpty() ? 0 : fewer * 100 / todays.size()));
			JsonObject body = new JsonObject();
			body.add("info", info);
			return body;
		};
		s.api("/api/pedometer/upload", upload);
		s.api("/pedometer/uploadData.xhtml", upload);

		// StepModelAll: whether today's steps were counted on this device.
		s.api("/api/pedometer/checkTodayDeviceNo", c -> {
			JsonObject row = day(c, c.userId(), today());
			JsonObject info = new JsonObject();
			info.addProperty("isAvailable", row == null || Call.str(row, "deviceNo").isEmpty()
					|| Call.str(row, "deviceNo").equals(c.str("deviceNo")));
			info.addProperty("currentDate", today());
			JsonObject body = new JsonObject();
			body.add("info", info);
			return body;
		});

		// StepModelAll: counting goes on on this device; the reply (NewSportStepBean) is today's
		// record to carry on from, or msg "empty" when there is none.
		s.api("/api/pedometer/updateTodayDeviceNo", c -> {
			JsonObject row = day(c, c.userId(), today());
			JsonObject body = new JsonObject();
			if (row == null) {
				c.msg("empty");
				body.add("info", new JsonObject());
				return body;
			}
			row.addProperty("deviceNo", c.str("deviceNo"));
			body.add("info", row);
			return body;
		});

		// SportHistoryActivity (NewSportHistoryBean): the last N days with steps, and their sums.
		s.api("/api/pedometer/getPedometerHistory", c -> {
			int n = c.num("days", 7);
			String from = date(-(n - 1));
			JsonArray set = new JsonArray();
			long sum = 0;
			double distance = 0;
			double kcal = 0;
			for (JsonObject d : days(c, c.userId())) {
				String date = Call.str(d, "measuringDate");
				if (date.compareTo(from) >= 0 && date.compareTo(today()) <= 0) {
					JsonObject r = new JsonObject();
					r.addProperty("measuringDate", date);
					r.addProperty("realStepCnt", steps(d));
					r.addProperty("distance", dbl(d, "distance"));
					r.addProperty("kilCalorie", dbl(d, "kilCalorie"));
					r.addProperty("avgSpeed", Call.str(d, "avgSpeed"));
					set.add(r);
					sum += steps(d);
					distance += dbl(d, "distance");
					kcal += dbl(d, "kilCalorie");
				}
			}
			int count = Math.max(1, set.size());
			JsonObject data = new JsonObject();
			data.addProperty("sumStepCnt", String.valueOf(sum));
			data.addProperty("avgStepCnt", String.valueOf(sum / count));
			data.addProperty("avgDistance", String.format("%.2f", distance / count));
			data.addProperty("avgKilCalorie", String.format("%.2f", kcal / count));
			data.add("resultSet", set);
			JsonObject body = new JsonObject();
			body.add("data", data);
			return body;
		});

		// SportArchivesActivity (MySportArchivesBean): a user's pedometer profile, the signed-in
		// user's own when id is empty.
		s.api("/api/pedometer/getPedometerInfo", c -> {
			String me = c.userId();
			String id = c.str("id").replace(".0", "").trim();
			JsonObject user = id.isEmpty() ? c.user() : c.store().users().get(id);
			if (user == null) {
				throw Call.fail("2", "用户不存在!");
			}
			String uid = Call.str(user, "id");
			long total = 0;
			double metres = 0;
			double kcal = 0;
			for (JsonObject d : days(c, uid)) {
				total += steps(d);
				metres += dbl(d, "distance");
				kcal += dbl(d, "kilCalorie");
			}
			JsonObject todayRow = day(c, uid, today());
			int win = 0;
			int fail = 0;
			String pk = "0";
			for (JsonObject ch : c.store().table("sport_challenges").all()) {
				String a = Call.str(ch, "user_id");
				String b = Call.str(ch, "account_b");
				if (!uid.equals(a) && !uid.equals(b)) {
					continue;
				}
				int result = result(c, ch, uid);
				win += result == 1 ? 1 : 0;
				fail += result == 2 ? 1 : 0;
				boolean between = (me.equals(a) && uid.equals(b)) || (me.equals(b) && uid.equals(a));
				if (between && result == 0) {
					pk = "2";
				} else if (between && "1".equals(Call.str(ch, "status")) && "0".equals(pk)) {
					pk = "1";
				}
			}
			String group = "";
			for (JsonObject m : c.store().table("sport_group_members").where("user_id", uid)) {
				JsonObject g = c.store().table("sport_groups").get(Call.str(m, "group_id"));
				group = g == null ? group : Call.str(g, "name");
			}
			JsonObject info = new JsonObject();
			info.addProperty("accountId", Long.parseLong(uid));
			info.addProperty("userNo", Call.str(user, "user_no"));
			info.addProperty("nickName", Call.str(user, "nick_name"));
			info.addProperty("userPhoto", c.fileUrl(Call.str(user, "head_img")));
			info.addProperty("isMe", uid.equals(me));
			info.addProperty("isImportantUser", Call.num(user, "vip_level", 0) > 0);
			info.addProperty("region", Call.str(user, "region"));
			info.addProperty("realStepCnt", todayRow == null ? 0 : steps(todayRow));
			info.addProperty("totalStepCnt", total);
			info.addProperty("totalDistance", metres);
			info.addProperty("totalCalorie", String.format("%.2f", kcal));
			info.addProperty("level", level(metres));
			info.addProperty("myRank", rank(totals(c), uid));
			info.addProperty("pkWinCnt", win);
			info.addProperty("pkFailCnt", fail);
			info.addProperty("pkStatus", pk);
			info.addProperty("activityName", group);
			JsonObject body = new JsonObject();
			body.add("info", info);
			return body;
		});
	}

	// ------------------------------------------------------------------ ranks

	private static void ranks(StandInServer s) {
		// RankListItem (SportRankBean): page 1 starts with the user's own row, then the ranked rows.
		s.api("/api/pedometer/getDailyRank", c -> rankPage(c, dayTotals(c, today()), dayTotals(c, date(-1))));
		s.api("/api/pedometer/getTotalRank", c -> {
			Map<String, double[]> now = totals(c);
			Map<String, double[]> before = new LinkedHashMap<String, double[]>();
			for (JsonObject d : c.store().table("pedometer").all()) {
				if (Call.str(d, "measuringDate").compareTo(today()) < 0) {
					add(before, d);
				}
			}
			return rankPage(c, now, before);
		});
	}

	/** Steps and metres a user has walked in all, by user id, most steps first. */
	private static Map<String, double[]> totals(Call c) {
		Map<String, double[]> m = new LinkedHashMap<String, double[]>();
		for (JsonObject d : c.store().table("pedometer").all()) {
			add(m, d);
		}
		return sorted(m);
	}

	private static Map<String, double[]> dayTotals(Call c, String date) {
		Map<String, double[]> m = new LinkedHashMap<String, double[]>();
		for (JsonObject d : c.store().table("pedometer").where("measuringDate", date)) {
			add(m, d);
		}
		return sorted(m);
	}

	private static void add(Map<String, double[]> m, JsonObject d) {
		double[] v = m.computeIfAbsent(Call.str(d, "user_id"), k -> new double[2]);
		v[0] += steps(d);
		v[1] += dbl(d, "distance");
	}

	private static Map<String, double[]> sorted(Map<String, double[]> m) {
		List<Map.Entry<String, double[]>> l = new ArrayList<Map.Entry<String, double[]>>(m.entrySet());
		l.sort(Comparator.comparingDouble((Map.Entry<String, double[]> e) -> -e.getValue()[0]));
		Map<String, double[]> out = new LinkedHashMap<String, double[]>();
		for (Map.Entry<String, double[]> e : l) {
			if (e.getValue()[0] > 0) {
				out.put(e.getKey(), e.getValue());
			}
		}
		return out;
	}

	/** 1-based place in the ranking, or "暂无". */
	private static String rank(Map<String, double[]> ranking, String uid) {
		int i = 1;
		for (String id : ranking.keySet()) {
			if (id.equals(uid)) {
				return String.valueOf(i);
			}
			i++;
		}
		return "暂无";
	}

	private static JsonObject rankPage(Call c, Map<String, double[]> now, Map<String, double[]> before) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String uid : now.keySet()) {
			rows.add(rankRow(c, uid, now, before));
		}
		int pageNo = c.num("pageNo", 1);
		List<JsonObject> page = new ArrayList<JsonObject>();
		if (pageNo <= 1) {
			page.add(rankRow(c, c.userId(), now, before));
		}
		page.addAll(Call.page(rows, pageNo, c.num("pageSize", 10)));
		JsonObject body = new JsonObject();
		body.add("resultSet", StandInServer.GSON.toJsonTree(page));
		return body;
	}

	private static JsonObject rankRow(Call c, String uid, Map<String, double[]> now, Map<String, double[]> before) {
		JsonObject user = c.store().users().get(uid);
		double[] v = now.containsKey(uid) ? now.get(uid) : new double[2];
		String rank = rank(now, uid);
		String was = rank(before, uid);
		JsonObject r = new JsonObject();
		r.addProperty("accountId", uid);
		r.addProperty("nickName", Call.str(user, "nick_name"));
		r.addProperty("userPhoto", c.fileUrl(Call.str(user, "head_img")));
		r.addProperty("sex", Call.str(user, "sex"));
		r.addProperty("rank", rank);
		r.addProperty("stepCnt", String.valueOf((long) v[0]));
		r.addProperty("distance", String.valueOf(v[1]));
		r.addProperty("upNum", String.valueOf(rank.equals("暂无") || was.equals("暂无") ? 0
				: Integer.parseInt(was) - Integer.parseInt(rank)));
		return r;
	}

	// ------------------------------------------------------------------ challenges

	private static void challenges(StandInServer s) {
		// SportDekaronConfigActivity (NewSportDekronRuleBean): the rules, and the points the user
		// can stake.
		s.api("/api/pedometer/getChallengeRule", c -> {
			JsonObject info = new JsonObject();
			info.addProperty("rule", text(c, "sport_challenge_rule"));
			info.addProperty("point", String.valueOf(Call.num(c.user(), "points", 0)));
			JsonObject body = new JsonObject();
			body.add("info", info);
			return body;
		});

		// SportDekaronConfigActivity: a challenge to accountB for gameCycle days, gameChips points
		// at stake. accountB finds it among the broadcasts (type 2, HealthSystemInfo).
		s.api("/api/pedometer/challenge", c -> {
			String b = c.str("accountB").replace(".0", "").trim();
			JsonObject other = c.store().users().get(b);
			int cycle = c.num("gameCycle", 0);
			int chips = c.num("gameChips", -1);
			if (other == null || b.equals(c.userId()) || cycle < 1 || chips < 0) {
				throw Call.fail("0", "参数错误!");
			}
			if (chips > Call.num(c.user(), "points", 0)) {
				throw Call.fail("26", "数据错误!");
			}
			for (JsonObject ch : c.store().table("sport_challenges").all()) {
				boolean between = (c.userId().equals(Call.str(ch, "user_id")) && b.equals(Call.str(ch, "account_b")))
						|| (b.equals(Call.str(ch, "user_id")) && c.userId().equals(Call.str(ch, "account_b")));
				if (between && ("1".equals(Call.str(ch, "status")) || result(c, ch, c.userId()) == 0)) {
					throw Call.fail("26", "数据错误!");
				}
			}
			JsonObject ch = new JsonObject();
			ch.addProperty("user_id", c.userId());
			ch.addProperty("account_b", b);
			ch.addProperty("gameCycle", cycle);
			ch.addProperty("gameChips", chips);
			ch.addProperty("address", c.str("address"));
			ch.addProperty("createDate", System.currentTimeMillis());
			ch.addProperty("status", "1");
			c.store().table("sport_challenges").insert(ch);
			JsonObject note = new JsonObject();
			note.addProperty("broadcastId", Call.str(ch, "id"));
			note.addProperty("broadcastType", 2);
			note.addProperty("user_id", b);
			note.addProperty("title", Call.str(c.user(), "nick_name") + " 向您发起了计步挑战");
			note.addProperty("createUserName", Call.str(c.user(), "nick_name"));
			note.addProperty("content", "挑战" + cycle + "天, 筹码" + chips + "积分");
			note.addProperty("createTime", System.currentTimeMillis());
			c.store().table("me_broadcasts").insert(note);
			return new JsonObject();
		});

		// SportChallengeActivity (NewChallengeBean): the challenge and its challenger; pk_status
		// "1" (answerable) only for the one challenged while it waits.
		s.api("/api/pedometer/getChallengeBookDetail", c -> {
			JsonObject ch = challenge(c);
			String a = Call.str(ch, "user_id");
			JsonObject user = c.store().users().get(a);
			long total = 0;
			double metres = 0;
			List<JsonObject> days = days(c, a);
			for (JsonObject d : days) {
				total += steps(d);
				metres += dbl(d, "distance");
			}
			JsonObject info = new JsonObject();
			info.addProperty("pkId", Call.str(ch, "id"));
			info.addProperty("user_id", a);
			info.addProperty("userName", Call.str(user, "nick_name"));
			info.addProperty("iconPath", c.fileUrl(Call.str(user, "head_img")));
			info.addProperty("address", Call.str(ch, "address"));
			info.addProperty("rank", rank(totals(c), a));
			info.addProperty("totalStepCnt", String.valueOf(total));
			info.addProperty("avgStepCnt", String.valueOf(days.isEmpty() ? 0 : total / days.size()));
			info.addProperty("totalDistance", metres);
			info.addProperty("gameCycle", Call.str(ch, "gameCycle"));
			info.addProperty("gameChips", Call.str(ch, "gameChips"));
			info.addProperty("rule", text(c, "sport_challenge_rule"));
			info.addProperty("createDate", Long.parseLong(Call.str(ch, "createDate")));
			info.addProperty("pk_status", c.userId().equals(Call.str(ch, "account_b")) ? Call.str(ch, "status") : "");
			JsonObject body = new JsonObject();
			body.add("info", info);
			return body;
		});

		// SportChallengeActivity: the one challenged takes it up (from today) or refuses it.
		s.api("/api/pedometer/confirmChallenge", c -> answer(c, "2"));
		s.api("/api/pedometer/refuseChallenge", c -> answer(c, "0"));

		// DekaronListItem (NewSportDekaronBean): the user's challenges, newest first.
		s.api("/api/pedometer/getJoinedChallenges", c -> {
			String me = c.userId();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject ch : c.store().table("sport_challenges").all()) {
				if (!me.equals(Call.str(ch, "user_id")) && !me.equals(Call.str(ch, "account_b"))) {
					continue;
				}
				String status = Call.str(ch, "status");
				int result = result(c, ch, me);
				int cycle = Call.num(ch, "gameCycle", 1);
				JsonObject r = new JsonObject();
				r.add("accountA", person(c, ch, Call.str(ch, "user_id")));
				r.add("accountB", person(c, ch, Call.str(ch, "account_b")));
				r.addProperty("chips", Call.num(ch, "gameChips", 0));
				r.addProperty("complyDay", cycle);
				r.addProperty("startedDay", "2".equals(status) ? Math.min(cycle, daysSince(Call.str(ch, "start")) + 1) : 0);
				r.addProperty("status", status);
				r.addProperty("statusDesc", "1".equals(status) ? "等待应战" : "0".equals(status) ? "已拒绝" : result == 0 ? "进行中" : "已结束");
				r.addProperty("myPkResult", String.valueOf(result));
				rows.add(0, r);
			}
			JsonObject body = new JsonObject();
			body.add("resultSet", StandInServer.GSON.toJsonTree(Call.page(rows, c.num("pageNo", 1), c.num("pageSize", 10))));
			return body;
		});
	}

	private static JsonObject challenge(Call c) {
		JsonObject ch = c.store().table("sport_challenges").get(c.str("id").replace(".0", "").trim());
		if (ch == null || (!c.userId().equals(Call.str(ch, "user_id")) && !c.userId().equals(Call.str(ch, "account_b")))) {
			throw Call.fail("20", "记录不存在!");
		}
		return ch;
	}

	private static Object answer(Call c, String status) {
		JsonObject ch = challenge(c);
		if (!c.userId().equals(Call.str(ch, "account_b")) || !"1".equals(Call.str(ch, "status"))) {
			throw Call.fail("26", "数据错误!");
		}
		ch.addProperty("status", status);
		if ("2".equals(status)) {
			ch.addProperty("start", today());
		}
		return new JsonObject();
	}

	/**
	 * For a user in a challenge: -1 not running (waiting or refused), 0 running, then when its
	 * days are over 1 won, 2 lost, 3 drawn (steps walked in those days). The stake moves to the
	 * winner once, when the result is first seen.
	 */
	private static int result(Call c, JsonObject ch, String uid) {
		if (!"2".equals(Call.str(ch, "status"))) {
			return -1;
		}
		String start = Call.str(ch, "start");
		int cycle = Call.num(ch, "gameCycle", 1);
		if (daysSince(start) < cycle) {
			return 0;
		}
		String end = shift(start, cycle - 1);
		String a = Call.str(ch, "user_id");
		String b = Call.str(ch, "account_b");
		long sa = stepsBetween(c, a, start, end);
		long sb = stepsBetween(c, b, start, end);
		if (!ch.has("settled")) {
			ch.addProperty("settled", true);
			if (sa != sb) {
				JsonObject winner = c.store().users().get(sa > sb ? a : b);
				JsonObject loser = c.store().users().get(sa > sb ? b : a);
				int chips = Call.num(ch, "gameChips", 0);
				winner.addProperty("points", Call.num(winner, "points", 0) + chips);
				loser.addProperty("points", Math.max(0, Call.num(loser, "points", 0) - chips));
			}
		}
		if (sa == sb) {
			return 3;
		}
		return (sa > sb) == uid.equals(a) ? 1 : 2;
	}

	private static JsonObject person(Call c, JsonObject ch, String uid) {
		JsonObject user = c.store().users().get(uid);
		String start = Call.str(ch, "start");
		long steps = 0;
		int n = 0;
		if (!start.isEmpty()) {
			int cycle = Call.num(ch, "gameCycle", 1);
			n = Math.max(1, Math.min(cycle, daysSince(start) + 1));
			steps = stepsBetween(c, uid, start, shift(start, n - 1));
		}
		JsonObject p = new JsonObject();
		p.addProperty("nickName", Call.str(user, "nick_name"));
		p.addProperty("userPhoto", c.fileUrl(Call.str(user, "head_img")));
		p.addProperty("avgStepCount", String.valueOf(n == 0 ? 0 : steps / n));
		return p;
	}

	private static long stepsBetween(Call c, String uid, String from, String to) {
		long sum = 0;
		for (JsonObject d : days(c, uid)) {
			String date = Call.str(d, "measuringDate");
			if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
				sum += steps(d);
			}
		}
		return sum;
	}

	// ------------------------------------------------------------------ walking groups

	private static void groups(StandInServer s) {
		// GroupListItem (NewSportGroupBean): all groups, or those the user is in.
		s.api("/api/pedometer/getAllActivity", c -> groupList(c, false));
		s.api("/api/pedometer/getAllActivityByAccount", c -> groupList(c, true));

		// SportGroupDetailActivity (GoGroupDetailInfoParseBean).
		s.api("/api/pedometer/getActivityInfo", c -> {
			JsonObject data = groupRow(c, group(c));
			data.addProperty("id", Call.num(data, "id", 0));
			JsonObject body = new JsonObject();
			body.add("data", data);
			return body;
		});

		// SportGroupDetailActivity (GroupMemberListBean): members, most steps today first.
		s.api("/api/pedometer/getActivityMember", c -> {
			JsonObject g = group(c);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject m : c.store().table("sport_group_members").where("group_id", Call.str(g, "id"))) {
				String uid = Call.str(m, "user_id");
				JsonObject user = c.store().users().get(uid);
				double metres = 0;
				for (JsonObject d : days(c, uid)) {
					metres += dbl(d, "distance");
				}
				JsonObject todayRow = day(c, uid, today());
				JsonObject r = new JsonObject();
				r.addProperty("accountId", uid);
				r.addProperty("nickName", Call.str(user, "nick_name"));
				r.addProperty("userPhoto", c.fileUrl(Call.str(user, "head_img")));
				r.addProperty("level", String.valueOf(level(metres)));
				r.addProperty("realStepCnt", String.valueOf(todayRow == null ? 0 : steps(todayRow)));
				rows.add(r);
			}
			rows.sort(Comparator.comparingInt((JsonObject r) -> -Call.num(r, "realStepCnt", 0)));
			JsonObject body = new JsonObject();
			body.add("resultSet", StandInServer.GSON.toJsonTree(Call.page(rows, c.num("pageNo", 1), c.num("pageSize", 50))));
			return body;
		});

		// SportGroupDetailActivity: joins while the group has room.
		s.api("/api/pedometer/joinActivityApply", c -> {
			JsonObject g = group(c);
			Store.Table members = c.store().table("sport_group_members");
			List<JsonObject> in = members.where("group_id", Call.str(g, "id"));
			for (JsonObject m : in) {
				if (c.userId().equals(Call.str(m, "user_id"))) {
					throw Call.fail("26", "数据错误!");
				}
			}
			if (in.size() >= Call.num(g, "total", 0)) {
				throw Call.fail("26", "数据错误!");
			}
			JsonObject m = new JsonObject();
			m.addProperty("group_id", Call.str(g, "id"));
			m.addProperty("user_id", c.userId());
			members.insert(m);
			return new JsonObject();
		});

		// GroupListItem: leaves a group.
		s.api("/api/pedometer/exitActivity", c -> {
			JsonObject g = group(c);
			for (JsonObject m : c.store().table("sport_group_members").where("group_id", Call.str(g, "id"))) {
				if (c.userId().equals(Call.str(m, "user_id"))) {
					c.store().table("sport_group_members").remove(Call.str(m, "id"));
					return new JsonObject();
				}
			}
			throw Call.fail("20", "记录不存在!");
		});
	}

	private static JsonObject group(Call c) {
		JsonObject g = c.store().table("sport_groups").get(c.str("id").replace(".0", "").trim());
		if (g == null) {
			throw Call.fail("20", "记录不存在!");
		}
		return g;
	}

	private static JsonObject groupRow(Call c, JsonObject g) {
		JsonObject r = g.deepCopy();
		boolean joined = false;
		List<JsonObject> members = c.store().table("sport_group_members").where("group_id", Call.str(g, "id"));
		for (JsonObject m : members) {
			joined |= c.userId().equals(Call.str(m, "user_id"));
		}
		r.addProperty("memberCount", String.valueOf(members.size()));
		r.addProperty("isJoined", joined);
		return r;
	}

	private static JsonObject groupList(Call c, boolean mine) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject g : c.store().table("sport_groups").all()) {
			JsonObject r = groupRow(c, g);
			if (!mine || r.get("isJoined").getAsBoolean()) {
				rows.add(r);
			}
		}
		JsonObject body = new JsonObject();
		body.add("resultSet", StandInServer.GSON.toJsonTree(Call.page(rows, c.num("pageNo", 1), c.num("pageSize", 20))));
		return body;
	}

	// ------------------------------------------------------------------ food (old API)

	private static void food(StandInServer s) {
		// HealthFoodCenter: rs "0" when the user has given the details the daily menu is made
		// from (PersonalInfoActivity), else "1".
		s.old("/food/getCheckUserBasicInfo.xhtml", c -> Call.str(c.user(), "food_type").isEmpty() ? "1" : "0");

		// PersonalInfoActivity (HealthFoodInfo).
		s.old("/food/getUserActivityInfo.xhtml", c -> {
			JsonObject u = c.user();
			JsonObject rs = new JsonObject();
			rs.addProperty("sex", Call.str(u, "sex"));
			rs.addProperty("birthday", Call.str(u, "birthday"));
			rs.addProperty("hight", Call.str(u, "height"));
			rs.addProperty("weight", Call.str(u, "weight"));
			rs.addProperty("type", Call.str(u, "food_type"));
			return rs;
		});

		// PersonalInfoActivity: sex ("1" 男, "2" 女, "0" not given), birthday, height, weight and the
		// work type ("1" light to "3" heavy).
		s.old("/food/updateUserInfo.xhtml", c -> {
			String type = c.str("type").trim();
			if (!type.matches("[123]")) {
				throw Call.fail("0", "参数错误!");
			}
			JsonObject u = c.user();
			if (!c.str("birthday").trim().isEmpty() && !c.str("birthday").contains("未记录")) {
				u.addProperty("birthday", c.str("birthday").trim());
			}
			for (String[] f : new String[][] {{"hight", "height"}, {"weight", "weight"}}) {
				String v = c.str(f[0]).trim();
				if (v.matches("[0-9.]+")) {
					u.addProperty(f[1], v);
				}
			}
			if (c.str("sex").matches("[012]")) {
				u.addProperty("sex", c.str("sex"));
			}
			u.addProperty("food_type", type);
			return null;
		});

		// HealthFoodCenter (RecommendFood): today's menu of data.json "food_home" for the user's
		// work type (entries without "type" are for all), with the likes each dish has.
		s.old("/food/getFoodHome.xhtml", c -> {
			String type = Call.str(c.user(), "food_type");
			JsonArray rs = new JsonArray();
			for (JsonObject f : c.store().table("food_home").all()) {
				if (!Call.str(f, "type").isEmpty() && !Call.str(f, "type").equals(type)) {
					continue;
				}
				JsonObject r = f.deepCopy();
				r.addProperty("scheduling_date", today());
				r.addProperty("hug_count", String.valueOf(c.store().table("food_hugs").where("food_id", Call.str(f, "food_id")).size()));
				rs.add(r);
			}
			return rs;
		});
	}

	// ------------------------------------------------------------------ helpers

	private static JsonArray rows(Call c, String table) {
		JsonArray a = new JsonArray();
		for (JsonObject r : c.store().table(table).all()) {
			a.add(r);
		}
		return a;
	}

	private static String text(Call c, String key) {
		JsonElement e = c.store().data(key);
		return e == null ? "" : e.getAsString();
	}

	/** The user's pedometer days, oldest first. */
	private static List<JsonObject> days(Call c, String uid) {
		List<JsonObject> l = c.store().table("pedometer").where("user_id", uid);
		l.sort(Comparator.comparing((JsonObject d) -> Call.str(d, "measuringDate")));
		return l;
	}

	private static JsonObject day(Call c, String uid, String date) {
		for (JsonObject d : c.store().table("pedometer").where("user_id", uid)) {
			if (date.equals(Call.str(d, "measuringDate"))) {
				return d;
			}
		}
		return null;
	}

	private static int steps(JsonObject d) {
		return (int) dbl(d, "realStepCnt");
	}

	private static double dbl(JsonObject o, String key) {
		try {
			return Double.parseDouble(Call.str(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Level 1 up to 100 km in all, level 9 from 6000 km. */
	private static int level(double metres) {
		int level = 1;
		for (int km : LEVEL_KM) {
			if (metres / 1000 >= km) {
				level++;
			}
		}
		return level;
	}

	private static String today() {
		return date(0);
	}

	private static String date(int offsetDays) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offsetDays);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	private static String shift(String date, int days) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			cal.add(Calendar.DAY_OF_MONTH, days);
			return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/** Whole days from date to today (0 today). */
	private static int daysSince(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			Date t = new SimpleDateFormat("yyyy-MM-dd").parse(today());
			return (int) Math.round((t.getTime() - d.getTime()) / 86400000.0);
		} catch (ParseException e) {
			return 0;
		}
	}
}
