/*
 * Serializable data holder for one food record: identity and catalog fields, pinyin, restriction
 * and reason text, a code, an image reference and a long list of nutrient values, each reached
 * only through its own getter and setter. Most nutrient values are kept as strings, but
 * kilocalorie is an int and carbohydrate, GL_100 and gi are floats, so any code that fills this
 * bean must give those as numbers. Neither constructor does more than set fields, and no method
 * reads another field, so fields can be set in any order.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 食物类型bean
 * 
 * 
 */
public class FoodGroupBean implements Serializable {

	/**
	 * Changing this value stops instances serialized under the old value from being deserialized.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Upper-case field; under JavaBeans naming its getter getREASON maps to the property "REASON"
	 * because its first two letters are capitals.
	 */
	private String REASON;
	/**
	 * The pinyin field is declared further down; Java lets a method use a field declared later in
	 * the class body.
	 */
	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	private String restriction;
	/**
	 * Like REASON, getCODE maps to the JavaBeans property "CODE", not "cODE".
	 */
	private String CODE;
	private String img;

	public String getRestriction() {
		return restriction;
	}

	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}

	public String getREASON() {
		return REASON;
	}

	public void setREASON(String rEASON) {
		REASON = rEASON;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	private String catalog;

	private String pinyin;
	private String ingredient;
	private String grams;
	private String radiacl;
	private String moisture;
	/**
	 * Being an int, this field drops any fraction and reads 0 when unset, unlike the string
	 * fields, which read null.
	 */
	private int kilocalorie;
	private String kilojoules;
	private String protein;
	private String fat;
	/**
	 * A float holds about seven significant digits, so a value such as 12.345678 may come back
	 * slightly rounded.
	 */
	private float carbohydrate;
	private String insoluble_fibre;
	private String cholesterol;
	private String crozzle;
	private String vitamin_a;
	private String carotene;
	private String retinol;
	private String thiamine;
	private String riboflavin;
	private String niacin;
	private String vitamin_c;
	private String vitamin_e;

	/**
	 * The mineral fields start with a capital letter, but under JavaBeans naming getCa maps to the
	 * property "ca", getFe to "fe", and so on.
	 */
	private String Ca;
	private String P;
	private String K;
	private String Na;
	private String Mg;
	private String Fe;
	private String Zn;
	private String Se;
	private String Cu;
	private String Mn;

	private String vitamin_d;
	private String folate;

	/**
	 * GL_50 and GL_150 are strings while GL_100 is a float, so the three cannot be handled alike
	 * by code that fills or reads them.
	 */
	private String GL_50;
	private float GL_100;
	private String GL_150;

	/**
	 * Float, like GL_100; reads 0.0 when unset.
	 */
	private float gi;

	public String getCarotene() {
		return carotene;
	}

	public void setCarotene(String carotene) {
		this.carotene = carotene;
	}

	public String getRetinol() {
		return retinol;
	}

	public void setRetinol(String retinol) {
		this.retinol = retinol;
	}

	public String getNiacin() {
		return niacin;
	}

	public void setNiacin(String niacin) {
		this.niacin = niacin;
	}

	public String getFolate() {
		return folate;
	}

	public void setFolate(String folate) {
		this.folate = folate;
	}

	public String getGL_150() {
		return GL_150;
	}

	public void setGL_150(String gL_150) {
		GL_150 = gL_150;
	}

	public String getGrams() {
		return grams;
	}

	public void setGrams(String grams) {
		this.grams = grams;
	}

	public String getRadiacl() {
		return radiacl;
	}

	public void setRadiacl(String radiacl) {
		this.radiacl = radiacl;
	}

	public String getMoisture() {
		return moisture;
	}

	public void setMoisture(String moisture) {
		this.moisture = moisture;
	}

	public int getKilocalorie() {
		return kilocalorie;
	}

	public void setKilocalorie(int kilocalorie) {
		this.kilocalorie = kilocalorie;
	}

	public String getKilojoules() {
		return kilojoules;
	}

	public void setKilojoules(String kilojoules) {
		this.kilojoules = kilojoules;
	}

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public float getCarbohydrate() {
		return carbohydrate;
	}

	public void setCarbohydrate(float carbohydrate) {
		this.carbohydrate = carbohydrate;
	}

	public String getInsoluble_fibre() {
		return insoluble_fibre;
	}

	public void setInsoluble_fibre(String insoluble_fibre) {
		this.insoluble_fibre = insoluble_fibre;
	}

	public String getCholesterol() {
		return cholesterol;
	}

	public void setCholesterol(String cholesterol) {
		this.cholesterol = cholesterol;
	}

	public String getCrozzle() {
		return crozzle;
	}

	public void setCrozzle(String crozzle) {
		this.crozzle = crozzle;
	}

	public String getVitamin_a() {
		return vitamin_a;
	}

	public void setVitamin_a(String vitamin_a) {
		this.vitamin_a = vitamin_a;
	}

	public String getThiamine() {
		return thiamine;
	}

	public void setThiamine(String thiamine) {
		this.thiamine = thiamine;
	}

	public String getRiboflavin() {
		return riboflavin;
	}

	public void setRiboflavin(String riboflavin) {
		this.riboflavin = riboflavin;
	}

	public String getVitamin_c() {
		return vitamin_c;
	}

	public void setVitamin_c(String vitamin_c) {
		this.vitamin_c = vitamin_c;
	}

	public String getVitamin_e() {
		return vitamin_e;
	}

	public void setVitamin_e(String vitamin_e) {
		this.vitamin_e = vitamin_e;
	}

	public String getCa() {
		return Ca;
	}

	public void setCa(String ca) {
		Ca = ca;
	}

	public String getP() {
		return P;
	}

	public void setP(String p) {
		P = p;
	}

	public String getK() {
		return K;
	}

	public void setK(String k) {
		K = k;
	}

	public String getNa() {
		return Na;
	}

	public void setNa(String na) {
		Na = na;
	}

	public String getMg() {
		return Mg;
	}

	public void setMg(String mg) {
		Mg = mg;
	}

	public String getFe() {
		return Fe;
	}

	public void setFe(String fe) {
		Fe = fe;
	}

	public String getZn() {
		return Zn;
	}

	public void setZn(String zn) {
		Zn = zn;
	}

	public String getSe() {
		return Se;
	}

	public void setSe(String se) {
		Se = se;
	}

	public String getCu() {
		return Cu;
	}

	public void setCu(String cu) {
		Cu = cu;
	}

	public String getMn() {
		return Mn;
	}

	public void setMn(String mn) {
		Mn = mn;
	}

	public String getVitamin_d() {
		return vitamin_d;
	}

	public void setVitamin_d(String vitamin_d) {
		this.vitamin_d = vitamin_d;
	}

	public String getGL_50() {
		return GL_50;
	}

	public void setGL_50(String gL_50) {
		GL_50 = gL_50;
	}

	public float getGL_100() {
		return GL_100;
	}

	public void setGL_100(float gL_100) {
		GL_100 = gL_100;
	}

	public float getGi() {
		return gi;
	}

	public void setGi(float gi) {
		this.gi = gi;
	}

	/**
	 * Leaves every field at its default: null for the strings, 0 for kilocalorie and 0.0 for the
	 * float fields.
	 */
	public FoodGroupBean() {
		super();
	}

	/**
	 * Sets only id and catalog; every nutrient field stays null or 0 until its setter is called.
	 */
	public FoodGroupBean(String id, String catalog) {
		super();
		this.id = id;
		this.catalog = catalog;
	}

	public String getIngredient() {
		return ingredient;
	}

	public void setIngredient(String ingredient) {
		this.ingredient = ingredient;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
