/*
 * Only holds the values set on it; builderId can be set but not read back.
 */
package cn.jpush.android.data;

/**
 * Stand-in for JPush's local notification (see cn.jpush.android.api.JPushInterface, which shows
 * it): keeps what the app sets on it.
 */
public class JPushLocalNotification {
	private long builderId;
	private String content;
	private String title;
	private long notificationId;
	private long broadcastTime;

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public long getNotificationId() {
		return notificationId;
	}

	public long getBroadcastTime() {
		return broadcastTime;
	}
}
