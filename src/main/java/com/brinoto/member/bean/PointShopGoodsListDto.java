/*
 * Carries one section of a points-shop listing: a header title, a text for the right side with a
 * link url, an optional highlighted title with its colour string, and the goods entries in that
 * section. Every field starts null and is filled only through its setter.
 */
package com.brinoto.member.bean;

import java.util.List;

public class PointShopGoodsListDto {
	
	private String headerTitle;
	private String rightString;
	private String url;
	private String specialTitle;
	private String specialTitleColour;
	/**
	 * The setter keeps the caller's list reference, so changes made to that list after setting
	 * show through here.
	 */
	private List<PointShopGoodsDto> goodsList;
	
	public String getHeaderTitle() {
		return headerTitle;
	}
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}
	public String getRightString() {
		return rightString;
	}
	public void setRightString(String rightString) {
		this.rightString = rightString;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSpecialTitle() {
		return specialTitle;
	}
	public void setSpecialTitle(String specialTitle) {
		this.specialTitle = specialTitle;
	}
	public String getSpecialTitleColour() {
		return specialTitleColour;
	}
	public void setSpecialTitleColour(String specialTitleColour) {
		this.specialTitleColour = specialTitleColour;
	}
	public List<PointShopGoodsDto> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<PointShopGoodsDto> goodsList) {
		this.goodsList = goodsList;
	}
	
}
