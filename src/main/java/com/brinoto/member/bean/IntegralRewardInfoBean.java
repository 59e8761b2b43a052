package com.brinoto.member.bean;

public class IntegralRewardInfoBean {
	/**
	 * completion and unfinished are Integer, so they can be null. Unboxing a null into an int
	 * throws NullPointerException.
	 */
	private Integer completion;
	/**
	 * scores is text, not a number.
	 */
	private String scores;
	private String taskName;
	private Integer unfinished;
	/**
	 * @return the taskName
	 */
	public String getTaskName() {
		return taskName;
	}
	/**
	 * @param taskName the taskName to set
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	/**
	 * @return the completion
	 */
	public Integer getCompletion() {
		return completion;
	}
	/**
	 * @param completion the completion to set
	 */
	public void setCompletion(Integer completion) {
		this.completion = completion;
	}
	/**
	 * @return the unfinished
	 */
	public Integer getUnfinished() {
		return unfinished;
	}
	/**
	 * @param unfinished the unfinished to set
	 */
	public void setUnfinished(Integer unfinished) {
		this.unfinished = unfinished;
	}
	/**
	 * @return the scores
	 */
	public String getScores() {
		return scores;
	}
	/**
	 * @param scores the scores to set
	 */
	public void setScores(String scores) {
		this.scores = scores;
	}
}
