/*
 * Serializable, read-only record of a device: deviceId, device_no, device_name, device_pic and
 * device_user_id, all strings with getters only. Nothing here parses these values or checks that
 * the ids are present.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MyDeviceValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceId;
	private String device_no;
	private String device_name;
	private String device_pic;
	private String device_user_id;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDevice_no() {
		return device_no;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDevice_pic() {
		return device_pic;
	}

	public String getDevice_user_id() {
		return device_user_id;
	}

}
