package com.brinoto.member.sport2.service;

import com.brinoto.member.bean.SportLocalBean;

/**
 * step gets isClear false for each counted step, then true once after a pause of more than 2.5 s.
 */
public interface StepListener {
	/**
	 * 
	 * @param start
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @param isClear
	 *            是否移除
	 */
	public void step(long start, long end, boolean isClear);

	/**
	 * 上传步数数据
	 */
	public void uploadStepData();

	/**
	 * 走的距离,速度 ，时间
	 */
	public void outStepGPS(SportLocalBean bean);

}
