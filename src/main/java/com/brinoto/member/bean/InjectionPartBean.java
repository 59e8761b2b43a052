/*
 * Defines integer codes for twenty injection sites and maps each code to its Chinese label. The
 * codes follow the pattern 10RS, where R (1 to 5) picks the body area and S (1 to 4) picks the
 * spot within it. getInjectionMap builds a fresh HashMap of all twenty entries on every call.
 */
package com.brinoto.member.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 胰岛笔记注射部位bean
 */
public class InjectionPartBean {
	public static final int Right_Top_Arm_01 = 1011;
	public static final int Right_Top_Arm_02 = 1012;
	public static final int Right_Top_Arm_03 = 1013;
	public static final int Right_Top_Arm_04 = 1014;
	public static final int Belly_01 = 1021;
	public static final int Belly_02 = 1022;
	public static final int Belly_03 = 1023;
	public static final int Belly_04 = 1024;
	public static final int Left_Top_Arm_01 = 1031;
	public static final int Left_Top_Arm_02 = 1032;
	public static final int Left_Top_Arm_03 = 1033;
	public static final int Left_Top_Arm_04 = 1034;
	public static final int Right_Thigh_01 = 1041;
	public static final int Right_Thigh_02 = 1042;
	public static final int Right_Thigh_03 = 1043;
	public static final int Right_Thigh_04 = 1044;
	public static final int Left_Thigh_01 = 1051;
	public static final int Left_Thigh_02 = 1052;
	public static final int Left_Thigh_03 = 1053;
	public static final int Left_Thigh_04 = 1054;

    /**
     * 获取胰岛笔记注射部位map
     * @return 注射部位map
     */
	public static Map<Integer, String> getInjectionMap(){
		// Because each call returns a new map, callers may change their copy freely; code doing
		// repeated lookups can keep one map instead of rebuilding it.
		Map<Integer, String> ipvMap = new HashMap<Integer, String>();
		ipvMap.put(Right_Top_Arm_01, "右上臂01");
		ipvMap.put(Right_Top_Arm_02, "右上臂02");
		ipvMap.put(Right_Top_Arm_03, "右上臂03");
		ipvMap.put(Right_Top_Arm_04, "右上臂04");
		ipvMap.put(Belly_01, "腹部01");
		ipvMap.put(Belly_02, "腹部02");
		ipvMap.put(Belly_03, "腹部03");
		ipvMap.put(Belly_04, "腹部04");
		ipvMap.put(Left_Top_Arm_01, "左上臂01");
		ipvMap.put(Left_Top_Arm_02, "左上臂02");
		ipvMap.put(Left_Top_Arm_03, "左上臂03");
		ipvMap.put(Left_Top_Arm_04, "左上臂04");
		ipvMap.put(Right_Thigh_01, "右大腿01");
		ipvMap.put(Right_Thigh_02, "右大腿02");
		ipvMap.put(Right_Thigh_03, "右大腿03");
		ipvMap.put(Right_Thigh_04, "右大腿04");
		ipvMap.put(Left_Thigh_01, "左大腿01");
		ipvMap.put(Left_Thigh_02, "左大腿02");
		ipvMap.put(Left_Thigh_03, "左大腿03");
		ipvMap.put(Left_Thigh_04, "左大腿04");
		// Looking up an unknown code gives null from Map.get; for example, 1032 maps to "左上臂02",
		// while 1035 has no entry.
		return ipvMap;
	}
}
