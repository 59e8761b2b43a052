/*
 * A float range from start to end, both settable, with no ordering enforced between them.
 */
package com.brinoto.member.bean;

public class AreaBean {

	private float start;
	private float end;

	public float getStart() {
		return start;
	}

	public void setStart(float start) {
		this.start = start;
	}

	public float getEnd() {
		return end;
	}

	public void setEnd(float end) {
		this.end = end;
	}

}
