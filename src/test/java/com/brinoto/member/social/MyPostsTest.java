/*
 * Seeds two posts by the signed-in user, one post by another user, a reply by the signed-in user
 * and a collection of the other user's post. It then opens MyPostAcivity from the community tab's
 * right button and checks its three pages. list() finds each page's list among the activity's
 * fragments, and a page is reachable only once its fragment exists and has a view. So every wait
 * retries list() until it is non-null before counting rows.
 */
package com.brinoto.member.social;

import com.brinoto.member.testkit.App;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.community.FragmentMyPostCollect;
import com.brinoto.member.community.FragmentMyPostMain;
import com.brinoto.member.community.FragmentMyPostReply;
import com.brinoto.member.community.MyPostAcivity;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "帖子" on the community tab: my posts (one deleted), my replies and my collections. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

	/**
	 * Returns the refreshable ListView of the first fragment of the given class that has a view,
	 * or null when none does yet.
	 */
	static ListView list(MyPostAcivity a, Class<? extends Fragment> page) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f) && f.getView() != null) {
				return ((HealthXListView) f.getView().findViewById(R.id.list_home)).getRefreshableView();
			}
		}
		return null;
	}

	@Test
	public void myPostsRepliesAndCollections() {
		HomePage home = Social.communityTab("13822220701");
		String me = Social.id("13822220701");
		String other = Social.other("13822220702", "老孙").get("id").getAsString();
		Social.post(me, "第一帖", 2000);
		String second = Social.post(me, "第二帖", 1000).get("id").getAsString();
		String theirs = Social.post(other, "老孙的帖", 0).get("id").getAsString();
		JsonObject reply = new JsonObject();
		reply.addProperty("post_id", theirs);
		reply.addProperty("user_id", me);
		reply.addProperty("parent", "");
		reply.addProperty("content", "说得对");
		reply.addProperty("createTime", System.currentTimeMillis());
		Social.table("social_comments").insert(reply);
		JsonObject kept = new JsonObject();
		kept.addProperty("user_id", me);
		kept.addProperty("post_id", theirs);
		// The collection row has cat "1000" and points at the other user's post, which the
		// collections page is expected to list by that post's content.
		kept.addProperty("cat", "1000");
		kept.addProperty("time", System.currentTimeMillis());
		Social.table("social_collects").insert(kept);

		Social.communityView(home).findViewById(R.id.btn_right).performClick();
		MyPostAcivity mine = App.started(home, MyPostAcivity.class).get();
		Social.until(() -> list(mine, FragmentMyPostMain.class) != null && Social.count(list(mine, FragmentMyPostMain.class)) == 2, 10000);
		ListView posts = list(mine, FragmentMyPostMain.class);
		View newest = Social.row(posts, 0);
		// The expected text ties row 0 to the post whose id is in second, and that same id is
		// asserted absent from posts after the delete is confirmed.
		assertEquals("第二帖的内容", App.text(newest, R.id.tv_post_content));
		newest.findViewById(R.id.btn_del_post).performClick();
		Social.confirm();
		Social.until(() -> Social.count(posts) == 1, 10000);
		assertNull(Social.table("posts").get(second));

		((android.support.v4.view.ViewPager) mine.findViewById(R.id.vPager)).setCurrentItem(1);
		Social.until(() -> list(mine, FragmentMyPostReply.class) != null && Social.count(list(mine, FragmentMyPostReply.class)) == 1, 10000);
		assertEquals("说得对", App.text(Social.row(list(mine, FragmentMyPostReply.class), 0), R.id.tv_content));

		((android.support.v4.view.ViewPager) mine.findViewById(R.id.vPager)).setCurrentItem(2);
		Social.until(() -> list(mine, FragmentMyPostCollect.class) != null && Social.count(list(mine, FragmentMyPostCollect.class)) == 1, 10000);
		assertEquals("老孙的帖", App.text(Social.row(list(mine, FragmentMyPostCollect.class), 0), R.id.tv_content));
	}
}
