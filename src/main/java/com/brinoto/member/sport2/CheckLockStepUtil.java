/*
 * Tests whether the accelerometer keeps delivering events while the screen is off, by counting
 * events between a screen-off broadcast and the next screen-on broadcast. The constructor
 * registers the screen receiver at once. Each screen-off resets the counter and registers this
 * object as a fastest-rate accelerometer listener, and onSensorChanged increments the counter. On
 * screen-on, the off time and the count choose a CheckResult, which goes to the optional
 * OnCheckListener. The static helpers keep flags in a private preferences file; the instance code
 * writes to it only through saveChecked.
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

public class CheckLockStepUtil implements SensorEventListener
{
	/**
	 * Every static helper here uses this one preferences file, so clearAllChecked wipes the
	 * support flag as well as the checked flag.
	 */
	private static final String SharedPreferences_LOCK_SCREEN = "SharedPreferences_LOCK_SCREEN";
	private static final String KEY_SUPPORT_STEP = "key_support_step";
	private static final String KEY_CHECKED = "key_checked";
	
	public static void saveSupportStep(Context context,boolean is)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean(KEY_SUPPORT_STEP, is);
		editor.commit();
	}
	public static boolean isSupportLockStep(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN,Context.MODE_PRIVATE);
		// Defaults to false, so a device reads as unsupported until saveSupportStep(context, true)
		// has run.
		return spf.getBoolean(KEY_SUPPORT_STEP, false);
	}
	public static void saveChecked(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean(KEY_CHECKED, true);
		editor.commit();
	}
	public static void clearChecked(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.remove(KEY_CHECKED);
		editor.commit();
	}
	public static void clearAllChecked(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// clear() drops every key in this file, unlike clearChecked, which removes only the
		// checked flag.
		editor.clear();
		editor.commit();
	}
	public static boolean getChecked(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences(SharedPreferences_LOCK_SCREEN,Context.MODE_PRIVATE);
		return spf.getBoolean(KEY_CHECKED, false);
	}
	
	/*
	 * 监听屏幕锁定和打开的广播
	 */
	private ScreenBroadcastReceiver mScreenBroadcastReceiver = null;
	/**
	 * Screen on/off broadcasts reach only receivers registered at runtime, so this receiver is
	 * registered in code by startScreenBroadcastReceiver.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver
	{
		private String action  = null;
		@Override
		public void onReceive(Context context, Intent intent)
		{
			action = intent.getAction();
			if(action.equals(Intent.ACTION_SCREEN_ON)) 
			{
				System.out.println("开启屏幕了"); 
				CheckResult resultCheck = CheckResult.support;
				
				final long currentTime = System.currentTimeMillis(); 
				// Off time in ms. If no screen-off was seen since construction, mLockScreenTime is
				// still 0, so this is the full clock value and the count of 0 gives unSupport.
				final long lockScreenTime = currentTime - mLockScreenTime;
				// Below 2500 ms the test is inconclusive: the receiver and the sensor stay
				// registered, so the next screen-off restarts counting. Example: off at 10000 ms
				// and on at 11200 ms gives 1200 < 2500, so the result is closeShort.
				if(lockScreenTime < mMinTime)
				{
					resultCheck = CheckResult.closeShort;
				}
				else
				{
					// Support needs more than mMinChangeNumber sensor events while the screen is off.
					if(mCurrentNumber > mMinChangeNumber)//手机支持锁屏计步
					{
						// Both outcomes end the test, because stopAll removes the receiver and the
						// sensor listener and later screen changes are ignored. saveChecked
						// records only that a check ran; the result reaches the caller through the
						// listener. Example: 3000 ms off with 16 events gives support, and with 15
						// events gives unSupport.
						stopAll();
						resultCheck = CheckResult.support;
						saveChecked(mContext);
					}
					else//手机不支持锁屏计步
					{
						stopAll();
						resultCheck = CheckResult.unSupport;
						saveChecked(mContext);
					}
				}
				
				if(mOnCheckListener != null)
				{
					// Runs for every result, closeShort included, so a listener gets one callback
					// per screen-on until support or unSupport ends the test.
					mOnCheckListener.onCheckFinished(resultCheck);
				}
			} 
			else if(action.equals(Intent.ACTION_SCREEN_OFF))
			{
				System.out.println("锁定屏幕了");
				mLockScreenTime = System.currentTimeMillis();
				try
				{
					// Both counters are zeroed, but only mCurrentNumber is read at screen-on.
					mNumber = 0;//重置
					mCurrentNumber = 0;//重置
					// Unregistering first means each screen-off starts from one fresh registration
					// rather than adding to an earlier one.
					mSensorManager.unregisterListener(CheckLockStepUtil.this);
					mSensorManager.registerListener(CheckLockStepUtil.this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	private SensorManager mSensorManager = null;
	private int mNumber = 0;
	private final int mMinChangeNumber = 15;//检测时间内加速度传感器改变的最少次数
	private int mCurrentNumber = 0;//当前加速度改变次数
	private Context mContext = null;
	public static enum CheckResult
	{
		support,//支持
		unSupport,//不支持
		closeShort//锁定屏幕时间太短
	}
	private long mLockScreenTime = 0;
	private float mMinTime = 2500;//熄灭屏幕到打开屏幕的时间间隔(<mMinTime,则没有判断(锁定屏幕时间太短,需要再次计数))
	public static interface OnCheckListener
	{
		public void onCheckFinished(CheckResult checkResult);
	}
	private OnCheckListener mOnCheckListener = null;
	
	public CheckLockStepUtil(Context context)
	{
		mContext = context;
		initComponent();
	}
	private void initComponent()
	{
		mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
		startScreenBroadcastReceiver();
	}
	public void startScreenBroadcastReceiver()
	{
		// stopScreenBroadcastReceiver always leaves the field null, so the check below always
		// creates a new receiver and a second start replaces the first registration.
		stopScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		if(mScreenBroadcastReceiver == null)
		{
			mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
		}
		mContext.registerReceiver(mScreenBroadcastReceiver, filter);
	}
	public void stopScreenBroadcastReceiver()
	{
		if(mScreenBroadcastReceiver != null)
		{
			mContext.unregisterReceiver(mScreenBroadcastReceiver);
			mScreenBroadcastReceiver = null;
		}
	}
	public void stopAll()
	{
		try
		{
			// Any exception from either unregister call is printed and swallowed, so it never
			// escapes into the broadcast callback that calls stopAll.
			stopScreenBroadcastReceiver();
			mSensorManager.unregisterListener(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void setOnCheckListener(OnCheckListener onCheckListener)
	{
		mOnCheckListener = onCheckListener;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		System.out.println("onSensorChanged");
		// Sensor values are ignored, so the count measures event delivery, not movement.
		mCurrentNumber ++;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
