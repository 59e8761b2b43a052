package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap search's geocoder (not served; AMap's search service can't be had here). It
 * hands on to Android's Geocoder, off the main thread, and answers the listener on the main thread
 * with code 0 and the matches, or another code when Android has no geocoder or the search fails.
 */
public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GeocodeResult result = null;
				int code = 1;
				if (Geocoder.isPresent()) {
					try {
						// The city only prefixes the search text here, while AMap restricts the
						// search to that city or area code.
						String name = query.city == null ? query.locationName : query.city + " " + query.locationName;
						List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
						for (Address a : new Geocoder(context).getFromLocationName(name, 5)) {
							found.add(new GeocodeAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0)
									: query.locationName, new LatLonPoint(a.getLatitude(), a.getLongitude())));
						}
						result = new GeocodeResult(found);
						code = 0;
					} catch (Exception e) {
					}
				}
				final GeocodeResult answer = result;
				final int rCode = code;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGeocodeSearched(answer, rCode);
						}
					}
				});
			}
		}).start();
	}
}
