/*
 * Wraps one diary entry, made of a data type code, user id, user type and a String-to-Object map,
 * and turns it into display text. getMyData reads a map entry as a cleaned string, and the two
 * time helpers build on it to format a stored millisecond count; a failure in any of these returns
 * an empty string instead of throwing. The remaining methods map the dataType code, or a digit in
 * a passed string, to a category number, a Chinese label or a drawable id by substring checks
 * taken in order. While the map is null, setMapData changes nothing and getMyData returns empty.
 */
package com.brinoto.member.bean;

import com.brinoto.member.R;
import com.brinoto.member.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 函数功能：整体的实体
 */
public class DiaryDataBean {

	/**
	 * 数据的类型
	 */
	private String dataType;
	/**
	 * 我的id
	 */
	private String userid;
	/**
	 * 我当前的类型
	 */
	private String usertype;
	/**
	 * 我具体的数据
	 */
	private Map<String, Object> data;
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	
	public Map<String, Object> getData() {
		return data;
	}
	public void setData(Map<String, Object> data) {
		this.data = data;
	}
	/**
	 * Puts into the existing map rather than replacing it; with no map set the put throws, the
	 * catch swallows it, and the bean stays unchanged.
	 */
	public void setMapData(String key, String value){
		try {
			getData().put(key, value);
		} catch (Exception e) {
		}
		
	}
	/**
	 * Takes the value's toString, removes every double quote and replaces each backslash-n pair
	 * with a space; a missing key or null map throws inside the try, leaving the result empty.
	 */
	public String getMyData(String key){
		String str = "";
		try {
			str = getData().get(key).toString();
			str = str.replace("\"", "");	
			// The pattern is a literal backslash followed by n, not a newline character, so real
			// line breaks pass through untouched.
			str=str.replace("\\n", " ");
		} catch (Exception e) {
		}
		// Any string Util.checkEmpty rejects is reset to empty, so callers get either the cleaned
		// value or an empty string.
		if(!Util.checkEmpty(str)){
			str = "";
		}
		return str;
	}
	
	/**
	 * Parses the cleaned value as a millisecond count and formats it as 24-hour HH:mm in the
	 * default locale and time zone; e.g. "90000000" is 25 hours after the epoch and gives "01:00"
	 * in UTC, while empty or non-numeric input fails parsing and returns empty.
	 */
	public String getTimeData(String key){
		String str = "";
		try {
			str = getMyData(key).toString();			
			// A new formatter per call means no instance is shared; SimpleDateFormat is not
			// thread-safe.
			str = new SimpleDateFormat("HH:mm",Locale.getDefault()).format(new Date(Long.parseLong(str)));
		} catch (Exception e) {
			str = "";
		}		
		return str;
	}
	
	/**
	 * Same as getTimeData but with the full date and seconds; e.g. "90000000" gives "1970-01-02
	 * 01:00:00" in UTC.
	 */
	public String getTimeData1(String key){
		String str = "";
		try {
			str = getMyData(key).toString();	
			str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(new Date(Long.parseLong(str)));
		} catch (Exception e) {
			str = "";
		}		
		return str;
	}
	
	/**
	 * 函数功能：按数据类型返回所属的分类
	 * @return
	 */
	public int getRandomType(){
		// Checks run in order and the first match wins: a dataType containing CD00010003 gives 1,
		// CD00010002 or CD00010004 gives 2, CD00010008 gives 3, anything else 4. contains is a
		// substring test, and a null dataType throws NullPointerException.
		int type = 4;
		if(dataType.contains("CD00010003")){
			type = 1;
		}else if(dataType.contains("CD00010002") || dataType.contains("CD00010004") ){
			type = 2;
		}else if(dataType.contains("CD00010008")){
			type = 3;
		}else{
			type = 4;
		}		
		return type;
	}
	
	/**
	 * Tests for the digits 1, 2 and 3 in that order by substring, so "12" yields 早餐; a string with
	 * none of them falls back to 午餐, the same label as "2". A null argument throws.
	 */
	public String getFoodType(String str){
		String type = "午餐";
		if(str.contains("1")){
			type = "早餐";
		}else if(str.contains("2")){
			type = "午餐";
		}else if(str.contains("3")){
			type = "晚餐";
		}
		return type;
	}
	
	/**
	 * Same first-match scan over the digits 1 to 6: "1" and a string with no match both give 左手臂,
	 * and "36" gives 腹部 because 3 is tested before 6.
	 */
	public String getInjectType(String str){
		String type = "左手臂";
		if(str.contains("1")){
			type = "左手臂";
		}else if(str.contains("2")){
			type = "右手臂";
		}else if(str.contains("3")){
			type = "腹部";
		}else if(str.contains("4")){
			type = "臀部";
		}else if(str.contains("5")){
			type = "左下肢";
		}else if(str.contains("6")){
			type = "右下肢";
		}
		return type;
	}
	
	/**
	 * Returns empty when no listed code matches; CD00010007 gets no label here, although
	 * getDataTypeImage returns an icon for it.
	 */
	public String getDataTypeName(){
		String name = "";
		if(dataType.contains("CD00010001")){
			name = "运动";			
		}else if(dataType.contains("CD00010002")){
			name = "饮食";		
		}else if(dataType.contains("CD00010003")){
			name = "血糖";		
		}else if(dataType.contains("CD00010004")){
			name = "血压";
		}else if(dataType.contains("CD00010005")){
			name = "胰岛素";	
		}else if(dataType.contains("CD00010006")){
			name = "服药";	
		}else if(dataType.contains("CD00010008")){
			name = "心情";	
		}else if(dataType.contains("CD00010009")){
			name = "血脂";	
		}else if(dataType.contains("CD00010010")){
			name = "糖化血红蛋白";	
		}else if(dataType.contains("CD00010011")){
			name = "化验单";	
		}else if(dataType.contains("CD00010012")){
			name = "体重";	
		}
		return name;
	}
	
	/**
	 * Unknown codes fall back to ic_launcher, and several codes share a drawable; e.g. CD00010001
	 * and CD00010002 both resolve to R.drawable.food.
	 */
	public int getDataTypeImage(){
		int imageId = 0;
		if(dataType.contains("CD00010001")){
			imageId = R.drawable.food;			
		}else if(dataType.contains("CD00010002")){
			imageId = R.drawable.food;		
		}else if(dataType.contains("CD00010003")){
			imageId = R.drawable.bloodsuger;		
		}else if(dataType.contains("CD00010004")){
			imageId = R.drawable.bloodpressure;
		}else if(dataType.contains("CD00010005")){
			imageId = R.drawable.entrance_btn_insulin_normal;	
		}else if(dataType.contains("CD00010006")){
			imageId = R.drawable.entrance_btn_insulin_normal;	
		}else if(dataType.contains("CD00010007")){
			imageId = R.drawable.mood_new;	
		}else if(dataType.contains("CD00010008")){
			imageId = R.drawable.mood_new;	
		}else if(dataType.contains("CD00010009")){
			imageId = R.drawable.entrance_btn_bloodlipid_normal;	
		}else if(dataType.contains("CD00010010")){
			imageId = R.drawable.entrance_btn_glycatedhemoglobin_normal;	
		}else if(dataType.contains("CD00010011")){
			imageId = R.drawable.report_new;	
		}else if(dataType.contains("CD00010012")){
			imageId = R.drawable.weight1;	
		}else{
			imageId = R.drawable.ic_launcher;
		}
		return imageId;
	}
}
