/*
 * Holds one set of target values as a plain serializable bean: eight String fields and one int
 * flag. Each field is read and written through a matching getter and setter, with no checks or
 * conversion. The values stay as text, so any numeric parsing or range check has to happen
 * wherever they are used.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class ManagerTargetBean implements Serializable{
	
	private String hba1c;
	private String blood_pressure;
	private String blood_sugar_interval;
	private String blood_sugar_postmeal_2hour;
	private String blood_glucose_fasting;
	private String blood_sugar_lowest;
	private String calories_per_day;
	private String steps_per_day;
	/**
	 * Primitive int, so it reads 0 until setIs_push is called, whereas the String fields start as
	 * null.
	 */
	private int is_push;

	public int getIs_push() {
		return is_push;
	}

	public void setIs_push(int is_push) {
		this.is_push = is_push;
	}

	/**
	 * Returns the stored text unchanged, or null if it was never set; every String getter in this
	 * class behaves the same way.
	 */
	public String getHba1c() {
		return hba1c;
	}
	public void setHba1c(String hba1c) {
		this.hba1c = hba1c;
	}
	public String getBlood_pressure() {
		return blood_pressure;
	}
	public void setBlood_pressure(String blood_pressure) {
		this.blood_pressure = blood_pressure;
	}
	public String getBlood_sugar_interval() {
		return blood_sugar_interval;
	}
	public void setBlood_sugar_interval(String blood_sugar_interval) {
		this.blood_sugar_interval = blood_sugar_interval;
	}
	public String getBlood_sugar_postmeal_2hour() {
		return blood_sugar_postmeal_2hour;
	}
	public void setBlood_sugar_postmeal_2hour(String blood_sugar_postmeal_2hour) {
		this.blood_sugar_postmeal_2hour = blood_sugar_postmeal_2hour;
	}
	public String getBlood_glucose_fasting() {
		return blood_glucose_fasting;
	}
	public void setBlood_glucose_fasting(String blood_glucose_fasting) {
		this.blood_glucose_fasting = blood_glucose_fasting;
	}
	public String getBlood_sugar_lowest() {
		return blood_sugar_lowest;
	}
	public void setBlood_sugar_lowest(String blood_sugar_lowest) {
		this.blood_sugar_lowest = blood_sugar_lowest;
	}
	public String getCalories_per_day() {
		return calories_per_day;
	}
	public void setCalories_per_day(String calories_per_day) {
		this.calories_per_day = calories_per_day;
	}
	public String getSteps_per_day() {
		return steps_per_day;
	}
	public void setSteps_per_day(String steps_per_day) {
		this.steps_per_day = steps_per_day;
	}
	
}
