/*
 * Serializable, read-only grouping of a level name with a list of aloneMembershipGradeDto entries.
 * The list is returned by reference and may be null.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class LevelMembershipGradeDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String levelName;
	private List<aloneMembershipGradeDto> aloneList;

	public String getLevelName() {
		return levelName;
	}

	public List<aloneMembershipGradeDto> getAloneList() {
		return aloneList;
	}

}
