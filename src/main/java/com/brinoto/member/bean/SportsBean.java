/*
 * Describes one exercise item from a catalogue: its id, a personal-type code, category, title and
 * name, the name's pinyin and its initials, and calorie, duration and frequency text. It also
 * records the muscles worked, who it suits, motion and strength text, cautions, a creator, and
 * three image or video references. Each field is a String with a plain getter and setter and no
 * validation.
 */
package com.brinoto.member.bean;

public class SportsBean {
    private String ID;// 运动 试题ID

    /**
     * Per the field note, 0 means aerobic and 1 strength training. The value is not checked, so
     * other codes pass through unchanged.
     */
    private String CODE;// 个性化代码 (有氧运动 0 力量训练 1)

    private String CATALOG;// 项目分类(轻负荷运动，无氧运动，抗阻力量训练)

    private String ITEM_TITLE;// 项目标题

    private String ITEM;// 项目名称

    private String PIYIN;// 项目名称拼音

    private String PIYIN_INDEX;// 项目名称拼音首字母

    /**
     * calorie, duration and frequency are free text with no unit fixed here; any arithmetic on
     * them needs parsing first.
     */
    private String calorie;

    private String effect;// 肌肉

    private String duration;

    private String frequency;

    /**
     * Uses 1 for men, 0 for women and 2 for both. Compare it as a string, since the code is text,
     * not an int.
     */
    private String applicable;// 1，男  ；0 女；2共用

    private String motion;// 运动

    private String strength;// 力量训练

    private String attention;// 注意事项

    private String creator;// 创建者

    /**
     * img1 is noted as a cover video despite its name, while img2 and img3 are noted as a logo and
     * a main image.
     */
    private String img1;// 封面视频
    private String img2;// 题目对应的logo
    private String img3;// 页面主图

    /**
     * Introspector keeps accessor names whose first two letters are capitals, so getID yields the
     * property ID and getITEM_TITLE yields ITEM_TITLE, matching the fields. Changing these
     * accessors to capitalise only the first letter would change those property names.
     */
    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String cODE) {
        CODE = cODE;
    }

    public String getCATALOG() {
        return CATALOG;
    }

    public void setCATALOG(String cATALOG) {
        CATALOG = cATALOG;
    }

    public String getITEM() {
        return ITEM;
    }

    public void setITEM(String iTEM) {
        ITEM = iTEM;
    }

    public String getPIYIN() {
        return PIYIN;
    }

    public void setPIYIN(String pIYIN) {
        PIYIN = pIYIN;
    }

    public String getPIYIN_INDEX() {
        return PIYIN_INDEX;
    }

    public void setPIYIN_INDEX(String pIYIN_INDEX) {
        PIYIN_INDEX = pIYIN_INDEX;
    }

    public String getApplicable() {
        return applicable;
    }

    public void setApplicable(String applicable) {
        this.applicable = applicable;
    }

    public String getMotion() {
        return motion;
    }

    public void setMotion(String motion) {
        this.motion = motion;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getITEM_TITLE() {
        return ITEM_TITLE;
    }

    public void setITEM_TITLE(String iTEM_TITLE) {
        ITEM_TITLE = iTEM_TITLE;
    }

}
