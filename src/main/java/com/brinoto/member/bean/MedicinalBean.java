/*
 * Holds an id and a drug string as plain read-write properties with no checks.
 */
package com.brinoto.member.bean;

public class MedicinalBean {

	private String id;
	private String drug;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDrug() {
		return drug;
	}

	public void setDrug(String drug) {
		this.drug = drug;
	}

}
