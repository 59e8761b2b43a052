/*
 * Runs the screen-off accelerometer test and keeps the last CheckResult in mCheckResult, which
 * decides what later screen-offs do. While the result is not unSupport, each screen-off resets
 * mNumber and registers a fastest-rate accelerometer listener, which unregisters itself after 21
 * events. Each screen-on compares the off time and the count, then reports to the OnCheckListener.
 * After unSupport, a screen-off no longer counts; if open-screen mode is saved, it acquires a dim
 * wake lock that switches the screen back on. stopAll ends the receiver, the sensor and the wake
 * lock.
 */
package com.brinoto.member.sport2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.brinoto.member.util.GZUtil;

public class LockScreenStepUtil implements SensorEventListener
{
	/**
	 * This file name differs from the one in CheckLockStepUtil, so the two classes never read each
	 * other's flags.
	 */
	private static final String SharedPreferences_LOCK_SCREEN = "SharedPreferences_LOCK_SCREEN_SUPPORT";
	private static final String KEY_SUPPORT_STEP = "key_support_step";
	private static final String KEY_CHECKED = "key_checked";
	private static final String KEY_NO_LONGER_SHOW = "key_no_longer_show";
	private static final String KEY_Open_Screen_Mode = "key_Open_Screen_Mode";

	/*
	 * 手机是否支持锁屏状态下的准确计步
	 */
	public static void saveSupportStep(Context context, boolean is)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean(KEY_SUPPORT_STEP, is);
		editor.commit();
	}

	public static boolean getSupportStep(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		// Defaults to true, so a device that was never checked is treated as supported.
		return spf.getBoolean(KEY_SUPPORT_STEP, true);
	}

	public static void clearChecked(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// clear() removes every key in this file, including the no-longer-show and
		// open-screen-mode flags, not just the checked flag.
		editor.clear();
		editor.commit();
	}

	public static boolean getChecked(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		return spf.getBoolean(KEY_CHECKED, false);
	}

	public static void saveChecked(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean(KEY_CHECKED, true);
		editor.commit();
	}

	public static void saveNoLongerShow(Context context, boolean is)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean(KEY_NO_LONGER_SHOW, is);
		editor.commit();
	}

	public static boolean isNoLongerShow(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		return spf.getBoolean(KEY_NO_LONGER_SHOW, false);
	}
	
	/*
	 * 是否熄灭屏幕后点亮屏幕以继续计步
	 */
	public static void saveOpenScreenMode(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean(KEY_Open_Screen_Mode, true);
		editor.commit();
	}
	public static void clearOpenScreenMode(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.remove(KEY_Open_Screen_Mode);
		editor.commit();
	}
	public static boolean isOpenScreenMode(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN, Context.MODE_PRIVATE);
		return spf.getBoolean(KEY_Open_Screen_Mode, false);
	}

	/*
	 * 监听屏幕锁定和打开的广播
	 */
	private ScreenBroadcastReceiver mScreenBroadcastReceiver = null;
	private PowerManager.WakeLock wlk = null;
	private PowerManager pm = null;
	private class ScreenBroadcastReceiver extends BroadcastReceiver
	{
		private String action = null;
 
		@Override
		public void onReceive(Context context, Intent intent)
		{
			action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON))
			{
				GZUtil.mySystemOut("开启屏幕了");

				final long currentTime = System.currentTimeMillis();
				final long lockScreenTime = currentTime - mLockScreenTime;
				// Off time below 2500 ms gives closeShort and leaves the receiver and the sensor
				// as they were, so the next screen-off counts again.
				if (lockScreenTime < mMinTime)
				{
					mCheckResult = CheckResult.closeShort;
				}
				else
				{
					// More than 15 events, that is at least 16, means support.
					if (mNumber > mMinChangeNumber)// 手机支持锁屏计步
					{
						// Support ends the whole test: the receiver, the sensor and any held wake
						// lock are released, so later screen changes are not handled.
						stopAll();// 停止一切传感器
						mCheckResult = CheckResult.support;
					}
					else
					// 手机不支持锁屏计步
					{
						// UnSupport stops only the sensor and keeps the receiver, so later
						// screen-offs reach the wake-lock branch.
						stopSensorListener();// 停止传感器
						mCheckResult = CheckResult.unSupport;
					}
				}

				if (mOnCheckListener != null)
				{
					mOnCheckListener.onCheckFinished(mCheckResult);
				}
			}
			else if (action.equals(Intent.ACTION_SCREEN_OFF))
			{
				System.out.println("锁定屏幕了");
				// After unSupport, counting never restarts, and mLockScreenTime and mNumber (at
				// most 15) keep their old values. Every later screen-on is then at least 2500 ms
				// past that old time and reports unSupport again.
				if(mCheckResult == CheckResult.unSupport)
				{
					//支持点亮屏幕
					if(isOpenScreenMode(mContext))
					{
						// Wake locks are reference counted by default, so releasing before
						// acquiring keeps a single hold. The acquire has no timeout, so the hold
						// lasts until the next screen-off or stopAll.
						if (wlk.isHeld())
						{
							wlk.release();// 释放之前的
							wlk.acquire();

						}
						else
							wlk.acquire();// 显亮
					}
				}
				else
				{
					mLockScreenTime = System.currentTimeMillis();
					mNumber = 0;// 重置
					mSensorManager.unregisterListener(LockScreenStepUtil.this);
					mSensorManager.registerListener(LockScreenStepUtil.this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_FASTEST);
				}
			}
		}
	}

	private SensorManager mSensorManager = null;
	private int mNumber = 0;
	private final int mMinChangeNumber = 15;// 检测时间内加速度传感器改变的最少次数
	private Context mContext = null;

	public static enum CheckResult
	{
		support,// 支持
		unSupport,// 不支持
		closeShort// 锁定屏幕时间太短
	}

	private long mLockScreenTime = 0;
	private float mMinTime = 2500;// 熄灭屏幕到打开屏幕的时间间隔(<mMinTime,则没有判断(锁定屏幕时间太短,需要再次计数))

	public static interface OnCheckListener
	{
		public void onCheckFinished(CheckResult checkResult);
	}

	private OnCheckListener mOnCheckListener = null;
	/**
	 * Starts as support, so the first screen-off always starts a count. Each screen-on overwrites
	 * it.
	 */
	private CheckResult mCheckResult = CheckResult.support;

	public LockScreenStepUtil(Context context)
	{
		mContext = context;
		initComponent();
	}

	private void initComponent()
	{
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		startScreenBroadcastReceiver();

		pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// The lock is created once. It is acquired only on the unSupport screen-off path and
		// released there before re-acquiring, or in stopAll.
		wlk = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"brightScreen");// 屏幕保持暗亮\获取时唤醒屏幕
	}

	public void startScreenBroadcastReceiver()
	{
		stopScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		if (mScreenBroadcastReceiver == null)
		{
			mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
		}
		mContext.registerReceiver(mScreenBroadcastReceiver, filter);
	}

	public void stopScreenBroadcastReceiver()
	{
		if (mScreenBroadcastReceiver != null)
		{
			mContext.unregisterReceiver(mScreenBroadcastReceiver);
			mScreenBroadcastReceiver = null;
		}
	}

	public void stopAll()
	{
		stopScreenBroadcastReceiver();
		mSensorManager.unregisterListener(this);
		if (wlk != null && wlk.isHeld())
		{
			wlk.release();
		}
	}

	public void setOnCheckListener(OnCheckListener onCheckListener)
	{
		mOnCheckListener = onCheckListener;
	}

	public void stopSensorListener()
	{
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		System.out.println("onSensorChanged");
		mNumber++;
		// The listener stops on the 21st event, after the count has already passed the 15-event
		// threshold, so the result at screen-on does not change.
		if(mNumber > 20)
		{
			stopSensorListener();// 停止传感器
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
