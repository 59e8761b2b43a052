/*
 * Gson target used in GroupReward.tran; it fills the field list from the matching JSON key.
 */
package com.brinoto.member.bean;

import java.util.List;

public class GroupRewrdListDto {
	private List<GroupRewrdDto> list;

	public List<GroupRewrdDto> getList() {
		return list;
	}

	public void setList(List<GroupRewrdDto> list) {
		this.list = list;
	}

}
