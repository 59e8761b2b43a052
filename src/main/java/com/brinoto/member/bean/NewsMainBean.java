/*
 * Wraps a list of NewsNewBean items in a single object; the list is null until setEntityList is
 * called.
 */
package com.brinoto.member.bean;

import java.util.List;

public class NewsMainBean {

	private  List<NewsNewBean> entityList;

	public List<NewsNewBean> getEntityList() {
		return entityList;
	}

	public void setEntityList(List<NewsNewBean> entityList) {
		this.entityList = entityList;
	}
	
}
