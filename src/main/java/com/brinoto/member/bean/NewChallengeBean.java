/*
 * Carries a single challenge bean in info, which is null until setInfo stores one.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewChallengeBean implements Serializable{
    private SportChallengeBean info;

    public SportChallengeBean getInfo() {
        return info;
    }

    public void setInfo(SportChallengeBean info) {
        this.info = info;
    }
}
