/*
 * Read-only goods entry of name, icon link, price and target link; price is text, so parse it
 * before comparing amounts.
 */
package com.brinoto.member.bean;

public class PointShopGoodsDto {

	private String goodsName;
	private String iconUrl;
	private String price;
	private String url;

	public String getGoodsName() {
		return goodsName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getUrl() {
		return url;
	}

}
