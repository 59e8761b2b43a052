/*
 * Carries a device's id, picture, info and name as Strings; being Serializable it can travel in an
 * Intent extra, and only device_id can be changed after creation.
 */
package com.brinoto.member.me;

import java.io.Serializable;

/**
 * 绑定成功的设备: /api/user/info/device/bind 的返回, 传给DeviceActiveFinshActivity
 */
public class MyDeviceActiveBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String device_id;
	private String device_pic;
	private String device_info;
	private String device_name;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_pic() {
		return device_pic;
	}

	public String getDevice_info() {
		return device_info;
	}

	public String getDevice_name() {
		return device_name;
	}
}
