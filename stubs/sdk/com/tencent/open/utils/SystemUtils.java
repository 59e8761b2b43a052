package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the Tencent open SDK's SystemUtils (see com.tencent.tauth.Tencent). */
public class SystemUtils {

	/** Whether mobile QQ is installed on this device. */
	public static boolean checkMobileQQ(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
