package com.amap.api.services.geocoder;

/** Stand-in for AMap search's geocode query (see GeocodeSearch): a place name and its city or area code. */
public class GeocodeQuery {
	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
