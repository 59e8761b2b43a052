/*
 * Pairs a group with its news list and a display format code, plus two untyped payload slots, and
 * turns the format into a layout index through getRandomNew.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.util.List;

public class HomeGroupNewsDto {
	private String displayFormat = "1";// 1.文字，2.中图，3.大图
	private Object obj;
	private Object obj1;
	public HomeGroupNewsDto(){
	}
	public HomeGroupNewsDto(String displayFormat){
		this.displayFormat = displayFormat;
	}
	public HomeGroupNewsDto(String displayFormat,Object  obj){
		this.displayFormat = displayFormat;
		this.obj = obj;
	}

	public Object getObj1() {
		return obj1;
	}

	public void setObj1(Object obj1) {
		this.obj1 = obj1;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * Created eagerly, so getGroup is non-null unless setGroup(null) is called; news_list stays
	 * null until it is set.
	 */
	private GroupDto group = new GroupDto();
	private List<NewsDto> news_list;

	public GroupDto getGroup() {
		return group;
	}

	public void setGroup(GroupDto group) {
		this.group = group;
	}

	public List<NewsDto> getNews_list() {
		return news_list;
	}

	public void setNews_list(List<NewsDto> news_list) {
		this.news_list = news_list;
	}

	/*
	 * 随机数 0：文字 ，1 小图 ，2：大图
	 */
	public int getRandomNew() {
		int flag = 0;
		// When checkEmpty rejects displayFormat, the flag stays 0. Otherwise "3" gives 2, "2"
		// gives 1, and anything else, including the default "1", gives 0.
		if (Util.checkEmpty(this.displayFormat)) {
			if (this.displayFormat.equals("3")) {
				flag = 2;
			} else if (this.displayFormat.equals("2")) {
				flag = 1;
			} else{
				flag=0;
			}
		}
		return flag;
	}
}
