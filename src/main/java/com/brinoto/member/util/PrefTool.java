/*
 * Static helpers that read and write typed values in the app's private SharedPreferences file
 * named by Constant.PREFERENCES, plus one long get/put pair for a second file,
 * Constant.PREFERENCESPER. Each call looks the file up again through the shared application
 * context, and every write goes through commit(), which saves before returning. clearAll wipes
 * only the first file and the image loader's disk cache, so values stored with putLongDataPer
 * survive it.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinoto.member.base.HealthApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PrefTool {

	/**
	 * Captured once when the class loads, so every helper uses this same application context.
	 */
	private static Context mContext = HealthApplication.getInstance();
	
	public static boolean getBooleanData(String key, boolean defValue) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		return spf.getBoolean(key, defValue);
	}
	
	public static float getFloatData(String key,float value) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		return spf.getFloat(key, value);
	}

	public static String getStringData(String key, String value) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		return spf.getString(key, value);
	}
	public static int getIntegerData(String key, int value) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		return spf.getInt(key, value);
	}
	
	public static long getLongData(String key, long value) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		return spf.getLong(key, value);
	}

	/**
	 * commit() returns whether the write succeeded; these setters drop that result.
	 */
	public static void putBooleanData(String key, boolean flag) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		spf.edit().putBoolean(key, flag).commit();
	}
	
	public static void putIntegerData(String key, int flag) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		spf.edit().putInt(key, flag).commit();
	}
	
	public static void putLongData(String key, long flag) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		spf.edit().putLong(key, flag).commit();
	}
	
	public static void putFloatrData(String key,float flag){
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		spf.edit().putFloat(key, flag).commit();
	}
	
	
	public static void putStringData(String key, String str) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		// A string that Util.checkEmpty accepts is stored as is; any other value is written as an
		// empty string, so the key exists after either branch.
		if(Util.checkEmpty(str)){
			spf.edit().putString(key, str).commit();
		}else{
			spf.edit().putString(key, "").commit();
		}
		
	}

	public static void putStringData1(String key, String str) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		// Unlike putStringData, a value that Util.checkEmpty rejects leaves whatever was stored
		// under the key untouched.
		if(Util.checkEmpty(str)){
			spf.edit().putString(key, str).commit();
		}
		
	}
	
	/**
	 * In-memory counter that is never read back from storage: it restarts at 0 in each process, so
	 * the first putStringData3 call after launch writes "1" and the next "2", whatever was saved
	 * before.
	 */
	private static int tagId = 0;
	
	public static void putStringData3(String key) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		spf.edit().putString(key, String.valueOf(++tagId)).commit();
	}
	
	/**
	 * Same as putLongData and getLongData, but against the separate Constant.PREFERENCESPER file,
	 * which clearAll leaves alone.
	 */
	public static void putLongDataPer(String key, long flag) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCESPER,Context.MODE_PRIVATE);
		spf.edit().putLong(key, flag).commit();
	}
	
	public static long getLongDataPer(String key, long value) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCESPER,Context.MODE_PRIVATE);
		return spf.getLong(key, value);
	}
	
	public static void clearAll(){
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES,Context.MODE_PRIVATE);
		spf.edit().clear().commit();
		
		// Disk-cache clearing is best effort: any exception from the image loader is swallowed
		// after the preferences have already been cleared.
		try{
			
			ImageLoader.getInstance().clearDiskCache();
			
		}catch(Exception e){
			
		}
	}

}
