/*
 * Keys for values read through SportUtil.getCommonData.
 */
package com.brinoto.member.sport2.service;

public enum DataType {
	KEY, CURRENT_DATE;
}
