/*
 * Serializable holder for a member's basic profile: identity and card numbers, contact details,
 * login id and password, birthday, address, work details and several coded attributes. Most
 * setters store their argument as given, but setmBeilef, setmProfession and setmMarriage turn
 * numeric codes into Chinese labels, so the matching getters return labels rather than the codes
 * that were passed in. hasCode is the helper that lets setmProfession read several two-digit codes
 * packed into one string.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 基本信息类
 */

public class BaseInfoBean implements Serializable {
	// 版本号
	private static final long serialVersionUID = 5564303594378477429L;
	private String mId; // Id
	private String mCardNumber; // 卡号
	private String mIDCard; // 身份证号
	private String mName; // 姓名
	private String mPhoneNumber; // 手机号
	private String mNickName; // 昵称
	private String mLoginId; // 登陆Id
	private String mLoginPwd; // 登陆密码
	private String mBirthday; // 生日：例如1990-9-7
	private String mEmail; // 邮箱
	private String mAddress; // 地址
	private String mNativePlace; // 籍贯:10
	private String mNation; // 民族01-56'汉族01
	private String mBeilef; // 信仰 ，00为无，01为基督教，02佛教，03伊斯兰教，04为其他
	private String mBlood; // 当前血型：01-01A，02-02B，03-ABE，04-0型，05-其他，00-不详
	/**
	 * Holds the labels built by setmProfession, not the raw codes passed to it.
	 */
	private String mProfession;
	private String mMarriage;// 婚姻状况 ,1未婚，2已婚，3丧偶，4离异，0：其他
	private String mHomePhone;// 家庭电话
	private String mEdicalFee;// 医疗费
	private String mCompany;// 工作单位
	private String mCompanyPostion;// 工作单位职位
	private String mCompanyPhone;// 工作单位电话
	private String mSex; // 性别 0 未知 1男 2女
	private String mIcon; //头像
	private String mCreateDataTime ;
	/**
	 * 构造函数
	 */
	public BaseInfoBean() {

	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmCardNumber() {
		return mCardNumber;
	}

	public void setmCardNumber(String mCardNumber) {
		this.mCardNumber = mCardNumber;
	}

	public String getmIDCard() {
		return mIDCard;
	}

	public void setmIDCard(String mIDCard) {
		this.mIDCard = mIDCard;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmLoginId() {
		return mLoginId;
	}

	public void setmLoginId(String mLoginId) {
		this.mLoginId = mLoginId;
	}

	public String getmLoginPwd() {
		return mLoginPwd;
	}

	public void setmLoginPwd(String mLoginPwd) {
		this.mLoginPwd = mLoginPwd;
	}

	public String getmBirthday() {
		return mBirthday;
	}

	public void setmBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getmNativePlace() {
		return mNativePlace;
	}

	public void setmNativePlace(String mNativePlace) {
		this.mNativePlace = mNativePlace;
	}

	public String getmNation() {
		return mNation;
	}

	public void setmNation(String mNation) {
		this.mNation = mNation;
	}

	public String getmBeilef() {
		return mBeilef;
	}

	public void setmBeilef(String mBeilef) {
		// Only the exact codes 00 to 04 set a label; null or any other string matches none of the
		// checks and leaves the field holding its previous value, which is null on a new object.
		// For example "02" stores 佛教.
		if (null != mBeilef && mBeilef.equals("00")) {
			this.mBeilef = "无";
		}
		if (null != mBeilef && mBeilef.equals("01")) {
			this.mBeilef = "基督教";
		}
		if (null != mBeilef && mBeilef.equals("02")) {
			this.mBeilef = "佛教";
		}
		if (null != mBeilef && mBeilef.equals("03")) {
			this.mBeilef = "伊斯兰教";
		}
		if (null != mBeilef && mBeilef.equals("04")) {
			this.mBeilef = "其他";
		}
	}

	public String getmBlood() {
		return mBlood;
	}

	public void setmBlood(String mBlood) {
		this.mBlood = mBlood;
	}

	public String getmProfession() {
		return mProfession;
	}

	/**
	 * Builds the label list by reading the string as two-digit codes, so several codes in one string each add a label
	 * in the fixed order below, not the input order; for example "0307" gives "科技,医生,". The
	 * argument must not be null, or a NullPointerException is thrown.
	 */
	public void setmProfession(String mProfession) {
		// Reset first so labels from an earlier call are not kept; if no code matches, the field
		// ends up as an empty string rather than null.
		this.mProfession = "";
		if (hasCode(mProfession, "01")) {
			this.mProfession += "工人,";
		}
		if (hasCode(mProfession, "02")) {
			this.mProfession += "干部,";
		}
		if (hasCode(mProfession, "03")) {
			this.mProfession += "科技,";
		}
		if (hasCode(mProfession, "04")) {
			this.mProfession += "金融,";
		}
		if (hasCode(mProfession, "05")) {
			this.mProfession += "商业,";
		}
		if (hasCode(mProfession, "06")) {
			this.mProfession += "教师,";
		}
		if (hasCode(mProfession, "07")) {
			this.mProfession += "医生,";
		}
		if (hasCode(mProfession, "08")) {
			this.mProfession += "学生";
		}
		if (hasCode(mProfession, "09")) {
			this.mProfession += "家务,";
		}
		if (hasCode(mProfession, "10")) {
			this.mProfession += "待业,";
		}
		if (hasCode(mProfession, "11")) {
			this.mProfession += "退休,";
		}
		if (hasCode(mProfession, "00")) {
			this.mProfession += "其他";
		}
	}

	/**
	 * Steps through codes two characters at a time and reports whether any aligned pair equals
	 * code. For "0307" and "07", i=0 compares "03" and fails, then i=2 matches "07" and returns
	 * true; a pair straddling the boundary, such as "30" in "0307", is never tested. A trailing
	 * odd character is skipped, and an empty string returns false.
	 */
	private static boolean hasCode(String codes, String code) {
		for (int i = 0; i + 2 <= codes.length(); i += 2) {
			if (codes.startsWith(code, i)) {
				return true;
			}
		}
		return false;
	}

	public String getmMarriage() {
		return mMarriage;
	}

	public void setmMarriage(String mMarriage) {
		// Codes are single characters 0 to 4; any other value leaves the field unchanged, and a
		// null argument throws NullPointerException because equals is called on it. For example
		// "2" stores 已婚.
		if (mMarriage.equals("1")) {
			this.mMarriage = "未婚";
		}
		if (mMarriage.equals("2")) {
			this.mMarriage = "已婚";
		}
		if (mMarriage.equals("3")) {
			this.mMarriage = "丧偶";
		}
		if (mMarriage.equals("4")) {
			this.mMarriage = "离异";
		}
		if (mMarriage.equals("0")) {
			this.mMarriage = "其他";
		}
	}

	public String getmHomePhone() {
		return mHomePhone;
	}

	public void setmHomePhone(String mHomePhone) {
		this.mHomePhone = mHomePhone;
	}

	public String getmEdicalFee() {
		return mEdicalFee;
	}

	public void setmEdicalFee(String mEdicalFee) {
		this.mEdicalFee = mEdicalFee;
	}

	public String getmCompany() {
		return mCompany;
	}

	public void setmCompany(String mCompany) {
		this.mCompany = mCompany;
	}

	public String getmCompanyPostion() {
		return mCompanyPostion;
	}

	public void setmCompanyPostion(String mCompanyPostion) {
		this.mCompanyPostion = mCompanyPostion;
	}

	public String getmCompanyPhone() {
		return mCompanyPhone;
	}

	public void setmCompanyPhone(String mCompanyPhone) {
		this.mCompanyPhone = mCompanyPhone;
	}

	public String getmSex() {
		return mSex;
	}

	public void setmSex(String mSex) {
		this.mSex = mSex;
	}

	public String getmIcon() {
		return mIcon;
	}

	public void setmIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public String getmCreateDataTime() {
		return mCreateDataTime;
	}

	public void setmCreateDataTime(String mCreateDataTime) {
		this.mCreateDataTime = mCreateDataTime;
	}
	
	
}
