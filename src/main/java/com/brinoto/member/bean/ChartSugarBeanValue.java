/*
 * Represents one blood sugar point: an id, a timestamp, a reading and a device. On read, the date
 * is formatted and the reading is parsed.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.util.Date;

public class ChartSugarBeanValue {
    private String recordId;
    private long recordDate;
    private String record;
    private String device;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Uses the same rule as the other chart points: a 10-digit seconds timestamp gains "000" and
     * is stored back in milliseconds, so 1600000000 becomes 1600000000000. Later calls then skip
     * the scaling.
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
     * Returns 0 when Util.checkEmpty rejects record and otherwise parses it. A non-numeric string
     * then throws NumberFormatException.
     */
    public float getRecord() {
        float resd;
        if (Util.checkEmpty(record)) {
            resd = Float.parseFloat(record);
        } else {
            resd = 0;
        }
        return resd;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
