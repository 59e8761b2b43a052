/*
 * Keeps a per-day seconds counter that a single-thread scheduled executor moves once a second, and
 * reports it to an OnTimeListener as hours, minutes, seconds and an HH:mm:ss string. The
 * constructor seeds the counter from SharedPreferences under today's yyyy-MM-dd key. startTMR
 * schedules the tick, saveTimeToLocal writes the counter back under the same key, and stopTask
 * shuts the executor down. setDESC switches the tick from counting up to counting down from a
 * given value. Static helpers format the current wall-clock date and time, and getNetTime reads a
 * server's Date header to compare with the device clock.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.brinoto.member.sport2.service.OnTimeListener;

import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeUtil
{

	private Timer mTimer = null;

	private MyTimerTask mTimerTask = null;

	private final int mWhileTime = 1;

	/**
	 * Static, so every instance uses the context passed to the most recently constructed one for
	 * its preference calls.
	 */
	private static Context mContext = null;

	private long mCurrentSec = 0;

	private OnTimeListener onTimeListener = null;

	private final String mTimeSep = ":";

	public TimeUtil(Context paramContext)
	{
		mContext = paramContext;
		mTimer = new Timer(true);
		// Today's stored count, or 0 if nothing was saved today, so the counter resumes where
		// saveTimeToLocal left it.
		mCurrentSec = getLocalTime();
		// Created up front so stopTask can be called before startTMR without dereferencing null.
		mScheduleTimer = Executors.newScheduledThreadPool(1);
	}

	private static final String SharedPreferences_Time = "SharedPreferences_Time";

	/**
	 * False counts up. Only setDESC sets it, and nothing in this class sets it back to false.
	 */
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

	public void startTMR()
	{
		// A shut-down executor rejects new tasks, so one is rebuilt after stopTask. Each call adds
		// another ticking task, so two calls without stopTask move the counter twice per second.
		if (mScheduleTimer == null || mScheduleTimer.isShutdown())
		{
			mScheduleTimer = Executors.newScheduledThreadPool(1);
		}

		// First tick after 1000 ms, then 1000 ms after each previous tick finishes, so slow
		// listeners stretch the period.
		mScheduleTimer.scheduleWithFixedDelay(new MyTimerTaskRunnable(), 1000, 1000,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * Same per-tick step as MyTimerTaskRunnable, in the TimerTask form that a java.util.Timer
	 * schedules.
	 */
	public class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			if (isDESC)
				mCurrentSec--;
			else
				mCurrentSec++;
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

	/**
	 * shutdown lets a running tick finish but starts no further ones. The counter is not persisted
	 * here, so saveTimeToLocal must be called to keep it.
	 */
	public void stopTask()
	{
		mScheduleTimer.shutdown();
	}

	/**
	 * Formats the value stored for today, not the live counter.
	 */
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
		String dataStr = decFmt.format(bean.getHour()) + mTimeSep
				+ decFmt.format(bean.getMinute());
		return dataStr;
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

	/**
	 * Splits seconds into hours, minutes and seconds without wrapping hours at 24: 3725 gives 1,
	 * 2, 5 and 90000 gives 25, 0, 0. For non-negative input all three branches equal sec % 60.
	 */
	private DateBean calDate(long sec)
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
	 * Uses the default time zone. Because this string is the preference key, the stored count
	 * switches to a new key at local midnight.
	 */
	public static String getCurrentDate()
	{
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd");
		return spFm.format(date);
	}

	/**
	 * Calendar.add rolls month and year, so on 1 March this yields the last day of February.
	 */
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

	/**
	 * Minutes since local midnight, e.g. 13:45 gives 13*60+45 = 825.
	 */
	public static int getCurrentHmToMinute()
	{
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return hour * 60 + minute;
	}

	public static String getCurrentFullDate()
	{
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return spFm.format(date);
	}

	/**
	 * The single H drops the leading zero, giving 9:05 but 13:45.
	 */
	public static String getCurrentTimeHm()
	{
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("H:mm");
		return spFm.format(date);
	}

	/**
	 * commit writes synchronously on the calling thread. The key is the date at save time, so a
	 * save after midnight files the count under the new day.
	 */
	public void saveTimeToLocal()
	{
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_Time,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putLong(getCurrentDate(), mCurrentSec);
		editor.commit();
	}

	public long getLocalTime()
	{
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_Time,
				Context.MODE_PRIVATE);
		return spf.getLong(getCurrentDate(), 0);
	}

	/**
	 * clear removes every key in this preferences file, not only today's entry.
	 */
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
	 * Returns the response's Date header in milliseconds. Any exception, including Android's
	 * refusal of network I/O on the main thread, leaves the device clock value. A response without
	 * that header gives 0.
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
	 * True only when the device clock is behind the server time. A failed request compares against
	 * an earlier device reading and a missing header compares against 0, so both give false.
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

	private class DateBean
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
	 * new Handler() binds to the constructing thread's Looper, so construction must happen on a
	 * thread that has one.
	 */
	private Handler mHandlerTime = new Handler();

	private ScheduledExecutorService mScheduleTimer = null;

	/**
	 * Runs on the executor thread, so listener callbacks arrive off the main thread.
	 */
	public class MyTimerTaskRunnable implements Runnable
	{
		@Override
		public void run()
		{
			// Counting down continues past zero into negative values.
			if (isDESC)
				mCurrentSec--;
			else
				mCurrentSec++;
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

	/**
	 * Once posted to mHandlerTime, it re-posts itself and so repeats on the handler's thread.
	 */
	private Runnable timeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (isDESC)
				mCurrentSec--;
			else
				mCurrentSec++;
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
			// Posting after the work makes the period 1000 ms plus the time this run took.
			mHandlerTime.postDelayed(this, 1000);
		}
	};
}
