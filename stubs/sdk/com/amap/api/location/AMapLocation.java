package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

/**
 * Stand-in for the old AMap location API's fix (see LocationManagerProxy): an Android Location
 * with the place it lies in (from Android's Geocoder, where it has one) and an error (code 0 when
 * the fix is good). Its extras hold the address under "desc".
 */
public class AMapLocation extends Location {
	private String province;
	private String city;
	private String district;
	private String address;
	private AMapLocException exception = new AMapLocException();

	public AMapLocation(String provider) {
		super(provider);
		setExtras(new Bundle());
	}

	public AMapLocation(Location location) {
		super(location);
		setExtras(new Bundle());
	}

	void setPlace(String province, String city, String district, String address) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
		getExtras().putString("desc", address);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** AMap's own city code: Android's Geocoder has none to give. */
	public String getCityCode() {
		return null;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public void setAMapException(AMapLocException exception) {
		this.exception = exception;
	}
}
