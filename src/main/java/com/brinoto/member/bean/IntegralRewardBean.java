/*
 * Holds one reward task row: the task name, the completed count, the total count and the reward
 * points as text.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 国币数据
 */
public class IntegralRewardBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 任务名称
	private String task;
	// 完成数
	private int completeNum;
	private int sum;
	// 国币
	private String point;

	public IntegralRewardBean(String task, int completeNum, int sum,
			String point) {
		// The class extends only Object, so super() here runs nothing beyond Object's constructor.
		super();
		this.task = task;
		this.completeNum = completeNum;
		this.sum = sum;
		this.point = point;
	}

	public IntegralRewardBean() {
		super();
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public int getCompleteNum() {
		return completeNum;
	}

	public void setCompleteNum(int completeNum) {
		this.completeNum = completeNum;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	@Override
	public String toString() {
		// Null fields print as "null". For example, task "walk", 1, 3 and "5" give
		// IntegralRewardBean [task=walk, completeNum=1, sum=3, point=5].
		return "IntegralRewardBean [task=" + task + ", completeNum="
				+ completeNum + ", sum=" + sum + ", point=" + point + "]";
	}

}
