/*
 * Wraps one third-party code value bean under the property user_info. Its accessors keep the
 * underscore, as getUser_info and setUser_info. It is null until set.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewThirdCodeBean implements Serializable{
    private NewThirdCodeValueBean user_info;

    public NewThirdCodeValueBean getUser_info() {
        return user_info;
    }

    public void setUser_info(NewThirdCodeValueBean user_info) {
        this.user_info = user_info;
    }
}
