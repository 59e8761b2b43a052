/*
 * Represents one weight point: a timestamp, a record id and weight text. They are read back as a
 * formatted date and a float.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.util.Date;

public class ChartWeightBeanValue {
    private long recordDate;
    private String recordId;
    private String weight;

    /**
     * A 10-digit seconds timestamp gains "000" and is stored back as milliseconds before it is
     * formatted. Later calls therefore format without rescaling.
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

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Unlike the blood pressure points, failures are swallowed here: a null or non-numeric weight
     * yields 0 instead of an exception. A weight of 0 therefore cannot be told apart from a failed
     * parse.
     */
    public float getWeight() {
        float resd = 0;
        try {
            resd = Float.parseFloat(weight);
        } catch (Exception e) {
        }
        return resd;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

}
