/*
 * Searches posts from the community tab and checks the results and the search history. Setting
 * text in etGroupSearch is enough to run a search; no button is pressed. The first test opens the
 * result and then a fresh CommunitySearch to find the keyword in its history. The second clears
 * the box and types the same word again, checking which of the results and history lists is
 * visible.
 */
package com.brinoto.member.social;

import com.brinoto.member.testkit.App;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.community.CommunitySearch;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.widget.pullreflesh.HealthXListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Searching posts from the community tab; an opened result's keyword goes into the search history;
 * the same word searched again after the box was cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchOpenResultAndKeepHistory() {
		HomePage home = Social.communityTab("13822220601");
		Social.communityView(home).findViewById(R.id.layout_search).performClick();
		CommunitySearch search = App.started(home, CommunitySearch.class).get();
		ListView results = ((HealthXListView) search.findViewById(R.id.listview)).getRefreshableView();
		((EditText) search.findViewById(R.id.etGroupSearch)).setText("主食");
		Social.until(() -> Social.count(results) == 1, 10000);
		// Exactly one post matches "主食", and its content is compared in full.
		assertEquals("主食粗细搭配, 先吃菜再吃饭, 每餐主食控制在一拳大小, 有助于餐后血糖平稳。",
				App.text(Social.row(results, 0), R.id.content));

		results.performItemClick(Social.row(results, 0), results.getHeaderViewsCount(), 0);
		TopicInfoActivity article = App.started(search, TopicInfoActivity.class).get();
		// The opened article receives the result's post id "1" through the postId extra.
		assertEquals("1", article.getIntent().getStringExtra("postId"));

		CommunitySearch again = Social.open(CommunitySearch.class, new android.content.Intent()).get();
		ListView history = (ListView) again.findViewById(R.id.list_history);
		// The keyword must be the history list's first item, read through its adapter's getView.
		assertEquals("主食", App.text(history.getAdapter().getView(0, null, history), R.id.item_textgroup));
	}

	@Test
	public void searchClearAndSearchTheSameWordAgain() {
		HomePage home = Social.communityTab("13822220602");
		Social.communityView(home).findViewById(R.id.layout_search).performClick();
		CommunitySearch search = App.started(home, CommunitySearch.class).get();
		ListView results = ((HealthXListView) search.findViewById(R.id.listview)).getRefreshableView();
		EditText box = (EditText) search.findViewById(R.id.etGroupSearch);
		box.setText("主食");
		Social.until(() -> Social.count(results) == 1, 10000);
		box.setText("");
		// Clearing the box must show the history list at once, without any wait.
		assertEquals(View.VISIBLE, search.findViewById(R.id.list_history).getVisibility());

		box.setText("主食");
		Social.until(() -> Social.count(results) == 1, 10000);
		// Searching the same word again must bring the results list back and hide the history
		// list.
		assertEquals(View.VISIBLE, search.findViewById(R.id.listview).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.list_history).getVisibility());
	}
}
