/*
 * Holds two separate UserEntity references, user_info and info, that are read and set
 * independently; nothing here links them.
 */
package com.brinoto.member.bean;

/**
 * 登录信息
 * 
 */
public class LoginInfoBean {
    private UserEntity user_info;
    private UserEntity info;

	public UserEntity getUser_info() {
		return user_info;
	}

	public void setUser_info(UserEntity user_info) {
		this.user_info = user_info;
	}

	public UserEntity getInfo() {
		return info;
	}

	public void setInfo(UserEntity info) {
		this.info = info;
	}

}
