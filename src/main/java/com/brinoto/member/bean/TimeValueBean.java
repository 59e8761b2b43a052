/*
 * Serializable, mutable record of an int type and eight text slots named one through eight, each
 * with its own getter and setter.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class TimeValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * type is the only numeric field; it starts at 0 and reads as 0 when the JSON lacks it.
	 */
	private int type;
	/**
	 * The eight slots are independent Strings with no shared array, so code that walks them must
	 * name each accessor, and adding a ninth needs a new field and accessor pair.
	 */
	private String one;
	private String two;
	private String three;
	private String four;
	private String five;
	private String six;
	private String seven;
	private String eight;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOne() {
		return one;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public String getTwo() {
		return two;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public String getThree() {
		return three;
	}

	public void setThree(String three) {
		this.three = three;
	}

	public String getFour() {
		return four;
	}

	public void setFour(String four) {
		this.four = four;
	}

	public String getFive() {
		return five;
	}

	public void setFive(String five) {
		this.five = five;
	}

	public String getSix() {
		return six;
	}

	public void setSix(String six) {
		this.six = six;
	}

	public String getSeven() {
		return seven;
	}

	public void setSeven(String seven) {
		this.seven = seven;
	}

	public String getEight() {
		return eight;
	}

	public void setEight(String eight) {
		this.eight = eight;
	}

}
