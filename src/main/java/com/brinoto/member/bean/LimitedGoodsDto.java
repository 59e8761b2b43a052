/*
 * Serializable, read-only record holding a title, an icon URL and a link URL, a scores string with
 * its prefix and suffix strings, a time-limit marker and a remaining time.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class LimitedGoodsDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String iconUrl;
	private String url;
	private String scores;
	private String scoresPrefix;
	private String scoresSuffix;
	/**
	 * isTimelimit is a boxed Integer and may be null, while residualTime is a primitive long that
	 * reads 0 when absent.
	 */
	private Integer isTimelimit;
	private long residualTime;

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getScores() {
		return scores;
	}

	public String getScoresPrefix() {
		return scoresPrefix;
	}

	public String getScoresSuffix() {
		return scoresSuffix;
	}

	public Integer getIsTimelimit() {
		return isTimelimit;
	}

	public long getResidualTime() {
		return residualTime;
	}

}
