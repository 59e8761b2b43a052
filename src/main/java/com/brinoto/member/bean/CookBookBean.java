/*
 * Carries one food or dish record: ids and names, pinyin strings, a gi value, GL values at three
 * weights, and a long run of nutrient amounts in the units their field comments give. Nearly every
 * value is a String, so any arithmetic needs parsing; only gi and GL_100G are floats and
 * kilocalorie is an int. Each field has a plain getter and setter. The two constructors differ
 * only in whether id and dish are seeded, and the class is Serializable with a fixed version.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 函数功能: 菜谱的实体
 */
public class CookBookBean implements Serializable {

	/**
	 * Fixed at 1 so Java serialization does not derive a version from the class shape; field
	 * changes must stay compatible with instances already serialized.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 食物id
	 */
	private String id;

	/**
	 * 菜名
	 */
	private String dish;

	/**
	 * Starts at -8 instead of the float default 0, so until setGL_100G runs this reads -8, and a
	 * stored 0 is distinguishable from an unset value.
	 */
	private float GL_100G = -8f;
	/**
	 * 菜名拼音
	 */
	private String DISH_PINYIN;
	/**
	 * 拼音索引
	 */
	private String DISH_PINYIN_INDEX; 
	
	public String getDISH_PINYIN_INDEX() {
		return DISH_PINYIN_INDEX;
	}

	/**
	 * The parameter differs from the field only in its first letter's case, so the unqualified
	 * name on the left resolves to the field; renaming the parameter to match would turn this into
	 * a self-assignment.
	 */
	public void setDISH_PINYIN_INDEX(String dISH_PINYIN_INDEX) {
		DISH_PINYIN_INDEX = dISH_PINYIN_INDEX;
	}

	public String getSOCPINYIN() {
		return SOCPINYIN;
	}

	public void setSOCPINYIN(String sOCPINYIN) {
		SOCPINYIN = sOCPINYIN;
	}

	/**
	 * soc 的拼音
	 */
	private String SOCPINYIN; 
	
	public String getDISH_PINYIN() {
		return DISH_PINYIN;
	}

	/**
	 * Same case-only naming as the other upper-case setters: the assignment writes the field
	 * because the parameter name does not shadow it.
	 */
	public void setDISH_PINYIN(String dISH_PINYIN) {
		DISH_PINYIN = dISH_PINYIN;
	}

	/**
	 * Gi 值
	 */
	private float gi;

	private String soc;
	/**
	 * 交换当量
	 */
	private String gram;

	/**
	 * 在菜谱制作中的成份
	 */
	private String INGREDIENTS;

	/**
	 * 烹饪方式
	 */
	private String practice;

	/**
	 * 图片信息
	 */
	private String img;

	private String radiacl;
	/**
	 * 水分（g）
	 */
	private String moisture;
	/**
	 * 能量(千卡）
	 */
	private int kilocalorie;
	/**
	 * 能量(千焦）
	 */
	private String kilojoules;
	/**
	 * 蛋白质 （g）
	 */
	private String protein;
	/**
	 * 脂肪 （g）
	 */
	private String fat;
	/**
	 * 碳水化合物 （g）
	 */
	private String carbohydrate;
	/**
	 * 不溶性纤维 （g）
	 */
	private String insoluble_fibre;
	/**
	 * 胆固醇 （mg）
	 */
	private String cholesterol;
	/**
	 * 灰分 （mg）
	 */
	private String crozzle;
	/**
	 * 维生素A （ug）
	 */
	private String vitamin_a;
	/**
	 * 胡萝卜素 （ug）
	 */
	private String carotene;
	/**
	 * 视黄醇(视黄醇活性当量）（ugRAE）
	 */
	private String retinol;
	/**
	 * 硫胺素 （mg）
	 */
	private String thiamine;
	/**
	 * 核黄素 （mg）
	 */
	private String riboflavin;
	/**
	 * 烟酸 （mg）
	 */
	private String niacin;
	/**
	 * 抗坏血酸 （mg）
	 */
	private String vitamin_c;
	/**
	 * 维生素E （mg）
	 */
	private String vitamin_e;
	/**
	 * 钙 （mg）
	 */
	private String Ca;
	/**
	 * 磷 （mg）
	 */
	private String P;
	/**
	 * 钾 （mg）
	 */
	private String K;
	/**
	 * 钠 （mg）
	 */
	private String Na;
	/**
	 * 镁 （mg）
	 */
	private String Mg;
	/**
	 * 铁 （mg）
	 */
	private String Fe;
	/**
	 * 锌 （mg）
	 */
	private String Zn;
	/**
	 * 硒 （ug）
	 */
	private String Se;
	/**
	 * 铜 （mg）
	 */
	private String Cu;
	/**
	 * 锰 （mg）
	 */
	private String Mn;
	/**
	 * 维生素D （ug）
	 */
	private String vitamin_d;
	/**
	 * 总叶酸 （ug）
	 */
	private String folate;
	/**
	 * 50g的GL
	 */
	private String GL_50G;
	/**
	 * 150g的GL
	 */
	private String GL_150G;

	/**
	 * 菜谱id
	 */
	private String DISHES_ID;

	/**
	 * 菜谱名
	 */
	private String DISHES;
	
	
	/**
	 * Leaves every field at its declared default: null for Strings, 0 for gi and kilocalorie, and
	 * -8 for GL_100G.
	 */
	public CookBookBean() {
		super();
	}

	/**
	 * Seeds only id and dish; every other field keeps the same defaults as the no-argument
	 * constructor.
	 */
	public CookBookBean(String id, String dish) {
		super();
		this.id = id;
		this.dish = dish;
	}
	/**
	 * gi is a float that defaults to 0, so an unset value reads the same as a real 0.
	 */
	public float getGi() {
		return gi;
	}

	public void setGi(float gi) {
		this.gi = gi;
	}

	public String getSoc() {
		return soc;
	}

	public void setSoc(String soc) {
		this.soc = soc;
	}

	public String getGram() {
		return gram;
	}

	public void setGram(String gram) {
		this.gram = gram;
	}

	public String getINGREDIENTS() {
		return INGREDIENTS;
	}

	/**
	 * Writes the upper-case field because the parameter is spelled with a lower-case first letter.
	 */
	public void setINGREDIENTS(String iNGREDIENTS) {
		INGREDIENTS = iNGREDIENTS;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	/**
	 * Energy in kilocalories is the one nutrient kept as an int, so it cannot hold a fraction and
	 * reads 0 when unset, while kilojoules is a String that reads null.
	 */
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

	public String getCarbohydrate() {
		return carbohydrate;
	}

	public void setCarbohydrate(String carbohydrate) {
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

	public String getNiacin() {
		return niacin;
	}

	public void setNiacin(String niacin) {
		this.niacin = niacin;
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

	public String getFolate() {
		return folate;
	}

	public void setFolate(String folate) {
		this.folate = folate;
	}

	public String getGL_50G() {
		return GL_50G;
	}

	public void setGL_50G(String gL_50G) {
		GL_50G = gL_50G;
	}

	/**
	 * Returns -8 until set; GL_50G and GL_150G are Strings that default to null, so the three
	 * cannot be compared without conversion.
	 */
	public float getGL_100G() {
		return GL_100G;
	}

	public void setGL_100G(float gL_100G) {
		GL_100G = gL_100G;
	}

	public String getGL_150G() {
		return GL_150G;
	}

	public void setGL_150G(String gL_150G) {
		GL_150G = gL_150G;
	}

	/**
	 * DISHES_ID and DISHES are separate from id and dish: neither constructor nor setId or setDish
	 * touches them, so both pairs must be set on their own.
	 */
	public String getDISHES_ID() {
		return DISHES_ID;
	}

	public void setDISHES_ID(String dISHES_ID) {
		DISHES_ID = dISHES_ID;
	}

	public String getDISHES() {
		return DISHES;
	}

	public void setDISHES(String dISHES) {
		DISHES = dISHES;
	}

	public String getPractice() {
		return practice;
	}

	public void setPractice(String practice) {
		this.practice = practice;
	}

	/**
	 * id may already hold the value given to the two-argument constructor; setId overwrites it.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDish() {
		return dish;
	}

	public void setDish(String dish) {
		this.dish = dish;
	}

}
