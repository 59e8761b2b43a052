/*
 * Holds one row of bucketed blood sugar values, the element type of ChartSugarBean's buketItems.
 * The row is a date label and eight numbered record slots, all strings with plain accessors.
 */
package com.brinoto.member.bean;

public class ChartSugarItembean {
    /**
     * Already text, unlike the long timestamps of ChartSugarBeanValue. No formatting or scaling
     * happens in this class.
     */
    private String recordDate;
    /**
     * The slots run from oneRecord to eghitRecord. The last spelling is part of its getter and
     * setter names, so renaming it changes the bean property name that accessor-based mapping
     * sees.
     */
    private String oneRecord;
    private String twoRecord;
    private String threeRecord;
    private String fourRecord;
    private String fiveRecord;
    private String sixRecord;
    private String sevenRecord;
    private String eghitRecord;

    public String getEghitRecord() {
        return eghitRecord;
    }

    public void setEghitRecord(String eghitRecord) {
        this.eghitRecord = eghitRecord;
    }

    public String getSevenRecord() {
        return sevenRecord;
    }

    public void setSevenRecord(String sevenRecord) {
        this.sevenRecord = sevenRecord;
    }

    public String getSixRecord() {
        return sixRecord;
    }

    public void setSixRecord(String sixRecord) {
        this.sixRecord = sixRecord;
    }

    public String getFiveRecord() {
        return fiveRecord;
    }

    public void setFiveRecord(String fiveRecord) {
        this.fiveRecord = fiveRecord;
    }

    public String getFourRecord() {
        return fourRecord;
    }

    public void setFourRecord(String fourRecord) {
        this.fourRecord = fourRecord;
    }

    public String getThreeRecord() {
        return threeRecord;
    }

    public void setThreeRecord(String threeRecord) {
        this.threeRecord = threeRecord;
    }

    public String getTwoRecord() {
        return twoRecord;
    }

    public void setTwoRecord(String twoRecord) {
        this.twoRecord = twoRecord;
    }

    public String getOneRecord() {
        return oneRecord;
    }

    public void setOneRecord(String oneRecord) {
        this.oneRecord = oneRecord;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

}
