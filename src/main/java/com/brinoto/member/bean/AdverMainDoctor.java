/*
 * Holds two lists of AdverDoctor, doctors and otherDoctors; both stay null until set and are
 * returned by reference.
 */
package com.brinoto.member.bean;

import java.util.List;

public class AdverMainDoctor {
	private List<AdverDoctor> doctors;
	private List<AdverDoctor> otherDoctors;

	public List<AdverDoctor> getDoctors() {
		return doctors;
	}

	public void setDoctors(List<AdverDoctor> doctors) {
		this.doctors = doctors;
	}

	public List<AdverDoctor> getOtherDoctors() {
		return otherDoctors;
	}

	public void setOtherDoctors(List<AdverDoctor> otherDoctors) {
		this.otherDoctors = otherDoctors;
	}

}
