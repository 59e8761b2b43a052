/*
 * Describes a drug as string fields, each paired with a public column_ constant that holds the
 * same text as the field name, so other code can refer to a column without spelling it out.
 * BEAN_NAME stores the class's own qualified name as a literal, so moving or renaming the class
 * will not update it.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 药品实体类
 */
public class DrugPojo implements Serializable {
	
	/**
	 * 表名
	 */
	public static final String BEAN_NAME = "com.brinoto.member.bean.DrugPojo";

	// 字段名
	public static final String column_id = "id";

	/**
	 * Each constant's value must match its field name exactly. Renaming a field without its
	 * constant leaves the two out of step.
	 */
	public static final String column_cat_name = "cat_name"; // 分类名
	public static final String column_drug_name_cn = "drug_name_cn"; //商品名
	public static final String column_drug_name_en = "drug_name_en"; //药品名
	public static final String column_detail_name = "detail_name"; // 标题名
	public static final String column_spec_unit = "spec_unit";// 包装
	public static final String column_spec_val = "spec_val"; // 包装
	public static final String column_drug_name_abbr ="drug_name_abbr";//药品简称简拼
	
	
	/**
	 * The class implements Serializable without declaring serialVersionUID, so the JVM derives one
	 * from the class shape. Any field or method change then makes earlier serialized instances
	 * fail to load.
	 */
	private String id;
	private String cat_name;
	private String detail_name;
	private String drug_name_en;
	private String drug_name_cn;
	private String spec_unit;
	private String spec_val;
	private String drug_name_abbr;
	/**
	 * specStr has no column_ constant, unlike the other fields.
	 */
	private String specStr;//药品规格

	public String getSpecStr() {
		return specStr;
	}

	public void setSpecStr(String specStr) {
		this.specStr = specStr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getDrug_name_cn() {
		return drug_name_cn;
	}

	public void setDrug_name_cn(String drug_name_cn) {
		this.drug_name_cn = drug_name_cn;
	}

	public String getDrug_name_en() {
		return drug_name_en;
	}

	public void setDrug_name_en(String drug_name_en) {
		this.drug_name_en = drug_name_en;
	}

	public String getDetail_name() {
		return detail_name;
	}

	public void setDetail_name(String detail_name) {
		this.detail_name = detail_name;
	}

	public String getSpec_unit() {
		return spec_unit;
	}

	public void setSpec_unit(String spec_unit) {
		this.spec_unit = spec_unit;
	}

	public String getSpec_val() {
		return spec_val;
	}

	public void setSpec_val(String spec_val) {
		this.spec_val = spec_val;
	}

	public String getDrug_name_abbr() {
		return drug_name_abbr;
	}

	public void setDrug_name_abbr(String drug_name_abbr) {
		this.drug_name_abbr = drug_name_abbr;
	}
	

	
}
