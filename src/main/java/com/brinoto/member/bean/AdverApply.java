/*
 * Holds one long, aTime, read through getaTime; it is 0 unless filled from outside this class.
 */
package com.brinoto.member.bean;

public class AdverApply {

	private long aTime;

	public long getaTime() {
		return aTime;
	}

}
