/*
 * Groups MainRecordBean lists by record category, one list per category as labeled on each field.
 * Every list starts as an empty ArrayList, so getters never return null unless a setter was given
 * null. Getters return the stored list itself, so adding to it changes this bean.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordAllBean {

	/**
	 * Each field starts with its own empty ArrayList instance, so no two categories share a list.
	 */
	private List<MainRecordBean> bloodSugar = new ArrayList<MainRecordBean>();//血糖
	private List<MainRecordBean> medication = new ArrayList<MainRecordBean>();//用药
	private List<MainRecordBean> meals = new ArrayList<MainRecordBean>();//饮食
	private List<MainRecordBean> rememberStep = new ArrayList<MainRecordBean>();//计步
	private List<MainRecordBean> symptom = new ArrayList<MainRecordBean>();//症状
	private List<MainRecordBean> bloodPressure = new ArrayList<MainRecordBean>();//血压
	private List<MainRecordBean> weight = new ArrayList<MainRecordBean>();//体重
	private List<MainRecordBean> mood = new ArrayList<MainRecordBean>();//心情
	private List<MainRecordBean> singleLaboratory = new ArrayList<MainRecordBean>();//化验单
	/**
	 * Returns the live list rather than a copy.
	 */
	public List<MainRecordBean> getBloodSugar() {
		return bloodSugar;
	}
	/**
	 * Replaces the list outright; the earlier list and its entries are dropped, and null is
	 * accepted.
	 */
	public void setBloodSugar(List<MainRecordBean> bloodSugar) {
		this.bloodSugar = bloodSugar;
	}
	public List<MainRecordBean> getMedication() {
		return medication;
	}
	public void setMedication(List<MainRecordBean> medication) {
		this.medication = medication;
	}
	public List<MainRecordBean> getMeals() {
		return meals;
	}
	public void setMeals(List<MainRecordBean> meals) {
		this.meals = meals;
	}
	public List<MainRecordBean> getRememberStep() {
		return rememberStep;
	}
	public void setRememberStep(List<MainRecordBean> rememberStep) {
		this.rememberStep = rememberStep;
	}
	public List<MainRecordBean> getSymptom() {
		return symptom;
	}
	public void setSymptom(List<MainRecordBean> symptom) {
		this.symptom = symptom;
	}
	public List<MainRecordBean> getBloodPressure() {
		return bloodPressure;
	}
	public void setBloodPressure(List<MainRecordBean> bloodPressure) {
		this.bloodPressure = bloodPressure;
	}
	public List<MainRecordBean> getWeight() {
		return weight;
	}
	public void setWeight(List<MainRecordBean> weight) {
		this.weight = weight;
	}
	public List<MainRecordBean> getMood() {
		return mood;
	}
	public void setMood(List<MainRecordBean> mood) {
		this.mood = mood;
	}
	/**
	 * Lab-sheet entries follow the same rules as the other categories.
	 */
	public List<MainRecordBean> getSingleLaboratory() {
		return singleLaboratory;
	}
	public void setSingleLaboratory(List<MainRecordBean> singleLaboratory) {
		this.singleLaboratory = singleLaboratory;
	}
	
}
