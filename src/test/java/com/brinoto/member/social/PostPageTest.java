/*
 * Seeds a post and comments directly into the tables, opens CommunityContent with newsid set to
 * the post id, and checks each action on screen and in the matching table. Row 0 of the list is
 * the post itself and comments follow, so row 1 is the first comment. The first test keeps its
 * order because the reply targets the comment it just made. The second checks that a comment with
 * four replies shows two until its expand button is clicked.
 */
package com.brinoto.member.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.community.CommunityContent;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A post's page (CommunityContent, as a group's list opens it): comment, reply to the comment,
 * praise, report, and a tip that stays unpaid because billing answers unpaid; a comment's further
 * replies opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPageTest {

	@Test
	public void commentReplyPraiseReportAndTip() {
		Social.signIn("13822220201");
		JsonObject poster = Social.other("13822220202", "老李");
		JsonObject post = new JsonObject();
		post.addProperty("group_id", "1");
		post.addProperty("user_id", poster.get("id").getAsString());
		post.addProperty("title", "空腹血糖偏高怎么办");
		post.addProperty("content", "最近空腹血糖总在8左右");
		post.add("pictures", new JsonArray());
		post.addProperty("isSystem", "1");
		post.addProperty("canDonate", "1");
		post.addProperty("createTime", System.currentTimeMillis());
		// canDonate is "1", and the tip flow below clicks donate on this post's row.
		String pid = Social.table("posts").insert(post).get("id").getAsString();

		CommunityContent page = Social.open(CommunityContent.class, new Intent()
				.putExtra("newsid", pid).putExtra("fromplace", 1).putExtra("position", 0)).get();
		ListView rows = ((HealthXListView) page.findViewById(R.id.list_home)).getRefreshableView();
		Social.later(500);
		App.idleUntil(() -> Social.count(rows) == 1, 10000);
		// The post row shows the title and body joined by a newline.
		assertEquals("空腹血糖偏高怎么办\n最近空腹血糖总在8左右", App.text(Social.row(rows, 0), R.id.content));

		Social.type(page, R.id.content, "晚餐少吃主食试试");
		page.findViewById(R.id.sendMsg).performClick();
		App.idleUntil(() -> Social.count(rows) == 2, 10000);
		JsonObject comment = Social.table("social_comments").first("content", "晚餐少吃主食试试");
		assertEquals(Social.id("13822220201"), comment.get("user_id").getAsString());

		// Clicking the first comment's comment button makes the next send a reply: the stored "谢谢"
		// row must have parent equal to that comment's id.
		Social.row(rows, 1).findViewById(R.id.comment).performClick();
		Social.type(page, R.id.content, "谢谢");
		page.findViewById(R.id.sendMsg).performClick();
		App.idleUntil(() -> Social.table("social_comments").first("content", "谢谢") != null, 10000);
		assertEquals(comment.get("id").getAsString(),
				Social.table("social_comments").first("content", "谢谢").get("parent").getAsString());

		page.findViewById(R.id.dianzan_post).performClick();
		// text_love changing to "1" shows the praise on screen, and the praise row for the post
		// must hold the signed-in user's id.
		App.idleUntil(() -> "1".equals(App.text(page, R.id.text_love)), 10000);
		assertEquals(Social.id("13822220201"), Social.table("social_praises").first("post_id", pid).get("user_id").getAsString());

		page.findViewById(R.id.item_feedback).performClick();
		// Choosing police_ad in the report dialog must store a report for this post with type "1".
		ShadowDialog.getLatestDialog().findViewById(R.id.police_ad).performClick();
		App.idleUntil(() -> Social.table("social_reports").first("post_id", pid) != null, 10000);
		assertEquals("1", Social.table("social_reports").first("post_id", pid).get("type").getAsString());

		Social.row(rows, 0).findViewById(R.id.donate).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		GridView amounts = (GridView) tip.findViewById(R.id.gridview);
		amounts.getAdapter().getView(0, null, amounts).findViewById(R.id.new_money_frame).performClick();
		App.idleUntil(() -> Social.table("social_post_rewards").first("post_id", pid) != null, 10000);
		// After the reward row appears, the test idles one more second before checking it is still
		// unpaid and the success panel is gone, so a later change would be caught.
		App.idleUntil(() -> true, 1000);
		assertFalse(Social.table("social_post_rewards").first("post_id", pid).get("paid").getAsBoolean());
		assertEquals(View.GONE, tip.findViewById(R.id.ll_bonor_success).getVisibility());
	}

	@Test
	public void expandTheRepliesOfAComment() {
		Social.signIn("13822220203");
		String me = Social.id("13822220203");
		JsonObject poster = Social.other("13822220204", "老王");
		String pid = Social.post(poster.get("id").getAsString(), "餐后血糖怎么测", 0).get("id").getAsString();
		long time = System.currentTimeMillis();
		JsonObject comment = new JsonObject();
		comment.addProperty("post_id", pid);
		comment.addProperty("user_id", me);
		comment.addProperty("parent", "");
		comment.addProperty("content", "对, 从第一口算");
		comment.add("pictures", new JsonArray());
		// time++ gives the comment and each reply a distinct, rising createTime. Replies alternate
		// between the poster (odd i) and me (even i).
		comment.addProperty("createTime", time++);
		String cid = Social.table("social_comments").insert(comment).get("id").getAsString();
		for (int i = 1; i <= 4; i++) {
			JsonObject reply = new JsonObject();
			reply.addProperty("post_id", pid);
			reply.addProperty("user_id", i % 2 == 1 ? poster.get("id").getAsString() : me);
			reply.addProperty("parent", cid);
			reply.addProperty("content", "回复" + i);
			reply.add("pictures", new JsonArray());
			reply.addProperty("createTime", time++);
			Social.table("social_comments").insert(reply);
		}

		CommunityContent page = Social.open(CommunityContent.class, new Intent()
				.putExtra("newsid", pid).putExtra("fromplace", 1).putExtra("position", 0)).get();
		ListView rows = ((HealthXListView) page.findViewById(R.id.list_home)).getRefreshableView();
		Social.later(500);
		App.idleUntil(() -> Social.count(rows) == 2, 10000);
		// the comment shows its first two replies, the other two come with 展开
		assertEquals(2, ((EXListView) Social.row(rows, 1).findViewById(R.id.ref_layout)).getChildCount());
		Social.row(rows, 1).findViewById(R.id.expland).performClick();
		App.idleUntil(() -> View.GONE == Social.row(rows, 1).findViewById(R.id.expland).getVisibility(), 10000);
		assertEquals(4, ((EXListView) Social.row(rows, 1).findViewById(R.id.ref_layout)).getChildCount());
	}
}
