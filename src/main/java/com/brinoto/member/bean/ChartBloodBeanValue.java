/*
 * Represents one blood pressure point: a record id, a timestamp and three readings stored as text.
 * They are exposed as a formatted date and as floats.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.util.Date;

public class ChartBloodBeanValue {
    private String recordId;
    private long recordDate;
    private String sbp;
    private String dbp;
    private String bpm;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * A timestamp with exactly 10 digits is treated as seconds and scaled to milliseconds by
     * appending "000", so 1600000000 becomes 1600000000000. The scaled value is written back to
     * the field, so later calls see 13 digits and do not scale again.
     */
    public String getRecordDate() {
        Date dd = null;
        try {
            if (String.valueOf(recordDate).length() == 10) {// 修复10位时间戳
                recordDate = Long.parseLong(String.valueOf(recordDate) + "000");
                dd = new Date(recordDate);
            } else {
                dd = new Date(recordDate);
            }
        } catch (Exception e) {
            dd = new Date();
        }
        return Util.dateToString(dd, "MM-dd HH:mm");
    }

    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * Parses on every call. A null or non-numeric sbp makes Float.parseFloat throw, and the same
     * holds for dbp and bpm below.
     */
    public float getSbp() {
        return Float.parseFloat(sbp);
    }

    public void setSbp(String sbp) {
        this.sbp = sbp;
    }

    public float getDbp() {
        return Float.parseFloat(dbp);
    }

    public void setDbp(String dbp) {
        this.dbp = dbp;
    }

    public float getBpm() {
        return Float.parseFloat(bpm);
    }

    public void setBpm(String bpm) {
        this.bpm = bpm;
    }
}
