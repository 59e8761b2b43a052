/*
 * Turns accelerometer readings into step events. Each reading is averaged over three axes, scaled
 * and tracked for changes of direction. A swing between opposite extremes that exceeds SENSITIVITY
 * and resembles the previous swing counts as a step if it comes 130 to 1200 ms after the last
 * matched peak. Accepted steps call StepListener.step with isClear false. A later direction change
 * more than 2.5 s after the last matched peak sends isClear true, and after 60 s one upload is
 * requested. During 23:58 and 23:59 it uploads and stops the sport service once per date.
 */
package com.brinoto.member.sport2.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brinoto.member.sport2.SportUtil;

import java.util.Calendar;
import java.util.Locale;

public class StepDetector implements SensorEventListener {
	private StepListener listener;
	private Context context;
	/**
	 * Minimum swing of the scaled signal that can count as a step. It is public static, so a
	 * change applies to every detector.
	 */
	public static float SENSITIVITY = 10; // SENSITIVITY灵敏度

	public static int CURRENT_SETP = 0;

	/**
	 * The arrays have six slots but only index 0 is used, since k is always 0.
	 */
	private float mLastValues[] = new float[3 * 2];
	private float mScale[] = new float[2];
	private float mYOffset;
	private long end = 0;
	private long start = 0;
	/**
	 * 最后加速度方向
	 */
	private float mLastDirections[] = new float[3 * 2];
	/**
	 * Row 0 holds the last minimum of the averaged signal and row 1 the last maximum.
	 */
	private float mLastExtremes[][] = { new float[3 * 2], new float[3 * 2] };
	private float mLastDiff[] = new float[3 * 2];
	private int mLastMatch = -1;
	private String dateFlag = null;

	private boolean isClear = false;// 计步后超过2.5秒无新步时通知一次
	private boolean isUpload = false;

	public StepDetector(Context con, StepListener li) {
		context = con;
		int h = 480;
		// Accelerometer events use mScale[1], which is -240/60 = -4 around the offset of 240. An
		// axis value of 10 therefore maps to 200.
		mYOffset = h * 0.5f;
		mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
		mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
		this.listener = li;
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		Sensor sensor = event.sensor;
		synchronized (this) {
			// Orientation events are ignored, and any other non-accelerometer type gives j = 0 and
			// is skipped as well.
			if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
			} else {
				int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1
						: 0;
				if (j == 1) {
					float vSum = 0;
					for (int i = 0; i < 3; i++) {
						final float v = mYOffset + event.values[i] * mScale[j];
						vSum += v;
					}
					int k = 0;
					float v = vSum / 3;

					float direction = (v > mLastValues[k] ? 1
							: (v < mLastValues[k] ? -1 : 0));
					// A direction opposite to the last one means the previous value was a turning
					// point, which is stored as an extreme.
					if (direction == -mLastDirections[k]) {
						// Directionchange
						int extType = (direction > 0 ? 0 : 1); // minumum or
																// maximum?
						mLastExtremes[extType][k] = mLastValues[k];
						float diff = Math.abs(mLastExtremes[extType][k]
								- mLastExtremes[1 - extType][k]);

						// Checked only at direction changes, so the clear call can come later than
						// 2.5 s after the last matched peak.
						if (isClear) {
							if (System.currentTimeMillis() - start > 2500) {
								callListener(true);
								isClear = false;
							}
						}
						
						// Requests one upload once 60 s have passed since the last matched peak.
						// The next accepted step re-arms the request.
						if(isUpload){
							if (System.currentTimeMillis() - start > 60000) {
								if (listener != null) {
									listener.uploadStepData();
									isUpload = false;
								}
							}
						}
						
						
						/** 每天23:58-23:59之间上传一次当天步数并关闭计步服务 */
						Calendar cal = Calendar.getInstance(Locale.getDefault());
						int currentHour = cal.get(Calendar.HOUR_OF_DAY);
						int currentMinute = cal.get(Calendar.MINUTE);
						cal.get(Calendar.SECOND);
						// dateFlag limits the nightly upload and service stop to once per
						// CURRENT_DATE value.
						if (dateFlag == null
								|| !dateFlag.equals(SportUtil
										.getCommonData(DataType.CURRENT_DATE))) {
							if (currentHour == 23) {
								if (currentMinute == 59
										|| currentMinute == 58) {
									// 上传用户步数
									if (listener != null) {
										listener.uploadStepData();
										dateFlag = SportUtil
												.getCommonData(DataType.CURRENT_DATE);
										SportUtil.stopSportService(context);// 关闭计步服务
									}
								}
							}
						}
						if (diff > SENSITIVITY) {
							// Example: with a previous swing of 30, a swing of 25 passes both
							// tests (25 > 20 and 30 > 8.3), while 15 fails the first. isNotContra
							// rejects an extreme of the opposite type to the last matched one.
							boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
							boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3);
							boolean isNotContra = (mLastMatch != 1 - extType);

							if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough&& isNotContra) {
								end = System.currentTimeMillis();
								// Only this interval check decides whether a step is reported.
								// start still moves to end, so a 1500 ms gap resets the timing
								// without counting a step.
								if (end - start >= 130 && end - start <= 1200) {
									callListener(false);
									isClear = true;
									isUpload=true;
								}
								mLastMatch = extType;
								start = end;
							} else {
								mLastMatch = -1;
							}
						}
						mLastDiff[k] = diff;
					}
					mLastDirections[k] = direction;
					mLastValues[k] = v;
				}
			}
		}
	}

	/***
	 * 调用侦听器
	 */
	public void callListener(boolean isClear) {
		// For a new step, start and end are the previous and current peak times. For the idle
		// clear they are equal, because start was already moved to end.
		if (listener != null) {
			listener.step(start, end, isClear);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		System.out.println("重力传感器在。。。");
	}

}
