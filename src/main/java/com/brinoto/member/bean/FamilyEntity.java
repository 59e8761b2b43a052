/*
 * Serializable holder of an id, nickname, file path, birthday, weight and an int image resource.
 * Only id and imageRes have setters; the other four values can only be read through this class.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * A family member as the record screens list them.
 */
public class FamilyEntity implements Serializable {

	/**
	 * Fixed version tag for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String nickName;
	private String filePath;
	private String birthday;
	private String weight;
	private int imageRes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getWeight() {
		return weight;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

}
