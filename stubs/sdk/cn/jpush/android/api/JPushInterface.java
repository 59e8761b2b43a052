package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.Set;

import cn.jpush.android.data.JPushLocalNotification;

/**
 * Stand-in for the JPush client SDK (not served; its push service can't be had here, so nothing is
 * pushed and no registration id is issued). Only what the app calls: the broadcast actions and
 * extras that PushDemoReceiver reads, init and alias/tags (no-ops: the service that would keep
 * them is absent), local notifications (shown through Android's NotificationManager) and clearing
 * a notification.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String LOCAL_CHANNEL = "jpush_local";

	/**
	 * Does nothing here, whereas the JPush SDK starts its push service and registers the device.
	 */
	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * The callback is never called in this stub; the JPush SDK reports the outcome through
	 * gotResult.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
	}

	public static void reportNotificationOpened(Context context, String msgId) {
	}

	/** Shows the notification now, under its notification id. */
	public static void addLocalNotification(Context context, JPushLocalNotification ln) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(LOCAL_CHANNEL, LOCAL_CHANNEL,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, LOCAL_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
				.setContentTitle(ln.getTitle())
				.setContentText(ln.getContent())
				.setWhen(ln.getBroadcastTime())
				.setAutoCancel(true);
		nm.notify((int) ln.getNotificationId(), builder.build());
	}

	public static void clearNotificationById(Context context, int notificationId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(notificationId);
		}
	}
}
