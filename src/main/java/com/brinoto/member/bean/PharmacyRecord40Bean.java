/*
 * Serializable medication entry whose string fields start with fixed defaults instead of null. It
 * also carries three UI-state flags that start false and an optional DrugPojo. Its getters and
 * setters store and return values unchanged.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 说明：用药记录
 */

public class PharmacyRecord40Bean implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * A fresh instance reads amount "0.5", medicationType "2" and part "1011", with empty strings
	 * for medication and unit. Readers therefore see no null in these fields unless a setter
	 * passes one.
	 */
	private String amount = "0.5";
	private String medication = "";
	private String medicationType = "2";
	private String part = "1011";
	private String unit = "";
	/**
	 * The three boolean flags start false and are changed only through their setters.
	 */
	private boolean showChangeView = false;
	private boolean useAnimation = false;
	private boolean add = false;

	/**
	 * Null until setDrugPojo is called; nothing here keeps it in step with medication or unit.
	 */
	private  DrugPojo drugPojo=null;

	public DrugPojo getDrugPojo() {
		return drugPojo;
	}

	public void setDrugPojo(DrugPojo drugPojo) {
		this.drugPojo = drugPojo;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public boolean isUseAnimation() {
		return useAnimation;
	}

	public void setUseAnimation(boolean useAnimation) {
		this.useAnimation = useAnimation;
	}

	public boolean isShowChangeView() {
		return showChangeView;
	}

	public void setShowChangeView(boolean showChangeView) {
		this.showChangeView = showChangeView;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMedication() {
		return medication;
	}

	public void setMedication(String medication) {
		this.medication = medication;
	}

	public String getMedicationType() {
		return medicationType;
	}

	public void setMedicationType(String medicationType) {
		this.medicationType = medicationType;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
