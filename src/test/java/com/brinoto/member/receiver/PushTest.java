/*
 * Sends JPush broadcasts straight to the application and idles the main looper so the receiver
 * runs before anything is checked. A received custom message must land in the local chat history
 * read through HealthOperateDao. An opened notification must start the screen that matches the
 * type in its extra. A chat message that arrives while HealthAdviserDetail is in the foreground
 * must be re-broadcast inside the package instead.
 */
package com.brinoto.member.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brinoto.member.LoadingActivity;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.MessageReceiver;
import com.brinoto.member.util.db.HealthOperateDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push: a pushed chat message is kept in kangxun.db; an opened notification goes to its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushedMessageIsStoredAndOpenedNotificationIsRouted() {
		App.signIn("13900000031", "push1234");
		Application app = RuntimeEnvironment.getApplication();
		// The chat history is keyed by the signed-in user's user_no, so it is read only after
		// sign-in.
		String userNo = Constant.getUserBean().getUser_no();

		// The extra's JSON gives the sender as "12.0", yet the history query below asks for sender
		// 12 and must still find exactly this one message.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "您好")
				.putExtra(JPushInterface.EXTRA_EXTRA,
						"{\"fromId\":\"12.0\",\"content\":\"今天血糖怎么样？\",\"contentType\":1,\"createTime\":1700000000000}"));
		// Idling runs the queued receiver; without this the database would still be empty when
		// queried.
		shadowOf(Looper.getMainLooper()).idle();
		List<HealthMsgDetailEntity> chat = new HealthOperateDao(app, true).getChatHistoryInfo(12, userNo);
		assertEquals(1, chat.size());
		assertEquals("今天血糖怎么样？", chat.get(0).getContent());

		// Type "103" with an isLink URL must open AnnouncementDetail, carrying that URL in its
		// "url" extra.
		String notice = "{\"type\":\"103\",\"isLink\":\"http://news.example/1\",\"title\":\"控糖讲座\"}";
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_MSG_ID, "m1").putExtra(JPushInterface.EXTRA_EXTRA, notice));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(AnnouncementDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://news.example/1", opened.getStringExtra("url"));

		// When the app isn't running, the notice is kept and the app starts from its launcher.
		Constant.activityRun = 0;
		// With activityRun at 0, the same notice starts LoadingActivity instead, and the raw extra
		// is kept unchanged in Constant.storageNotice.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_MSG_ID, "m2").putExtra(JPushInterface.EXTRA_EXTRA, notice));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(notice, Constant.storageNotice);
	}

	@Test
	public void chatPushForTheOpenChatIsForwardedOnlyInsideTheApp() {
		App.signIn("13900000032", "push1234");
		Application app = RuntimeEnvironment.getApplication();
		// Marking the chat screen as in the foreground makes the receiver forward the message. The
		// finally block turns the flag off again so later tests start without it.
		HealthAdviserDetail.isForegrounds = true;
		try {
			app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
					.putExtra(JPushInterface.EXTRA_MESSAGE, "您好")
					.putExtra(JPushInterface.EXTRA_EXTRA,
							"{\"fromId\":\"12.0\",\"content\":\"今天血糖怎么样？\",\"contentType\":1,\"createTime\":1700000000000}"));
			shadowOf(Looper.getMainLooper()).idle();
			Intent forwarded = null;
			// Every broadcast sent so far is scanned, and the last one with
			// MESSAGE_RECEIVED_ACTION is kept.
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				if (MessageReceiver.MESSAGE_RECEIVED_ACTION.equals(i.getAction())) {
					forwarded = i;
				}
			}
			assertEquals("您好", forwarded.getStringExtra("message"));
			// Setting a package on the forwarded broadcast confines it to this app's own
			// receivers.
			assertEquals(app.getPackageName(), forwarded.getPackage());
		} finally {
			HealthAdviserDetail.isForegrounds = false;
		}
	}
}
