/*
 * Callback pair that receives the same five values when the time changes, one for ascending and
 * one for descending order.
 */
package com.brinoto.member.sport2.service;

public interface OnTimeListener {

	/**
	 * 当前时间改变
	 */
	void onTimeChangedASC(long sportSteps, long brickRed, long pkCount,
			long speedogUp, String hiddenDangerName);

	/**
	 * 当前时间改变
	 */
	void onTimeChangedDESC(long sportSteps, long brickRed, long pkCount,
			long speedogUp, String hiddenDangerName);

}
