/*
 * Holds a login result: a token, a third_id, an expiry time as text and the need_info flag.
 */
package com.brinoto.member.bean;

public class TokenBean {
    private String token;

    private String third_id;

    private String expire_time;

    /**
     * Per its note, 1 marks a first login and 0 a returning one. It defaults to 0, so a bean where
     * it is never set reports a returning login.
     */
    private int need_info= 0;//是否第一次登录，1：第一次登陆，0,;不是

    public int getNeed_info() {
        return need_info;
    }

    public void setNeed_info(int need_info) {
        this.need_info = need_info;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
