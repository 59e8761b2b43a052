/*
 * Serializable holder of a device did that callers can set but not read back through this class.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String did;

	public void setDid(String did) {
		this.did = did;
	}

}
