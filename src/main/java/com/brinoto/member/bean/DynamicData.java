/*
 * Carries one health record from a device or user entry: ids, device details, measurement and
 * energy values with their units and unit names, timestamps as longs, blood pressure and pulse,
 * plus alert, grade and knowledge links. Beyond the plain accessors, three methods classify the
 * record by its dataType code: getDataTypeName gives a label, getRandomType gives a small integer
 * group, and getDataTypeImage gives a drawable resource id. All three call equalsIgnoreCase on
 * dataType, so setDataType must have run with a non-null value first, or they throw
 * NullPointerException.
 */
package com.brinoto.member.bean;

import com.brinoto.member.R;

import java.io.Serializable;

public class DynamicData extends CommonBean implements Serializable {

	/**
	 * A fixed version id lets serialized records keep loading after fields change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 记录ID
	 */
	private String id;
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * 设备名称
	 */
	private String deviceName;
	/**
	 * 测量数值
	 */
	private String measurement = "0";
	/**
	 * 能量值
	 */
	private String energyValue="0";
	/**
	 * 测量时间
	 */
	private long measuringTime;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 测量标识
	 */
	private String measurementFlag;
	/**
	 * 测量值单位
	 */
	private String unit;
	/**
	 * 预警标识
	 */
	private String alertFlag;
	/**
	 * 备注
	 */
	private String desc;
	/**
	 * 设备编号
	 */
	private String deviceNo;
	/**
	 * 数据来源
	 */
	private String comingsource;
	private String devicealertId;
	/**
	 * 等级
	 */
	private String grade;
	/**
	 * 数据类型
	 */
	private String dataType;
	/**
	 * Like measurement and energyValue, this starts as the string "0" rather than null, so a
	 * record built without setting it reads as zero. The setters can still store null.
	 */
	private String numberValue = "0";
	private String feeltype;
	/**
	 * 脉率
	 */
	private String pulseRate;
	/**
	 * 收缩压
	 */
	private String systolicBloodPressure;
	/**
	 * 舒张压
	 */
	private String diastolicBloodPressure;

	private String unitName;
	/**
	 * 能量值单位
	 */
	private String energyUnit;
	/**
	 * 能量值单位昵称
	 */
	private String energyUnitName;
	/**
	 * 脉率单位
	 */
	private String pulseUnit;
	/**
	 * 脉率单位昵称
	 */
	private String pulseUnitName;

	/**
	 * 注射部位
	 */
	private String injectionSite;

	/**
	 * 知识点 ID
	 */
	private String knowledgeId;
	
	/**
	 * 告警类型
	 */
	private String warningType;
	

	public String getFeeltype() {
		return feeltype;
	}

	public void setFeeltype(String feeltype) {
		this.feeltype = feeltype;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMeasurement() {
		return measurement;
	}

	/**
	 * The string is stored as given with no numeric check, so any text, or null, replaces the "0"
	 * default.
	 */
	public void setMeasurement(String measurement) {
		this.measurement = measurement;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * measuringTime and createTime are plain long values that read 0 until set. This class does
	 * not fix their unit.
	 */
	public long getMeasuringTime() {
		return measuringTime;
	}

	public void setMeasuringTime(long measuringTime) {
		this.measuringTime = measuringTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAlertFlag() {
		return alertFlag;
	}

	public void setAlertFlag(String alertFlag) {
		this.alertFlag = alertFlag;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDevicealertId() {
		return devicealertId;
	}

	public void setDevicealertId(String devicealertId) {
		this.devicealertId = devicealertId;
	}

	public String getMeasurementFlag() {
		return measurementFlag;
	}

	public void setMeasurementFlag(String measurementFlag) {
		this.measurementFlag = measurementFlag;
	}

	public String getComingsource() {
		return comingsource;
	}

	public void setComingsource(String comingsource) {
		this.comingsource = comingsource;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getPulseRate() {
		return pulseRate;
	}

	public void setPulseRate(String pulseRate) {
		this.pulseRate = pulseRate;
	}

	/**
	 * Blood pressure and pulse are held as separate strings. Nothing checks that systolic exceeds
	 * diastolic or that either value is numeric.
	 */
	public String getSystolicBloodPressure() {
		return systolicBloodPressure;
	}

	public void setSystolicBloodPressure(String systolicBloodPressure) {
		this.systolicBloodPressure = systolicBloodPressure;
	}

	public String getDiastolicBloodPressure() {
		return diastolicBloodPressure;
	}

	public void setDiastolicBloodPressure(String diastolicBloodPressure) {
		this.diastolicBloodPressure = diastolicBloodPressure;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public String getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(String numberValue) {
		this.numberValue = numberValue;
	}

	public String getEnergyValue() {
		return energyValue;
	}

	/**
	 * energyValue, like measurement, is free text. Its unit lives separately in energyUnit and
	 * energyUnitName.
	 */
	public void setEnergyValue(String energyValue) {
		this.energyValue = energyValue;
	}

	public String getEnergyUnit() {
		return energyUnit;
	}

	public void setEnergyUnit(String energyUnit) {
		this.energyUnit = energyUnit;
	}

	public String getEnergyUnitName() {
		return energyUnitName;
	}

	public void setEnergyUnitName(String energyUnitName) {
		this.energyUnitName = energyUnitName;
	}

	public String getPulseUnit() {
		return pulseUnit;
	}

	public void setPulseUnit(String pulseUnit) {
		this.pulseUnit = pulseUnit;
	}

	public String getPulseUnitName() {
		return pulseUnitName;
	}

	public void setPulseUnitName(String pulseUnitName) {
		this.pulseUnitName = pulseUnitName;
	}

	public String getInjectionSite() {
		return injectionSite;
	}

	public void setInjectionSite(String injectionSite) {
		this.injectionSite = injectionSite;
	}

	public String getWarningType() {
		return warningType;
	}

	public void setWarningType(String warningType) {
		this.warningType = warningType;
	}

	// 按数据类型代码返回类型名称
	public String getDataTypeName() {
		// Starts empty, so any code not listed below, including CD00010007, returns an empty
		// string rather than null.
		String datatypeString = "";
		// Codes are compared whole and case-insensitively. For example, "cd00010004" yields 血压,
		// while a code with extra characters such as "CD00010004A" falls through to the empty
		// result.
		if (dataType.equalsIgnoreCase("CD00010001")) {
			datatypeString = "运动";
		} else if (dataType.equalsIgnoreCase("CD00010002")) {
			datatypeString = "饮食";
		} else if (dataType.equalsIgnoreCase("CD00010003")) {
			datatypeString = "血糖";
		} else if (dataType.equalsIgnoreCase("CD00010004")) {
			datatypeString = "血压";
		} else if (dataType.equalsIgnoreCase("CD00010005")) {
			datatypeString = "胰岛素";
		} else if (dataType.equalsIgnoreCase("CD00010006")) {
			datatypeString = "服药";
		} else if (dataType.equalsIgnoreCase("CD00010008")) {
			datatypeString = "心情";
		} else if (dataType.equalsIgnoreCase("CD00010009")) {
			datatypeString = "血脂";
		} else if (dataType.equalsIgnoreCase("CD0001010")) {
			datatypeString = "糖化血红蛋白";
		} else if (dataType.equalsIgnoreCase("CD0001011")) {
			datatypeString = "化验单";
		}
		return datatypeString;
	}
	
	/**
	 * Unlike the two other classifiers, this one checks only four codes.
	 */
	public int getRandomType() {
		// Records whose code matches none of the branches fall into group 4.
		int type = 4;
		// Groups follow the codes as written: "CD00010003" gives 1, "CD00010004" gives 2, and
		// "CD0001008" or "CD0001011" gives 3. Any other code, for example "CD00010001", gives the
		// default 4.
		if (dataType.equalsIgnoreCase("CD00010003")) {
			type = 1;
		} else if (dataType.equalsIgnoreCase("CD00010004")) {
			type = 2;
		} else if (dataType.equalsIgnoreCase("CD0001008")
				|| dataType.equalsIgnoreCase("CD0001011")) {
			type = 3;
		}
		
		return type;
	}
	
	// 按数据类型代码返回图标资源
	public int getDataTypeImage() {
		// The starting 0 is overwritten on every path, since the final else supplies ic_launcher
		// for unknown codes.
		int datatypeImage = 0;
		// Several codes share an icon. CD00010001 and CD00010003 both map to show_item1_nor, and
		// CD00010002 and CD00010006 share ic_launcher with the fallback, so the icon alone cannot
		// tell those records apart.
		if (dataType.equalsIgnoreCase("CD00010001")) {
			datatypeImage = R.drawable.show_item1_nor;

		} else if (dataType.equalsIgnoreCase("CD00010002")) {
			datatypeImage = R.drawable.ic_launcher;
		} else if (dataType.equalsIgnoreCase("CD00010003")) {
			datatypeImage = R.drawable.show_item1_nor;
		} else if (dataType.equalsIgnoreCase("CD00010004")) {
			datatypeImage = R.drawable.show_item2_nor;
		} else if (dataType.equalsIgnoreCase("CD00010005")) {
			datatypeImage = R.drawable.show_item3_nor;
		} else if (dataType.equalsIgnoreCase("CD00010006")) {
			datatypeImage = R.drawable.ic_launcher;
		} else if (dataType.equalsIgnoreCase("CD00010007")) {
			// CD00010007 gets an icon here even though getDataTypeName returns an empty label for
			// it.
			datatypeImage = R.drawable.show_item5_nor;
		} else if (dataType.equalsIgnoreCase("CD00010008")) {
			datatypeImage = R.drawable.show_item7_nor;
		} else if (dataType.equalsIgnoreCase("CD00010009")) {
			datatypeImage = R.drawable.show_item4_nor;
		} else if (dataType.equalsIgnoreCase("CD0001010")) {
			datatypeImage = R.drawable.show_item8_nor;
		} else if (dataType.equalsIgnoreCase("CD0001011")) {
			datatypeImage = R.drawable.show_item6_nor;
		} else {
			datatypeImage = R.drawable.ic_launcher;
		}
		return datatypeImage;
	}

}
