/*
 * Carries one health plan entry as a serializable bean on top of CommonBean: its name, categories,
 * counts, dates, status codes, and user and plan ids. Every member is a plain getter or setter
 * over its own field, so no value is derived, checked or kept in step with another. Several fields
 * come in look-alike pairs that are stored separately: startdate and startDate, enddate and
 * endDate, ifChooserSubSchedules and ifChooseSubSchedules. Code that fills one field of a pair
 * must not expect the other to change.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 健康方案列表
 */
public class HealthMethodListBean extends CommonBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Text form of the start date, kept apart from the Date field startDate; setStartdate leaves
	 * startDate untouched, so whoever fills the bean decides which of the two readers use.
	 */
	private String startdate;
	private String enddate;
	private String reportId;
	private int nodeNumber;// 方案启动次数
	private int planningNodenum;// 方案节点数
	private Date startDate;// 启动日期
	/**
	 * Like startDate, endDate is independent of the String enddate, so either may be set while the
	 * other stays null.
	 */
	private Date endDate;// 结束日期
	private int planningDatenum;
	/**
	 * Distinct from ifChooseSubSchedules declared further down; getIfChooserSubSchedules and
	 * getIfChooseSubSchedules read different fields, so pick the accessor whose field the data
	 * source actually fills.
	 */
	private int ifChooserSubSchedules;// 是否是之前定义的日程  1 之前的   2 新增的
	private String id;
	private String planningName;// 方案名
	private String classification;// 大分类
	private String subclassification;// 子分类
	
	/**
	 * 如果是自选方案 新加区分自选子方案
	 */
	private int selfSubId = 0;
	
	/**
	 * Returns 0 until setSelfSubId is called, since the field is initialised to 0.
	 */
	public int getSelfSubId() {
		return selfSubId;
	}

	public void setSelfSubId(int selfSubId) {
		this.selfSubId = selfSubId;
	}

	/**
	 * Starts false, and only setCheckIndex changes it.
	 */
	private boolean checkIndex = false;
	
	public boolean isCheckIndex() {
		return checkIndex;
	}

	public void setCheckIndex(boolean checkIndex) {
		this.checkIndex = checkIndex;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	public void setNodeNumber(int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

	public int getPlanningNodenum() {
		return planningNodenum;
	}

	public void setPlanningNodenum(int planningNodenum) {
		this.planningNodenum = planningNodenum;
	}

	/**
	 * Static, so it can be called without an instance; it always returns the constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlanningName() {
		return planningName;
	}

	public void setPlanningName(String planningName) {
		this.planningName = planningName;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getSubclassification() {
		return subclassification;
	}

	public void setSubclassification(String subclassification) {
		this.subclassification = subclassification;
	}

	/**
	 * The fields these accessors use are declared further down the class, which Java allows for
	 * fields used inside method bodies.
	 */
	public int getReleaseStatus() {
		return releaseStatus;
	}

	public void setReleaseStatus(int releaseStatus) {
		this.releaseStatus = releaseStatus;
	}

	public float getPlanningScore() {
		return planningScore;
	}

	public void setPlanningScore(float planningScore) {
		this.planningScore = planningScore;
	}

	public int getPlanningUsesCount() {
		return planningUsesCount;
	}

	public void setPlanningUsesCount(int planningUsesCount) {
		this.planningUsesCount = planningUsesCount;
	}

	public int getImplementationDays() {
		return implementationDays;
	}

	public void setImplementationDays(int implementationDays) {
		this.implementationDays = implementationDays;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public int getIfChooseSubSchedules() {
		return ifChooseSubSchedules;
	}

	public void setIfChooseSubSchedules(int ifChooseSubSchedules) {
		this.ifChooseSubSchedules = ifChooseSubSchedules;
	}

	/**
	 * The status codes here are ints, while statusFlag below holds String codes, so compare
	 * releaseStatus with 1 but statusFlag with "1".
	 */
	private int releaseStatus;// 发布状态，1发布，2下架，3审核
	private float planningScore;// 方案评分
	private int planningUsesCount;// 方案使用人数
	private int implementationDays;// 方案实施天数
	private Date createDate;// 创建日期
	private String createUser;// 创建人
	private int ifChooseSubSchedules;// 是否选择子流程
	private String request;// 	request:subScheduleId:16800,subScheduleId:10010
	private String userPlanid;//用户方案id
	private String userId;
	private String planningId;//方案Id
	private String statusFlag;//1:标识方案状态为未执行2:标识方案状态为已执行3:标识方案状态为下载
	
	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public String getUserPlanid() {
		return userPlanid;
	}

	public void setUserPlanid(String userPlanid) {
		this.userPlanid = userPlanid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPlanningId() {
		return planningId;
	}

	public void setPlanningId(String planningId) {
		this.planningId = planningId;
	}

	public String getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
	}

	public int getPlanningDatenum() {
		return planningDatenum;
	}

	public void setPlanningDatenum(int planningDatenum) {
		this.planningDatenum = planningDatenum;
	}

	public int getIfChooserSubSchedules() {
		return ifChooserSubSchedules;
	}

	public void setIfChooserSubSchedules(int ifChooserSubSchedules) {
		this.ifChooserSubSchedules = ifChooserSubSchedules;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	
}
