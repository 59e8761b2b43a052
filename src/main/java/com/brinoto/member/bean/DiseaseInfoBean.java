/*
 * Carries one disease record as a serializable set of strings, from name and initial through
 * symptom, diagnosis, cure and prevention text, plus ids linking to department, body part, crowd
 * and examination, and three lists of PartsBean. Each accessor only reads or writes its own field
 * with no checks, so any field may be null until set, and nothing ties the id fields to the lists.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class DiseaseInfoBean implements Serializable {

	/**
	 * A fixed version id keeps Java serialization from rejecting streams written before a field
	 * was added or removed. Change it only when old serialized forms must stop loading.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String url;
	private String diseaseName;
	private String initial;
	/**
	 * departmentId and bodyPartId are single ids kept beside the listdepts and listbodyparts
	 * lists. The setters do not keep them in step, so callers that read both must update both.
	 */
	private String departmentId;
	private String bodyPartId;
	private String symptom;
	private String diagnose;
	private String complication;
	private String cure;
	private String prevention;
	private String crowdId;
	private String symptomName;
	private String symptomInfo;
	private String diseaseInfo;
	private String diseaseCause;
	
	public String getSymptomInfo() {
		return symptomInfo;
	}

	public void setSymptomInfo(String symptomInfo) {
		this.symptomInfo = symptomInfo;
	}

	public String getSymptomCause() {
		return symptomCause;
	}

	public void setSymptomCause(String symptomCause) {
		this.symptomCause = symptomCause;
	}

	public String getExaminationInfo() {
		return examinationInfo;
	}

	public void setExaminationInfo(String examinationInfo) {
		this.examinationInfo = examinationInfo;
	}

	public String getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(String examinationId) {
		this.examinationId = examinationId;
	}

	/**
	 * These fields are declared after the accessors above that use them. Java allows this, since
	 * field order within a class does not matter to methods.
	 */
	private String symptomCause;
	private String examinationInfo;
	private String examinationId;
	/**
	 * The list fields are stored by reference. The setters keep the caller's list and the getters
	 * return that same object, so edits made through either side show in this bean.
	 */
	private List<PartsBean> listbodyparts;
	private List<PartsBean> listdepts;
	private List<PartsBean> listexams;

	public List<PartsBean> getListbodyparts() {
		return listbodyparts;
	}

	public void setListbodyparts(List<PartsBean> listbodyparts) {
		this.listbodyparts = listbodyparts;
	}

	public List<PartsBean> getListdepts() {
		return listdepts;
	}

	public void setListdepts(List<PartsBean> listdepts) {
		this.listdepts = listdepts;
	}

	public List<PartsBean> getListexams() {
		return listexams;
	}

	public void setListexams(List<PartsBean> listexams) {
		this.listexams = listexams;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSymptomName() {
		return symptomName;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	public String getCrowdId() {
		return crowdId;
	}

	public void setCrowdId(String crowdId) {
		this.crowdId = crowdId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDiseaseInfo() {
		return diseaseInfo;
	}

	public void setDiseaseInfo(String diseaseInfo) {
		this.diseaseInfo = diseaseInfo;
	}

	public String getDiseaseCause() {
		return diseaseCause;
	}

	public void setDiseaseCause(String diseaseCause) {
		this.diseaseCause = diseaseCause;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getDiagnose() {
		return diagnose;
	}

	public void setDiagnose(String diagnose) {
		this.diagnose = diagnose;
	}

	public String getComplication() {
		return complication;
	}

	public void setComplication(String complication) {
		this.complication = complication;
	}

	public String getCure() {
		return cure;
	}

	public void setCure(String cure) {
		this.cure = cure;
	}

	public String getPrevention() {
		return prevention;
	}

	public void setPrevention(String prevention) {
		this.prevention = prevention;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getBodyPartId() {
		return bodyPartId;
	}

	public void setBodyPartId(String bodyPartId) {
		this.bodyPartId = bodyPartId;
	}
}
