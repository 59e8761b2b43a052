/*
 * Checks the inbox screens against data held by the server. The first test opens HealthSystemInfo
 * from the me tab's shortcut row, waits for two broadcasts, checks that the same two are kept
 * locally through HealthOperateDao, and opens one in HealthMailDetail. The second test seeds one
 * account's post and another account's reply into the store. It then checks that
 * HealthCommunityInfo lists the post and opens CommunityContent with its id, and that
 * HealthMessage shows the reply unread.
 */
package com.brinoto.member.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.community.CommunityContent;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Inbox: the stand-in's broadcasts in HealthSystemInfo, kept in kangxun.db, opened in HealthMailDetail;
 * the user's posts (HealthCommunityInfo) and what others wrote on them (HealthMessage).
 */
@RunWith(RobolectricTestRunner.class)
public class MeInboxTest {

	@Test
	public void broadcastsAreListedCachedAndOpened() {
		HomePage home = Screens.meTab("13811110006");
		// The shortcut row is built after loading, so the test waits until it has children before
		// tapping an entry by its label.
		App.idleUntil(() -> home.findViewById(R.id.ll_ad_contianer) != null
				&& ((android.view.ViewGroup) home.findViewById(R.id.ll_ad_contianer)).getChildCount() > 0, 10000);
		Screens.tap(home.findViewById(R.id.ll_ad_contianer), "系统信箱");
		HealthSystemInfo inbox = App.started(home, HealthSystemInfo.class).get();
		ListView list = ((HealthXListView) inbox.findViewById(R.id.msgList)).getRefreshableView();
		App.idleUntil(() -> list.getAdapter() != null && Screens.rows(list).getCount() == 2, 10000);
		// Once two rows show, the local copy must hold the same two entries.
		assertEquals(2, new HealthOperateDao(inbox, true).getSystemInfo().size());

		// In the post test below, a single data row is opened at position 1, so position 0 of
		// these pull lists is taken by a header and 1 is the first item.
		list.performItemClick(null, 1, 1);
		HealthMailDetail mail = App.started(inbox, HealthMailDetail.class).get();
		assertEquals("题目：冬季控糖小贴士", App.text(mail, R.id.report_title));
	}

	@Test
	public void myPostsAndTheRepliesToThem() {
		Screens.meTab("13811110016");
		// The reply is written by a second account, because the replies screen lists what other
		// users wrote on the user's posts.
		JsonObject other = App.account("13811110017", "pw0017");
		JsonObject post = new JsonObject();
		post.addProperty("user_id", Screens.user("13811110016").get("id").getAsString());
		post.addProperty("title", "今天空腹血糖6.1");
		post.addProperty("content", "坚持运动一个月");
		post.add("pictures", new JsonArray());
		post.addProperty("createTime", System.currentTimeMillis());
		// insert gives the post its id, which the reply then refers to through post_id.
		App.server().store().table("posts").insert(post);
		JsonObject reply = new JsonObject();
		reply.addProperty("post_id", post.get("id").getAsString());
		reply.addProperty("user_id", other.get("id").getAsString());
		reply.addProperty("parent", "");
		reply.addProperty("content", "继续加油");
		reply.addProperty("createTime", System.currentTimeMillis());
		App.server().store().table("social_comments").insert(reply);

		HealthCommunityInfo posts = Robolectric.buildActivity(HealthCommunityInfo.class).setup().get();
		ListView mine = ((HealthXListView) posts.findViewById(R.id.msgList)).getRefreshableView();
		App.idleUntil(() -> mine.getAdapter() != null && Screens.rows(mine).getCount() == 1, 10000);
		mine.performItemClick(null, 1, 1);
		Intent opened = shadowOf(posts).getNextStartedActivity();
		assertEquals(CommunityContent.class.getName(), opened.getComponent().getClassName());
		// The post is opened by its id, passed in the newsid extra.
		assertEquals(post.get("id").getAsString(), opened.getStringExtra("newsid"));

		HealthMessage replies = Robolectric.buildActivity(HealthMessage.class).setup().get();
		ListView list = ((HealthXListView) replies.findViewById(R.id.my_message_list)).getRefreshableView();
		App.idleUntil(() -> list.getAdapter() != null && Screens.rows(list).getCount() == 1, 10000);
		View row = Screens.rows(list).getView(0, null, list);
		// The author shows as 用户 followed by the last four digits of the phone, as 用户0001 does in
		// the profile test.
		assertEquals("用户0017", App.text(row, R.id.my_message_userName));
		assertEquals("继续加油", App.text(row, R.id.my_message_content));
		// tv_is_read must be visible for a reply that nothing has opened yet.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_is_read).getVisibility());
	}
}
