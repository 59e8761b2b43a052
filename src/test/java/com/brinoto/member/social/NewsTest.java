/*
 * Runs two flows. One opens NewsInfoActivity for news id "1" and checks that praise, keep and a
 * comment each leave a row in their table. The other adds 25 copies of an existing news row, pages
 * through the first column of HealthNews, and checks that a pause and resume lists no title twice.
 * The second test removes its added rows in finally, so the news table is left as it was even when
 * an assertion fails.
 */
package com.brinoto.member.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brinoto.member.HealthNews;
import com.brinoto.member.R;
import com.brinoto.member.fragment.MainFragmentNewsChild;
import com.brinoto.member.testkit.App;
import com.brinoto.member.toptic.NewsInfoActivity;
import com.brinoto.member.toptic.TopicComment;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A news item: praised and kept, then commented on in its comment list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void praiseKeepAndComment() {
		Social.signIn("13822220901");
		String me = Social.id("13822220901");
		NewsInfoActivity news = Social.open(NewsInfoActivity.class, new Intent().putExtra("id", "1")
				.putExtra("title", "冬季血糖为什么容易升高")).get();
		// Waiting for "0评论" means the item has loaded with no comments, so the single comment
		// added later is the only row in the list.
		Social.until(() -> "0评论".equals(App.text(news, R.id.btn_right)), 10000);

		news.findViewById(R.id.news_praise).performClick();
		Social.until(() -> Social.table("social_hugs").first("user_id", me) != null, 10000);
		// The praise row's target must be the news id "1" passed in the intent.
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
		// The comment is also checked in data: the discuss row for newsid "1" must carry this
		// user's id.
		assertEquals(me, Social.table("social_news_discuss").first("newsid", "1").get("user_id").getAsString());
		App.idleUntil(() -> true, 100);
	}

	@Test
	public void backFromANewsItemListsEachNewsOnce() {
		Social.signIn("13822220902");
		// 27 news in the first column: a page of 20, then 7
		List<JsonObject> added = new ArrayList<JsonObject>();
		for (int i = 0; i < 25; i++) {
			// Each copy drops the id so insert gives it a fresh one, and gets its own title and a
			// publishTime one minute earlier per index. For example, i=3 gives 1700000000000 -
			// 180000.
			JsonObject n = Social.table("social_news").get(2).deepCopy();
			n.remove("id");
			n.addProperty("title", "控糖小贴士" + i);
			n.addProperty("publishTime", 1700000000000L - i * 60000L);
			added.add(Social.table("social_news").insert(n));
		}
		try {
			ActivityController<HealthNews> news = Social.open(HealthNews.class, new Intent());
			Social.until(() -> column(news.get()) != null, 10000);
			ListView list = ((HealthXListView) column(news.get()).getView().findViewById(R.id.list_home)).getRefreshableView();
			Social.until(() -> Social.count(list) == 20, 10000);
			// scrolled to the end: the next page is added
			list.setSelection(list.getCount() - 1);
			((AbsListView.OnScrollListener) list).onScroll(list, list.getCount() - 1, 1, list.getCount());
			((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Social.until(() -> Social.count(list) == 27, 10000);

			// a news item opened and closed again
			news.pause().resume();
			// After resume the count must move away from 27, and every shown title must be
			// distinct. The set-size check enforces this: for example, 20 rows must yield 20
			// titles.
			Social.until(() -> Social.count(list) != 27, 10000);
			Set<String> titles = new HashSet<String>();
			for (int i = 0; i < Social.count(list); i++) {
				titles.add(App.text(Social.row(list, i), R.id.item_text_title));
			}
			assertEquals(Social.count(list), titles.size());
		} finally {
			for (JsonObject n : added) {
				Social.table("social_news").remove(n.get("id").getAsString());
			}
		}
	}

	/** HealthNews's first column, a MainFragmentNewsChild, once shown. */
	private static MainFragmentNewsChild column(HealthNews news) {
		// getFragments may be null before any fragment is added; the loop then sees an empty list
		// and the method returns null, as it also does while the column has no view.
		List<Fragment> fragments = news.getSupportFragmentManager().getFragments();
		for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
			if (f instanceof MainFragmentNewsChild && f.getView() != null) {
				return (MainFragmentNewsChild) f;
			}
		}
		return null;
	}
}
