package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the old AMap location API's listener (see LocationManagerProxy): the app implements
 * it.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
