/*
 * Stores one power-saving flag in a private preferences file. The open and close methods write
 * true or false with commit, which writes synchronously, and a null context writes nothing. The
 * read method returns true when the flag was never written and false when the context is null.
 */
package com.brinoto.member.sport2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据存取--辅助类
 */
public class SharedPreferencesStepUtil {
	
	/**
	 * 节省电量模式的保存 的SharedPreferences名
	 */
	private static final String SharedPreferences_Saving_Power = "SharedPreferences_Saving_Power";
	/**
	 * The key under which the flag is stored, inside the file named above.
	 */
	private static final String KEY_Is_Saving_Power = "KEY_Is_Saving_Power";
	
	/**
	 * 打开节省电量模式
	 * @param context 上下文
	 */
	public static void openSavingPowerMode(Context context){
		if (context != null){
			SharedPreferences spf = context.getSharedPreferences(
					SharedPreferences_Saving_Power, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(KEY_Is_Saving_Power, true);
			editor.commit();
		}
	}
	
	/**
	 * 关闭节省电量模式
	 * @param context 上下文
	 */
	public static void closeSavingPowerMode(Context context){
		if (context != null){
			SharedPreferences spf = context.getSharedPreferences(
					SharedPreferences_Saving_Power, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(KEY_Is_Saving_Power, false);
			editor.commit();
		}
	}
	
	/**
	 * @param context 上下文
	 * @return 是否已经打开节省电量模式。默认为已打开节省模式
	 */
	public static boolean isOpenSavingPowerMode(Context context){
		if (context != null){
			SharedPreferences spf = context.getSharedPreferences(
					SharedPreferences_Saving_Power, Context.MODE_PRIVATE);
			// The default of true applies until either the open or close method has written the
			// key.
			return spf.getBoolean(KEY_Is_Saving_Power, true);
		}
		return false;
	}
	
}
