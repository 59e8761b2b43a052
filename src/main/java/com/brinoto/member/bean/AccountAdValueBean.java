/*
 * Data holder for one account ad entry: display text, image and link fields, a button name, a
 * colour string, a type that defaults to 2, and an iconTarget tag. The tag defaults to "feedback".
 * getClassForName turns such a tag into the activity class to open, or null when nothing matches.
 */
package com.brinoto.member.bean;

import android.text.TextUtils;

import com.brinoto.member.me.FeedBackActivity;
import com.brinoto.member.me.HealthSystemInfo;
import com.brinoto.member.me.MemberCenterActivity;

public class AccountAdValueBean {
	public static final String ACTIVITY_memberCenter="vip";

	public static final String ACTIVITY_healthSystem="healthSystem";
	
	public static final String ACTIVITY_feedBack="feedback";
	
	private int type=2;

	private String descUrl;

	private String descName;

	private String imgUrl;

	private String islink;

	private String buttonName;

	private String linkUrl;
	
	
	/**
	 * The default equals ACTIVITY_feedBack, so an entry whose target is never set maps to
	 * FeedBackActivity.
	 */
	private String iconTarget=ACTIVITY_feedBack;//打开activity的标识
	
	public String getIconTarget() {
		return iconTarget;
	}
	public void setIconTarget(String iconTarget) {
		this.iconTarget = iconTarget;
	}
 
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	private String colour;

	public String getDescUrl() {
		return descUrl;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}

	public String getDescName() {
		return descName;
	}

	public void setDescName(String descName) {
		this.descName = descName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIslink() {
		return islink;
	}

	public void setIslink(String islink) {
		this.islink = islink;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}
 
	
	//根据标识返回要打开的activity类
	public static Class  getClassForName(String target){
		Class  newactivity = null;
		if (TextUtils.isEmpty(target)) {			 
		}else{
			// Trims outer whitespace and then removes every newline, so " vip\n" becomes "vip" and
			// maps to MemberCenterActivity. Matching is exact and case-sensitive, so "VIP" or any
			// unknown tag falls through.
			String targetStr=target.trim().replace("\n", "");
			
			if (targetStr.equals(ACTIVITY_healthSystem)) {
				newactivity =HealthSystemInfo.class;
			}else if (targetStr.equals(ACTIVITY_feedBack)) {
				newactivity =FeedBackActivity.class;
			}else if (targetStr.equals(ACTIVITY_memberCenter)) {
				newactivity =MemberCenterActivity.class;
			}
		}
		
		
		// Returns null for a null or empty target or an unmatched tag, so callers must check
		// before starting an activity.
		return newactivity ;
	}
}
