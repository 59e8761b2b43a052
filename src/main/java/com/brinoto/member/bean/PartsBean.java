/*
 * Serializable class with no fields; instances carry no data of their own.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class PartsBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
