package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StandInServer for the area API): the endpoints of
 * me, wallet and mall (part me-wallet). It keeps the profile fields (on the user row), family
 * members (table "family", which RecordApi also reads), devices, doctor bindings, meal times, red
 * packets, feedback and settings that the app sends, and computes daily tasks and membership from
 * the points the user earned (point_log), and the inbox, from them and from data.json's "me_*"
 * content (device models, doctors, broadcasts, membership levels and privileges, point tasks,
 * wallet and mall entries).
 */
final class MeApi {

	private MeApi() {
	}

	/** m_info_field names that the user row keeps under another name (as UserEntity reads it). */
	private static final String[][] USER_FIELDS = {{"diabetic_type", "diabetesType"},
			{"is_complication", "complication"}, {"filePath", "head_img"}};

	/** The same for a family member (as MyFamilyValueBean reads it). */
	private static final String[][] MEMBER_FIELDS = {{"nick_name", "nickName"}, {"height", "hight"},
			{"diabetic_type", "diseaseType"}, {"is_complication", "complication"}};

	/** The profile NewAccountActivity shows (NewAccountValueBean). */
	private static final String[] PERSONAL = {"nick_name", "sex", "birthday", "education", "marital",
			"labour", "height", "weight", "bust", "hipline", "familyHistory", "history", "diabetesType",
			"timeConfirmed", "complication", "plan", "smoke", "drink"};

	/** A family can hold this many members besides the user (FramilyMember's pages). */
	private static final int FAMILY_MAX = 6;

	static void register(StandInServer s) {
		profile(s);
		family(s);
		devices(s);
		doctors(s);
		inbox(s);
		points(s);
		wallet(s);
		settings(s);
	}

	private static void profile(StandInServer s) {
		// NewAccountActivity (NewAccountBean.userInfo).
		s.api("/api/user/info/personal", c -> {
			JsonObject info = new JsonObject();
			for (String key : PERSONAL) {
				info.addProperty(key, Call.str(c.user(), key));
			}
			JsonObject body = new JsonObject();
			body.add("userInfo", info);
			return body;
		});

		// AccountModify, AccountActivity, NewAccountActivity, FamilyhistoryActivity, FamilyModify,
		// FamilyCommonModify, FamilyDesease: the fields sent, of the user or (with "id") of a member.
		// A new head picture (filePath) is answered with its address (MyHeadBean.data).
		s.api("/api/user/info/m_info_field", c -> {
			String id = c.str("id");
			boolean self = id.isEmpty() || id.equals(c.userId());
			JsonObject row = self ? c.user() : member(c, id);
			int changed = 0;
			for (Map.Entry<String, JsonElement> e : c.params().entrySet()) {
				if (e.getKey().equals("id")) {
					continue;
				}
				String value = Call.str(c.params(), e.getKey());
				if (e.getKey().equals("filePath")) {
					value = c.fileUrl(value);
				}
				row.addProperty(rename(self ? USER_FIELDS : MEMBER_FIELDS, e.getKey()), value);
				changed++;
			}
			if (changed == 0) {
				throw Call.fail("0", "参数错误!");
			}
			JsonObject body = new JsonObject();
			if (c.params().has("filePath")) {
				body.addProperty("data", c.fileUrl(c.str("filePath")));
			}
			return body;
		});

		// ChangePassword: the new password is the one the next sign-in takes.
		s.api("/api/user/info/modify_pwd", c -> {
			JsonObject user = c.user();
			if (!Call.str(user, "password").equals(c.str("old_pwd"))) {
				throw Call.fail("103", "原密码输入错误!");
			}
			if (c.str("new_pwd").isEmpty()) {
				throw Call.fail("23", "登录密码不能为空!");
			}
			if (c.str("new_pwd").equals(c.str("old_pwd"))) {
				throw Call.fail("65", "旧密码和新密码相同无需修改!");
			}
			user.addProperty("password", c.str("new_pwd"));
			return null;
		});

		// MealtimesActivity (old API): the four times (MealtimesBean), none until they are added.
		s.old("/user/getUserEatTime.xhtml", c -> {
			JsonObject times = c.store().table("me_meal_times").first("user_id", c.userId());
			if (times == null) {
				throw Call.fail("5", "没有数据!");
			}
			return times;
		});
		StandInServer.Handler saveTimes = c -> {
			JsonObject times = c.store().table("me_meal_times").first("user_id", c.userId());
			if (times == null) {
				times = new JsonObject();
				times.addProperty("user_id", c.userId());
				c.store().table("me_meal_times").insert(times);
			}
			for (String key : new String[] {"breakfastTime", "lunchTime", "dinnerTime", "sleepTime"}) {
				times.addProperty(key, c.str(key));
			}
			return null;
		};
		s.old("/user/addEatTime.xhtml", saveTimes);
		s.old("/user/updateEatTime.xhtml", saveTimes);
	}

	private static void family(StandInServer s) {
		// FramilyMember, FamilyModify, DeviceActivity, DeviceActiveActivity (MyFamilyBean): the user
		// first (is_current_user 1), then the members.
		s.api("/api/user/info/family/list", c -> {
			JsonArray list = new JsonArray();
			JsonObject user = c.user();
			JsonObject me = new JsonObject();
			me.addProperty("id", c.userId());
			me.addProperty("user_no", Call.str(user, "user_no"));
			me.addProperty("nickName", Call.str(user, "nick_name"));
			me.addProperty("sex", Call.str(user, "sex"));
			me.addProperty("birthday", Call.str(user, "birthday"));
			me.addProperty("hight", Call.str(user, "height"));
			me.addProperty("weight", Call.str(user, "weight"));
			me.addProperty("diseaseType", Call.str(user, "diabetesType"));
			me.addProperty("complication", Call.str(user, "complication"));
			me.addProperty("history", Call.str(user, "history"));
			me.addProperty("filePath", Call.str(user, "head_img"));
			me.addProperty("is_current_user", 1);
			me.addProperty("is_app_active", 1);
			list.add(withDevice(c, me));
			for (JsonObject m : c.store().table("family").where("user_id", c.userId())) {
				JsonObject out = m.deepCopy();
				out.remove("user_id");
				out.addProperty("is_current_user", 0);
				out.addProperty("is_app_active", 0);
				list.add(withDevice(c, out));
			}
			JsonObject body = new JsonObject();
			body.add("result_set", list);
			return body;
		});

		// FamilyModify: a new member.
		s.api("/api/user/info/family/add", c -> {
			String name = c.str("nickName").trim();
			if (name.isEmpty()) {
				throw Call.fail("0", "参数错误!");
			}
			Store.Table t = c.store().table("family");
			List<JsonObject> members = t.where("user_id", c.userId());
			if (members.size() >= FAMILY_MAX) {
				throw Call.fail("139", "您已经添加了6次家庭成员!");
			}
			for (JsonObject m : members) {
				if (name.equals(Call.str(m, "nickName"))) {
					throw Call.fail("131", "家庭成员姓名重复,请重新添加!");
				}
			}
			long id = 10000;
			for (JsonObject m : t.all()) {
				id = Math.max(id, Call.num(m, "id", 0));
			}
			JsonObject m = new JsonObject();
			m.addProperty("id", String.valueOf(id + 1));
			m.addProperty("user_id", c.userId());
			m.addProperty("user_no", String.valueOf(200000 + id + 1));
			for (String key : new String[] {"nickName", "sex", "birthday", "hight", "weight", "diseaseType",
					"complication", "history"}) {
				m.addProperty(key, c.str(key));
			}
			m.addProperty("filePath", c.fileUrl(c.str("filePath")));
			t.insert(m);
			return new JsonObject();
		});

		// FramilyMember: a member is deleted; devices that member used go back to the user.
		s.api("/api/user/info/family/del", c -> {
			JsonObject m = member(c, c.str("id"));
			c.store().table("family").remove(Call.str(m, "id"));
			for (JsonObject d : c.store().table("me_devices").where("device_user_id", Call.str(m, "id"))) {
				d.addProperty("device_user_id", c.userId());
			}
			return new JsonObject();
		});
	}

	private static void devices(StandInServer s) {
		// DeviceActivity (MyDeviceListBean).
		s.api("/api/user/info/device/list", c -> {
			JsonArray list = new JsonArray();
			for (JsonObject d : c.store().table("me_devices").where("user_id", c.userId())) {
				JsonObject model = c.store().table("me_device_models").get(Call.str(d, "modelId"));
				JsonObject out = new JsonObject();
				out.addProperty("deviceId", Call.str(model, "id"));
				out.addProperty("device_no", Call.str(d, "device_no"));
				out.addProperty("device_name", Call.str(model, "device_name"));
				out.addProperty("device_pic", Call.str(model, "device_pic"));
				out.addProperty("device_user_id", Call.str(d, "device_user_id"));
				list.add(out);
			}
			JsonObject body = new JsonObject();
			body.add("result_set", list);
			return body;
		});

		// DeviceActiveActivity (a new device, MyDeviceActiveBean), DeviceActivity (another user of
		// it): code is the device number, whose prefix names its model; id is the user or a member.
		s.api("/api/user/info/device/bind", c -> {
			String code = c.str("code").trim();
			JsonObject model = null;
			for (JsonObject m : c.store().table("me_device_models").all()) {
				if (code.length() > Call.str(m, "prefix").length() && code.startsWith(Call.str(m, "prefix"))) {
					model = m;
				}
			}
			if (model == null) {
				throw Call.fail("126", "您输入的设备号错误，请重新输入");
			}
			String holder = c.str("id").isEmpty() ? c.userId() : c.str("id");
			if (!holder.equals(c.userId())) {
				member(c, holder);
			}
			JsonObject d = c.store().table("me_devices").first("device_no", code);
			if (d != null && !Call.str(d, "user_id").equals(c.userId())) {
				throw Call.fail("127", "该设备已经被使用！");
			}
			if (d == null) {
				d = new JsonObject();
				d.addProperty("user_id", c.userId());
				d.addProperty("device_no", code);
				d.addProperty("modelId", Call.str(model, "id"));
				d.addProperty("time", System.currentTimeMillis());
				c.store().table("me_devices").insert(d);
			}
			d.addProperty("device_user_id", holder);
			c.user().addProperty("is_bind_equipment", "1");
			JsonObject body = new JsonObject();
			body.addProperty("device_id", code);
			body.addProperty("device_name", Call.str(model, "device_name"));
			body.addProperty("device_pic", Call.str(model, "device_pic"));
			body.addProperty("device_info", Call.str(model, "device_info"));
			return body;
		});

		// DeviceOperate: the instructions of a model (id) for one of the user's devices (number).
		s.api("/api/device/view", c -> {
			JsonObject d = c.store().table("me_devices").first("device_no", c.str("number"));
			JsonObject model = c.store().table("me_device_models").get(c.str("id"));
			if (d == null || model == null || !Call.str(d, "user_id").equals(c.userId())) {
				throw Call.fail("126", "您输入的设备号错误，请重新输入");
			}
			JsonObject body = new JsonObject();
			body.addProperty("data", Call.str(model, "data"));
			return body;
		});
	}

	private static void doctors(StandInServer s) {
		// DoctorActiveActivity, CaptureActivity (type 1): a doctor by number (DoctorBean).
		s.old("/applyBind/getDoctorByDoctorNum.xhtml", c -> doctor(c, "doctorNum", c.str("doctorNum").trim()));

		// MyExpertIntroduce.
		s.old("/doctor/getDoctorDetailByid.xhtml", c -> doctor(c, "id", c.str("doctorid")));

		// MyExpertIntroduce: an application to bind, which the doctor has not answered yet ("0").
		s.old("/applyBind/user/applyBind.xhtml", c -> {
			JsonObject doctor = doctor(c, "doctorNum", c.str("doctorNum").trim());
			for (JsonObject b : c.store().table("me_doctor_binds").where("user_id", c.userId())) {
				if (active(b)) {
					throw Call.fail("134", "您已申请绑定医生,不能重复申请!");
				}
			}
			JsonObject b = new JsonObject();
			b.addProperty("user_id", c.userId());
			b.addProperty("doctorId", Call.str(doctor, "id"));
			b.addProperty("bindStauts", "0");
			b.addProperty("time", System.currentTimeMillis());
			c.store().table("me_doctor_binds").insert(b);
			c.user().addProperty("is_bind", "1");
			return null;
		});

		// DoctorListActivity (DoctorListBean), newest first.
		s.old("/applyBind/bindHistoryList.xhtml", c -> {
			List<JsonObject> binds = c.store().table("me_doctor_binds").where("user_id", c.userId());
			JsonArray list = new JsonArray();
			for (int i = binds.size() - 1; i >= 0; i--) {
				JsonObject b = binds.get(i);
				JsonObject doctor = c.store().table("me_doctors").get(Call.str(b, "doctorId"));
				JsonObject out = new JsonObject();
				out.addProperty("historyId", Call.str(b, "id"));
				out.addProperty("doctorId", Call.str(b, "doctorId"));
				out.addProperty("doctorName", Call.str(doctor, "fullName"));
				out.addProperty("post", Call.str(doctor, "post"));
				out.addProperty("workUnit", Call.str(doctor, "workUnit"));
				out.addProperty("doctorFilePath", Call.str(doctor, "pictureAddress"));
				out.addProperty("bindStauts", Call.str(b, "bindStauts"));
				list.add(out);
			}
			return Call.page(toList(list), c.num("page", 1), c.num("pageSize", 20));
		});

		// DoctorListActivity: an application withdrawn ("0" -> "3"), a binding ended ("1" -> "4").
		s.old("/applyBind/cancelBind.xhtml", c -> endBind(c, "0", "3"));
		s.old("/applyBind/user/unBundling.xhtml", c -> endBind(c, "1", "4"));

		// DoctorListActivity: an ended record is deleted.
		s.old("/applyBind/deleteBindHistory.xhtml", c -> {
			JsonObject b = c.store().table("me_doctor_binds").get(c.str("historyId"));
			if (b == null || active(b)) {
				throw Call.fail("20", "记录不存在!");
			}
			c.store().table("me_doctor_binds").remove(c.str("historyId"));
			return null;
		});
	}

	private static void inbox(StandInServer s) {
		// HealthSystemInfo (NewSystemBean): broadcasts newer than the last one the app took
		// (acquisitionTime), newest first, unread (isRead 1) until the app marks them.
		s.api("/api/broadcast/getBroadcastList", c -> {
			long after = 0;
			try {
				after = Long.parseLong(c.str("acquisitionTime").trim());
			} catch (NumberFormatException e) {
				after = 0;
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject b : c.store().table("me_broadcasts").all()) {
				// a broadcast with a user_id is for that user alone
				boolean mine = !b.has("user_id") || Call.str(b, "user_id").equals(c.userId());
				if (mine && Long.parseLong(Call.str(b, "createTime")) > after) {
					JsonObject out = b.deepCopy();
					out.addProperty("isRead", 1);
					rows.add(out);
				}
			}
			rows.sort(Comparator.comparingLong((JsonObject b) -> Long.parseLong(Call.str(b, "createTime"))).reversed());
			JsonObject body = new JsonObject();
			body.add("list", StandInServer.GSON.toJsonTree(Call.page(rows, 1, c.num("pageSize", 20))));
			return body;
		});

		// HealthMailDetail (SystemBean).
		s.api("/api/broadcast/getBroadcastDetail", c -> {
			JsonObject b = c.store().table("me_broadcasts").first("broadcastId", c.str("broadcastId"));
			if (b == null || b.has("user_id") && !Call.str(b, "user_id").equals(c.userId())) {
				throw Call.fail("20", "记录不存在!");
			}
			return b;
		});

		// FeedBackActivity: the text, its type and the uploaded pictures' addresses.
		s.api("/api/feedback/add", c -> {
			if (c.str("contents").trim().isEmpty()) {
				throw Call.fail("0", "参数错误!");
			}
			JsonObject f = new JsonObject();
			f.addProperty("user_id", c.userId());
			f.addProperty("contents", c.str("contents"));
			f.addProperty("type", c.str("type"));
			JsonArray pics = new JsonArray();
			if (c.params().has("picList") && c.params().get("picList").isJsonArray()) {
				for (JsonElement p : c.params().getAsJsonArray("picList")) {
					pics.add(c.fileUrl(p.getAsString()));
				}
			}
			f.add("picList", pics);
			f.addProperty("time", System.currentTimeMillis());
			c.store().table("me_feedback").insert(f);
			return new JsonObject();
		});
	}

	private static void points(StandInServer s) {
		// IntegralRewardActivity (ScoreBeanMain): today's tasks of data.json "me_point_tasks", each
		// done (completion equal to unfinished) once the user earned its target of points for its
		// reason today.
		s.api("/api/continuous/getPointDailyTasks", c -> {
			long today = startOfToday();
			JsonArray list = new JsonArray();
			for (JsonObject task : c.store().table("me_point_tasks").all()) {
				int earned = 0;
				for (JsonObject log : c.store().table("point_log").where("user_id", c.userId())) {
					if (Call.str(log, "reason").equals(Call.str(task, "reason"))
							&& Long.parseLong(Call.str(log, "time")) >= today) {
						earned += Call.num(log, "scores", 0);
					}
				}
				int target = Call.num(task, "target", 1);
				JsonObject out = new JsonObject();
				out.addProperty("taskName", Call.str(task, "taskName"));
				out.addProperty("scores", Call.str(task, "scores"));
				out.addProperty("completion", Math.min(earned, target));
				out.addProperty("unfinished", target);
				list.add(out);
			}
			JsonObject body = new JsonObject();
			body.addProperty("url", text(c, "me_point_mall_url"));
			body.add("list", list);
			return body;
		});

		// MemberCenterActivity (MyRightBean): the level that the user's growth (all points earned)
		// reaches, the privileges it holds and those of the levels above.
		s.api("/api/user/membership/getMyMembershipGradeMsg", c -> {
			int growth = growth(c);
			List<JsonObject> levels = c.store().table("me_member_levels").all();
			int level = level(c);
			JsonObject my = new JsonObject();
			my.addProperty("myGrowthValue", growth);
			my.addProperty("currentLevel", level);
			my.addProperty("level", level);
			my.addProperty("levelName", Call.str(levels.get(level), "levelName"));
			my.addProperty("totalLevel", levels.size());
			my.addProperty("growingUpURl", text(c, "me_growth_url"));
			if (level + 1 < levels.size()) {
				my.addProperty("growthTips", "再获得" + (Call.num(levels.get(level + 1), "growth", 0) - growth)
						+ "成长值升级为" + Call.str(levels.get(level + 1), "levelName"));
			}
			JsonArray mine = new JsonArray();
			JsonArray more = new JsonArray();
			for (JsonObject p : c.store().table("me_privileges").all()) {
				(Call.num(p, "level", 0) <= level ? mine : more).add(grade(p));
			}
			JsonObject body = new JsonObject();
			body.add("myDto", my);
			body.add("myList", mine);
			body.add("moreList", more);
			return body;
		});

		// AllRightActivity (AllGradeDto): every level with its privileges.
		s.api("/api/user/membership/getAllMembershipGradeMsg", c -> {
			List<JsonObject> levels = c.store().table("me_member_levels").all();
			JsonArray all = new JsonArray();
			for (int i = 0; i < levels.size(); i++) {
				JsonArray alone = new JsonArray();
				for (JsonObject p : c.store().table("me_privileges").where("level", i)) {
					alone.add(grade(p));
				}
				JsonObject l = new JsonObject();
				l.addProperty("levelName", Call.str(levels.get(i), "levelName"));
				l.add("aloneList", alone);
				all.add(l);
			}
			JsonObject body = new JsonObject();
			body.addProperty("myLevel", level(c));
			body.addProperty("url", text(c, "me_growth_url"));
			body.add("allList", all);
			return body;
		});

		// RightDetailActivity (MembershipGradeDetailDto): states 0 to claim, 1 above the user's
		// level, 2 claimed; isJuan 0 when the privilege is a coupon.
		s.api("/api/user/membership/getMembershipGradeDetail", c -> {
			JsonObject p = privilege(c);
			JsonObject out = p.deepCopy();
			out.remove("coupon");
			out.remove("level");
			out.addProperty("isJuan", p.has("coupon") ? 0 : 1);
			out.addProperty("states", claimed(c, p) ? 2 : Call.num(p, "level", 0) > level(c) ? 1 : 0);
			out.addProperty("gradeLevelName", Call.str(
					c.store().table("me_member_levels").all().get(Call.num(p, "level", 0)), "levelName"));
			out.addProperty("ruHeShengJiURL", text(c, "me_growth_url"));
			return out;
		});

		// RightDetailActivity: the privilege's coupon becomes one of the user's red packets.
		s.api("/api/user/membership/getPrivilegeRoll", c -> {
			JsonObject p = privilege(c);
			if (!p.has("coupon") || Call.num(p, "level", 0) > level(c)) {
				throw Call.fail("140", "规则不存在!");
			}
			if (claimed(c, p)) {
				throw Call.fail("142", "该任务已完成!");
			}
			JsonObject bonus = p.getAsJsonObject("coupon").deepCopy();
			Calendar end = Calendar.getInstance();
			end.add(Calendar.DAY_OF_MONTH, Call.num(bonus, "validDays", 30));
			bonus.remove("validDays");
			bonus.addProperty("deadline", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
			bonus.addProperty("user_id", c.userId());
			bonus.addProperty("privilegeId", Call.str(p, "id"));
			bonus.addProperty("used", "0");
			c.store().table("me_bonus").insert(bonus);
			return new JsonObject();
		});

		// FragmentRedPacketUnused / OutDate / Used (BonusListBean): type 0 unused and valid, 1
		// unused and past its deadline, 2 used.
		s.api("/api/bonus/getBonusList", c -> {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			int type = c.num("type", 0);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject b : c.store().table("me_bonus").where("user_id", c.userId())) {
				boolean used = "1".equals(Call.str(b, "used"));
				boolean past = Call.str(b, "deadline").compareTo(today) < 0;
				if (type == 2 ? used : !used && past == (type == 1)) {
					JsonObject out = b.deepCopy();
					out.remove("user_id");
					rows.add(out);
				}
			}
			JsonObject body = new JsonObject();
			body.add("list", StandInServer.GSON.toJsonTree(
					Call.page(rows, c.num("pageNumber", 1), c.num("pageSize", 20))));
			return body;
		});
	}

	private static void wallet(StandInServer s) {
		// MainFragmentWallet: the grid of services and the wallet, coupon and order pages.
		s.api("/api/user/info/getServiceListNew", c -> c.store().data("me_services"));

		// WalletMain, WalletCarsh (AccountWalletSwitchListResponse).
		s.api("/api/wallet/getWalletSwitch", c -> {
			JsonObject body = new JsonObject();
			body.add("list", StandInServer.GSON.toJsonTree(c.store().table("me_wallet_switch").all()));
			return body;
		});

		// MainFragmentWallet, WalletMain (WalletMainBean): points, cash (in fen) and unused red packets.
		s.api("/api/wallet/index", c -> {
			JsonObject body = new JsonObject();
			body.add("point", available(String.valueOf(Call.num(c.user(), "points", 0))));
			body.add("cash", available(String.valueOf(cash(c, "A") - cash(c, "B"))));
			int unused = 0;
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (JsonObject b : c.store().table("me_bonus").where("user_id", c.userId())) {
				if (!"1".equals(Call.str(b, "used")) && Call.str(b, "deadline").compareTo(today) >= 0) {
					unused++;
				}
			}
			body.add("red_packet", available(String.valueOf(unused)));
			return body;
		});

		// WalletHistory (WalletHistoryBean): income (type A) and withdrawals, in fen, newest first.
		s.api("/api/wallet/cash/list_change", c -> {
			List<JsonObject> rows = c.store().table("me_wallet_log").where("user_id", c.userId());
			JsonArray details = new JsonArray();
			for (int i = rows.size() - 1; i >= 0; i--) {
				JsonObject out = rows.get(i).deepCopy();
				out.remove("user_id");
				details.add(out);
			}
			JsonObject body = new JsonObject();
			body.addProperty("total_income", String.valueOf(cash(c, "A")));
			body.addProperty("total_withdraw", String.valueOf(cash(c, "B")));
			body.add("details", details);
			return body;
		});

		// MainFragmentMall (MainMallBean): the shop's entries, the limited offer counting down to
		// midnight.
		s.api("/api/shop/point/getPonitShopHomeMsg", c -> {
			JsonObject home = c.store().data("me_mall_home").getAsJsonObject().deepCopy();
			Calendar midnight = Calendar.getInstance();
			midnight.setTimeInMillis(startOfToday());
			midnight.add(Calendar.DAY_OF_MONTH, 1);
			home.getAsJsonObject("limitedGoodsDto").addProperty("residualTime",
					(midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000);
			return home;
		});

		// MainFragmentMall (RHomeBean.ad_list).
		s.api("/api/shop/point/getPonitShopBanner", c -> {
			JsonObject body = new JsonObject();
			body.add("ad_list", StandInServer.GSON.toJsonTree(c.store().table("me_mall_banner").all()));
			return body;
		});
	}

	private static void settings(StandInServer s) {
		// SettingActivity: push messages on ("1") or off ("0").
		s.api("/api/user/info/config/m_field", c -> {
			if (!c.str("push").equals("0") && !c.str("push").equals("1")) {
				throw Call.fail("0", "参数错误!");
			}
			c.user().addProperty("push", c.str("push"));
			return new JsonObject();
		});
	}

	/** The user's family member of this id, or a refusal. */
	private static JsonObject member(Call c, String id) {
		JsonObject m = c.store().table("family").get(id);
		if (m == null || !Call.str(m, "user_id").equals(c.userId())) {
			throw Call.fail("20", "记录不存在!");
		}
		return m;
	}

	/** A family list entry with is_bind_device: whether a device of the user is used by it. */
	private static JsonObject withDevice(Call c, JsonObject entry) {
		boolean bound = !c.store().table("me_devices").where(d -> Call.str(d, "user_id").equals(c.userId())
				&& Call.str(d, "device_user_id").equals(Call.str(entry, "id"))).isEmpty();
		entry.addProperty("is_bind_device", bound ? "1" : "0");
		return entry;
	}

	private static String rename(String[][] names, String key) {
		for (String[] n : names) {
			if (n[0].equals(key)) {
				return n[1];
			}
		}
		return key;
	}

	private static JsonObject doctor(Call c, String field, String value) {
		JsonObject d = value.isEmpty() ? null : c.store().table("me_doctors").first(field, value);
		if (d == null) {
			throw Call.fail("135", "您输入的医生编号有误,不存在此医生!");
		}
		return d;
	}

	/** An application not answered ("0") or a binding in force ("1"). */
	private static boolean active(JsonObject bind) {
		String state = Call.str(bind, "bindStauts");
		return state.equals("0") || state.equals("1");
	}

	/** The user's binding to doctorId (or doctorNum) in state from goes to state to. */
	private static Object endBind(Call c, String from, String to) {
		String doctorId = c.str("doctorId");
		if (doctorId.isEmpty()) {
			doctorId = Call.str(doctor(c, "doctorNum", c.str("doctorNum").trim()), "id");
		}
		boolean ended = false;
		for (JsonObject b : c.store().table("me_doctor_binds").where("user_id", c.userId())) {
			if (Call.str(b, "doctorId").equals(doctorId) && Call.str(b, "bindStauts").equals(from)) {
				b.addProperty("bindStauts", to);
				ended = true;
			}
		}
		if (!ended) {
			throw Call.fail("20", "记录不存在!");
		}
		boolean bound = false;
		for (JsonObject b : c.store().table("me_doctor_binds").where("user_id", c.userId())) {
			bound |= active(b);
		}
		c.user().addProperty("is_bind", bound ? "1" : "0");
		return null;
	}

	private static List<JsonObject> toList(JsonArray array) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** All points the user has earned (point_log). */
	private static int growth(Call c) {
		int growth = 0;
		for (JsonObject log : c.store().table("point_log").where("user_id", c.userId())) {
			growth += Math.max(0, Call.num(log, "scores", 0));
		}
		return growth;
	}

	/** Index of the highest level of data.json "me_member_levels" that the user's growth reaches. */
	private static int level(Call c) {
		int growth = growth(c);
		int level = 0;
		List<JsonObject> levels = c.store().table("me_member_levels").all();
		for (int i = 0; i < levels.size(); i++) {
			if (growth >= Call.num(levels.get(i), "growth", 0)) {
				level = i;
			}
		}
		return level;
	}

	/** A privilege as the lists show it (MembershipGradeDto). */
	private static JsonObject grade(JsonObject p) {
		JsonObject g = new JsonObject();
		for (String key : new String[] {"id", "gradeName", "gradeTitle", "gradeIocn"}) {
			g.add(key, p.get(key));
		}
		return g;
	}

	private static JsonObject privilege(Call c) {
		JsonObject p = c.store().table("me_privileges").get(c.str("id"));
		if (p == null) {
			throw Call.fail("140", "规则不存在!");
		}
		return p;
	}

	private static boolean claimed(Call c, JsonObject privilege) {
		return !c.store().table("me_bonus").where(b -> Call.str(b, "user_id").equals(c.userId())
				&& Call.str(b, "privilegeId").equals(Call.str(privilege, "id"))).isEmpty();
	}

	/** Sum of the user's wallet entries of this type (A income, B withdrawal), in fen. */
	private static long cash(Call c, String type) {
		long sum = 0;
		for (JsonObject w : c.store().table("me_wallet_log").where("user_id", c.userId())) {
			if (type.equals("A") == "A".equals(Call.str(w, "type"))) {
				sum += Long.parseLong(Call.str(w, "value"));
			}
		}
		return sum;
	}

	private static JsonObject available(String value) {
		JsonObject o = new JsonObject();
		o.addProperty("available", value);
		return o;
	}

	/** A text value of data.json, or "". */
	private static String text(Call c, String key) {
		JsonElement e = c.store().data(key);
		return e == null ? "" : e.getAsString();
	}

	private static long startOfToday() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
