/*
 * Serializable class with no fields; instances hold nothing beyond their type.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class SportRankingBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
