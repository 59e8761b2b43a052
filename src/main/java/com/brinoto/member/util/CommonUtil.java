/*
 * Static helpers whose one shared state is the transliterator that pinyin creates on first use,
 * which converterToFirstSpell and CharacterParser both reuse.
 */
package com.brinoto.member.util;

import android.app.Activity;
import android.icu.text.Transliterator;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Date;

/**
 * Status-bar helpers, the date check of the date pickers and pinyin initials for sorting names.
 */
public class CommonUtil {

	/**
	 * Created on first need and then kept for the life of the process.
	 */
	private static Transliterator toPinyin;

	/** Height of the system status bar in pixels, 0 if the system does not say. */
	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Whether the status bar can be translucent (Android 4.4 and later). */
	public static boolean checkTran() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Keeps the status bar translucent over the page; type 1 (the top bar is fully opaque) asks for
	 * dark status icons, type 0 (a picture or a fading bar below) for light ones.
	 */
	public static void changeTran(Activity activity, int type) {
		if (activity == null || !checkTran()) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag is set on every call; only the icon colour depends on type.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The dark-icon flag exists only from Android 6.0, so older versions get translucency
		// alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			if (type == 1) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				// Cleared explicitly, so switching a page back to type 0 undoes an earlier type 1.
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(flags);
		}
	}

	/** A picked date is valid when it is not later than now. */
	public static boolean checkDate(Date date) {
		// Null counts as invalid, and a date equal to now passes.
		return date != null && !date.after(new Date());
	}

	/**
	 * The first letter of the pinyin of each Chinese character ("张三" gives "zs"); other characters
	 * stay as they are.
	 */
	public static String converterToFirstSpell(String chines) {
		StringBuilder sb = new StringBuilder();
		if (chines == null) {
			return sb.toString();
		}
		for (char c : chines.toCharArray()) {
			String py = pinyin(c);
			// A character whose pinyin comes back empty is kept as is.
			sb.append(py.length() > 0 ? py.charAt(0) : c);
		}
		return sb.toString();
	}

	/** The toneless pinyin of a Chinese character, or the character itself. */
	static String pinyin(char c) {
		// Only Han script is transliterated; digits, Latin letters and punctuation pass through.
		if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
			return String.valueOf(c);
		}
		if (toPinyin == null) {
			// Han-Latin gives pinyin with tone marks, and Latin-ASCII then strips them.
			toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return toPinyin.transliterate(String.valueOf(c)).trim();
	}
}
