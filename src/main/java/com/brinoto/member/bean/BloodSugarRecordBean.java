/*
 * Holds one blood sugar measurement as plain fields with getter and setter pairs, so a record can
 * be filled from incoming data and read back unchanged. Nothing is derived or checked: each getter
 * returns exactly what its setter stored. Every reference field starts as null, and measuringTime
 * starts at 0. The reading's bounds, alert result, grade, symptom, picture and a list of advice
 * items are carried alongside the value itself. The class is Serializable and also extends
 * CommonBean.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 血糖测量记录实体
 */
public class BloodSugarRecordBean extends CommonBean implements Serializable {
    /**
     * Fixed version number for Java serialization. Changing it makes instances serialized with the
     * old value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;// 测量的记录ID
    private String familyId; // 用户ID
    /**
     * createTime is text, while measuringTime below is a long in milliseconds. The two are stored
     * independently, and nothing here keeps them in step.
     */
    private String createTime; // 测量时间
    private String type; // 血糖类型
    private String measurementFlag; // 餐类型
    private String unit; // 单位ID
    /**
     * The reading is kept as text, as are the bounds below. Compare them only after parsing,
     * because string comparison ranks "10.2" below "9.5".
     */
    private String measurements; // 测量数据
    private String alertFlag; // 预警结果
    /**
     * The four bound fields are separate values: less-or-equal, greater-or-equal, greater, and
     * less in xiaoyuMeasurements. Nothing here checks that they agree with each other or with
     * measurements.
     */
    private String xiaoyuDengyuMeasurements; // 小于等于测量值
    private String dayuDengyuMeasurements; // 大于等于测量值
    private String dayuMeasurements; // 大于测量值
    private String adviceContent; // 相关的有用信息
    private String userId; // 家庭组成员id
    /**
     * Stays 0 until setMeasuringTime is called.
     */
    private long measuringTime; // 测量时间|毫秒
    private String grade; // 血糖等级
    private String comingsource;//测量来源
    private String xiaoyuMeasurements;//小于测量值
    private String pictureUrl;//图片
    private String symptom;//症状
    /**
     * Serializing a record with this list set succeeds only if the list and every AdviceBean in it
     * are serializable. A null list serializes without trouble.
     */
    private List<AdviceBean> advicelist;
    private String contrast;//对比

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDayuMeasurements() {
        return dayuMeasurements;
    }

    public void setDayuMeasurements(String dayuMeasurements) {
        this.dayuMeasurements = dayuMeasurements;
    }

    public String getAdviceContent() {
        return adviceContent;
    }

    public void setAdviceContent(String adviceContent) {
        this.adviceContent = adviceContent;
    }

    public String getXiaoyuDengyuMeasurements() {
        return xiaoyuDengyuMeasurements;
    }

    public void setXiaoyuDengyuMeasurements(String xiaoyuDengyuMeasurements) {
        this.xiaoyuDengyuMeasurements = xiaoyuDengyuMeasurements;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMeasurementFlag() {
        return measurementFlag;
    }

    public void setMeasurementFlag(String measurementFlag) {
        this.measurementFlag = measurementFlag;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMeasurements() {
        return measurements;
    }

    public void setMeasurements(String measurements) {
        this.measurements = measurements;
    }

    public String getAlertFlag() {
        return alertFlag;
    }

    public void setAlertFlag(String alertFlag) {
        this.alertFlag = alertFlag;
    }

    public String getDayuDengyuMeasurements() {
        return dayuDengyuMeasurements;
    }

    public void setDayuDengyuMeasurements(String dayuDengyuMeasurements) {
        this.dayuDengyuMeasurements = dayuDengyuMeasurements;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getMeasuringTime() {
        return measuringTime;
    }

    public void setMeasuringTime(long measuringTime) {
        this.measuringTime = measuringTime;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getComingsource() {
        return comingsource;
    }

    public void setComingsource(String comingsource) {
        this.comingsource = comingsource;
    }

    public String getXiaoyuMeasurements() {
        return xiaoyuMeasurements;
    }

    public void setXiaoyuMeasurements(String xiaoyuMeasurements) {
        this.xiaoyuMeasurements = xiaoyuMeasurements;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public List<AdviceBean> getAdvicelist() {
        return advicelist;
    }

    public void setAdvicelist(List<AdviceBean> advicelist) {
        this.advicelist = advicelist;
    }

}
