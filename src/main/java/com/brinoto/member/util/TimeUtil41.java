/*
 * Keeps a per-user, per-day seconds counter for an OnTimeListener, ticking once a second on a
 * single-thread scheduled executor. Counting up derives the value from SystemClock.elapsedRealtime
 * since startTMR plus mAddUpTime, a total loaded from SharedPreferences, so a late or skipped tick
 * loses no time. Counting down, enabled by setDESC, decrements and stops at zero. When a tick sees
 * that the local day differs from the start day, it zeroes the counter and clears the preferences
 * file. Preference keys join today's date with the user number, and separate keys hold the
 * counter, the start time and the accumulated total.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import com.brinoto.member.sport2.service.OnTimeListener;

import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeUtil41
{

	private Timer mTimer = null;

	private final int mWhileTime = 1;

	/**
	 * Static, so the context from the latest constructed instance serves all instances.
	 */
	private static Context mContext = null;

	private long mCurrentSec = 0;

	/**
	 * Monotonic base for counting up. elapsedRealtime includes deep sleep and ignores wall-clock
	 * changes, and it is reset by startTMR.
	 */
	private long mStartTime = SystemClock.elapsedRealtime();

	/**
	 * Wall-clock start, used only to detect a change of calendar day.
	 */
	private long mStartTimeMillis = System.currentTimeMillis();

	/**
	 * Seconds accumulated before the current run, which each counting-up tick adds to the elapsed
	 * time.
	 */
	private long mAddUpTime = 0;

	private OnTimeListener onTimeListener = null;

	private final String mTimeSep = ":";

	public TimeUtil41(Context paramContext)
	{
		mContext = paramContext;
		mTimer = new Timer(true);
		mScheduleTimer = Executors.newScheduledThreadPool(1);
		// Field initializers, including mUserNo, run before this body, so these user-scoped keys
		// already contain the user number.
		mCurrentSec = getLocalTime();
		mAddUpTime = getAddUpTimeFromLocal();
	}

	private static final String SharedPreferences_Time = "SharedPreferences_Time";

	private boolean isDESC = false;

	public void setDESC(long currentSec)
	{
		this.isDESC = true;
		mCurrentSec = currentSec;
	}

	public long getCurrentSec()
	{
		return mCurrentSec;
	}

	public void setCurrentSec(long mCurrentSec)
	{
		this.mCurrentSec = mCurrentSec;
	}

	/**
	 * Resetting both bases here means time before this call is not counted. Only mAddUpTime
	 * carries earlier time, so with mAddUpTime 100, a restart after 50 s on the same instance
	 * ticks to 101, not 151.
	 */
	public void startTMR()
	{
		mStartTime = SystemClock.elapsedRealtime();
		mStartTimeMillis = System.currentTimeMillis();
		if (mScheduleTimer == null || mScheduleTimer.isShutdown())
		{
			mScheduleTimer = Executors.newScheduledThreadPool(1);
		}
		mScheduleTimer.scheduleWithFixedDelay(new MyTimerTaskRunnable(), 1000, 1000,
				TimeUnit.MILLISECONDS);
	}

	public class MyTimerTaskRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if (isDESC)
			{
				// Clamps at 0 but keeps invoking the listener with 0 each second.
				if (mCurrentSec > 0)
					mCurrentSec--;
			}
			else
			{
				// Checked on every counting-up tick. After resetAllData moves both bases to now,
				// the next line computes about 0.
				if (isDateAcrossDay(mStartTimeMillis))
				{
					resetAllData();
				}
				// elapsed seconds since start plus the time accumulated before
				mCurrentSec = (SystemClock.elapsedRealtime() - mStartTime) / 1000 + mAddUpTime;
			}
			if (onTimeListener != null)
			{
				DateBean bean = calDate(mCurrentSec);
				DecimalFormat decFmt = new DecimalFormat("00");
				String dataStr = decFmt.format(bean.getHour()) + mTimeSep
						+ decFmt.format(bean.getMinute()) + mTimeSep
						+ decFmt.format(bean.getSec());

				if (isDESC)
					onTimeListener.onTimeChangedDESC(bean.getHour(), bean.getMinute(),
							bean.getSec(), mCurrentSec, dataStr);
				else
					onTimeListener.onTimeChangedASC(bean.getHour(), bean.getMinute(), bean.getSec(),
							mCurrentSec, dataStr);
			}
		}
	}

	public void stopTask()
	{
		mScheduleTimer.shutdown();
	}

	/**
	 * resetLocalTime clears the whole file, including other users' and other days' keys.
	 */
	private void resetAllData()
	{
		mCurrentSec = 0;
		mAddUpTime = 0;
		mStartTimeMillis = System.currentTimeMillis();
		mStartTime = SystemClock.elapsedRealtime();
		resetLocalTime(mContext);
	}

	/**
	 * Compares only day of month: a start at 23:59:30 on the 14th gives true at 00:00:01 on the
	 * 15th, but the 5th of one month and the 5th of the next give false. The parameter shadows the
	 * field.
	 */
	public boolean isDateAcrossDay(long mStartTimeMillis)
	{
		Calendar cal = Calendar.getInstance();
		int curDay = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTimeInMillis(mStartTimeMillis);
		int starTimeDay = cal.get(Calendar.DAY_OF_MONTH);

		return (curDay != starTimeDay) ? true : false;
	}

	public static String getCurrentTimeHms()
	{
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("HH:mm:ss");
		return spFm.format(date);
	}

	public String getFormatedTime()
	{
		DateBean bean = calDate(getLocalTime());
		DecimalFormat decFmt = new DecimalFormat("00");
		String dataStr = decFmt.format(bean.getHour()) + mTimeSep
				+ decFmt.format(bean.getMinute()) + mTimeSep + decFmt.format(bean.getSec());
		return dataStr;
	}

	public String getFormatedTimeHm()
	{
		DateBean bean = calDate(getLocalTime());
		DecimalFormat decFmt = new DecimalFormat("00");
		String dateStr = decFmt.format(bean.getHour()) + mTimeSep
				+ decFmt.format(bean.getMinute());
		return dateStr;
	}

	/**
	 * mm:ss below one hour and unpadded hours above it: 125 gives 02:05, and 3725 gives 1:02:05.
	 */
	public String getFormatedTimeMsOrHms()
	{
		DateBean bean = calDate(getLocalTime());
		DecimalFormat decFmt = new DecimalFormat("00");
		String dateStr = decFmt.format(bean.getMinute()) + mTimeSep
				+ decFmt.format(bean.getSec());
		if (bean.getHour() > 0)
		{
			dateStr = bean.getHour() + mTimeSep + decFmt.format(bean.getMinute()) + mTimeSep
					+ decFmt.format(bean.getSec());
		}
		return dateStr;
	}

	public String getFormatedTime(long sec)
	{
		DateBean bean = calDate(sec);
		DecimalFormat decFmt = new DecimalFormat("00");
		String dataStr = decFmt.format(bean.getHour()) + mTimeSep
				+ decFmt.format(bean.getMinute()) + mTimeSep + decFmt.format(bean.getSec());
		return dataStr;
	}

	public String getFormatedTimeHm(long sec)
	{
		DateBean bean = calDate(sec);
		DecimalFormat decFmt = new DecimalFormat("00");
		String dataStr = decFmt.format(bean.getHour()) + mTimeSep
				+ decFmt.format(bean.getMinute());
		return dataStr;
	}

	public DateBean calDate(long sec)
	{
		DateBean bean = new DateBean();
		long calHour = sec / (60 * 60);
		long calMinute = (sec % (60 * 60)) / 60;
		long calSec;
		if (sec < 60)
			calSec = sec;
		else if (sec >= 60 && sec < (60 * 60))
			calSec = sec % 60;
		else
			calSec = (sec % (60 * 60)) % 60;
		bean.setHour(calHour);
		bean.setMinute(calMinute);
		bean.setSec(calSec);
		return bean;
	}

	/**
	 * Static copy of calDate, usable without an instance because DateBean is a static nested
	 * class.
	 */
	public static DateBean calDateS(long sec)
	{
		DateBean bean = new DateBean();
		long calHour = sec / (60 * 60);
		long calMinute = (sec % (60 * 60)) / 60;
		long calSec;
		if (sec < 60)
			calSec = sec;
		else if (sec >= 60 && sec < (60 * 60))
			calSec = sec % 60;
		else
			calSec = (sec % (60 * 60)) % 60;
		bean.setHour(calHour);
		bean.setMinute(calMinute);
		bean.setSec(calSec);
		return bean;
	}

	public static String getCurrentDate()
	{
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd");
		return spFm.format(date);
	}

	public static String getYesterdayDate()
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd");
		return spFm.format(cal.getTime());
	}

	public static String getTomorrowDate()
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd");
		return spFm.format(cal.getTime());
	}

	public static int getCurrentHmToMinute()
	{
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return hour * 60 + minute;
	}

	/**
	 * Wall-clock time of day in the same shape as calDate's output.
	 */
	public DateBean getCurrentDateBean()
	{
		DateBean bean = new DateBean();
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		bean.setHour(hour);
		bean.setMinute(minute);
		bean.setSec(sec);
		return bean;
	}

	public static DateBean getCurrentDateBeanS()
	{
		DateBean bean = new DateBean();
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		bean.setHour(hour);
		bean.setMinute(minute);
		bean.setSec(sec);
		return bean;
	}

	public static String getCurrentFullDate()
	{
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return spFm.format(date);
	}

	public static String getCurrentTimeHm()
	{
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("H:mm");
		return spFm.format(date);
	}

	/**
	 * Read once at construction, so later user changes do not alter this instance's keys.
	 */
	private String mUserNo = Constant.getUserBean().getUser_no();

	public void saveTimeToLocal()
	{
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_Time,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putLong(getCurrentDate() + mUserNo, mCurrentSec);
		editor.commit();
	}

	private final String KEY_START_TIME = "key_start_time";

	private final String KEY_ADD_UP_TIME = "key_add_up_time";

	/**
	 * elapsedRealtime counts from boot, so a stored value is comparable only within the same boot.
	 */
	public void saveStartTimeToLocal()
	{
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_Time,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putLong(getCurrentDate() + mUserNo + KEY_START_TIME, mStartTime);
		editor.commit();
	}

	/**
	 * Without a stored value it returns the current elapsedRealtime, so the elapsed time measured
	 * from it starts near 0.
	 */
	public long getStartTimeFromLocal()
	{
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_Time,
				Context.MODE_PRIVATE);
		long starTime = spf.getLong(getCurrentDate() + mUserNo + KEY_START_TIME,
				SystemClock.elapsedRealtime());
		return starTime;
	}

	/**
	 * Stores the live counter under the key the constructor reads into mAddUpTime, so a new
	 * instance resumes counting up from this total.
	 */
	public void saveAddUpTimeToLocal()
	{
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_Time,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putLong(getCurrentDate() + mUserNo + KEY_ADD_UP_TIME, mCurrentSec);
		editor.commit();
	}

	public long getAddUpTimeFromLocal()
	{
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_Time,
				Context.MODE_PRIVATE);
		return spf.getLong(getCurrentDate() + mUserNo + KEY_ADD_UP_TIME, 0);
	}

	public long getLocalTime()
	{
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_Time,
				Context.MODE_PRIVATE);
		return spf.getLong(getCurrentDate() + mUserNo, 0);
	}

	public static void resetLocalTime(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_Time,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();
		editor.commit();
	}

	public void setOnTimeListener(OnTimeListener onTimeListener)
	{
		this.onTimeListener = onTimeListener;
	}

	/**
	 * Falls back to the device clock on any exception, including Android's refusal of main-thread
	 * network I/O. A response without a Date header gives 0.
	 */
	public long getNetTime()
	{
		long time = System.currentTimeMillis();
		try
		{
			URL urlTime = new URL("http://www.bjtime.cn");
			URLConnection uc = urlTime.openConnection();
			uc.connect();
			time = uc.getDate();
		} catch (Exception e)
		{
		}
		return time;
	}

	/**
	 * True only when the device clock is behind the server time. A failed request or a missing
	 * header gives false.
	 */
	public boolean isYesday()
	{
		boolean flag = false;
		long netTime = getNetTime();
		long localTime = System.currentTimeMillis();
		if (localTime < netTime)
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * Static so calDateS and getCurrentDateBeanS can build it without an enclosing instance.
	 */
	public static class DateBean
	{
		private long hour = 0;

		private long minute = 0;

		private long sec = 0;

		public long getHour()
		{
			return hour;
		}

		public void setHour(long hour)
		{
			this.hour = hour;
		}

		public long getMinute()
		{
			return minute;
		}

		public void setMinute(long minute)
		{
			this.minute = minute;
		}

		public long getSec()
		{
			return sec;
		}

		public void setSec(long sec)
		{
			this.sec = sec;
		}

	}

	/**
	 * new Handler() needs a Looper on the constructing thread.
	 */
	private Handler mHandlerTime = new Handler();

	private ScheduledExecutorService mScheduleTimer = null;
}
