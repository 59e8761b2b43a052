/*
 * Stores and reads a pedometer's per-day step record in SharedPreferences under a key made of the
 * formatted day plus the current user's number, and loads, saves and resets it as JSON through
 * Gson. It also turns a record into the compressed upload parameters, posts today's record or an
 * older stored day, and deletes uploaded days. A separate set of eight period boundaries, per user
 * or a default, decides which of a record's eight point counters a step count is added to, and
 * which bucket code a timestamp gets. Other helpers start or stop StepService, post a local JPush
 * notification, and work out calories, device identity and date comparisons.
 */
package com.brinoto.member.sport2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.google.gson.Gson;
import com.brinoto.member.bean.SportLocalBean;
import com.brinoto.member.bean.SportRecordUploadBean;
import com.brinoto.member.fragment.MainFragmentHome;
import com.brinoto.member.sport2.service.DataType;
import com.brinoto.member.sport2.service.OnTimeListener;
import com.brinoto.member.sport2.service.StepService;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.MapLocation;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SportUtil {
	/**
	 * Static listener and flag fields are process-wide and shared by every caller; none of the
	 * methods in this class read or write them.
	 */
	public static MyStepListener myStepListener = null;
	public static OnTimeListener onTimeListener = null;
	public static MapLocation.OnLatLngListener onLatLngListener = null;
	public static StepModelBase stepListener;
	public static final String STEP_MSG = "检测到今日您已用过其它设备计步，确认要切换设备进行计步么？";
	public static final String STEP_INSTALL_MSG = "检测到今日您已用过该设备计步，确认加载已计步数据？";
	public static boolean isDESC = false;
	public static boolean isRemindGps = true;
	public static long descTotalSec = -1;
	public static boolean flag=false;
	public static String isWork = "1000";
	public static final String ERROR_CODE = "网络不稳定，数据获取失败。";
	public static final String ERROR_LOAD_CODE = "数据同步失败,请重新启动。";
	public static final String ERROR_OVVERIDE_CODE = "数据同步失败，请在绑定设备记步。";
	/**
	 * Static shared list, created once and never reassigned; no method here reads or fills it.
	 */
	public static final List<SportLocalBean> histroyData=new ArrayList<>();
	/**
	 * Posts a JPush local notification whose broadcast time is the current moment, with the given
	 * title and content.
	 */
	public static void localJpush(Context context, String title, String content) {
		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(0);
		ln.setContent(content);
		ln.setTitle(title);
		// 通知ID，便于cancel指定的通知
		ln.setNotificationId(11111111l);
		ln.setBroadcastTime(System.currentTimeMillis());        //这里可修改本地通知触发的时间
		JPushInterface.addLocalNotification(context, ln);
	}
	/**
	 * 启动计步主程序
	 *
	 * @param context 传入上下文
	 */
	public static void startSportServiceQGZ(Context context) {
		// Does the same as startSportService: an explicit intent to StepService passed to
		// startService.
		final Intent intent = new Intent();
		intent.setClass(context, StepService.class);
		context.startService(intent);
	}
	/**
	 * 关闭计步
	 */
	public static void stopSportService(Context context) {
		final Intent intent = new Intent();
		intent.setClass(context, StepService.class);
		context.stopService(intent);
	}
	/**
	 * 启动计步
	 *
	 * @param context 传入上下文
	 */
	public static void startSportService(Context context) {
		final Intent intent = new Intent();
		intent.setClass(context, StepService.class);
		context.startService(intent);

	}

	/**
	 * 获取共同的参数
	 *
	 * @param type
	 *            KEY:当前日期+用户编号
	 *            CURRENT_DATE:返回当前日期
	 */
	public static String getCommonData(DataType type) {
		// Both keys share the "yyyy-MM-dd" day, so a record key is that day string followed
		// directly by the user number, and the date-only result is a prefix of it.
		String key = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		switch (type) {
			case KEY:
				key = date + Constant.getUserBean().getUser_no();
				break;
			case CURRENT_DATE:
				key = date;
				break;
		}
		return key;
	}

	/**
	 * Returns the device serial number followed by the phone's device id, each read at call time.
	 */
	public static String getDeviceId(Context context) {
		String serialnum = null;
		String imeistring = null;
		try {
			// The serial comes from the hidden android.os.SystemProperties class through
			// reflection, asking for "ro.serialno" with "unknown" as the default.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imeistring = telephonyManager.getDeviceId();
			telephonyManager.getSubscriberId();
			// Null parts become fixed all-zero strings of 8 and 15 characters. If an exception is
			// thrown before this point, a part stays null and the string concatenation writes it
			// as the text "null".
			if(serialnum == null){
				serialnum = "00000000";
			}

			if(imeistring == null){
				imeistring = "000000000000000";
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return serialnum+imeistring;

	}

	/**
	 * 获取当前默认的数据
	 */
	public static SportLocalBean getLocalData(Context context) {
		// Returns null if anything throws, so callers must be ready for a null record.
		SportLocalBean currentData = null;
		try {
			SharedPreferences spData = context
					.getSharedPreferences("sport_step_data",
							Context.MODE_PRIVATE);
			String gson = spData.getString(getCommonData(DataType.KEY), null);
			// With no record stored for today, a fresh one is built: today's date, the user id,
			// the saved target, 24 hourly items and 8 period items, all "0". It is not saved here.
			if (gson == null) {
				currentData = new SportLocalBean();
				currentData.setMeasuringDate(getCommonData(DataType.CURRENT_DATE));
				currentData.setUserId(Constant.getUserBean().getId());
				currentData.setTarget(getTarget(context));
				List<String> dataItems = new ArrayList<>();
				for (int i = 0; i < 24; i++) {
					dataItems.add("0");
				}
				List<String> pointItems = new ArrayList<>();
				for (int i = 0; i < 8; i++) {
					pointItems.add("0");
				}
				currentData.setDataItems(dataItems);
				currentData.setPointItems(pointItems);
			} else {
				currentData = new Gson().fromJson(gson, SportLocalBean.class);
				// The target is always taken from the target store, overriding whatever target the
				// stored JSON held.
				currentData.setTarget(getTarget(context));
			}
		} catch (Exception e) {
		}

		return currentData;
	}

	public static SportLocalBean getLocalData(Context context,
											  String key) {
		SportLocalBean currentData = null;
		try {
			SharedPreferences spData = context
					.getSharedPreferences("sport_step_data",
							Context.MODE_PRIVATE);
			String gson = spData.getString(key, null);
			// A missing key gives a null string, which Gson turns into a null record, and parse
			// errors are swallowed, so both cases return null.
			currentData = new Gson().fromJson(gson, SportLocalBean.class);
		} catch (Exception e) {
		}
		return currentData;
	}

	public static int getTarget(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sport_step_target", Context.MODE_PRIVATE);
		// Defaults to 10000 when no target has been saved.
		return sp.getInt("target", 10000);
	}

	public static void saveTarget(Context context, String target) {
		SharedPreferences sp = context.getSharedPreferences(
				"sport_step_target", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Integer.parseInt throws NumberFormatException for non-numeric input, and that happens
		// before anything is written.
		editor.putInt("target", Integer.parseInt(target));
		editor.commit();
		// 储存目标值成功后，立即获取当前数据，并将目标值赋值
		SportLocalBean bean = getLocalData(context);
		bean.setTarget(Integer.parseInt(target));
	}

	public static void saveStepState(Context context, int state) {
		SharedPreferences sp = context.getSharedPreferences(
				"sport_step_state", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("step_state", state);
		editor.commit();
	}

	public static int getStepState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sport_step_state", Context.MODE_PRIVATE);
		return sp.getInt("step_state", 0);
	}

	public static String getVoiceState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sport_voice_state", Context.MODE_PRIVATE);
		// The key carries the user number, so each user has a separate setting, defaulting to "N".
		return sp.getString("voice_state"+Constant.getUserBean().getUser_no(),
				"N");
	}

	public static void saveVoiceState(Context context, String state) {
		SharedPreferences sp = context.getSharedPreferences(
				"sport_voice_state", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("voice_state"+Constant.getUserBean().getUser_no(), state);
		editor.commit();
	}

	public static void deleteAllSportData(Context context) {
		// Clears only the "sport_step_target" store; day records in "sport_step_data" are left as
		// they are.
		SharedPreferences sp = context.getSharedPreferences(
				"sport_step_target", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	public static void saveData(Context context, SportLocalBean bean) {
		try {
			SharedPreferences sp = context.getSharedPreferences(
					"sport_step_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Always writes under today's key, whatever measuring date the bean holds, replacing
			// any record already stored for today.
			editor.putString(getCommonData(DataType.KEY), new Gson().toJson(bean));
			editor.commit();
		} catch (OutOfMemoryError outMryErr) {
			// An OutOfMemoryError raised while serialising is caught here and the write is
			// skipped.
			outMryErr.printStackTrace();
			System.gc();
		}
	}

	public static void resetTempData(Context context, SportLocalBean bean) {
		// Zeroes the temp counters and total time on the caller's bean object, then stores it as
		// today's record.
		bean.setTempStep(0);
		bean.setTempDistance(0);
		bean.setTempAvgSpeed(0);
		bean.setTempSpeed(0);
		bean.setTempKcal(0);
		bean.setTotalTime(0);
		SharedPreferences sp = context.getSharedPreferences(
				"sport_step_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(getCommonData(DataType.KEY), new Gson().toJson(bean));
		editor.commit();
	}

	/**
	 * Appends the text, in the platform's default charset, to test.txt at the external storage
	 * root, and only when that storage is mounted. Errors are printed and ignored.
	 */
	public static void writeSDcard(String str) {
		try {
			// 如果SD卡已挂载
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 获取SD卡的目录
				File file = Environment.getExternalStorageDirectory();
				// 创建FileOutputStream对象
				FileOutputStream fileW = new FileOutputStream(
						file.getCanonicalPath() + "/test.txt", true);
				// 将数据写入文件
				fileW.write(str.getBytes());
				fileW.close();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public static void saveAddress(Context context, String cityId) {
		SharedPreferences sp = context.getSharedPreferences(
				"sport_address", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The preference key is the "subLocality" entry of MainFragmentHome.address, so saving
		// again for the same sub-locality overwrites the city id.
		editor.putString(MainFragmentHome.address.get("subLocality"), cityId);
		editor.commit();
	}

	public static void deleteData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sport_step_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(getCommonData(DataType.KEY));
		editor.commit();
	}

	/**
	 * A null pattern means "yyyy-MM-dd", the same day format used in record keys.
	 */
	public static String getDate(String pattern) {
		if (pattern == null) {
			pattern = "yyyy-MM-dd";
		}
		SimpleDateFormat sd = new SimpleDateFormat(pattern);
		return sd.format(new Date());
	}

	public static void saveHistoryData(SportLocalBean historyData,
									   Context context) {
		SharedPreferences history_file = context.getSharedPreferences(
				"sport_history_step_data", Context.MODE_PRIVATE);
		// Like saveData, this stores under today's key in a separate "sport_history_step_data"
		// file.
		String his_key = getCommonData(DataType.KEY);
		SharedPreferences.Editor editor = history_file.edit();
		editor.putString(his_key, new Gson().toJson(historyData));
		editor.commit();
	}

	public static SportLocalBean getHistoryData(Context context,
												String key) {

		SharedPreferences sp = context.getSharedPreferences(
				"sport_history_step_data", Context.MODE_PRIVATE);
		String gson = sp.getString(key, null);
		// Returns null if the key is absent.
		SportLocalBean currentData = new Gson().fromJson(gson,
				SportLocalBean.class);
		return currentData;
	}

	/**
	 * Uploads at most one past day per call; the method returns right after starting the first
	 * POST.
	 */
	public static void uploadHistoryData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sport_step_data", Context.MODE_PRIVATE);
		Map all = sp.getAll();
		try {
			Map<String, String> map = all;
			Set<String> keySet = map.keySet();
			// The raw map from getAll is used as Map<String, String>; a stored value of another
			// type would make the cast fail, and that is caught below.
			if (keySet.size() == 0) {
				return;
			}
			final SharedPreferences.Editor editor = sp.edit();
			for (String key : keySet) {
				System.out.println("key:" + key);
				final String key2 = key;
				// Today's record is skipped because the day is still in progress; uploadData
				// handles it.
				if (key.indexOf(getDate(null)) != -1) {
					continue;
				}
				// A plain substring test on the user number, so keys of other users are skipped.
				if (key.indexOf(Constant.getUserBean().getUser_no()) == -1) {
					continue;
				}
				final SportLocalBean bean = getLocalData(context, key2);
				// A record already marked as sent is deleted right away and the loop goes on to
				// the next key. A key that holds no record gives a null bean here, the exception
				// is caught below, and the loop stops.
				if (bean.isState()) {
					editor.remove(key2);
					editor.commit();
					continue;
				}
				final String param = getUploadParam(context, bean);
				HttpUtil.post(Constant.URL_MAIN + "/api/pedometer/upload",
						param, new HttpResponse() {

							@Override
							public void success(String response) {
								// The entry is deleted only after the server reports success; on
								// failure it stays and is tried again on a later call.
								editor.remove(key2);
								editor.commit();
							}

							@Override
							public void failure(String code) {
							}
						});
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void uploadData(Context context, HttpResponse response) {
		try {
			// Without a network the method returns at once and the response callback is never
			// called.
			if (!Util.hasNetwork(context)) {
				return;
			}
			// Reads today's record as stored, so a day with no saved record sends a null bean into
			// getUploadParam, the exception is swallowed, and nothing is posted.
			SportLocalBean localData = getLocalData(context,
					getCommonData(DataType.KEY));
			HttpUtil.post(Constant.URL_MAIN + "/api/pedometer/upload",
					getUploadParam(context, localData),response);
		} catch (Exception e) {
		}
	}

	public static String getUploadParam(Context context,SportLocalBean localData) {
		// 根据参数获取UploadString
		SportRecordUploadBean bean = getUploadData(localData);
		// The server takes a list, so the single record is wrapped in a one-element JSON array
		// under "dataList".
		List<SportRecordUploadBean> list = new ArrayList<SportRecordUploadBean>();
		list.add(bean);
		Map<String, String> param = new LinkedHashMap<String, String>(3);
		String gson = new Gson().toJson(list);
		param.put("dataList", gson);
		param.put("comeFrom", "android");
		param.put("deviceNo", getDeviceId(context));

		return StringZipRequest.createParam(param);
	}

	public static SportRecordUploadBean getUploadData(SportLocalBean localData) {
		DecimalFormat df = new DecimalFormat("0.00");
		SportRecordUploadBean bean = new SportRecordUploadBean();
		try {
			// Only the average speed conversion is guarded, so a failure there just leaves that
			// field unset, while the other fields are always filled.
			bean.setAvgSpeed(df.format(localData.getAvgSpend()));
		} catch (Exception e) {
		}
		bean.setDataItems(localData.getDataItems());
		bean.setDistance(df.format(localData.getDistance()));
		bean.setKilCalorie(df.format(localData.getKal()));
		bean.setMeasuringDate(localData.getMeasuringDate());
		// Step and target counts are cast to int and sent as text; for example 8123 steps becomes
		// "8123".
		bean.setRealStepCnt((int) localData.getStep() + "");
		bean.setTargetStepCnt((int) localData.getTarget() + "");
		bean.setPointItems(localData.getPointItems());
		// Total time in milliseconds divided by 3,600,000 gives hours as text: 5,400,000 ms
		// becomes "1.5".
		bean.setCostTime(localData.getTotalTime() / 1000.0 / 3600.0 + "");
		System.out.println("costTime::" + bean.getCostTime());
		// Sets the same point items a second time, with the same value.
		bean.setPointItems(localData.getPointItems());
		return bean;
	}


	public static String getTime(Context context) {
		SharedPreferences sharedPreferences= context.getSharedPreferences("time", Context.MODE_PRIVATE);
		// Boundaries are stored per user under "1000time_str", which getTimeStrStartEnd reads too.
		return sharedPreferences.getString("1000time_str"+Constant.getUserBean().getUser_no(), "");
	}
	public static String[] getTimeStr(Context context){
		String[] timeArray = {"00:00", "05:00", "07:00", "10:00", "12:00",
				"15:00", "18:00", "21:00"};

		try {
			// The eight default start times are replaced only when Util.checkEmpty accepts the
			// stored string, and Util.getStartTime then parses it. Parse errors are printed and
			// the defaults kept.
			String time = getTime(context);
			if (Util.checkEmpty(time)){
				timeArray = Util.getStartTime(time);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return timeArray;
	}
	public static String[] getTimeStrStartEnd(Context context){
		String[] timeArray;
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
			String time = sharedPreferences.getString("1000time_str" +Constant.getUserBean().getUser_no(), "");
			// Each comma-separated part is one "start-end" range; the defaults list the same eight
			// periods as getTimeStr, and the last wraps past midnight.
			if (TextUtils.isEmpty(time)){
				timeArray = new String[]{"00:00-05:00", "05:00-07:00", "07:00-10:00", "10:00-12:00", "12:00-15:00",
						"15:00-18:00", "18:00-21:00", "21:00-00:00"};
			}else {
				timeArray =time.split(",");
				System.out.println("time_str::"+time);
			}
		}catch (Exception e){
			timeArray = new String[]{"00:00-05:00", "05:00-07:00", "07:00-10:00", "10:00-12:00", "12:00-15:00",
					"15:00-18:00", "18:00-21:00", "21:00-00:00"};
		}
		return timeArray;
	}
	/**
	 * 将8个时间段根据时间换算成分钟数 判断当前时间属于哪个时间段，并将该时间段的步数加上step
	 */
	public static void change(SportLocalBean currentData, int step,Context conte) {
		System.out.println("8个时间段-->change(SportLocalBean currentData)");
		// minuteArray has eight slots, so a boundary list longer than eight overflows it.
		int[] minuteArray = new int[8];
		List<String> pointItems = currentData.getPointItems();
		String[] array=getTimeStr(conte);
		for (int i = 0; i < array.length; i++) {
			String[] split = array[i].split(":");
			int hour = Integer.parseInt(split[0]);
			int minute = Integer.parseInt(split[1]);
			// Each "HH:mm" boundary becomes minutes after midnight, such as "07:00" becoming 420.
			int totalMinute = hour * 60 + minute;
			minuteArray[i] = totalMinute;
		}
		String[] split = getDate("HH:mm").split(":");
		int hour = Integer.parseInt(split[0]);
		int minute = Integer.parseInt(split[1]);
		int totalMinute = hour * 60 + minute;
		for (int i = 0; i < minuteArray.length; i++) {
			int first = minuteArray[i];
			int j = 0;
			if (i == minuteArray.length - 1) {
				j = 0;
			} else {
				j = i + 1;

			}
			int second = minuteArray[j];
			// Period i covers (start i, start i+1], open at the start and closed at the end. With
			// the defaults, 06:30 (390) falls in period 1, since 300 < 390 ≤ 420, and exactly
			// 07:00 also goes to period 1, not 2.
			if (first < second) {
				if (totalMinute > first && totalMinute <= second) {
					pointItems.set(i, Integer.parseInt(pointItems.get(i)) + step + "");

				}
			} else {
				// The last period wraps to the first boundary, so it matches a time after its
				// start or at or before boundary 0. With the defaults, 22:00 (1320 > 1260) and
				// 00:00 (0 ≤ 0) both land in period 7.
				if (totalMinute > first || totalMinute <= second) {
					// Point items are stored as strings, so the count is parsed, increased by step
					// and written back as text.
					pointItems.set(i, Integer.parseInt(pointItems.get(i)) + step + "");
				}
			}
		}

	}

	/**
	 * 根据时间戳获取当前时间属于哪个时间段
	 */
	public static int getTimeBucket(long time,Context scContext) {
		// Stays 11 if no period matches.
		int timeStamp = 11;
		int[] minuteArray = new int[8];
		String[] array=getTimeStr(scContext);
		for (int i = 0; i < array.length; i++) {
			String[] split = array[i].split(":");
			int hour = Integer.parseInt(split[0]);
			int minute = Integer.parseInt(split[1]);
			int totalMinute = hour * 60 + minute;
			minuteArray[i] = totalMinute;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// The timestamp is formatted in the device's default time zone before it is matched
		// against the boundaries.
		String[] split = sdf.format(time).split(":");
		int hour = Integer.parseInt(split[0]);
		int minute = Integer.parseInt(split[1]);
		int totalMinute = hour * 60 + minute;
		for (int i = 0; i < minuteArray.length; i++) {
			int first = minuteArray[i];
			int j = 0;
			if (i == minuteArray.length - 1) {
				j = 0;
			} else {
				j = i + 1;

			}
			int second = minuteArray[j];
			if (first < second) {
				if (totalMinute > first && totalMinute <= second) {
					// Uses the same interval rule as change, then maps the period index through
					// getTimeInt; with the defaults, 08:00 is period 2 and returns 2.
					timeStamp = getTimeInt(i);
				}
			} else {
				if (totalMinute > first || totalMinute <= second) {
					timeStamp = getTimeInt(i);
				}
			}
		}

		return timeStamp;

	}
	public static boolean isLocalExist(Context context){
		boolean isExist;
		// True only when getTime's stored per-user boundaries pass Util.checkEmpty.
		String time = getTime(context);
		if (Util.checkEmpty(time)){
			isExist = true;
		}else{
			isExist = false;
		}
		return isExist;
	}
	/**
	 * 索引拿到时间点
	 */
	public static int getTimeInt(int index) {
		// Fixed table: index 0→11, 1→1, 2→2, 3→4, 4→6, 5→7, 6→9, 7→10; any other index also
		// returns 11.
		int timeStamp = 11;
		if (index == 0) {
			timeStamp = 11;
		} else if (index == 1) {
			timeStamp = 1;
		} else if (index == 2) {
			timeStamp = 2;
		} else if (index == 3) {
			timeStamp = 4;
		} else if (index == 4) {
			timeStamp = 6;
		} else if (index == 5) {
			timeStamp = 7;
		} else if (index == 6) {
			timeStamp = 9;
		} else if (index == 7) {
			timeStamp = 10;
		}
		return timeStamp;
	}


	public static double getKcal(double spend, double weight, double time) {
		double kal = 0;
		// Three speed ranges; time is divided by 60000. Example: spend 1.4, weight 60, time 600000
		// gives 2.0·3.5·60/200·10 = 21.
		if (spend <= 1.4) {
			kal = 2.0 * spend / 1.4 * 3.5 * weight / 200 * time / 60000;
		} else if (spend <= 6.7) {
			// At spend 6.7 the factor reaches 2.0 + 4.7 = 6.7. Above that a flat 23.8 is used in
			// place of the factor times 3.5.
			kal = (2.0 + 4.7 * (spend - 1.5) / 5.2) * 3.5 * weight / 200
					* time / 60000;
		} else {
			kal = 23.8 * weight / 200 * time / 60000;
		}
		return kal;
	}
	public static boolean isServiceRunning(Context mContext,String className) {

		boolean isRunning = false;
		try {
			ActivityManager activityManager = (ActivityManager)
					mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceList
					= activityManager.getRunningServices(Integer.MAX_VALUE);
			if (!(serviceList.size()>0)) {
				return false;
			}
			for (int i=0; i<serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className)) {
					isRunning = true;
					break;
				}
			}
		}catch (Exception e){
		}
		return isRunning;
	}
	public static boolean isFeture(String date){
		String localDate = SportUtil.getDate(null);
		boolean flag=false;
		long local = Util.dateToLong(localDate);
		long server = Util.dateToLong(date);
		// True only when today is later than the given date, as converted by Util.dateToLong, so
		// the same day returns false.
		if (local>server){
			flag=true;
		}
		return flag;
	}
}
