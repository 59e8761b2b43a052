/*
 * Stores one position fix and also offers a static filter over map points. Each fix holds
 * coordinates, speed, time, two date strings, over-speed and usable flags, and address parts. The
 * address, province, city and district can only be written through this class. removeNoLatlngs
 * builds a new list and never changes its input.
 */
package com.brinoto.member.bean;

import com.amap.api.maps2d.model.LatLng;
import java.util.ArrayList;
import java.util.List;

/**
 * One fix of a sport track.
 */
public class MyLocationBean {

	private double latitude;
	private double longitude;
	private float speed;
	private long locationTime;
	private String locationFullDate;
	private String locationCurrentDate;
	private boolean overSpeed;
	private boolean usable;
	private String address;
	private String province;
	private String city;
	private String district;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public long getLocationTime() {
		return locationTime;
	}

	public void setLocationTime(long locationTime) {
		this.locationTime = locationTime;
	}

	public String getLocationFullDate() {
		return locationFullDate;
	}

	public void setLocationFullDate(String locationFullDate) {
		this.locationFullDate = locationFullDate;
	}

	public String getLocationCurrentDate() {
		return locationCurrentDate;
	}

	public void setLocationCurrentDate(String locationCurrentDate) {
		this.locationCurrentDate = locationCurrentDate;
	}

	public boolean isOverSpeed() {
		return overSpeed;
	}

	public void setOverSpeed(boolean overSpeed) {
		this.overSpeed = overSpeed;
	}

	public boolean isUsable() {
		return usable;
	}

	public void setUsable(boolean usable) {
		this.usable = usable;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * Drops the null points and the -90 markers that split a track, keeping the real positions.
	 */
	public static List<LatLng> removeNoLatlngs(List<LatLng> lines) {
		// Coordinates are compared exactly after -90 is widened to double, so a longitude of -90.5
		// is kept. A point is dropped when either coordinate equals -90; for example, [(30,120),
		// null, (-90,120), (31,121)] gives [(30,120), (31,121)]. A null list throws
		// NullPointerException in the loop, and an empty list returns an empty result.
		List<LatLng> result = new ArrayList<LatLng>();
		for (LatLng latLng : lines) {
			if (latLng != null && latLng.latitude != -90 && latLng.longitude != -90) {
				result.add(latLng);
			}
		}
		return result;
	}

}
