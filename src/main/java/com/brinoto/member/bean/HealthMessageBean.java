/*
 * Declares four private fields, an int and three strings, and no methods.
 */
package com.brinoto.member.bean;

public class HealthMessageBean {
	private int Head;
	private String username;
	private String  title;
	private String datatime;
}
