/*
 * Covers friend requests and friendships between the signed-in account and other accounts added
 * through Social.other. Rows are put straight into the request and friendship tables, or read back
 * from them after a screen action, so each flow is checked both on screen and in data. Friendships
 * are stored one row per direction: asked() seeds a pending request, and friendship() finds one
 * side. hasFriendRow() looks inside the hub's ChatFriendFragment, which exists only after its tab
 * is clicked.
 */
package com.brinoto.member.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.advser.FindFriendActivity;
import com.brinoto.member.advser.FriendBasicInfo;
import com.brinoto.member.advser.FriendsApplyListActivity;
import com.brinoto.member.advser.HealthAdviserMainFriend;
import com.brinoto.member.advser.InviteFriendActivity;
import com.brinoto.member.advser.MainQueryFriendsActivity;
import com.brinoto.member.advser.RenameFriends;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Friends, with two accounts in the stand-in: a request sent and one accepted, another still to
 * accept after one was, the friends list, a friend's page.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/** A pending request from uid to fid, as the stand-in keeps it. */
	static JsonObject asked(String uid, String fid, String remark, long time) {
		// Inserts a request with an empty comment_name and flag "0", and returns what insert
		// returns. sendRequestAndAcceptOne later reads flag from that same object and expects "1",
		// so it relies on the returned object seeing later changes.
		JsonObject asked = new JsonObject();
		asked.addProperty("user_id", uid);
		asked.addProperty("friend_id", fid);
		asked.addProperty("remark", remark);
		asked.addProperty("comment_name", "");
		asked.addProperty("time", time);
		asked.addProperty("flag", "0");
		return Social.table("social_friend_applies").insert(asked);
	}

	/** The friendship row of uid's side, or null. */
	static JsonObject friendship(String uid, String fid) {
		// Scans only the rows whose user_id is uid and compares friend_id as a string, returning
		// the first match or null. Friendships are directional, so the tests check both orders
		// separately.
		for (JsonObject r : Social.table("social_friends").where("user_id", uid)) {
			if (r.get("friend_id").getAsString().equals(fid)) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void sendRequestAndAcceptOne() {
		Social.signIn("13822220301");
		String me = Social.id("13822220301");
		// The "id" of the object Social.other returns is what the request and friendship rows
		// hold, not the phone number.
		String wang = Social.other("13822220302", "小王").get("id").getAsString();
		String zhao = Social.other("13822220303", "小赵").get("id").getAsString();

		// the friends hub's "添加" opens the ways to find friends; the phone search sends a request
		HealthAdviserMainFriend hub = Social.open(HealthAdviserMainFriend.class, new Intent()).get();
		hub.findViewById(R.id.btn_right).performClick();
		MainQueryFriendsActivity ways = App.started(hub, MainQueryFriendsActivity.class).get();
		ways.findViewById(R.id.find_for_radar).performClick();
		FindFriendActivity find = App.started(ways, FindFriendActivity.class).get();
		Social.type(find, R.id.et_mobile_phone, "13822220302");
		find.findViewById(R.id.btn_invate).performClick();
		// btn_invate is clicked twice. The first click follows the typed phone number, and the
		// test waits for 小王's nickname before typing the validation text. The second click sends
		// the request, and the activity finishing marks the send.
		App.idleUntil(() -> "小王".equals(App.text(find, R.id.tv_nickname)), 10000);
		Social.type(find, R.id.et_friends_validate_info, "我是小张");
		find.findViewById(R.id.btn_invate).performClick();
		App.idleUntil(find::isFinishing, 10000);
		// first("user_id", me) picks the request this account sent; it must name wang as friend_id
		// and carry the typed remark.
		JsonObject sent = Social.table("social_friend_applies").first("user_id", me);
		assertEquals(wang, sent.get("friend_id").getAsString());
		assertEquals("我是小张", sent.get("remark").getAsString());

		// 小赵 asked to be friends; the request list accepts it
		JsonObject asked = asked(zhao, me, "我是小赵", System.currentTimeMillis());
		FriendsApplyListActivity requests = Social.open(FriendsApplyListActivity.class,
				new Intent().putExtra("userType", "1")).get();
		ListView rows = ((HealthXListView) requests.findViewById(R.id.list_home)).getRefreshableView();
		App.idleUntil(() -> Social.count(rows) == 1, 10000);
		// Prefers the laid-out child just after the headers and falls back to Social.row when
		// getChildAt returns null.
		View row = rows.getChildAt(rows.getHeaderViewsCount()) != null ? rows.getChildAt(rows.getHeaderViewsCount())
				: Social.row(rows, 0);
		assertEquals("我是小赵", App.text(row, R.id.state_des));
		row.findViewById(R.id.agree_add).performClick();
		// Accepting must create both directional friendship rows and change the request's flag
		// from "0" to "1".
		App.idleUntil(() -> friendship(me, zhao) != null, 10000);
		assertNotNull(friendship(zhao, me));
		assertEquals("1", asked.get("flag").getAsString());
	}

	@Test
	public void acceptOneRequestThenOpenAnother() {
		Social.signIn("13822220331");
		String me = Social.id("13822220331");
		String sun = Social.other("13822220332", "小孙").get("id").getAsString();
		String zhou = Social.other("13822220333", "小周").get("id").getAsString();
		long now = System.currentTimeMillis();
		// now++ gives 小周's request a later time than 小孙's. The list is then expected to show 小周 at
		// row 0 and 小孙 at row 1.
		for (String from : new String[] {sun, zhou}) {
			asked(from, me, "", now++);
		}
		FriendsApplyListActivity requests = Social.open(FriendsApplyListActivity.class,
				new Intent().putExtra("userType", "1")).get();
		ListView rows = ((HealthXListView) requests.findViewById(R.id.list_home)).getRefreshableView();
		App.idleUntil(() -> Social.count(rows) == 2, 10000);
		assertEquals("小周", App.text(Social.row(rows, 0), R.id.apply_nickname));
		Social.row(rows, 0).findViewById(R.id.agree_add).performClick();
		App.idleUntil(() -> friendship(me, zhou) != null, 10000);

		// 小孙's request is still waiting: its page offers to accept it
		rows.performItemClick(Social.row(rows, 1), rows.getHeaderViewsCount() + 1, 0);
		Intent invite = shadowOf(requests).getNextStartedActivity();
		assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
		assertTrue(invite.getBooleanExtra("approve", false));
		assertNull(friendship(me, sun));
	}

	@Test
	public void requestFromTheCardAScanFinds() {
		Social.signIn("13822220321");
		String me = Social.id("13822220321");
		String qian = Social.other("13822220322", "小钱").get("id").getAsString();
		// CaptureActivity opens the card with what the scanned code names
		com.brinoto.member.bean.UserAndDoctorBean found = new com.google.gson.Gson().fromJson(
				"{\"role\":\"0\",\"userVo\":{\"id\":\"" + qian + "\",\"nickName\":\"小钱\",\"sex\":\"1\",\"age\":\"40\"}}",
				com.brinoto.member.bean.UserAndDoctorBean.class);
		com.brinoto.member.advser.HealthAdviserAgree card = Social.open(com.brinoto.member.advser.HealthAdviserAgree.class,
				new Intent().putExtra("rs", found)).get();
		assertEquals("小钱", App.text(card, R.id.exoert_name));
		Social.type(card, R.id.exoert_content, "一起控糖");
		card.findViewById(R.id.exoert_agree).performClick();
		Social.until(card::isFinishing, 10000);
		JsonObject sent = Social.table("social_friend_applies").first("user_id", me);
		assertEquals(qian, sent.get("friend_id").getAsString());
		assertEquals("一起控糖", sent.get("remark").getAsString());
	}

	@Test
	public void friendsListThenRenameAndRemoveAFriend() {
		Social.signIn("13822220311");
		String me = Social.id("13822220311");
		String li = Social.other("13822220312", "小李").get("id").getAsString();
		// Both directions, me to li and li to me, are inserted because friendship() checks one
		// side at a time and the removal at the end asserts both are gone.
		for (String[] pair : new String[][] {{me, li}, {li, me}}) {
			JsonObject r = new JsonObject();
			r.addProperty("user_id", pair[0]);
			r.addProperty("friend_id", pair[1]);
			r.addProperty("comment_name", "");
			r.addProperty("time", System.currentTimeMillis());
			Social.table("social_friends").insert(r);
		}

		HealthAdviserMainFriend hub = Social.open(HealthAdviserMainFriend.class, new Intent()).get();
		// Clicking tool_desease shows the hub's friends page, and hasFriendRow then searches it
		// for 小李.
		hub.findViewById(R.id.tool_desease).performClick();
		Social.later(200);
		App.idleUntil(() -> hasFriendRow(hub, "小李"), 10000);

		org.robolectric.android.controller.ActivityController<FriendBasicInfo> pageScreen = Social.open(FriendBasicInfo.class,
				new Intent().putExtra("userId", li).putExtra("fromplace", 0));
		FriendBasicInfo page = pageScreen.get();
		App.idleUntil(() -> "小李".equals(App.text(page, R.id.exoert_name)), 10000);
		assertEquals("开始聊天", App.text(page, R.id.exoert_agree));
		page.findViewById(R.id.exoert_edit).performClick();
		RenameFriends rename = App.started(page, RenameFriends.class).get();
		Social.type(rename, R.id.current_nickname, "李老师");
		rename.findViewById(R.id.btn_save).performClick();
		App.idleUntil(rename::isFinishing, 10000);
		assertEquals("李老师", friendship(me, li).get("comment_name").getAsString());
		// The stored comment_name is checked before the page is paused and resumed; the name shown
		// in exoert_name is checked only after that cycle.
		pageScreen.pause().resume();
		assertEquals("李老师", App.text(page, R.id.exoert_name));

		page.findViewById(R.id.btn_right).performClick();
		// btn_right leads to a confirmation that Social.confirm answers; afterwards neither
		// direction of the friendship may remain.
		Social.confirm();
		App.idleUntil(page::isFinishing, 10000);
		assertNull(friendship(me, li));
		assertNull(friendship(li, me));
	}

	/** Whether the friends page of the hub lists a row with this name. */
	static boolean hasFriendRow(HealthAdviserMainFriend hub, String name) {
		// Only ChatFriendFragment instances that already have a view are searched, comparing each
		// row's item_text_title with the name. The method returns false when no such fragment or
		// matching row exists.
		for (android.support.v4.app.Fragment f : hub.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.brinoto.member.fragment.ChatFriendFragment && f.getView() != null) {
				ListView list = ((HealthXListView) f.getView().findViewById(R.id.msgList)).getRefreshableView();
				for (int i = 0; i < Social.count(list); i++) {
					if (name.equals(App.text(Social.row(list, i), R.id.item_text_title))) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
