/*
 * Holds one plan entry for a user: execution count, issub flag, plan id, user id and plan time,
 * all with plain accessors.
 */
package com.brinoto.member.bean;

/**
 * 治疗方案列表返回实体Bean
 */
public class ImproveSchemeBean {
    /**
     * 当前执行数
     */
    private String pcount;
    private String issub;
    /**
     * planid 方案 用拼接
     */
    private String planid = "0";

    /**
     * Returns "0" rather than null if setPlanid was never called, since planid is initialised to
     * "0".
     */
    public String getPlanid() {
        return planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public String getPcount() {
        return pcount;
    }

    public void setPcount(String pcount) {
        this.pcount = pcount;
    }

    /**
     * 患者id
     */
    private String userid;
    /**
     * A primitive long, so it reads 0 until it is set.
     */
    private long plantime;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIssub() {
        return issub;
    }

    public void setIssub(String issub) {
        this.issub = issub;
    }

    public long getPlantime() {
        return plantime;
    }

    public void setPlantime(long plantime) {
        this.plantime = plantime;
    }
}
