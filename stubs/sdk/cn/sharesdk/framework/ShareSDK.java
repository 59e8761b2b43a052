package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK (not served; sharing and third-party sign-in are services that can't be
 * had here). Only what the app calls. The platforms it hands out never report a sign-in or a
 * share as done: they answer through the caller's error path (see {@link Platform}).
 */
public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void initSDK(Context ctx, boolean enableStatistics) {
		initSDK(ctx);
	}

	/**
	 * The app key is ignored here, whereas ShareSDK registers the app with it.
	 */
	public static void initSDK(Context ctx, String appKey, boolean enableStatistics) {
		initSDK(ctx);
	}

	public static void setConnTimeout(int millis) {
	}

	public static void setReadTimeout(int millis) {
	}

	public static void closeDebug() {
	}

	public static void stopSDK(Context ctx) {
	}

	/** The platform of that name (Wechat.NAME, QQ.NAME ...), or null for a name it doesn't know. */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		return null;
	}
}
