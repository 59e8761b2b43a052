/*
 * Keeps three values as strings and exposes them as ints through parsing getters: getIs_check_in,
 * getSum for point_adward_total, and getCompleteNum for point_adward_complete. Each getter returns
 * 0 when the value is rejected or fails to parse. Before any setter runs, the getters give 0, 20
 * and 17.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

public class PointChangeDto {

	private String is_check_in = "0";
	private String point_adward_total = "20";
	private String point_adward_complete = "17";

	public int getIs_check_in() {
		int num = 0;
		try {
			if (Util.checkEmpty(is_check_in)) {
				// Every ".0" is removed before the value is trimmed and parsed, so "1.0" gives 1,
				// while "1.5" fails to parse and the empty catch leaves 0.
				num = Integer.parseInt(is_check_in.replace(".0", "").trim());
			}
		} catch (Exception e) {
		}
		return num;
	}

	public void setIs_check_in(String is_check_in) {
		this.is_check_in = is_check_in;
	}

	public int getSum() {
		int num = 0;
		try {
			if (Util.checkEmpty(point_adward_total)) {
				// Uses the same parsing as getIs_check_in: "20.0" becomes 20, and an unparsable
				// value returns 0.
				num = Integer.parseInt(point_adward_total.replace(".0", "")
						.trim());
			}
		} catch (Exception e) {
		}
		return num;
	}

	public void setPoint_adward_total(String point_adward_total) {
		this.point_adward_total = point_adward_total;
	}

	public int getCompleteNum() {
		int num = 0;
		try {
			if (Util.checkEmpty(point_adward_complete)) {
				num = Integer.parseInt(point_adward_complete.replace(".0", "")
						.trim());
			}
		} catch (Exception e) {
		}
		return num;
	}

	public void setPoint_adward_complete(String point_adward_complete) {
		this.point_adward_complete = point_adward_complete;
	}

}
