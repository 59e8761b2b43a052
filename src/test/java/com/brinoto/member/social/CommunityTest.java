/*
 * Drives the community screens against the server store. The first test posts with a picture from
 * the tab's publish button, through ChooseGroup and PublishTopicActivity. It checks the stored
 * post and its uploaded picture, then opens the group's post list. The second joins the group in
 * row 1 from its post list, publishes a first post there, and reloads the tab to see the group
 * under 我的圈子. The third opens two group pages, closes the top one, and joins from the page
 * beneath, which must join its own group.
 */
package com.brinoto.member.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.community.ChooseGroup;
import com.brinoto.member.community.CommunityFragment;
import com.brinoto.member.community.CommunityPostListActivity;
import com.brinoto.member.community.PublishTopicActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The community tab: its groups, publishing a post with a picture, and the group's list showing it;
 * joining a group from its page, and a first post in an empty group; joining from a group's page
 * after another group's page was open.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	@Test
	public void publishPostWithPictureAndSeeItInTheGroup() throws Exception {
		HomePage home = Social.communityTab("13822220101");
		View tab = Social.communityView(home);
		ListView groups = ((HealthXListView) tab.findViewById(R.id.list_home)).getRefreshableView();
		// The tab fills its group list asynchronously; three rows mark the list as loaded.
		App.idleUntil(() -> Social.count(groups) == 3, 10000);
		assertEquals("糖友交流区", App.text(Social.row(groups, 0), R.id.item_text_title));

		View publishButton = tab.findViewById(R.id.send_circle);
		// The publish button gets a raw DOWN and UP at (10, 10), which passes through any touch
		// listener it has, something performClick would skip.
		publishButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		publishButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		ActivityController<ChooseGroup> choose = App.started(home, ChooseGroup.class);
		GridView grid = (GridView) choose.get().findViewById(R.id.group_grid);
		// The first cell of the group grid is the group the post goes to; the stored group_id "1"
		// below confirms it.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PublishTopicActivity publish = App.started(choose.get(), PublishTopicActivity.class).get();

		// the picture picker answers with the paths chosen
		File picture = new File(publish.getCacheDir(), "walk.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture.getAbsolutePath());
		publish.sendBroadcast(new Intent("lNc_imageSelectedAction").putStringArrayListExtra("list", chosen));
		// choose_count starting with "1" shows that the one chosen picture was taken in before
		// publishing.
		App.idleUntil(() -> App.text(publish, R.id.choose_count).startsWith("1"), 5000);
		Social.type(publish, R.id.community_title, "晚饭后散步");
		Social.type(publish, R.id.community_content, "晚饭后散步半小时，餐后两小时血糖7.2");
		publish.findViewById(R.id.btn_right).performClick();
		App.idleUntil(publish::isFinishing, 15000);

		JsonObject post = Social.table("posts").first("title", "晚饭后散步");
		assertEquals(Social.id("13822220101"), post.get("user_id").getAsString());
		assertEquals("1", post.get("group_id").getAsString());
		assertEquals(1, post.getAsJsonArray("pictures").size());
		// The stored post lists one picture key, and the store holds a file under that key.
		assertNotNull(App.server().store().file(post.getAsJsonArray("pictures").get(0).getAsString()));

		// ListView positions include header rows, so the header count is the position of data row
		// 0.
		groups.performItemClick(Social.row(groups, 0), groups.getHeaderViewsCount(), 0);
		CommunityPostListActivity list = App.started(home, CommunityPostListActivity.class).get();
		ListView posts = ((HealthXListView) list.findViewById(R.id.listview)).getRefreshableView();
		App.idleUntil(() -> Social.count(posts) >= 1, 10000);
		assertEquals("晚饭后散步半小时，餐后两小时血糖7.2", App.text(Social.row(posts, 0), R.id.content));
	}

	@Test
	public void joinAGroupAndPostFirstInIt() {
		HomePage home = Social.communityTab("13822220102");
		ListView groups = ((HealthXListView) Social.communityView(home).findViewById(R.id.list_home)).getRefreshableView();
		App.idleUntil(() -> Social.count(groups) == 3, 10000);
		assertEquals("控糖饮食", App.text(Social.row(groups, 1), R.id.item_text_title));
		// The header count plus 1 is data row 1, the group "控糖饮食" checked above.
		groups.performItemClick(Social.row(groups, 1), groups.getHeaderViewsCount() + 1, 0);
		ActivityController<CommunityPostListActivity> list = App.started(home, CommunityPostListActivity.class);
		App.idleUntil(() -> "控糖饮食".equals(App.text(list.get(), R.id.text_group)), 10000);
		list.get().findViewById(R.id.edit_joinCommunity).performClick();
		// The join is confirmed by polling the membership table for this user's row.
		App.idleUntil(() -> Social.table("social_group_members").first("user_id", Social.id("13822220102")) != null, 10000);

		// the group holds no posts yet: the first one shows on return
		list.get().findViewById(R.id.btn_right).performClick();
		PublishTopicActivity publish = App.started(list.get(), PublishTopicActivity.class).get();
		Social.type(publish, R.id.community_title, "新人报到");
		Social.type(publish, R.id.community_content, "刚确诊，想学学怎么吃");
		publish.findViewById(R.id.btn_right).performClick();
		App.idleUntil(publish::isFinishing, 15000);
		// Pausing and resuming the list makes it fetch the posts again, so the new post shows.
		list.pause().resume();
		ListView posts = ((HealthXListView) list.get().findViewById(R.id.listview)).getRefreshableView();
		assertEquals(1, Social.count(posts));
		assertEquals("刚确诊，想学学怎么吃", App.text(Social.row(posts, 0), R.id.content));

		// back on the community tab, the group is listed under 我的圈子
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof CommunityFragment) {
				f.onResume();
			}
		}
		// The first row's group label changes to 我的圈子 once the joined group is listed first.
		App.idleUntil(() -> "我的圈子".equals(App.text(Social.row(groups, 0), R.id.item_textgroup)), 10000);
		assertEquals("控糖饮食", App.text(Social.row(groups, 0), R.id.item_text_title));
	}

	@Test
	public void joinFromAGroupPageReopenedUnderAnother() {
		Social.signIn("13822220103");
		ActivityController<CommunityPostListActivity> first = Social.open(CommunityPostListActivity.class,
				new Intent().putExtra("groupId", 1L).putExtra("groupName", "糖友交流区").putExtra("groupType", "1"));
		App.idleUntil(() -> "糖友交流区".equals(App.text(first.get(), R.id.text_group)), 10000);
		// a second group's page opens over the first, then the user comes back
		ActivityController<CommunityPostListActivity> second = Social.open(CommunityPostListActivity.class,
				new Intent().putExtra("groupId", 2L).putExtra("groupName", "控糖饮食").putExtra("groupType", "1"));
		App.idleUntil(() -> "控糖饮食".equals(App.text(second.get(), R.id.text_group)), 10000);
		// The top page is destroyed and the first page comes back through resume, as when the user
		// returns from a page opened on top of it.
		first.pause();
		second.pause().stop().destroy();
		first.resume();
		first.get().findViewById(R.id.edit_joinCommunity).performClick();
		App.idleUntil(() -> Social.table("social_group_members").first("user_id", Social.id("13822220103")) != null, 10000);
		// group_id "1" shows the join used the first page's group, even though the page for group
		// 2 opened after it.
		assertEquals("1", Social.table("social_group_members").first("user_id", Social.id("13822220103"))
				.get("group_id").getAsString());
	}
}
