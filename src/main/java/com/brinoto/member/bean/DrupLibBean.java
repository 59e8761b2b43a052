package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * Serializable holder for a drug entry. Field names are kept as they stand, and the accessor names
 * follow them.
 */
public class DrupLibBean implements Serializable{
	
	/**
	 * Keep this value fixed while the field set stays compatible, so instances serialized earlier
	 * can still be read back.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String generalName;
	private String yaofangleixing;
	private String shiyingsheng;
	private String buliang;
	private String jinji;
	private String zhuyi;
	private String yaowuxianghuzuoyong;
	private String yongfa;
	private String guige;
	private String chucang;
	
	
	
	
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public int getImg() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}
	/**
	 * img is an int, so an unset value reads as 0, not null.
	 */
	private int img;
	private String sortLetters;
	
	
	/**
	 * Leaves every String field null and img at 0.
	 */
	public DrupLibBean() {
		super();
	}
	/**
	 * Sets only id, name and img. Every other field, including sortLetters, stays null until its
	 * setter is called.
	 */
	public DrupLibBean(String id, String name, int img) {
		super();
		this.id = id;
		this.name = name;
		this.img = img;
	}
	/**
	 * @return the generalName
	 */
	public String getGeneralName() {
		return generalName;
	}
	/**
	 * @param generalName the generalName to set
	 */
	public void setGeneralName(String generalName) {
		this.generalName = generalName;
	}
	/**
	 * @return the yaofangleixing
	 */
	public String getYaofangleixing() {
		return yaofangleixing;
	}
	/**
	 * @param yaofangleixing the yaofangleixing to set
	 */
	public void setYaofangleixing(String yaofangleixing) {
		this.yaofangleixing = yaofangleixing;
	}
	/**
	 * @return the shiyingsheng
	 */
	public String getShiyingsheng() {
		return shiyingsheng;
	}
	/**
	 * @param shiyingsheng the shiyingsheng to set
	 */
	public void setShiyingsheng(String shiyingsheng) {
		this.shiyingsheng = shiyingsheng;
	}
	/**
	 * @return the buliang
	 */
	public String getBuliang() {
		return buliang;
	}
	/**
	 * @param buliang the buliang to set
	 */
	public void setBuliang(String buliang) {
		this.buliang = buliang;
	}
	/**
	 * @return the jinji
	 */
	public String getJinji() {
		return jinji;
	}
	/**
	 * @param jinji the jinji to set
	 */
	public void setJinji(String jinji) {
		this.jinji = jinji;
	}
	/**
	 * @return the zhuyi
	 */
	public String getZhuyi() {
		return zhuyi;
	}
	/**
	 * @param zhuyi the zhuyi to set
	 */
	public void setZhuyi(String zhuyi) {
		this.zhuyi = zhuyi;
	}
	/**
	 * @return the yaowuxianghuzuoyong
	 */
	public String getYaowuxianghuzuoyong() {
		return yaowuxianghuzuoyong;
	}
	/**
	 * @param yaowuxianghuzuoyong the yaowuxianghuzuoyong to set
	 */
	public void setYaowuxianghuzuoyong(String yaowuxianghuzuoyong) {
		this.yaowuxianghuzuoyong = yaowuxianghuzuoyong;
	}
	/**
	 * @return the yongfa
	 */
	public String getYongfa() {
		return yongfa;
	}
	/**
	 * @param yongfa the yongfa to set
	 */
	public void setYongfa(String yongfa) {
		this.yongfa = yongfa;
	}
	/**
	 * @return the guige
	 */
	public String getGuige() {
		return guige;
	}
	/**
	 * @param guige the guige to set
	 */
	public void setGuige(String guige) {
		this.guige = guige;
	}
	/**
	 * @return the chucang
	 */
	public String getChucang() {
		return chucang;
	}
	/**
	 * @param chucang the chucang to set
	 */
	public void setChucang(String chucang) {
		this.chucang = chucang;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Static accessor for the serialVersionUID constant. It always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


}
