package com.brinoto.member.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.brinoto.member.toptic.NewsInfoActivity;
import com.brinoto.member.toptic.TopicComment;
import com.brinoto.member.widget.pullreflesh.HealthXListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A news item: praised and kept, then commented on in its comment list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void praiseKeepAndComment() {
		Social.signIn("13822220901");
		String me = Social.id("13822220901");
		NewsInfoActivity news = Social.open(NewsInfoActivity.class, new Intent().putExtra("id", "1")
				.putExtra("title", "冬季血糖为什么容易升高")).get();
		Social.until(() -> "0评论".equals(App.text(news, R.id.btn_right)), 10000);

		news.findViewById(R.id.news_praise).performClick();
		Social.until(() -> Social.table("social_hugs").first("user_id", me) != null, 10000);
		assertEquals("1", Social.table("social_hugs").first("user_id", me).get("target").getAsString());
		news.findViewById(R.id.news_coll).performClick();
		Social.until(() -> Social.table("social_news_favorites").first("user_id", me) != null, 10000);

		news.findViewById(R.id.btn_right).performClick();
		TopicComment comments = App.started(news, TopicComment.class).get();
		// its first load is answered (the loading dialog closes) before a comment is sent
		Social.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000);
		Social.type(comments, R.id.content, "冬天多运动");
		comments.findViewById(R.id.sendMsg).performClick();
		ListView list = ((HealthXListView) comments.findViewById(R.id.msgList)).getRefreshableView();
		Social.until(() -> Social.count(list) == 1, 10000);
		assertEquals("冬天多运动", App.text(Social.row(list, 0), R.id.floor_content));
		assertEquals(me, Social.table("social_news_discuss").first("newsid", "1").get("user_id").getAsString());
		App.idleUntil(() -> true, 100);
	}
}
