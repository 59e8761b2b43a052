/*
 * Reads GPS and connectivity state from system services and opens the location settings screen. Of
 * the two network checks, isConnectionNetwork also requires the active network to be connected.
 */
package com.brinoto.member.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 *@Description: 网络工具
 */
public class NetworkUtil {
	
	public static boolean isGpsEnable (Context context){
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * 打开GPS
	 * @param context
	 */
	public static void openGPSSetting(Context context) {
		Intent intent = new Intent();
		// NEW_TASK lets the start succeed from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// Falls back to the general settings screen when no location settings screen exists,
			// and a second failure is ignored.
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 网络是否有效 <br/>
	 * 
	 * @return
	 */
	public static boolean isOpenNetwork(Context ctx) {
		boolean netstate = false;
		// A null context, a missing ConnectivityManager or no active network all yield false.
		if (ctx != null) {
			ConnectivityManager connManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != connManager && connManager.getActiveNetworkInfo() != null) {
				netstate = connManager.getActiveNetworkInfo().isAvailable();
			}
		}
		return netstate;
	}

	public static boolean isConnectionNetwork(Context ctx) {
		boolean netstate = false;
		if (ctx != null) {
			ConnectivityManager connManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				NetworkInfo netWorkInfo = connManager.getActiveNetworkInfo();
				if (netWorkInfo != null && netWorkInfo.isAvailable()&& netWorkInfo.isConnected()) {
					netstate = true;
				}
			}
		}
		return netstate;
	}
}
