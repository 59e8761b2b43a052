/*
 * Holds process-wide static values (user id and type, activity flags, history entry name and time)
 * and static helpers for glucose measurement time buckets. The helpers map between Chinese bucket
 * labels and numeric codes, pick display colours, classify weight by BMI and schedule measurement
 * reminder alarms. The time-bucket codes come from MyTimeBucketUtil, and getTimeBucketList fixes
 * their daily order. getNextTimeBucket walks that order, and addSugarAlarm uses it to move the
 * reminder from the current bucket to the next one, recording state through PrefTool. Each lookup
 * method builds a fresh map per call, and colours resolve through the HealthApplication instance.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.InjectionPartBean;
import com.brinoto.member.util.alert.Alarm;
import com.brinoto.member.util.alert.Alarms;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * 静态数据管理
 * 
 */
public class DataUtil {

	public static BaseActivity activity1;
	public static BaseActivity activity2;

	// 用户id
	public static String userId = "";

	// 用户的患者类型
	public static String userType = "";

	// 表示当前程序还是否在活动
	public static boolean isStart = false;

	// 各个时段
	public static String[] time = { "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前",
			"晚餐后", "睡前" };

	// 七天数据入口进的名字
	public static String historyName = null;
	// 七天数据入口传递的时间
	public static String historyTime = null;

	// 音乐是否正在播放
	public static boolean musicPlaying = false;

	/**
	 * 获取事件的顔色值
	 */
	public static int getTextColor(int postion) {
		// Positions outside 0 to 5 keep this starting colour, the same one case 0 sets.
		int color = getMyColor(R.color.text_minor_black);
		switch (postion) {
		case 0:
			color = getMyColor(R.color.text_minor_black);
			break;
		case 1:
			color = Color.parseColor("#ff5232");// 红色
			break;
		case 2:
			color = Color.parseColor("#6c93ff");// 蓝色
			break;
		case 3:
			color = Color.parseColor("#2ed039");// 绿色
			break;
		case 4:
			color = Color.parseColor("#e6e6e6"); // 灰色
			break;
		case 5:
			color = Color.parseColor("#999999");// 灰色
			break;

		default:
			break;
		}
		return color;
	}

	/**
	 * Null or rejected text falls back to position 4 (light gray). Accepted text must be an
	 * integer after trimming, or parseInt throws NumberFormatException, which is not caught here.
	 * Numbers other than 0 to 4 keep text_minor.
	 */
	public static int getTextColor(String postion1) {
		int color = getMyColor(R.color.text_minor);
		int postion = 4;
		if (Util.checkEmpty(postion1)) {
			postion = Integer.parseInt(postion1.trim());
		}
		switch (postion) {
		case 0:
			color = Color.parseColor("#2ed039");// 绿色
			break;
		case 1:
			color = Color.parseColor("#ff5232");// 红色
			break;
		case 2:
			color = Color.parseColor("#6c93ff");// 蓝色
			break;
		case 3:
			color = getMyColor(R.color.text_minor_black);
			break;
		case 4:
			color = Color.parseColor("#e6e6e6"); // 灰色
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * 根据时间段，返回数字
	 * 
	 * @param source
	 *            早餐前
	 * @return 1
	 */
	public static Integer getValue(String source) {
		// Spaces are stripped before the lookup, so "早餐 后" matches "早餐后" and gives 3. Unknown or
		// rejected labels give 0.
		if (Util.checkEmpty(source)) {
			source = source.replace(" ", "").trim();
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("早餐前", 1);
			map.put("早餐后", 3);
			map.put("午餐前", 4);
			map.put("午餐后", 6);
			map.put("晚餐前", 7);
			map.put("晚餐后", 9);
			map.put("睡前", 10);
			map.put("凌晨", 11);
			return map.containsKey(source) ? map.get(source) : 0;
		}
		return 0;
	}

	/**
	 * 根据时段数字，返回时间段简称
	 * 
	 * @param source
	 *            1
	 * @return 早餐前
	 */
	public static String getName(String source) {
		// Several codes share a label, for example both 2 and 3 give 早餐后 and 12 gives 早餐前. Any
		// unmatched code falls back to 早餐前 rather than null.
		if (Util.checkEmpty(source)) {
			source = source.replace(" ", "").trim();
			Map<String, String> map = new HashMap<String, String>();
			map.put("1", "早餐前");
			map.put("12", "早餐前");
			map.put("2", "早餐后");
			map.put("3", "早餐后");
			map.put("4", "午餐前");
			map.put("5", "午餐后");
			map.put("6", "午餐后");
			map.put("7", "晚餐前");
			map.put("8", "晚餐后");
			map.put("9", "晚餐后");
			map.put("10", "睡前");
			map.put("11", "凌晨");
			return map.containsKey(source) ? map.get(source) : "早餐前";
		}
		return "早餐前";
	}

	/**
	 * Digits are tested with contains in the fixed order 3, 2, 5, 1, 4, 6, 0, so the first digit
	 * found in that order wins; "12" yields Ⅱ型糖尿病 because 2 is checked before 1. Text with none of
	 * these digits is returned unchanged, and a null argument throws at the first contains.
	 */
	public static String choiceDeseaseType(String str) {
		if (str.contains("3")) {
			str = "糖尿病前期";
		} else if (str.contains("2")) {
			str = "Ⅱ型糖尿病";
		} else if (str.contains("5")) {
			str = "无糖尿病";
		} else if (str.contains("1")) {
			str = "Ⅰ型糖尿病";
		} else if (str.contains("4")) {
			str = "妊娠糖尿病";
		} else if (str.contains("6")) {
			str = "特殊类型糖尿病";
		} else if (str.contains("0")) {
			str = "未记录";
		}

		return str;

	}

	/**
	 * Same digit order and fallback as choiceDeseaseType, but the type 1 and type 2 labels use
	 * Arabic numerals.
	 */
	public static String choiceDeseaseType2(String str) {
		if (str.contains("3")) {
			str = "糖尿病前期";
		} else if (str.contains("2")) {
			str = "2型糖尿病";
		} else if (str.contains("5")) {
			str = "无糖尿病";
		} else if (str.contains("1")) {
			str = "1型糖尿病";
		} else if (str.contains("4")) {
			str = "妊娠糖尿病";
		} else if (str.contains("6")) {
			str = "特殊类型糖尿病";
		} else if (str.contains("0")) {
			str = "未记录";
		}

		return str;

	}

	/**
	 * 获取颜色资源的颜色值
	 */
	public static int getMyColor(int resId) {
		// Depends on HealthApplication.getInstance() being set, so it cannot run before the
		// application instance exists.
		return HealthApplication.getInstance().getResources().getColor(resId);
	}

	public static String getInjectionPartText(Integer part) {
		return InjectionPartBean.getInjectionMap().get(part);
	}

	/**
	 * 添加血糖数据提醒
	 * 
	 * @param context
	 * @param time
	 *            时长
	 * @param nowTimeBulck
	 *            当前的时段
	 * @param userNo
	 *            编号
	 * @param nowDate
	 *            日期
	 */
	public static void addSugarAlarm(Context context, int time,
			String nowTimeBulck, String userNo, String nowDate) {
		try {
			// The block runs when checkEmpty accepts any one of the three arguments. A null or
			// non-numeric bucket then fails in parseInt and ends in the catch below.
			if (Util.checkEmpty(nowTimeBulck) || Util.checkEmpty(userNo)
					|| Util.checkEmpty(nowDate)) {
				// 时间段
				String timeBulck = "" + getNextTimeBucket(Integer.parseInt(nowTimeBulck));
				// 日期
				String allTime = nowDate + "-" + userNo + "-" + timeBulck;
				// Both keys have the form date-user-bucket. With nowTimeBulck "7", the next bucket
				// is 9, so allTime ends in "-9" and allTimeNow ends in "-7".
				String allTimeNow = nowDate + "-" + userNo + "-" + nowTimeBulck;

				// 查看是否存在闹钟
				Alarm mAlarm = Alarms.getTimeAlarm("k##K" + allTime);
				// The same "k##K" plus key text is appended to the message set below, tying each
				// created alarm to its key.
				Alarm mAlarmNow = Alarms.getTimeAlarm("k##K" + allTimeNow);

				Alarm newAlarm = new Alarm();
				// An id of -1 marks that no alarm exists yet. Reusing an existing id makes the
				// later setAlarm update that alarm instead of adding another.
				if (mAlarm == null) {
					newAlarm.id = -1;
				} else {
					newAlarm.id = mAlarm.id;
				}

				// A duration of 0 switches the next bucket's reminder off. An existing alarm is
				// disabled, and the key is marked "#-false" whether or not an alarm existed.
				if (time == 0) {
					if (newAlarm.id != -1) {
						newAlarm.enabled = false;
						Alarms.setAlarm(context, newAlarm);
					}

					// 状态;id-true or id-false
					PrefTool.putStringData(allTime, "#-false");
				} else {

					// 消息内容
					newAlarm.msg = getTimeBucketStr(Integer.parseInt(timeBulck))
							+ "血糖测量提醒:k##K" + allTime;
					// 闹钟时间
					newAlarm.alarmTime = "" + addTime(time);
					// 新建
					if (newAlarm.id == -1) {
						// 不存在关系，创建
						newAlarm.id = Alarms.addAlarmBulck(context, newAlarm);
					} else {
						// 存在关系，更新
						Alarms.setAlarm(context, newAlarm);
					}

					// 状态，id-true or id-false
					PrefTool.putStringData(allTime, newAlarm.id + "-true");
				}

				// For any duration, the current bucket's alarm is disabled if found, and its key
				// is marked "#-false" after the next bucket is handled.
				if (mAlarmNow != null) {
					mAlarmNow.enabled = false;
					Alarms.setAlarm(context, mAlarmNow);
				}

				PrefTool.putStringData(allTimeNow, "#-false");
			}
		} catch (Exception e) {
			// Failures are only logged, and steps already done before the failure are not undone.
			e.printStackTrace();
		}
	}

	/**
	 * 时间相加
	 * 
	 * @param time
	 * @return 12:01
	 */
	public static String addTime(int time) {
		// Adds the minutes to the current time and keeps only the hour and minute, so the date is
		// dropped. At 23:50, a value of 20 gives "00:10", and negative values move back in time.
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTime(new Date());

		cal.add(Calendar.MINUTE, time);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		StringBuffer buf = new StringBuffer();

		// Hours and minutes are zero-padded to two digits, giving the HH:mm form.
		if (hour <= 9) {
			buf.append("0" + hour);
		} else {
			buf.append("" + hour);
		}
		buf.append(":");
		if (minute <= 9) {
			buf.append("0" + minute);
		} else {
			buf.append("" + minute);
		}
		return buf.toString();
	}

	/**
	 * 返回心情的图片
	 * 
	 * @param index
	 *            0，1，2，3
	 * @return R.drawable.ok
	 */
	public static Drawable getMoodImage(String index, Context context) {
		return context.getResources().getDrawable(R.drawable.ok);
	}

	/**
	 * 返回时段索引 0，1，2，3，4，5，6，7
	 * 
	 * @param source
	 *            早餐前
	 * @return 0
	 */
	public static Integer getIndex(String source) {
		// Gives the zero-based position in the order of the time array, with 凌晨 as 7. Unknown or
		// rejected labels also give 0, which cannot be told apart from 早餐前.
		if (Util.checkEmpty(source)) {
			source = source.replace(" ", "").trim();
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("早餐前", 0);
			map.put("早餐后", 1);
			map.put("午餐前", 2);
			map.put("午餐后", 3);
			map.put("晚餐前", 4);
			map.put("晚餐后", 5);
			map.put("睡前", 6);
			map.put("凌晨", 7);
			return map.containsKey(source) ? map.get(source) : 0;
		}
		return 0;
	}

	/**
	 * 判断体重是否标准
	 * 
	 * @param height1
	 *            身高
	 * @param weight1
	 *            体重
	 * @return index 1：偏瘦，2：标准，3：肥胖
	 */
	public static int checkWeightState(String height1, String weight1) {
		try {
			String heightText = height1;
			// A missing height defaults to 175. The formula below treats height as centimetres.
			if (!Util.checkEmpty(height1)) {
				heightText = "175";
			}

			float weight = Float.parseFloat(weight1.replace(" ", "").trim());
			float height = Float.parseFloat(heightText.replace(" ", "").trim());

			// 计算步骤：体重除以身高的平方
			float heightSquared = height / 100 * (height / 100);
			// Worked case: height 175 and weight 70 give 1.75 × 1.75 = 3.0625, and 70 / 3.0625 =
			// 22.857.
			float nowWeight = weight / heightSquared;

			// 小数点后保留一位（四舍五入）
			BigDecimal bg = new BigDecimal(nowWeight);
			// Rounding to one decimal comes before the bounds checks, so 22.857 becomes 22.9
			// (result 2), and anything rounding to 24.0 counts as 3.
			float bmi = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

			// 如果小于18.5则为偏瘦
			if (bmi < 18.5) {
				return 1;
			}

			// BMI : 18.5-23.9 为标准
			else if (bmi >= 18.5 && bmi <= 23.9) {
				return 2;
			}

			// BMI : >= 24 肥胖
			else if (bmi >= 24) {
				return 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parse errors fall back to 2 (standard). So does a zero height, because the resulting
		// infinity makes the BigDecimal constructor throw.
		return 2;
	}

	/**
	 * 返回时间段string
	 * 
	 * @param timbucketInt
	 * @return 早餐前
	 */
	public static String getTimeBucketStr(Integer timbucketInt) {
		// Codes without an entry, such as 12 (random) or 0, return null.
		return getTimeBucketMap().get(timbucketInt);
	}

	/**
	 * 返回时段分布
	 * 
	 * @return {1：早餐前，2：早餐后}
	 */
	public static Map<Integer, String> getTimeBucketMap() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(MyTimeBucketUtil.Time_frame_wee_hours, "凌晨");
		map.put(MyTimeBucketUtil.Time_frame_before_breakfast, "早餐前");
		map.put(MyTimeBucketUtil.Time_frame_after_breakfast, "早餐后");
		map.put(MyTimeBucketUtil.Time_frame_before_lunch, "午餐前");
		map.put(MyTimeBucketUtil.Time_frame_after_lunch, "午餐后");
		map.put(MyTimeBucketUtil.Time_frame_before_dinner, "晚餐前");
		map.put(MyTimeBucketUtil.Time_frame_after_dinner, "晚餐后");
		map.put(MyTimeBucketUtil.Time_frame_before_sleep, "睡前");
		return map;
	}

	/**
	 * 返回按顺序排列的时段
	 * 
	 * @return {11，1，2，4，6，7，9，10}
	 */
	public static List<Integer> getTimeBucketList() {
		// The list order is the daily sequence 11, 1, 2, 4, 6, 7, 9, 10. getNextTimeBucket steps
		// through this order.
		List<Integer> list = new ArrayList<Integer>();
		list.add(MyTimeBucketUtil.Time_frame_wee_hours);
		list.add(MyTimeBucketUtil.Time_frame_before_breakfast);
		list.add(MyTimeBucketUtil.Time_frame_after_breakfast);
		list.add(MyTimeBucketUtil.Time_frame_before_lunch);
		list.add(MyTimeBucketUtil.Time_frame_after_lunch);
		list.add(MyTimeBucketUtil.Time_frame_before_dinner);
		list.add(MyTimeBucketUtil.Time_frame_after_dinner);
		list.add(MyTimeBucketUtil.Time_frame_before_sleep);
		return list;
	}

	/**
	 * 获得下一个时段,10 返回11, 11返回1
	 * 
	 * @param timeBucket
	 *            当前时段
	 * @return 下一个时段 | 0
	 */
	public static int getNextTimeBucket(int timeBucket) {
		// 10 is last in the list, so it is special-cased to wrap to 11, while 11 sits first and
		// reaches 1 through the loop. Codes not in the list, such as 12 or 3, return 0.
		if (timeBucket == 10) {
			return 11;
		} else {

			List<Integer> list = getTimeBucketList();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				int tt = list.get(i);
				int nextIndex = i + 1;
				if (tt == timeBucket && nextIndex < size) {
					return list.get(nextIndex);
				}
			}
			return 0;
		}
	}

	/**
	 * Time_frame_random is not placed in the ordered list or in the label map.
	 */
	public static class MyTimeBucketUtil {
		public static final int Time_frame_wee_hours = 11; // 凌晨
		public static final int Time_frame_before_breakfast = 1; // 早餐前
		public static final int Time_frame_after_breakfast = 2; // 早餐后
		public static final int Time_frame_before_lunch = 4; // 中餐前
		public static final int Time_frame_after_lunch = 6; // 中餐后
		public static final int Time_frame_before_dinner = 7; // 晚餐前
		public static final int Time_frame_after_dinner = 9; // 晚餐后
		public static final int Time_frame_before_sleep = 10; // 睡前
		public static final int Time_frame_random = 12; // 随机
	}
}
