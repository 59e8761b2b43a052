/*
 * Serializable, read-only record of a recommended item: title texts, a type, an isLink value,
 * group and post references, a picture and three URLs. Every value is a string with a getter only,
 * so even type, isLink and groupPostId reach callers as text and must be parsed or compared as
 * strings.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class GroupRecommendDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String subtitle;
	private String titleContent;
	private String type;
	private String isLink;
	private String groupName;
	private String groupPostId;
	private String postPic;
	private String recommendBannerUrl;
	private String recommendUrl;
	private String shareUrl;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitleContent() {
		return titleContent;
	}

	public String getType() {
		return type;
	}

	public String getIsLink() {
		return isLink;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupPostId() {
		return groupPostId;
	}

	public String getPostPic() {
		return postPic;
	}

	public String getRecommendBannerUrl() {
		return recommendBannerUrl;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

}
