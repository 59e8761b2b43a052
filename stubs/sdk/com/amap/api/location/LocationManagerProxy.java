package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the old AMap location API (not served; AMap's location service can't be had here).
 * It hands on to Android's LocationManager: "lbs" asks the network provider (and GPS too after
 * setGpsEnable(true)), "gps" the GPS provider. Each fix reaches the listener as an AMapLocation
 * whose provider is "lbs" or "gps", with its place filled in by Android's Geocoder where there is
 * one; the last known fix is handed on at once. A minTime below 0 asks for one fix. A request that
 * can't be made (no permission, no such provider) reaches the listener as a fix whose error code
 * is not 0.
 */
public class LocationManagerProxy {

	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Request> requests = new ArrayList<Request>();
	private boolean gpsEnable;

	/** One Android registration for one app listener. */
	private final class Request implements LocationListener {
		final AMapLocationListener listener;
		final String provider;
		final boolean once;

		Request(AMapLocationListener listener, String provider, boolean once) {
			this.listener = listener;
			this.provider = provider;
			this.once = once;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (!requests.contains(this)) {
				return;
			}
			if (once) {
				removeUpdates(listener);
			}
			listener.onLocationChanged(fix(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		boolean once = minTime < 0;
		if ("gps".equals(provider)) {
			request(LocationManager.GPS_PROVIDER, minTime, minDistance, listener, once);
		} else {
			request(LocationManager.NETWORK_PROVIDER, minTime, minDistance, listener, once);
			if (gpsEnable) {
				request(LocationManager.GPS_PROVIDER, minTime, minDistance, listener, once);
			}
		}
	}

	private void request(String provider, long minTime, float minDistance, final AMapLocationListener listener,
			boolean once) {
		final Request r = new Request(listener, provider, once);
		try {
			manager.requestLocationUpdates(provider, Math.max(minTime, 0), minDistance, r, Looper.getMainLooper());
			requests.add(r);
			final Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						r.onLocationChanged(last);
					}
				});
			}
		} catch (RuntimeException e) {
			final AMapLocation failed = new AMapLocation("gps".equals(provider) ? "gps" : "lbs");
			failed.setAMapException(new AMapLocException("定位失败: " + e.getMessage()));
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLocationChanged(failed);
				}
			});
		}
	}

	private AMapLocation fix(Location location) {
		AMapLocation fix = new AMapLocation(location);
		fix.setProvider(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? "gps" : "lbs");
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					fix.setPlace(a.getAdminArea(), a.getLocality(), a.getSubLocality(),
							a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
				}
			} catch (Exception e) {
			}
		}
		return fix;
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (Iterator<Request> it = requests.iterator(); it.hasNext();) {
			Request r = it.next();
			if (r.listener == listener) {
				manager.removeUpdates(r);
				it.remove();
			}
		}
	}

	public void destroy() {
		for (Request r : requests) {
			manager.removeUpdates(r);
		}
		requests.clear();
	}
}
