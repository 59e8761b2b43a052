/*
 * Started service that holds a screen wake lock and a receiver for screen-off and screen-on
 * broadcasts for its whole lifetime. When the screen turns off, the receiver acquires the lock
 * with ACQUIRE_CAUSES_WAKEUP, which turns the screen back on. When the screen comes on and the
 * keyguard is not restricting input, the receiver replaces any shown LockScreenAlertDialog with a
 * new one. onDestroy unregisters the receiver and releases the lock if it is held.
 */
package com.brinoto.member.sport2.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

import com.brinoto.member.sport2.LockScreenAlertDialog;
import com.brinoto.member.util.GZUtil;

public class LockScreenStepService extends Service {
	private PowerManager.WakeLock wlk = null;// 电源锁
	private PowerManager pm = null;
	private ScreenBroadcastReceiver mScreenBroadcastReceiver = null;
	private LockScreenAlertDialog mLockScreenAlertDialog = null;
	private KeyguardManager mKeyguardManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		this.pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		this.wlk = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "brightScreen");
		mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		startScreenBroadcastReceiver();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GZUtil.mySystemOut("启动屏幕自动点亮服务了");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopScreenBroadcastReceiver();
		// An unheld lock is not released, because releasing a reference-counted lock that is not
		// held throws.
		if (null != wlk && wlk.isHeld())
			wlk.release();
		GZUtil.mySystemOut("关闭屏幕自动点亮服务了");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Unregistering first means a repeat call never leaves the receiver registered twice.
	 */
	public void startScreenBroadcastReceiver() {
		stopScreenBroadcastReceiver();
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(Intent.ACTION_SCREEN_OFF);
		actionFilter.addAction(Intent.ACTION_SCREEN_ON);
		if (null == mScreenBroadcastReceiver)
			mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
		registerReceiver(mScreenBroadcastReceiver, actionFilter);
	}

	public void stopScreenBroadcastReceiver() {
		if (null != mScreenBroadcastReceiver) {
			unregisterReceiver(mScreenBroadcastReceiver);
			// Clearing the field makes a second stop call skip unregisterReceiver, which throws
			// for an unregistered receiver.
			mScreenBroadcastReceiver = null;
		}
	}

	private void showLockDialog() {
		mLockScreenAlertDialog = new LockScreenAlertDialog(
				getApplicationContext());
		mLockScreenAlertDialog.show();
	}

	private void dismissLockDialog() {
		if (null != mLockScreenAlertDialog)
			mLockScreenAlertDialog.dismiss();
		mLockScreenAlertDialog = null;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				if (null != mKeyguardManager) {
					boolean mIsLock = mKeyguardManager
							.inKeyguardRestrictedInputMode();
					if (!mIsLock) {
						// Dismissing first ensures only one lock-screen dialog is kept at a time.
						dismissLockDialog();
						showLockDialog();
					}
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				// Wake locks are reference counted by default, so releasing before reacquiring
				// keeps the hold count at one.
				if (wlk.isHeld()) {// 已持有则先释放再重新获取
					wlk.release();
					wlk.acquire();
				} else {
					wlk.acquire();
				}

			}
		}

	}

}
