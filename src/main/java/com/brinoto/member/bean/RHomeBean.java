/*
 * Aggregates the sections of a home screen: a prompt message, an ad list, a points-change block, a
 * list of group news and a doc-specials block.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class RHomeBean {
	/**
	 * The prompt message and ad list start null, while the other three fields start as fresh empty
	 * objects, so only these two need null checks before a setter has run.
	 */
	private KangxunMessage prompt_message;
	private List<AdDto> ad_list;
	private PointChangeDto point_change=new PointChangeDto();
	private List<HomeGroupNewsDto> home_news=new ArrayList<HomeGroupNewsDto>();
	private DocSpecials doc_specials=new DocSpecials();
	
	
	
	
	
	
	public KangxunMessage getPrompt_message() {
		return prompt_message;
	}
	public void setPrompt_message(KangxunMessage prompt_message) {
		this.prompt_message = prompt_message;
	}
	public List<AdDto> getAd_list() {
		return ad_list;
	}
	public void setAd_list(List<AdDto> ad_list) {
		this.ad_list = ad_list;
	}
	public PointChangeDto getPoint_change() {
		return point_change;
	}
	public void setPoint_change(PointChangeDto point_change) {
		this.point_change = point_change;
	}
	public List<HomeGroupNewsDto> getHome_news() {
		return home_news;
	}
	public void setHome_news(List<HomeGroupNewsDto> home_news) {
		this.home_news = home_news;
	}
	public DocSpecials getDoc_specials() {
		return doc_specials;
	}
	public void setDoc_specials(DocSpecials doc_specials) {
		this.doc_specials = doc_specials;
	}
	
	

}
