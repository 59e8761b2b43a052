/*
 * Process-wide values in static fields: settings file names, cache paths, unread counters and the
 * logged-in user. Any part of the app reads and writes them directly, without locking.
 */
package com.brinoto.member.util;

import android.os.Environment;

import com.brinoto.member.bean.SportLocalBean;
import com.brinoto.member.bean.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量与运行时状态
 */
public class Constant {

	/** 服务器地址(不以"/"结尾), 登录页的服务器输入框可修改 */
	public static String URL_MAIN = "http://v4.api.health.example";

	/** 偏好设置文件 */
	public static final String PREFERENCES = "kangxun_preferences";
	public static final String PREFERENCESPER = "kangxun_preferences_per";

	/** 本地数据库分页条数 */
	public static int pageNumber = 20;

	/** 内置数据库版本 */
	public static long DefaultDBVersion = 30;

	/** 图片、语音缓存目录 */
	public static String KX_PIC_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/healthapp/pic/";
	/**
	 * Like the picture path, this is computed once from the external storage root when the class
	 * loads.
	 */
	public static String KX_VOICE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/healthapp/voice/";

	/** 积分 */
	public static double MyPointTotal;
	public static int bonusNumber;

	/** 未读消息数 */
	public static int MyMsg;
	public static int myTotalMsg;
	public static int ChatUnread;
	public static int ChatFriendUnread;
	public static int circlePost;
	public static int circleThread;
	public static int my_post_not_read;
	public static int my_thread_not_read;

	public static int StatusBarHeight;
	/** 1: 主页已运行 */
	public static int activityRun;
	public static int response_Code;
	/** 新版本号与名称 */
	public static int NEW_VERSION;
	public static String NEW_VERSION_NAME;
	/** 应用未运行时暂存的推送内容 */
	public static String storageNotice;
	/** 极光推送注册id */
	public static String REGISTER_ID;

	public static boolean reAddData;
	public static boolean home_refleshs;
	public static boolean isScreenOff;

	public static List<SportLocalBean> allBean = new ArrayList<SportLocalBean>();

	private static UserEntity userBean;

	/** 当前登录用户, 未登录时为空对象 */
	public static UserEntity getUserBean() {
		// Never returns null; before login each call gives a new empty UserEntity, so changes made
		// to it are lost.
		if (userBean == null) {
			return new UserEntity();
		}
		return userBean;
	}

	public static void setUserBean(UserEntity bean) {
		userBean = bean;
		// A null bean clears the user in memory but leaves the stored user_no as it was.
		if (bean != null) {
			PrefTool.putStringData("user_no", bean.getUser_no());
		}
	}

	/** 接口签名密钥 */
	public static String getOperateChannel() {
		return "brinoto_member";
	}
}
