/*
 * Keeps a running total of app usage in seconds in a private SharedPreferences file, built from a
 * stored start timestamp and an accumulated total. Callers record a start with saveStartTime and
 * fold the elapsed span into the total with saveValidTime. They can read the total with or without
 * the current span.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeRevise {
	private static final String SharedPreferences_Time_Revise = "SharedPreferences_Time_Revise";
	private static final String KEY_Start_Time_s = "KEY_Start_Time_s";
	private static final String KEY_Valid_Time_s = "KEY_Valid_Time_s";
	
	
	// 将本次使用终端的时间累加到有效时间中
	public static void saveValidTime(Context context) {
		long startTimeS = getStartTime(context);
		// A start of 0 means none is recorded, so nothing is added. The start is not cleared here,
		// so a second call before a new saveStartTime adds the same span again. For example, start
		// 1000, now 1300 and total 500 store 800, and a repeat at 1400 stores 1200.
		if(startTimeS>=1){//已记录开始时间
			long validTimeS = getValidTimeLocal(context);
			long thisValidTime = System.currentTimeMillis()/1000 - startTimeS;
			long finalValidTimeS = validTimeS +thisValidTime;
			SharedPreferences spf = context.getSharedPreferences(
					SharedPreferences_Time_Revise, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putLong(KEY_Valid_Time_s, finalValidTimeS);
			editor.commit();
		}
	}
	// 获取累计使用终端的有效时间
	public static long getValidTimeLocal(Context context) {
		SharedPreferences spf = context.getSharedPreferences(
				SharedPreferences_Time_Revise, Context.MODE_PRIVATE);
		long ValidTimeS = spf.getLong(KEY_Valid_Time_s, 0);
		return ValidTimeS;
	}
	// 获取含有本次使用终端时间的真实有效时间
	public static long getValidTimeNew(Context context){
			long startTimeS = getStartTime(context);
			long validTimeLocal = getValidTimeLocal(context);
			long finalValidTimeS = validTimeLocal;
			if(startTimeS>=1){//已记录开始时间
				// Read only: adds the live span to the stored total without writing, so repeated
				// calls don't accumulate.
				long thisValidTime = System.currentTimeMillis()/1000 - startTimeS;
				finalValidTimeS = validTimeLocal +thisValidTime;
			}
		return finalValidTimeS;
	}
	// 记录开始使用终端的时间
	public static void saveStartTime(Context context) {
		SharedPreferences spf = context.getSharedPreferences(
				SharedPreferences_Time_Revise, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// Stored in whole seconds since the epoch, matching the divisions in the readers.
		editor.putLong(KEY_Start_Time_s, System.currentTimeMillis()/1000);
		editor.commit();
	}
	// 获取开始使用终端的时间
	public static long getStartTime(Context context) {
		SharedPreferences spf = context.getSharedPreferences(
				SharedPreferences_Time_Revise, Context.MODE_PRIVATE);
		long startTime = spf.getLong(KEY_Start_Time_s, 0);
		return startTime;
	}
	// 清空累计使用终端的有效时间
	public static void clearValidTime(Context context) {
		SharedPreferences spf = context.getSharedPreferences(
				SharedPreferences_Time_Revise, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.remove(KEY_Valid_Time_s);
		editor.commit();
	}
	// 清空开始使用终端的时间
	public static void clearStartTime(Context context) {
		SharedPreferences spf = context.getSharedPreferences(
				SharedPreferences_Time_Revise, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.remove(KEY_Start_Time_s);
		editor.commit();
	}
	// 清空数据
	public static void clearAllData(Context context) {
		SharedPreferences spf = context.getSharedPreferences(
				SharedPreferences_Time_Revise, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// Removes both the start and the total, as clearStartTime and clearValidTime would
		// together.
		editor.clear();
		editor.commit();
	}
}
