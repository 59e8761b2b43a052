/*
 * Wraps one account value bean under the userInfo property. It stays null until setUserInfo is
 * called.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewAccountBean implements Serializable{
    private NewAccountValueBean userInfo;

    public NewAccountValueBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NewAccountValueBean userInfo) {
        this.userInfo = userInfo;
    }
}
