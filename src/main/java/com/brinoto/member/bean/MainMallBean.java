/*
 * Serializable container for the mall page parts: a goods-list object, a list of store locations,
 * a second part, limited goods and a fourth part. Each field starts null and is only stored and
 * returned.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class MainMallBean implements Serializable{

	/**
	 * A fixed id, so Java serialization keeps matching stored forms after members change.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Java serialization also writes each non-null field, so every referenced type must itself be
	 * Serializable or writing throws NotSerializableException.
	 */
	private PointShopGoodsListDto pointShopGoodsListDto;
	/**
	 * Stored by reference: the getter returns the caller's list unchanged.
	 */
	private List<StoreLocationDto> storeLocationList;
	private TheSecondPartDto theSecondPartDto;
	private LimitedGoodsDto limitedGoodsDto;
	private TheFourPartDto theFourPartDto;
	
	public PointShopGoodsListDto getPointShopGoodsListDto() {
		return pointShopGoodsListDto;
	}

	public void setPointShopGoodsListDto(
			PointShopGoodsListDto pointShopGoodsListDto) {
		this.pointShopGoodsListDto = pointShopGoodsListDto;
	}

	public List<StoreLocationDto> getStoreLocationList() {
		return storeLocationList;
	}

	public void setStoreLocationList(List<StoreLocationDto> storeLocationList) {
		this.storeLocationList = storeLocationList;
	}

	public TheSecondPartDto getTheSecondPartDto() {
		return theSecondPartDto;
	}

	public void setTheSecondPartDto(TheSecondPartDto theSecondPartDto) {
		this.theSecondPartDto = theSecondPartDto;
	}

	public LimitedGoodsDto getLimitedGoodsDto() {
		return limitedGoodsDto;
	}

	public void setLimitedGoodsDto(LimitedGoodsDto limitedGoodsDto) {
		this.limitedGoodsDto = limitedGoodsDto;
	}

	public TheFourPartDto getTheFourPartDto() {
		return theFourPartDto;
	}

	public void setTheFourPartDto(TheFourPartDto theFourPartDto) {
		this.theFourPartDto = theFourPartDto;
	}



}
