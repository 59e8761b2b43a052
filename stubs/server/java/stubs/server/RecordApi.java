/*
 * Registers request handlers on the given StandInServer that keep health records, goals,
 * medication and monitoring plans, test times and old-style measurements, reports and meals as
 * JSON rows in Store tables. Most handlers first map the requested account to a user_no through
 * owner(), which refuses accounts outside the user and their family. Saved records pass through
 * fill() and then computeWarning(), so their warning follows the stored goal. Readers fetch rows
 * newest first through ofType() and shape them for the pages with appRecord(), basic(), detail()
 * or the statistics methods.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the backend stand-in (see StandInServer for the area API): the endpoints of
 * records (part record: record/, fragment/Record*Fm, MainFragmentRecord, MainFragmentR).
 *
 * <p>Every record the app sends is a row of the table "records": {id, account (the member's
 * user_no), recordType, recordDate (seconds), timeBucket, isRandom, content (decoded), warning,
 * group}. Record types: 1 blood sugar ("6.5"), 2 medication, 3 blood pressure ({sbp,dbp,hr}),
 * 4 weight, 5 meals, 6 lab check ({groupName,datas}), 7 mood, 8 symptoms, 11 height and weight
 * ({height,weight,bmi}), 12 waist and hip ({waistline,hipline,whr}). Warnings, prompts, history
 * tables, statistics and the record tab's summary are computed from these rows and from the
 * member's blood sugar goal (table "bs_goals"). Medication plans are the table "drug_records";
 * monitoring plans the user chose are "account_plans", the plans themselves data.json
 * "record_plan_problems" and "record_plans"; test time settings are "time_settings", health goals
 * "health_goals". The old API (*.xhtml) of the older record screens keeps measurements in
 * "monitor" (blood sugar and weight also become records), reports and meal pictures in "reports"
 * and "diets", and own food records in "user_foods".
 */
final class RecordApi {

	/** Time buckets in the order of a day: 凌晨, 早餐前, 早餐后, 午餐前, 午餐后, 晚餐前, 晚餐后, 睡前. */
	static final int[] BUCKETS = {11, 1, 2, 4, 6, 7, 9, 10};
	static final String[] BUCKET_NAMES = {"凌晨", "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};

	private RecordApi() {
	}

	static void register(StandInServer s) {
		registerRecords(s);
		registerPrompts(s);
		registerSettings(s);
		registerDrugs(s);
		registerPlans(s);
		registerGoals(s);
		registerOld(s);
	}

	// ------------------------------------------------------------------ records

	private static void registerRecords(StandInServer s) {
		// BloodSugarActivityV5, BloodPressureActivityV5, SLabImageActivity, the 40 pages, the home
		// quick add: adds (recordId empty or absent) or changes one record; the reply is the record.
		s.api("/api/record/addRecord", c -> {
			String account = owner(c, c.str("accountId"));
			JsonObject row;
			String recordId = c.str("recordId").replace(".0", "");
			if (recordId.isEmpty()) {
				row = new JsonObject();
				row.addProperty("account", account);
				records(c).insert(row);
			} else {
				row = record(c, account, recordId);
			}
			fill(row, c.str("recordType"), c.str("recordDate"), c.str("timeBucket"), decode(c.str("content")));
			row.addProperty("isRandom", c.num("isRandom", 1));
			computeWarning(c, row);
			return appRecord(row);
		});

		// RecordBMI: height/weight (11) and waist/hip (12) saved together.
		s.api("/api/record/addMultyRecord", c -> {
			String account = owner(c, c.str("accountId"));
			JsonElement list = c.params().get("records");
			JsonArray out = new JsonArray();
			String group = "g" + System.nanoTime();
			if (list != null && list.isJsonArray()) {
				for (JsonElement e : list.getAsJsonArray()) {
					JsonObject r = e.getAsJsonObject();
					JsonObject row = new JsonObject();
					row.addProperty("account", account);
					row.addProperty("group", group);
					records(c).insert(row);
					fill(row, Call.str(r, "recordType"), Call.str(r, "recordDate"), "1", decode(Call.str(r, "content")));
					computeWarning(c, row);
					out.add(appRecord(row));
				}
			}
			return out;
		});

		// Entry pages, history, RecordBMI, SLabActivity: deletes one record (and the records saved
		// with it in one addMultyRecord).
		s.api("/api/record/deleteRecord", c -> {
			String account = owner(c, c.str("accountId"));
			JsonObject row = record(c, account, c.str("recordId").replace(".0", ""));
			String group = Call.str(row, "group");
			if (group.isEmpty()) {
				records(c).remove(Call.str(row, "id"));
			} else {
				for (JsonObject r : records(c).where("group", group)) {
					records(c).remove(Call.str(r, "id"));
				}
			}
			return null;
		});

		// RecordBMI: the latest height/weight and waist/hip on or before recordDate (yyyy-MM-dd).
		s.api("/api/record/postureDetail", c -> {
			String account = owner(c, c.str("accountId"));
			long until = endOfDay(c.str("recordDate"));
			JsonObject data = new JsonObject();
			data.addProperty("ypsc_url", "");
			data.addProperty("zc_url", "");
			JsonObject bmi = latest(c, account, "11", until);
			JsonObject ytb = latest(c, account, "12", until);
			data.add("bmi", bmi == null ? new JsonObject() : content(bmi));
			data.add("ytb", ytb == null ? new JsonObject() : content(ytb));
			JsonObject body = new JsonObject();
			body.add("data", data);
			return body;
		});

		// RecordBMI and SLabActivity (lab checks, type 6) and the 40 pages: the records of one
		// type on the day of recordDate (and of timeBucket, when given for types other than 6).
		s.api("/api/record/detail", c -> {
			String account = owner(c, c.str("accountId"));
			String type = c.str("recordType");
			String day = day(sec(c.str("recordDate")));
			String bucket = c.str("timeBucket");
			List<JsonObject> rows = ofType(c, account, type);
			rows.removeIf(r -> !day(Call.num(r, "recordDate", 0)).equals(day));
			if (!type.equals("6") && !bucket.isEmpty()) {
				rows.removeIf(r -> !Call.str(r, "timeBucket").equals(bucket));
			}
			// the pages of one record (weight, meals, mood, symptoms) have nothing to show
			if (rows.isEmpty() && java.util.Arrays.asList("4", "5", "7", "8").contains(type)) {
				throw Call.fail("5", "没有数据!");
			}
			return detail(rows);
		});

		// RecordHistoryChartNew's lab check entry: every lab check of the member.
		s.api("/api/record/getLaboratoryTestDetail", c ->
				detail(ofType(c, owner(c, c.str("accountId")), "6")));

		// RecordTableFm: one month of days (recordDate back to the same day a month before), newest
		// first; each day lists the records of each time bucket.
		s.api("/api/record/getUserHistoryRecord", c -> {
			String account = owner(c, c.str("accountId"));
			String type = c.str("recordType");
			Calendar end = Calendar.getInstance();
			end.setTimeInMillis(sec(c.str("recordDate")) * 1000);
			Calendar start = (Calendar) end.clone();
			start.add(Calendar.MONTH, -1);
			List<JsonObject> rows = ofType(c, account, type);
			JsonArray days = new JsonArray();
			Calendar d = (Calendar) end.clone();
			while (day(d.getTimeInMillis() / 1000).compareTo(day(start.getTimeInMillis() / 1000)) > 0) {
				String date = day(d.getTimeInMillis() / 1000);
				JsonObject dayRow = new JsonObject();
				dayRow.addProperty("recordDate", date);
				JsonArray array = new JsonArray();
				for (int bucket : BUCKETS) {
					JsonArray values = new JsonArray();
					for (JsonObject r : rows) {
						if (day(Call.num(r, "recordDate", 0)).equals(date) && Call.num(r, "timeBucket", 0) == bucket) {
							values.add(basic(r));
						}
					}
					if (values.size() > 0) {
						JsonObject cell = new JsonObject();
						cell.addProperty("timeBucket", "" + bucket);
						cell.add("valueArray", values);
						array.add(cell);
					}
				}
				dayRow.add("array", array);
				days.add(dayRow);
				d.add(Calendar.DAY_OF_MONTH, -1);
			}
			JsonObject body = new JsonObject();
			body.add("recordList", days);
			return body;
		});

		// RecordBloodFm: blood pressure records, newest first, page_num (from 0) of page_size.
		s.api("/api/record/getBloodPressureList", c -> {
			List<JsonObject> rows = ofType(c, owner(c, c.str("user_no")), "3");
			JsonArray list = new JsonArray();
			for (JsonObject r : Call.page(rows, c.num("page_num", 0) + 1, c.num("page_size", 20))) {
				list.add(basic(r));
			}
			JsonObject body = new JsonObject();
			body.add("list", list);
			return body;
		});

		// RecordHistoryChartNew, HealthDiaryChat, ChatReocrd*Fm: counts, averages and series of
		// the last "days" days (recordType 1 sugar, 3 blood pressure, 4 weight).
		s.api("/api/record/statistics", c -> {
			String account = owner(c, c.str("accountId"));
			String type = c.str("recordType");
			long from = System.currentTimeMillis() / 1000 - c.num("days", 7) * 86400L;
			List<JsonObject> rows = ofType(c, account, type.equals("4") ? "4,11" : type);
			rows.removeIf(r -> Call.num(r, "recordDate", 0) < from);
			rows.sort(Comparator.comparingLong(r -> (long) Call.num(r, "recordDate", 0)));
			if (type.equals("3")) {
				return bloodStatistics(rows);
			}
			if (type.equals("4")) {
				return weightStatistics(rows);
			}
			return sugarStatistics(rows);
		});
	}

	// ------------------------------------------------------------------ prompts and summary

	private static void registerPrompts(StandInServer s) {
		// BloodSugarRemindActivityV5: how the value stands against the user's goal for its bucket.
		s.api("/api/implement/plan/getBloodSugarAbnormalPrompt", c -> {
			float value = number(c.str("value"));
			int bucket = c.num("timeSection", 1);
			float[] goal = goalRange(goal(c, owner(c, "")), bucket);
			String name = bucketName(bucket);
			JsonObject body = new JsonObject();
			JsonArray list = new JsonArray();
			String warning;
			String type;
			if (value < 3.9f) {
				warning = value < 2.8f ? "1" : "2";
				type = "2";
				list.add(remind("", "您的" + name + "血糖低于3.9 mmol/L,属于低血糖。请尽快进食饼干、糖果或含糖饮料,15分钟后再测一次血糖。"));
			} else if (value >= 16.7f) {
				warning = "4";
				type = "2";
				list.add(remind("", "您的" + name + "血糖达到" + value + " mmol/L,严重偏高。如有口渴、乏力、恶心等不适,请及时就医。"));
			} else if (value > goal[1]) {
				warning = "3";
				type = "1";
				String target = fmt(goal[0]) + "~" + fmt(goal[1]) + " mmol/L";
				list.add(remind("饮食过量", "本次血糖高于目标" + target + ",可能与饮食过量有关。注意控制主食量,少吃甜食。"));
				list.add(remind("运动不足", "本次血糖高于目标" + target + ",可能与运动不足有关。餐后适当散步30分钟有助于控制血糖。"));
				list.add(remind("漏服药物", "本次血糖高于目标" + target + ",可能与漏服药物有关。请按时按量用药,不要自行停药。"));
				list.add(remind("情绪波动", "本次血糖高于目标" + target + ",情绪紧张或睡眠不足也会升高血糖,请注意休息。"));
			} else if (value < goal[0]) {
				warning = "2";
				type = "1";
				String target = fmt(goal[0]) + "~" + fmt(goal[1]) + " mmol/L";
				list.add(remind("进食过少", "本次血糖低于目标" + target + ",可能与进食过少有关。请按时规律进餐。"));
				list.add(remind("运动过量", "本次血糖低于目标" + target + ",可能与运动过量有关。运动前后注意监测血糖并适当加餐。"));
				list.add(remind("药量过大", "本次血糖低于目标" + target + ",可能与降糖药用量过大有关,请咨询医生调整用药。"));
			} else {
				warning = "0";
				type = "0";
				list.add(remind("", "您的血糖在目标" + fmt(goal[0]) + "~" + fmt(goal[1]) + " mmol/L之内,请继续保持!"));
			}
			body.addProperty("type", type);
			body.addProperty("warning", warning);
			body.addProperty("msg", Call.str(list.get(0).getAsJsonObject(), "remind"));
			body.add("list", list);
			return body;
		});

		// BloodBloodRemindActivityV5: the grade of a blood pressure reading.
		s.api("/api/implement/plan/getBloodPressureAbnormalPrompt", c -> {
			int high = (int) number(c.str("high"));
			int low = (int) number(c.str("low"));
			String msg;
			if (high <= 90 || low <= 60) {
				msg = "您的血压偏低。平时注意均衡饮食、充足睡眠,起身时动作放慢,如有头晕乏力请及时就医。";
			} else if (high < 120 && low < 80) {
				msg = "您的血压在正常范围之内,请继续保持。";
			} else if (high < 140 && low < 90) {
				msg = "您的血压为正常高值,请注意低盐饮食、控制体重、戒烟限酒。";
			} else if (high < 160 && low < 100) {
				msg = "您的血压偏高,属于1级高血压(轻度),请在医生指导下控制血压。";
			} else if (high < 180 && low < 110) {
				msg = "您的血压偏高,属于2级高血压(中度),请尽快就医,按时服用降压药。";
			} else {
				msg = "您的血压严重偏高,属于3级高血压(重度),请尽快去医院进行降压治疗。";
			}
			JsonObject body = new JsonObject();
			body.addProperty("msg", msg);
			body.addProperty("warning", pressureWarning(high, low));
			return body;
		});

		// MainFragmentR: the record tab's summary of the member (goal, last readings, next dose).
		s.api("/api/implement/plan/getMyRecordHomeMsg", c -> {
			String account = owner(c, c.str("user_no"));
			JsonObject body = new JsonObject();
			JsonObject sugar = new JsonObject();
			float[] goal = goalRange(goal(c, account), 1);
			sugar.addProperty("controlTargetLow", goal[0]);
			sugar.addProperty("controlTargetHigh", goal[1]);
			JsonObject plan = c.store().table("account_plans").first("account", account);
			JsonObject planRow = plan == null ? null : planById(c, Call.str(plan, "planId"));
			sugar.addProperty("planID", plan == null ? "" : Call.str(plan, "planId"));
			sugar.addProperty("detectionPeriod", planRow == null ? "" : Call.str(planRow, "planTitle"));
			JsonObject last = latest(c, account, "1", Long.MAX_VALUE);
			if (last != null) {
				sugar.addProperty("lastBloodValue", Call.str(last, "content"));
				sugar.addProperty("warning", Call.str(last, "warning"));
				sugar.addProperty("lastSugarRecordId", Call.str(last, "id"));
				if (!"0".equals(Call.str(last, "warning"))) {
					sugar.addProperty("bloodRemind", "最近一次血糖" + Call.str(last, "content")
							+ " mmol/L,不在目标" + fmt(goal[0]) + "~" + fmt(goal[1]) + " mmol/L之内,请注意。");
				}
			}
			body.add("bloodSugarDto", sugar);
			JsonObject drug = nextDose(c, account);
			if (drug != null) {
				body.add("medicationDto", drug);
			}
			JsonObject bp = latest(c, account, "3", Long.MAX_VALUE);
			if (bp != null) {
				JsonObject v = content(bp);
				String[] w = Call.str(bp, "warning").split(",");
				JsonObject dto = new JsonObject();
				dto.addProperty("highPressure", Call.str(v, "sbp"));
				dto.addProperty("lowPressure", Call.str(v, "dbp"));
				dto.addProperty("heartRate", Call.str(v, "hr"));
				dto.addProperty("highPressureWarning", w[0]);
				dto.addProperty("lowPressureWarning", w.length > 1 ? w[1] : "0");
				dto.addProperty("pressureCompany", "mmHg");
				dto.addProperty("lastPressureRecordId", Call.str(bp, "id"));
				dto.addProperty("timeBuket", Call.str(bp, "timeBucket"));
				dto.addProperty("measuringTime", Call.num(bp, "recordDate", 0) * 1000L);
				body.add("bloodPressureDto", dto);
			}
			JsonObject bmi = latest(c, account, "11", Long.MAX_VALUE);
			if (bmi != null) {
				JsonObject v = content(bmi);
				JsonObject dto = new JsonObject();
				dto.addProperty("heightValue", Call.str(v, "height"));
				dto.addProperty("weightValue", Call.str(v, "weight"));
				dto.addProperty("bmi", Call.str(v, "bmi"));
				dto.addProperty("heightCompany", "cm");
				dto.addProperty("weightCompany", "kg");
				dto.addProperty("lastBmiRecordId", Call.str(bmi, "id"));
				dto.addProperty("measuringTime", Call.num(bmi, "recordDate", 0) * 1000L);
				body.add("bmiDto", dto);
			}
			return body;
		});
	}

	// ------------------------------------------------------------------ goals and test times

	private static void registerSettings(StandInServer s) {
		// NewManagerTargetActivity, BloodSugarActivityV5: the member's blood sugar goal.
		s.api("/api/user/conf/goal/getAccountBSGoal", c -> {
			JsonObject body = new JsonObject();
			body.add("data", goal(c, owner(c, c.str("user_no"))));
			return body;
		});
		s.api("/api/user/conf/goal/saveBsGoal", c -> {
			String account = owner(c, c.str("user_no"));
			float[] v = new float[4];
			String[] keys = {"bsKongfuDown", "bsKongfuUp", "bsCanhou2hDown", "bsCanhou2hUp"};
			for (int i = 0; i < 4; i++) {
				v[i] = number(c.str(keys[i]));
				if (v[i] <= 0) {
					throw Call.fail("3", "参数错误!");
				}
			}
			if (v[0] > v[1] || v[2] > v[3]) {
				throw Call.fail("3", "最低值不能大于最大值");
			}
			JsonObject row = c.store().table("bs_goals").first("account", account);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("account", account);
				c.store().table("bs_goals").insert(row);
			}
			for (int i = 0; i < 4; i++) {
				row.addProperty(keys[i], fmt(v[i]));
			}
			return null;
		});

		// SugerTime, MainFragmentH: the work day (1000) and rest day (1010) test times.
		s.api("/api/user/conf/time/setting/view", c -> {
			JsonObject body = new JsonObject();
			JsonArray set = new JsonArray();
			set.add(timeSetting(c, 1000));
			set.add(timeSetting(c, 1010));
			body.add("result_set", set);
			return body;
		});
		s.api("/api/user/conf/time/setting/update_batch", c -> {
			saveTimeSetting(c, 1000, c.params().get("work_day"));
			saveTimeSetting(c, 1010, c.params().get("rest_day"));
			return null;
		});
	}

	// ------------------------------------------------------------------ medication

	private static void registerDrugs(StandInServer s) {
		// PharmacyRemendListActivity: the member's medication plans.
		s.api("/api/user/record/getUserDrugsRecordList", c -> {
			List<JsonObject> rows = c.store().table("drug_records").where("account", owner(c, c.str("accountId")));
			JsonArray list = new JsonArray();
			for (JsonObject r : rows) {
				list.add(r);
			}
			JsonObject body = new JsonObject();
			body.addProperty("counts", rows.size());
			body.add("list", list);
			return body;
		});
		// RecordDrug: type 1 adds, type 2 changes plan id.
		s.api("/api/user/record/addUserDrugsRecord", c -> {
			String account = owner(c, c.str("accountId"));
			JsonObject row;
			if (c.str("type").equals("2")) {
				row = drugRecord(c, account, c.str("id"));
			} else {
				row = new JsonObject();
				row.addProperty("account", account);
				c.store().table("drug_records").insert(row);
			}
			if (c.str("drugsName").isEmpty() || c.str("remindTime").isEmpty()) {
				throw Call.fail("3", "参数错误!");
			}
			for (String key : new String[] {"drugsId", "drugsName", "drugsUnit", "remindTime"}) {
				row.addProperty(key, c.str(key));
			}
			row.addProperty("drugsType", c.num("drugsType", 1));
			row.addProperty("drugsFrequency", c.num("drugsFrequency", 1));
			row.addProperty("isRemind", c.num("isRemind", 0));
			return row;
		});
		s.api("/api/user/record/getUserDrugsRecordDetail", c ->
				drugRecord(c, owner(c, c.str("accountId")), c.str("id")));
		s.api("/api/user/record/delUserDrugsRecord", c -> {
			JsonObject row = drugRecord(c, owner(c, c.str("accountId")), c.str("id"));
			c.store().table("drug_records").remove(Call.str(row, "id"));
			return null;
		});
	}

	// ------------------------------------------------------------------ monitoring plans

	private static void registerPlans(StandInServer s) {
		// MonitorListMainActivity: the problems a plan is chosen for.
		s.api("/api/implement/plan/getAccountPlanList", c -> {
			JsonObject body = new JsonObject();
			body.add("list", array(c, "record_plan_problems"));
			return body;
		});
		// MonitorSchemeActivity: the plans for one problem type.
		s.api("/api/implement/plan/getPlanListByProblem", c -> {
			JsonArray list = new JsonArray();
			for (JsonObject p : c.store().table("record_plans").where("type", c.str("type"))) {
				list.add(p);
			}
			JsonObject body = new JsonObject();
			body.add("list", list);
			return body;
		});
		// ManagerSchemeActivity: one plan, with the member's next check-up date when chosen.
		s.api("/api/implement/plan/getPlanDetails", c -> {
			JsonObject plan = planById(c, c.str("id"));
			if (plan == null) {
				throw Call.fail("5", "没有数据!");
			}
			JsonObject body = plan.deepCopy();
			JsonObject mine = c.store().table("account_plans").first("account", owner(c, c.str("user_no")));
			body.addProperty("returnTime", mine != null && Call.str(mine, "planId").equals(c.str("id"))
					? new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(Long.parseLong(Call.str(mine, "time"))))
					: "");
			return body;
		});
		// ManagerSchemeActivity: the member takes this plan, with the date of the next check-up.
		s.api("/api/implement/plan/addAccountPlan", c -> {
			if (planById(c, c.str("id")) == null) {
				throw Call.fail("5", "没有数据!");
			}
			String account = owner(c, c.str("user_no"));
			JsonObject row = c.store().table("account_plans").first("account", account);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("account", account);
				c.store().table("account_plans").insert(row);
			}
			row.addProperty("planId", c.str("id"));
			if (!c.str("time").matches("\\d+")) {
				throw Call.fail("3", "参数错误!");
			}
			row.addProperty("time", c.str("time"));
			return null;
		});
	}

	// ------------------------------------------------------------------ health goals

	private static void registerGoals(StandInServer s) {
		// ManagerTargetActivity: the user's health goals (ManagerTargetBean).
		s.api("/api/user/conf/health/goal_view", c -> {
			JsonObject row = c.store().table("health_goals").first("user_id", c.userId());
			if (row == null) {
				row = new JsonObject();
				String[][] def = {{"hba1c", "7.0"}, {"blood_pressure", "130/80"}, {"blood_sugar_interval", "1"},
						{"blood_sugar_postmeal_2hour", "10.0"}, {"blood_glucose_fasting", "7.0"}, {"blood_sugar_lowest", "4.4"},
						{"calories_per_day", "1800"}, {"steps_per_day", "8000"}};
				for (String[] d : def) {
					row.addProperty(d[0], d[1]);
				}
				row.addProperty("is_push", 1);
				return row;
			}
			JsonObject o = row.deepCopy();
			o.remove("user_id");
			return o;
		});
		s.api("/api/user/conf/health/goal_update", c -> {
			JsonObject row = c.store().table("health_goals").first("user_id", c.userId());
			if (row == null) {
				row = new JsonObject();
				row.addProperty("user_id", c.userId());
				c.store().table("health_goals").insert(row);
			}
			for (String key : new String[] {"hba1c", "blood_pressure", "blood_sugar_interval", "blood_sugar_postmeal_2hour",
					"blood_glucose_fasting", "blood_sugar_lowest", "calories_per_day", "steps_per_day"}) {
				row.addProperty(key, c.str(key));
			}
			row.addProperty("is_push", c.num("is_push", 1));
			return null;
		});
	}

	// ------------------------------------------------------------------ old API (*.xhtml)

	/** Old data types of /monitor/save.xhtml that are records of the new kinds. */
	static final String[][] OLD_TYPES = {{"CD00010003", "1", "fpg"}, {"CD00010012", "4", "weight"}};

	private static void registerOld(StandInServer s) {
		// The old entry pages (plain and "1"): a measurement of one data type (monitorData JSON).
		s.old("/monitor/save.xhtml", c -> saveMonitor(c, null));
		s.old("/monitor/mod.xhtml", c -> saveMonitor(c, c.str("dataid")));
		// The old detail pages: one measurement by monitorId.
		s.old("/monitor/view.xhtml", c -> {
			JsonObject row = c.store().table("monitor").get(c.str("monitorId"));
			if (row == null || !Call.str(row, "user_id").equals(c.str("userid"))) {
				throw Call.fail("5", "没有数据!");
			}
			JsonObject data = JsonParser.parseString(Call.str(row, "monitorData")).getAsJsonObject();
			data.addProperty("id", Call.str(row, "id"));
			data.addProperty("nickName", memberName(c, Call.str(row, "user_id"), Call.str(row, "familyid")));
			data.addProperty("pictureUrl", "");
			data.addProperty("measuringTime", Call.str(data, "measuretime"));
			data.addProperty("value", Call.str(data, "weight").isEmpty() ? Call.str(data, "fpg") : Call.str(data, "weight"));
			// the sent fields under the names the detail pages read (BloodSugarRecordBean, BloodPressureRecordBean)
			data.addProperty("familyId", Call.str(row, "familyid"));
			for (String[] n : new String[][] {{"fpg", "measurements"}, {"flag", "measurementFlag"},
					{"hbp", "systolicBloodPressure"}, {"lbp", "diastolicBloodPressure"}, {"pr", "mailv"}}) {
				if (data.has(n[0])) {
					data.add(n[1], data.get(n[0]));
				}
			}
			if (Call.str(row, "datatype").equals("CD00010011")) {
				JsonArray list = new JsonArray();
				list.add(data);
				return list;
			}
			return data;
		});
		// HotActivity's food and sport pages: the latest food (CD00010002) or sport (CD00010001).
		s.old("/monitor/getLastestFoodRecord.xhtml", c -> latestMonitor(c, "CD00010002"));
		s.old("/monitor/getLastestSportRecord.xhtml", c -> latestMonitor(c, "CD00010001"));

		// BaseActivityRecord, BaseHotRecordActivity, ReportUploadActivity: the user and the family
		// (FamilyEntity).
		s.old("/family/list.xhtml", c -> {
			JsonArray list = new JsonArray();
			JsonObject me = new JsonObject();
			me.addProperty("id", c.userId());
			me.addProperty("nickName", Call.str(c.user(), "nick_name"));
			me.addProperty("filePath", Call.str(c.user(), "head_img"));
			me.addProperty("birthday", Call.str(c.user(), "birthday"));
			me.addProperty("weight", Call.str(c.user(), "weight"));
			list.add(me);
			for (JsonObject f : c.store().table("family").where("user_id", c.userId())) {
				JsonObject m = new JsonObject();
				m.addProperty("id", Call.str(f, "id"));
				m.addProperty("nickName", Call.str(f, "nickName"));
				m.addProperty("filePath", Call.str(f, "filePath"));
				m.addProperty("birthday", Call.str(f, "birthday"));
				m.addProperty("weight", Call.str(f, "weight"));
				list.add(m);
			}
			return list;
		});

		// Reports (ReportUploadActivity, ReportUploadActivity2, HealthDiaryReport, ReportHistory)
		// and meals with pictures (EatingRecordActivity): pictures with a description.
		StandInServer.Handler saveReport = c -> {
			String idKey = c.path().startsWith("/diet") ? "dietId" : "reportid";
			JsonObject row;
			String id = c.str(idKey).trim();
			Store.Table t = c.store().table(c.path().startsWith("/diet") ? "diets" : "reports");
			if (c.str("action").equals("update")) {
				row = t.get(id);
				if (row == null || !Call.str(row, "user_id").equals(c.str("userid").trim())) {
					throw Call.fail("5", "没有数据!");
				}
			} else {
				row = new JsonObject();
				row.addProperty("user_id", c.str("userid").trim());
				t.insert(row);
			}
			row.addProperty("familyid", c.str("familyid").trim());
			row.addProperty("desc", c.str("desc").trim());
			row.addProperty("time", c.str("reporttime").isEmpty() ? c.str("recordTime") : c.str("reporttime"));
			JsonArray urls = Call.str(row, "urls").isEmpty() ? new JsonArray() : JsonParser.parseString(Call.str(row, "urls")).getAsJsonArray();
			for (String u : c.str("urls").split(",")) {
				if (!u.trim().isEmpty()) {
					urls.add(u.trim());
				}
			}
			row.addProperty("urls", urls.toString());
			return Call.str(row, "id");
		};
		s.old("/reportV3/uploadReportImg.xhtml", saveReport);
		s.old("/user/report/uploadReportImg.xhtml", saveReport);
		s.old("/diet/uploadDietImg.xhtml", saveReport);
		s.old("/user/report/getReportList.xhtml", c -> {
			JsonArray list = new JsonArray();
			for (JsonObject r : c.store().table("reports").where("user_id", c.str("userid"))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Call.str(r, "id"));
				o.addProperty("createTime", Call.str(r, "time"));
				o.addProperty("description", Call.str(r, "desc"));
				list.add(o);
			}
			return list;
		});
		s.old("/user/report/getReportDetail.xhtml", c -> pictures(c, "reports", c.str("reportId"), "reportUrl"));
		s.old("/diet/getDietDetail.xhtml", c -> pictures(c, "diets", c.str("dietId"), "dietUrl"));
		s.old("/user/report/removeReporetByid.xhtml", c -> {
			if (!c.store().table("reports").remove(c.str("id"))) {
				throw Call.fail("5", "没有数据!");
			}
			return "";
		});
		// a picture of a report or meal: "ids" is "<report or meal id>_<index>"
		s.old("/user/report/removeReporetDetailByid.xhtml", c -> {
			for (String table : new String[] {"reports", "diets"}) {
				for (JsonObject r : c.store().table(table).all()) {
					JsonArray urls = JsonParser.parseString(Call.str(r, "urls").isEmpty() ? "[]" : Call.str(r, "urls")).getAsJsonArray();
					for (int i = 0; i < urls.size(); i++) {
						if ((Call.str(r, "id") + "_" + i).equals(c.str("ids"))) {
							urls.remove(i);
							r.addProperty("urls", urls.toString());
							return "";
						}
					}
				}
			}
			throw Call.fail("5", "没有数据!");
		});

		// NewFoodActivity: the user's own food records.
		s.old("/api/record/loadFoodList.xhtml", c -> {
			JsonArray list = new JsonArray();
			for (JsonObject r : c.store().table("user_foods").where("userId", c.str("userId"))) {
				list.add(r);
			}
			JsonObject body = new JsonObject();
			body.add("foodRecordList", list);
			return body;
		});
		StandInServer.Handler saveFood = c -> {
			JsonObject row = c.path().contains("update") ? c.store().table("user_foods").get(c.str("id")) : new JsonObject();
			if (row == null || c.path().contains("update") && !Call.str(row, "userId").equals(c.str("userId"))) {
				throw Call.fail("5", "没有数据!");
			}
			for (String key : c.params().keySet()) {
				row.add(key, c.params().get(key));
			}
			if (!c.path().contains("update")) {
				row.remove("id");
				c.store().table("user_foods").insert(row);
			}
			return Call.str(row, "id");
		};
		s.old("/api/record/addUserFood.xhtml", saveFood);
		s.old("/api/record/updateUserFood.xhtml", saveFood);
	}

	static Object saveMonitor(Call c, String dataId) {
		String userId = c.str("userId").isEmpty() ? c.str("userid") : c.str("userId");
		if (c.store().users().get(userId) == null) {
			throw Call.fail("13", "非法用户!");
		}
		JsonElement data;
		try {
			data = JsonParser.parseString(c.str("monitorData"));
		} catch (RuntimeException e) {
			data = null;
		}
		if (data == null || !data.isJsonObject()) {
			throw Call.fail("3", "参数错误!");
		}
		Store.Table t = c.store().table("monitor");
		JsonObject row;
		if (dataId == null) {
			row = new JsonObject();
			row.addProperty("user_id", userId);
			t.insert(row);
		} else {
			row = t.get(dataId);
			if (row == null || !Call.str(row, "user_id").equals(userId)) {
				throw Call.fail("5", "没有数据!");
			}
		}
		row.addProperty("familyid", c.str("familyid"));
		row.addProperty("datatype", c.str("datatype"));
		row.addProperty("monitorData", data.toString());
		// blood sugar and weight are also records of the new kinds (history, statistics)
		JsonObject v = data.getAsJsonObject();
		for (String[] type : OLD_TYPES) {
			if (type[0].equals(c.str("datatype")) && !Call.str(v, type[2]).isEmpty()) {
				String account = Call.str(c.store().users().get(userId), "user_no");
				for (JsonObject f : c.store().table("family").where("user_id", userId)) {
					account = Call.str(f, "id").equals(c.str("familyid")) ? Call.str(f, "user_no") : account;
				}
				JsonObject rec = records(c).first("monitor", Call.str(row, "id"));
				if (rec == null) {
					rec = new JsonObject();
					rec.addProperty("account", account);
					rec.addProperty("monitor", Call.str(row, "id"));
					records(c).insert(rec);
				}
				fill(rec, type[1], Call.str(v, "measuretime"), Call.str(v, "flag").isEmpty() ? "1" : Call.str(v, "flag"), Call.str(v, type[2]));
				rec.addProperty("warning", "0");
			}
		}
		return Call.str(row, "id");
	}

	static Object latestMonitor(Call c, String datatype) {
		JsonObject best = null;
		for (JsonObject r : c.store().table("monitor").where("user_id", c.str("userId").isEmpty() ? c.str("userid") : c.str("userId"))) {
			if (Call.str(r, "datatype").equals(datatype)) {
				best = r;
			}
		}
		if (best == null) {
			throw Call.fail("5", "没有数据!");
		}
		return JsonParser.parseString(Call.str(best, "monitorData"));
	}

	static String memberName(Call c, String userId, String familyId) {
		JsonObject f = familyId.isEmpty() ? null : c.store().table("family").get(familyId);
		if (f != null) {
			return Call.str(f, "nickName");
		}
		JsonObject u = c.store().users().get(userId);
		return u == null ? "" : Call.str(u, "nick_name");
	}

	/** The pictures of a report or meal, one object each ({field: url}). */
	static JsonArray pictures(Call c, String table, String id, String field) {
		JsonObject row = c.store().table(table).get(id);
		if (row == null) {
			throw Call.fail("5", "没有数据!");
		}
		JsonArray out = new JsonArray();
		for (JsonElement u : JsonParser.parseString(Call.str(row, "urls").isEmpty() ? "[]" : Call.str(row, "urls")).getAsJsonArray()) {
			JsonObject o = new JsonObject();
			o.addProperty(field, u.getAsString());
			out.add(o);
		}
		return out;
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The member a request is about, as a user_no: the signed-in user for "", their id or
	 * user_no, or one of their family members by id or user_no (table "family"); any other
	 * account is refused.
	 */
	static String owner(Call c, String accountId) {
		JsonObject user = c.user();
		String id = accountId == null ? "" : accountId.trim().replace(".0", "");
		if (id.isEmpty() || id.equals("null") || id.equals(Call.str(user, "id")) || id.equals(Call.str(user, "user_no"))) {
			return Call.str(user, "user_no");
		}
		for (JsonObject f : c.store().table("family").where("user_id", c.userId())) {
			if (id.equals(Call.str(f, "id")) || id.equals(Call.str(f, "user_no"))) {
				return Call.str(f, "user_no");
			}
		}
		throw Call.fail("13", "非法用户!");
	}

	static Store.Table records(Call c) {
		return c.store().table("records");
	}

	/** The member's record with that id, else refuses. */
	static JsonObject record(Call c, String account, String id) {
		JsonObject row = records(c).get(id);
		if (row == null || !account.equals(Call.str(row, "account"))) {
			throw Call.fail("5", "记录不存在!");
		}
		return row;
	}

	/** The member's records of these types (comma separated), newest first. */
	static List<JsonObject> ofType(Call c, String account, String types) {
		List<String> wanted = java.util.Arrays.asList(types.split(","));
		List<JsonObject> rows = records(c).where(r -> account.equals(Call.str(r, "account"))
				&& wanted.contains(Call.str(r, "recordType")));
		rows.sort((a, b) -> Long.compare(Call.num(b, "recordDate", 0), Call.num(a, "recordDate", 0)) != 0
				? Long.compare(Call.num(b, "recordDate", 0), Call.num(a, "recordDate", 0))
				: Long.compare(Call.num(b, "id", 0), Call.num(a, "id", 0)));
		return rows;
	}

	/** The newest record of the type on or before until (seconds), or null. */
	static JsonObject latest(Call c, String account, String type, long until) {
		for (JsonObject r : ofType(c, account, type)) {
			if (Call.num(r, "recordDate", 0) <= until) {
				return r;
			}
		}
		return null;
	}

	static void fill(JsonObject row, String type, String recordDate, String bucket, String content) {
		if (!type.isEmpty()) {
			row.addProperty("recordType", type);
		}
		long date = sec(recordDate);
		row.addProperty("recordDate", date > 0 ? date : System.currentTimeMillis() / 1000);
		if (!bucket.isEmpty()) {
			row.addProperty("timeBucket", bucket.replace(".0", ""));
		}
		if (content.isEmpty()) {
			throw Call.fail("3", "参数错误!");
		}
		row.addProperty("content", content);
	}

	/** Warning codes: sugar 0 normal, 1 high, 2 low against the goal; pressure "sbp,dbp". */
	static void computeWarning(Call c, JsonObject row) {
		String type = Call.str(row, "recordType");
		if (type.equals("1")) {
			float value = number(Call.str(row, "content"));
			if (value <= 0) {
				throw Call.fail("3", "参数错误!");
			}
			float[] goal = goalRange(goal(c, Call.str(row, "account")), Call.num(row, "timeBucket", 1));
			row.addProperty("warning", value > goal[1] ? "1" : value < goal[0] ? "2" : "0");
		} else if (type.equals("3")) {
			JsonObject v = content(row);
			row.addProperty("warning", pressureWarning((int) number(Call.str(v, "sbp")), (int) number(Call.str(v, "dbp"))));
		} else if (type.equals("11")) {
			JsonObject v = content(row);
			float h = number(Call.str(v, "height")) / 100;
			float w = number(Call.str(v, "weight"));
			v.addProperty("bmi", h > 0 && w > 0 ? fmt(w / (h * h)) : "");
			row.addProperty("content", v.toString());
			row.addProperty("warning", "0");
		} else if (type.equals("12")) {
			JsonObject v = content(row);
			float waist = number(Call.str(v, "waistline"));
			float hip = number(Call.str(v, "hipline"));
			v.addProperty("whr", waist > 0 && hip > 0 ? String.format(Locale.ROOT, "%.2f", waist / hip) : "");
			row.addProperty("content", v.toString());
			row.addProperty("warning", "0");
		} else {
			row.addProperty("warning", "0");
		}
	}

	static String pressureWarning(int sbp, int dbp) {
		String s = sbp >= 140 ? "1" : sbp <= 90 ? "2" : "0";
		String d = dbp >= 90 ? "1" : dbp <= 60 ? "2" : "0";
		return s + "," + d;
	}

	/** A record as the entry pages read it (BloodSugarRecord40Bean, BloodPressureRecord40Bean). */
	static JsonObject appRecord(JsonObject row) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Call.str(row, "id"));
		o.addProperty("recordId", Call.str(row, "id"));
		o.addProperty("user_no", Call.str(row, "account"));
		o.addProperty("recordType", Call.str(row, "recordType"));
		o.addProperty("executionTime", Call.num(row, "recordDate", 0));
		o.addProperty("recordDate", Call.num(row, "recordDate", 0));
		o.addProperty("timeBucket", Call.num(row, "timeBucket", 0));
		o.addProperty("isRandom", Call.num(row, "isRandom", 1));
		o.addProperty("record", Call.str(row, "content"));
		o.addProperty("warning", Call.str(row, "warning"));
		if (Call.str(row, "recordType").equals("3")) {
			JsonObject v = content(row);
			o.addProperty("sbp", Call.str(v, "sbp"));
			o.addProperty("dbp", Call.str(v, "dbp"));
			o.addProperty("hr", Call.str(v, "hr"));
		}
		return o;
	}

	/** A record as the history tables read it (MainRecordBasicBean). */
	static JsonObject basic(JsonObject row) {
		JsonObject o = new JsonObject();
		long date = Call.num(row, "recordDate", 0);
		o.addProperty("id", Call.str(row, "id"));
		o.addProperty("value", Call.str(row, "content"));
		o.addProperty("recordDate", day(date));
		o.addProperty("timeBucket", Call.str(row, "timeBucket"));
		o.addProperty("warning", Call.str(row, "warning"));
		o.addProperty("isEquiment", false);
		o.addProperty("timeStamp", date * 1000);
		return o;
	}

	/**
	 * Records of one day as the pages read them: "items" (lab checks for SLabActivity and
	 * RecordBMI, records for the 40 pages), and the newest record's fields at the top (MoodNote,
	 * WeightRecordActivity40, RecordEatingActivity, SymptiomRecordActivity).
	 */
	static JsonObject detail(List<JsonObject> rows) {
		JsonArray items = new JsonArray();
		for (JsonObject r : rows) {
			JsonObject v = content(r);
			JsonObject item = appRecord(r);
			for (String key : v.keySet()) {
				item.add(key, v.get(key));
			}
			JsonArray datas = v.has("datas") && v.get("datas").isJsonArray() ? v.getAsJsonArray("datas") : new JsonArray();
			item.addProperty("recordId", Call.str(r, "id"));
			item.addProperty("groupName", v.has("groupName") ? Call.str(v, "groupName") : Call.str(r, "content"));
			item.addProperty("count", datas.size());
			item.add("datas", datas);
			items.add(item);
		}
		JsonObject body = new JsonObject();
		if (!rows.isEmpty()) {
			JsonObject newest = rows.get(0);
			JsonObject v = content(newest);
			for (String key : v.keySet()) {
				body.add(key, v.get(key));
			}
			body.addProperty("id", Call.str(newest, "id"));
			body.addProperty("value", Call.str(newest, "content"));
			if (v.size() == 0) {
				body.addProperty("weight", Call.str(newest, "content"));
			}
			body.addProperty("measuringTime", Call.num(newest, "recordDate", 0) * 1000L);
		}
		if (!body.has("items")) {
			body.add("items", items);
		}
		return body;
	}

	static JsonObject sugarStatistics(List<JsonObject> rows) {
		JsonObject body = new JsonObject();
		int high = 0, low = 0, normal = 0;
		float sum = 0, pre = 0, after = 0;
		int preN = 0, afterN = 0;
		JsonArray items = new JsonArray();
		List<String> days = new ArrayList<String>();
		for (JsonObject r : rows) {
			float v = number(Call.str(r, "content"));
			String w = Call.str(r, "warning");
			if (w.equals("1")) {
				high++;
			} else if (w.equals("2")) {
				low++;
			} else {
				normal++;
			}
			sum += v;
			int bucket = Call.num(r, "timeBucket", 0);
			if (bucket == 2 || bucket == 6 || bucket == 9) {
				after += v;
				afterN++;
			} else {
				pre += v;
				preN++;
			}
			JsonObject item = new JsonObject();
			item.addProperty("recordId", Call.str(r, "id"));
			item.addProperty("recordDate", Call.num(r, "recordDate", 0));
			item.addProperty("record", fmt(v));
			item.addProperty("device", "0");
			items.add(item);
			String day = day(Call.num(r, "recordDate", 0));
			if (!days.contains(day)) {
				days.add(day);
			}
		}
		// one row a day with the last reading of each bucket ("0" when none)
		String[] fields = {"oneRecord", "twoRecord", "threeRecord", "fourRecord", "fiveRecord", "sixRecord", "sevenRecord", "eghitRecord"};
		JsonArray buckets = new JsonArray();
		for (String day : days) {
			JsonObject item = new JsonObject();
			item.addProperty("recordDate", day);
			for (int i = 0; i < BUCKETS.length; i++) {
				String value = "0";
				for (JsonObject r : rows) {
					if (day(Call.num(r, "recordDate", 0)).equals(day) && Call.num(r, "timeBucket", 0) == BUCKETS[i]) {
						value = fmt(number(Call.str(r, "content")));
					}
				}
				item.addProperty(fields[i], value);
			}
			buckets.add(item);
		}
		body.addProperty("measureCount", rows.size());
		body.addProperty("highCount", high);
		body.addProperty("lowCount", low);
		body.addProperty("normalCount", normal);
		body.addProperty("sugarCount", high + low);
		body.addProperty("allAvg", rows.isEmpty() ? "" : fmt(sum / rows.size()));
		body.addProperty("preAvg", preN == 0 ? "" : fmt(pre / preN));
		body.addProperty("afterAvg", afterN == 0 ? "" : fmt(after / afterN));
		// estimated HbA1c (%) from the average glucose (mmol/L)
		body.addProperty("hba1c", rows.isEmpty() ? "" : fmt((sum / rows.size() + 2.59f) / 1.59f));
		body.add("items", items);
		body.add("buketItems", buckets);
		return body;
	}

	static JsonObject bloodStatistics(List<JsonObject> rows) {
		int sbpHigh = 0, dbpHigh = 0, normal = 0, high = 0;
		JsonArray items = new JsonArray();
		for (JsonObject r : rows) {
			JsonObject v = content(r);
			String[] w = Call.str(r, "warning").split(",");
			if (w[0].equals("1")) {
				sbpHigh++;
			}
			if (w.length > 1 && w[1].equals("1")) {
				dbpHigh++;
			}
			if (Call.str(r, "warning").contains("1")) {
				high++;
			} else {
				normal++;
			}
			JsonObject item = new JsonObject();
			item.addProperty("recordId", Call.str(r, "id"));
			item.addProperty("recordDate", Call.num(r, "recordDate", 0) * 1000L);
			item.addProperty("sbp", Call.str(v, "sbp"));
			item.addProperty("dbp", Call.str(v, "dbp"));
			item.addProperty("bpm", Call.str(v, "hr"));
			items.add(item);
		}
		JsonObject body = new JsonObject();
		body.addProperty("sbpCount", sbpHigh);
		body.addProperty("dbpCount", dbpHigh);
		body.addProperty("normalCount", normal);
		body.addProperty("highCount", high);
		body.add("items", items);
		return body;
	}

	static JsonObject weightStatistics(List<JsonObject> rows) {
		JsonArray items = new JsonArray();
		float sum = 0;
		for (JsonObject r : rows) {
			String weight = Call.str(r, "recordType").equals("11") ? Call.str(content(r), "weight") : Call.str(r, "content");
			sum += number(weight);
			JsonObject item = new JsonObject();
			item.addProperty("recordId", Call.str(r, "id"));
			item.addProperty("recordDate", Call.num(r, "recordDate", 0) * 1000L);
			item.addProperty("weight", weight);
			items.add(item);
		}
		JsonObject body = new JsonObject();
		body.addProperty("allAvg", rows.isEmpty() ? "" : fmt(sum / rows.size()));
		body.add("items", items);
		return body;
	}

	/** The member's goal, or the default: fasting 4.4~7.0, two hours after a meal 4.4~10.0. */
	static JsonObject goal(Call c, String account) {
		JsonObject row = c.store().table("bs_goals").first("account", account);
		JsonObject g = new JsonObject();
		g.addProperty("bsKongfuDown", row == null ? "4.4" : Call.str(row, "bsKongfuDown"));
		g.addProperty("bsKongfuUp", row == null ? "7.0" : Call.str(row, "bsKongfuUp"));
		g.addProperty("bsCanhou2hDown", row == null ? "4.4" : Call.str(row, "bsCanhou2hDown"));
		g.addProperty("bsCanhou2hUp", row == null ? "10.0" : Call.str(row, "bsCanhou2hUp"));
		return g;
	}

	/** The range of the goal for a bucket: after a meal (2, 6, 9) or random (12), else fasting. */
	static float[] goalRange(JsonObject goal, int bucket) {
		boolean after = bucket == 2 || bucket == 6 || bucket == 9 || bucket == 12;
		return after ? new float[] {number(Call.str(goal, "bsCanhou2hDown")), number(Call.str(goal, "bsCanhou2hUp"))}
				: new float[] {number(Call.str(goal, "bsKongfuDown")), number(Call.str(goal, "bsKongfuUp"))};
	}

	static String bucketName(int bucket) {
		for (int i = 0; i < BUCKETS.length; i++) {
			if (BUCKETS[i] == bucket) {
				return BUCKET_NAMES[i];
			}
		}
		return "";
	}

	static JsonObject remind(String title, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("title", title);
		o.addProperty("remind", text);
		return o;
	}

	/** The next reminded dose of the member's plans from now (MedicationDto), or null. */
	static JsonObject nextDose(Call c, String account) {
		String now = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
		JsonObject best = null;
		String bestTime = null;
		String bestDose = null;
		boolean bestToday = false;
		for (JsonObject r : c.store().table("drug_records").where("account", account)) {
			if (Call.num(r, "isRemind", 0) != 1) {
				continue;
			}
			for (String part : Call.str(r, "remindTime").split(",")) {
				String[] doseTime = part.split("&");
				if (doseTime.length < 2) {
					continue;
				}
				boolean today = doseTime[1].compareTo(now) > 0;
				if (best == null || (today && !bestToday) || (today == bestToday && doseTime[1].compareTo(bestTime) < 0)) {
					best = r;
					bestTime = doseTime[1];
					bestDose = doseTime[0];
					bestToday = today;
				}
			}
		}
		if (best == null) {
			return null;
		}
		JsonObject dto = new JsonObject();
		dto.addProperty("nextTimeDrugsName", Call.str(best, "drugsName"));
		dto.addProperty("nextTimeDrugsValue", bestDose + Call.str(best, "drugsUnit"));
		dto.addProperty("nextTime", bestTime);
		dto.addProperty("lastMedicationRecordId", Call.str(best, "id"));
		return dto;
	}

	static JsonObject drugRecord(Call c, String account, String id) {
		JsonObject row = c.store().table("drug_records").get(id.replace(".0", ""));
		if (row == null || !account.equals(Call.str(row, "account"))) {
			throw Call.fail("5", "记录不存在!");
		}
		return row;
	}

	static JsonObject planById(Call c, String id) {
		return c.store().table("record_plans").get(id);
	}

	static JsonArray array(Call c, String table) {
		JsonArray a = new JsonArray();
		for (JsonObject o : c.store().table(table).all()) {
			a.add(o);
		}
		return a;
	}

	/** The user's test times of one kind, or the default ones. */
	static JsonObject timeSetting(Call c, int type) {
		for (JsonObject r : c.store().table("time_settings").where("user_id", c.userId())) {
			if (Call.num(r, "type", 0) == type) {
				JsonObject o = r.deepCopy();
				o.remove("user_id");
				return o;
			}
		}
		String[] def = {"00:00-05:00", "05:00-07:00", "07:00-10:00", "10:00-12:00", "12:00-15:00",
				"15:00-17:00", "17:00-21:00", "21:00-00:00"};
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		for (int i = 0; i < 8; i++) {
			o.addProperty(TIME_KEYS[i], def[i]);
		}
		return o;
	}

	static final String[] TIME_KEYS = {"one", "two", "three", "four", "five", "six", "seven", "eight"};

	static void saveTimeSetting(Call c, int type, JsonElement value) {
		if (value == null || !value.isJsonObject()) {
			throw Call.fail("3", "参数错误!");
		}
		JsonObject v = value.getAsJsonObject();
		JsonObject row = null;
		for (JsonObject r : c.store().table("time_settings").where("user_id", c.userId())) {
			if (Call.num(r, "type", 0) == type) {
				row = r;
			}
		}
		if (row == null) {
			row = new JsonObject();
			row.addProperty("user_id", c.userId());
			row.addProperty("type", type);
			c.store().table("time_settings").insert(row);
		}
		for (String key : TIME_KEYS) {
			if (!Call.str(v, key).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) {
				throw Call.fail("3", "参数错误!");
			}
			row.addProperty(key, Call.str(v, key));
		}
	}

	/** A record's content as JSON (an empty object when it is a plain value). */
	static JsonObject content(JsonObject row) {
		try {
			JsonElement e = JsonParser.parseString(Call.str(row, "content"));
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	/** Base64 content as the app sends it (android.util.Base64 with line breaks). */
	static String decode(String base64) {
		try {
			return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return base64.trim();
		}
	}

	/** Seconds from a 10-digit (seconds) or 13-digit (milliseconds) time, 0 when none. */
	static long sec(String time) {
		try {
			long t = Long.parseLong(time.trim().replace(".0", ""));
			return t > 100000000000L ? t / 1000 : t;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String day(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(sec * 1000));
	}

	/** The last second of a yyyy-MM-dd day (or of today). */
	static long endOfDay(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime() / 1000 + 86399;
		} catch (Exception e) {
			return System.currentTimeMillis() / 1000;
		}
	}

	static float number(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String fmt(float f) {
		return String.format(Locale.ROOT, "%.1f", f);
	}
}
