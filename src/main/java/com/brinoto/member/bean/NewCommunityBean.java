/*
 * Wraps one community list value bean under the data property. It reads null until set.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewCommunityBean implements Serializable{
    private CommunityListValueBean data;

    public CommunityListValueBean getData() {
        return data;
    }

    public void setData(CommunityListValueBean data) {
        this.data = data;
    }
}
