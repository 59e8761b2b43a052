/*
 * Groups a list of food records (foots) and a list of sport records into one serializable
 * CommonBean; both lists are null until their setters run.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class HotBean extends CommonBean implements Serializable{

	private List<FoodRecordEntity> foots;
	private List<SportRecordEntity> sports;
	
	public List<FoodRecordEntity> getFoots() {
		return foots;
	}
	public void setFoots(List<FoodRecordEntity> foots) {
		this.foots = foots;
	}
	public List<SportRecordEntity> getSports() {
		return sports;
	}
	public void setSports(List<SportRecordEntity> sports) {
		this.sports = sports;
	}
}
