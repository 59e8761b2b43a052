/*
 * Tests for the topic screens: TopicTheme lists a topic's articles and its expert,
 * TopicInfoActivity shows one article with collecting and a video, and TopticCollectActivity lists
 * collected articles, removes them and loads further pages. Rows are seeded and checked through
 * Social.table on the server store, and Social.until waits for the asynchronous loads. Screens are
 * opened either through Social.open with extras such as "postId", or picked up with App.started
 * after a click on the screen before.
 */
package com.brinoto.member.social;

import com.brinoto.member.testkit.App;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.toptic.ExpertIntroduceActivity;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.toptic.TopicTheme;
import com.brinoto.member.toptic.TopticCollectActivity;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/** A topic: its articles, the expert, an article collected, and the collection listed and removed; an article's video. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	@Test
	public void readTopicCollectArticleAndRemoveIt() {
		Social.signIn("13822220801");
		String me = Social.id("13822220801");
		TopicTheme topic = Social.open(TopicTheme.class, new Intent().putExtra("postId", "1")).get();
		ListView articles = ((HealthXListView) topic.findViewById(R.id.list_info)).getRefreshableView();
		// Topic "1" is expected to come with exactly two articles from the server.
		Social.until(() -> Social.count(articles) == 2, 10000);
		assertEquals("控糖饮食讲堂", App.text(topic, R.id.topic_name));
		assertEquals("陈静", App.text(topic, R.id.doctor_name));

		topic.findViewById(R.id.doctor_picture).performClick();
		ExpertIntroduceActivity expert = App.started(topic, ExpertIntroduceActivity.class).get();
		Social.until(() -> "陈静".equals(App.text(expert, R.id.exoert_name)), 10000);
		// The expert's specialty list is expected to hold a single entry.
		assertEquals(1, ((EXListView) expert.findViewById(R.id.exoert_special_list)).getChildCount());

		// Tapping content_click on the second article row opens it in TopicInfoActivity.
		Social.row(articles, 1).findViewById(R.id.content_click).performClick();
		TopicInfoActivity article = App.started(topic, TopicInfoActivity.class).get();
		// The article gets 300 ms to load before the collect tap.
		Social.later(300);
		article.findViewById(R.id.btn_love).performClick();
		// Collecting writes a social_collects row for this user that points at post "1".
		Social.until(() -> Social.table("social_collects").first("user_id", me) != null, 10000);
		assertEquals("1", Social.table("social_collects").first("user_id", me).get("post_id").getAsString());
		// The article body is loaded into its WebView over https.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.show)).getLastLoadedUrl().startsWith("https:"));

		TopticCollectActivity kept = Social.open(TopticCollectActivity.class, new Intent()).get();
		ListView rows = ((HealthXListView) kept.findViewById(R.id.list_info)).getRefreshableView();
		Social.until(() -> Social.count(rows) == 1, 10000);
		assertTrue(App.text(Social.row(rows, 0), R.id.tie_title).endsWith("主食怎么吃才不升糖"));
		// A long press opens a dialog whose first item removes the collection.
		rows.getOnItemLongClickListener().onItemLongClick(rows, Social.row(rows, 0), 1, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(ask).clickOnItem(0);
		Social.until(() -> Social.table("social_collects").first("user_id", me) == null, 10000);
		// The row must be gone when looked up by user and also when looked up by post.
		assertNull(Social.table("social_collects").first("post_id", "1"));
	}

	@Test
	public void articleVideoGoesFullScreenAtTheFirstTapAndBackClosesItAfterwards() throws Exception {
		Social.signIn("13822220802");
		TopicInfoActivity article = Social.open(TopicInfoActivity.class, new Intent().putExtra("postId", "1")).get();
		Object page = shadowOf((WebView) article.findViewById(R.id.show)).getJavascriptInterface("topic");
		Method play = page.getClass().getMethod("playVideo", String.class);
		play.setAccessible(true);
		play.invoke(page, App.server().url() + "/files/intro.mp4");
		Social.later(100);
		View video = article.findViewById(R.id.float_video);
		// The first tap on med_size turns the video to landscape full screen.
		article.findViewById(R.id.med_size).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, article.getRequestedOrientation());
		// The order of the two Back presses matters. The first one only leaves full screen and
		// returns to portrait while the video stays shown, and the second one hides the video.
		article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, article.getRequestedOrientation());
		assertEquals(View.VISIBLE, video.getVisibility());
		article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, video.getVisibility());
	}

	@Test
	public void pullToRefreshOnATopicWithNoArticlesLeftEmptiesTheList() {
		Social.signIn("13822220802");
		JsonObject theme = new JsonObject();
		theme.addProperty("title", "控糖运动讲堂");
		// insert returns the stored row, with the id the server assigned to it.
		String themeId = Social.table("social_themes").insert(theme).get("id").getAsString();
		JsonObject article = Social.post(Social.id("13822220802"), "饭后散步多久合适", 0);
		// The article's theme_id is set to the new theme, so that theme lists this one article.
		article.addProperty("theme_id", themeId);
		TopicTheme topic = Social.open(TopicTheme.class, new Intent().putExtra("postId", themeId)).get();
		HealthXListView pull = (HealthXListView) topic.findViewById(R.id.list_info);
		ListView articles = pull.getRefreshableView();
		// Waits until the list holds exactly one article besides its header and footer views.
		Social.until(() -> articles.getCount() == articles.getHeaderViewsCount() + 1 + articles.getFooterViewsCount(), 10000);

		// The article is removed on the server only, so the screen still shows it until it
		// refreshes.
		Social.table("posts").remove(article.get("id"));
		long t = SystemClock.uptimeMillis();
		// The pull gesture goes down at y=100, makes ten moves 40 px apart, and lifts at y=500: a
		// 400 px drag, within about 120 ms.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 40 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 500, 0));
		Social.until(() -> Social.count(articles) == 0 && !pull.isRefreshing(), 10000);
		// After the refresh stops, 500 ms more must not bring the removed row back; only header
		// and footer views remain.
		Social.later(500);
		assertEquals(articles.getHeaderViewsCount() + articles.getFooterViewsCount(), articles.getCount());
	}

	@Test
	public void comingBackToCollectionsAfterTheSecondPageListsEachArticleOnce() {
		Social.signIn("13822220803");
		String me = Social.id("13822220803");
		// 51 collections with times 0 to 50 fill one 50-row page plus a single row on the second
		// page.
		for (int i = 0; i < 51; i++) {
			JsonObject post = new JsonObject();
			post.addProperty("title", "收藏的文章" + i);
			JsonObject kept = new JsonObject();
			kept.addProperty("user_id", me);
			kept.addProperty("post_id", Social.table("posts").insert(post).get("id").getAsString());
			kept.addProperty("time", i);
			Social.table("social_collects").insert(kept);
		}
		ActivityController<TopticCollectActivity> screen = Social.open(TopticCollectActivity.class, new Intent());
		ListView rows = ((HealthXListView) screen.get().findViewById(R.id.list_info)).getRefreshableView();
		Social.until(() -> Social.count(rows) == 50, 10000);
		// Scrolling to the end triggers loading the second page, which adds the 51st row.
		rows.smoothScrollToPosition(rows.getCount() - 1);
		Social.until(() -> Social.count(rows) == 51, 10000);

		rows.performItemClick(null, 1, 0);
		// Clicking a row and then running the whole lifecycle back to resumed acts as returning
		// from the opened article, which makes the screen load again.
		screen.pause().stop().restart().start().resume();
		Social.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < Social.count(rows); i++) {
			// Set.add returns false for a title already seen, so any article listed twice fails
			// the test.
			assertTrue(titles.add(App.text(Social.row(rows, i), R.id.tie_title)));
		}
	}
}
