/*
 * Serializable wrapper around one string id, readable but never set by this class.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class CommunityNamesValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

}
