/*
 * Serializable news record that extends CommonBean and adds display helpers derived from its
 * codes. Most String setters trim their argument and let null through, so stored values carry no
 * surrounding whitespace; subTitle and transparentYn are stored as given, and obj is stored as
 * given. getGroupSort, getGroup and getBtnText each turn the newsType code into a sort key, a
 * group label or a button label through separate if-chains, and getRandom and getRandomNew turn
 * displayFormat into a layout number. None of the helpers change state, so they can be called in
 * any order once the setters have run.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.io.Serializable;

/**
 * 推送信息
 */

public class NewsEntity extends CommonBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String titleFilepath; 
	private boolean islink;
	/**
	 * Boxed Long, so an unset time is null; any code that unboxes it must allow for that.
	 */
	private Long createTime;
	private String createUser;
	private String delYn;
	
	private String newsType;
	/**
	 * Boxed counters that stay null until set.
	 */
	private Integer readCount;
	private Integer greatCount;
	private String content;
	private String newsSource;
	// 展示格式，见 getRandom / getRandomNew
	private String displayFormat;
	private String subTitle;

	private String exerciseId;
	private Long publishTime;
	private String timingPublishYn;
	private String sendYn;

	private String userType;
	
	private String transparentYn;
	/**
	 * Typed as Object, so readers must cast it back to whatever type was stored.
	 */
	private Object obj;
	
	public String getTransparentYn() {
		return transparentYn;
	}

	public void setTransparentYn(String transparentYn) {
		this.transparentYn = transparentYn;
	}

	/**
	 * 是否是链接
	 */
	public boolean isIslink() {
		return islink;
	}

	public void setIslink(boolean islink) {
		this.islink = islink;
	}

	/**
	 * 为了传递其他附加信息
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		// Trims surrounding whitespace, and a null id stays null instead of throwing; the other
		// trimming setters follow the same pattern.
		this.id = id == null ? null : id.trim();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? null : title.trim();
	}

	public String getTitleFilepath() {
		return titleFilepath;
	}

	public void setTitleFilepath(String titleFilepath) {
		this.titleFilepath = titleFilepath == null ? null : titleFilepath
				.trim();
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser == null ? null : createUser.trim();
	}

	public String getDelYn() {
		return delYn;
	}

	public void setDelYn(String delYn) {
		this.delYn = delYn == null ? null : delYn.trim();
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType == null ? null : newsType.trim();
	}

	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public Integer getGreatCount() {
		return greatCount;
	}

	public void setGreatCount(Integer greatCount) {
		this.greatCount = greatCount;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat == null ? null : displayFormat
				.trim();
	}

	public String getNewsSource() {
		return newsSource;
	}

	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource == null ? null : newsSource.trim();
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId == null ? null : exerciseId.trim();
	}

	public Long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Long publishTime) {
		this.publishTime = publishTime;
	}

	public String getTimingPublishYn() {
		return timingPublishYn;
	}

	public void setTimingPublishYn(String timingPublishYn) {
		this.timingPublishYn = timingPublishYn == null ? null : timingPublishYn
				.trim();
	}

	public String getSendYn() {
		return sendYn;
	}

	public void setSendYn(String sendYn) {
		this.sendYn = sendYn == null ? null : sendYn.trim();
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType == null ? null : userType.trim();
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		// Unlike most setters here, subTitle is stored without trimming.
		this.subTitle = subTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content == null ? null : content.trim();
	}
	
	/**
	 * Maps newsType to a sort key string, and the codes are compared only when
	 * Util.checkEmpty(newsType) returns true. Example: newsType "3" gives "2" and "21" gives "10".
	 * A code with no branch, such as "30", falls through to "1", which is the same key that "0"
	 * gets.
	 */
	public String getGroupSort(){
		if(Util.checkEmpty(newsType)){
			if(newsType.equals("0")){
				return "1";
			}else if(newsType.equals("1")){
				return "8";
			}else if(newsType.equals("2")){
				return "4";
			}else if(newsType.equals("3")){
				return "2";
			}else if(newsType.equals("4")){
				return "3";
			}else if(newsType.equals("-1")){
				return "7"; //记一记
			}else if(newsType.equals("18")){
				return "6"; //动起来
			}else if(newsType.equals("19")){
				return "5"; //公告栏
			}else if(newsType.equals("20")){
				return "9"; //积分奖励
			}else if(newsType.equals("21")){
				return "10"; //血糖数据
			}
			
		}
		return "1";
	}
	
	/**
	 * Returns the group label for newsType. Unlike getGroupSort and getBtnText, it has no "-1"
	 * branch, so "-1" yields "未知内容", as any unlisted code does.
	 */
	public String getGroup(){
		if(Util.checkEmpty(newsType)){
			if(newsType.equals("0")){
				return "示例发现";
			}else if(newsType.equals("1")){
				return "自我评测";
			}else if(newsType.equals("2")){
				return "专家咨询";
			}else if(newsType.equals("3")){
				return "我的家人";
			}else if(newsType.equals("4")){
				return "话题";
			}else if(newsType.equals("21")){
				return "血糖数据";
			}else if(newsType.equals("18")){
				return "动起来";
			}else if(newsType.equals("19")){
				return "公告栏";
			}else if(newsType.equals("20")){
				return "积分奖励";
			}
		}
		return "未知内容";
	}
	
	/**
	 * Returns the button label for newsType. The fallback "记一记" is the same text as the "-1"
	 * branch, so an unlisted code such as "99" produces the same label as "-1".
	 */
	public String getBtnText(){
		if(Util.checkEmpty(newsType)){
			if(newsType.equals("0")){
				return "看一看";
			}else if(newsType.equals("1")){
				return "测一测";
			}else if(newsType.equals("2")){
				return "问一问";
			}else if(newsType.equals("3")){
				return "血糖";
			}else if(newsType.equals("4")){
				return "聊一聊";
			}else if(newsType.equals("-1")){
				return "记一记";
			}else if(newsType.equals("18")){
				return "动起来";
			}else if(newsType.equals("19")){
				return "公告栏";
			}else if(newsType.equals("20")){
				return "积分奖励";
			}else if(newsType.equals("21")){
				return "血糖数据";
			}else if(newsType.equals("30")){
				return "专家团";
			}
		}
		return "记一记";
	}

	
	/**
	 *  按 displayFormat 得到展示样式
	 * */
	public int getRandom() {
		// Starts at 1, so when Util.checkEmpty(displayFormat) is false the result is 1.
		int random = 1;
		if (Util.checkEmpty(displayFormat)) {
			if(displayFormat.equals("1")){
				random=1;
			}else if(displayFormat.equals("0")||displayFormat.equals("2")||displayFormat.equals("3")){
				random=2;
			}else if(displayFormat.equals("6")){
				random=3;
			}else if(displayFormat.equals("20")){
				random=4;
			}else if(displayFormat.equals("19")){
				random=5;
			}else if(displayFormat.equals("21")){
				random=6;
			}else if(displayFormat.equals("18")){
				random=7;
			}else if(displayFormat.equals("30")){
				random=8;
			}else{
				random=1;
			}
		}
		return random;
	}
	
	/**
	 *  按 displayFormat 得到展示样式（1、2、3）
	 * */
	public int getRandomNew() {
		// Only "1", "2" and "3" map to their own number. Every other format, such as "6", keeps
		// the initial 1, so the result is always 1, 2 or 3.
		int random = 1;
		if (Util.checkEmpty(displayFormat)) {
			if(displayFormat.equals("1")){
				random=1;
			}else if(displayFormat.equals("2")){
				random=2;
			}else if(displayFormat.equals("3")){
				random=3;
			}
		}
		return random;
	}
	
}
