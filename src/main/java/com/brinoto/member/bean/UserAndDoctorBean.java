/*
 * Serializable pair of a UserInfoBean and a DoctorInfoBean plus a role string, each stored and
 * returned exactly as given.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 个人和医生信息bean
 *
 */
public class UserAndDoctorBean implements Serializable {

    private UserInfoBean userVo;
    private DoctorInfoBean docVo;
    /**
     * Role starts as the string "0", so getRole returns that, not null, until setRole runs;
     * setRole accepts null.
     */
    private String role="0";

    public UserInfoBean getUserVo() {
        return userVo;
    }

    public void setUserVo(UserInfoBean userVo) {
        this.userVo = userVo;
    }


    public DoctorInfoBean getDocVo() {
        return docVo;
    }

    public void setDocVo(DoctorInfoBean docVo) {
        this.docVo = docVo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
