/*
 * Robolectric tests that drive the points flows through real screens: checking in from the home
 * page, the mall tab's list, a membership privilege claimed into a red packet, and a claim the
 * server turns down. Each test signs in under its own phone number, and some read or seed rows
 * directly in App.server()'s store. Screens load their data asynchronously, so each check waits
 * with App.idleUntil on a condition and a time limit in milliseconds. The private helpers find
 * views inside fragments: mall finds the mall fragment among the home page's fragments, and unused
 * finds the list on the first page of the red packet pager.
 */
package com.brinoto.member.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.fragment.MainFragmentMall;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Points: daily tasks, the mall tab, membership privileges and the red packets they give. */
@RunWith(RobolectricTestRunner.class)
public class MePointsTest {

	@Test
	public void signingInEarnsPointsTheMeTabAndDailyTasksCount() {
		// The title bar's btn_right is the check-in button; its text changing to the checked-in
		// label shows that the server answered.
		HomePage home = App.signIn("13811110007", "pw0007");
		TextView sign = (TextView) home.findViewById(R.id.btn_right);
		sign.performClick();
		App.idleUntil(() -> "已签到".equals(sign.getText().toString()), 10000);
		home.findViewById(R.id.home_tab_me).performClick();
		// One check-in is expected to raise the me tab's score to exactly 5.
		App.idleUntil(() -> "5".equals(App.text(home, R.id.msg_score)), 10000);
		// The mall screen is built directly instead of being reached by navigation; setup() takes
		// it through create, start and resume.
		IntegralMallActivity mall = Robolectric.buildActivity(IntegralMallActivity.class).setup().get();
		mall.findViewById(R.id.mall_image).performClick();
		IntegralRewardActivity tasks = App.started(mall, IntegralRewardActivity.class).get();
		// "1/2" means one of two daily tasks is done, and the check-in above is that one.
		App.idleUntil(() -> "1/2".equals(App.text(tasks, R.id.item1_reward_text2)), 10000);
	}

	@Test
	public void mallTabShowsTheShop() {
		HomePage home = Screens.meTab("13811110008");
		home.findViewById(R.id.home_tab_mall).performClick();
		// The mall fragment is only added after the tab click, so both the fragment and its view
		// must exist before its list can be read.
		App.idleUntil(() -> mall(home) != null && mall(home).getView() != null, 5000);
		ListView list = ((HealthXListView) mall(home).getView().findViewById(R.id.list_home)).getRefreshableView();
		// The shop's rows come from the server, so the test waits for all three before it inspects
		// the headers.
		App.idleUntil(() -> Screens.rows(list) != null && Screens.rows(list).getCount() == 3, 10000);
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		View head = null;
		// Each header is rendered by asking the HeaderViewListAdapter for its position. Of the
		// headers that hold item_text_logo, the last one is kept, and head stays null if none has
		// it.
		for (int i = 0; i < all.getHeadersCount(); i++) {
			View v = all.getView(i, null, list);
			head = v.findViewById(R.id.item_text_logo) != null ? v : head;
		}
		assertEquals("积分兑换", App.text(head, R.id.item_text_logo));
	}

	@Test
	public void privilegeClaimedInMemberCenterIsAnUnusedRedPacket() {
		HomePage home = Screens.meTab("13811110009");
		// The ad container is filled from server data, so it must have children before an entry
		// can be tapped.
		App.idleUntil(() -> ((ViewGroup) home.findViewById(R.id.ll_ad_contianer)).getChildCount() > 0, 10000);
		Screens.tap(home.findViewById(R.id.ll_ad_contianer), "我的会员");
		MemberCenterActivity center = App.started(home, MemberCenterActivity.class).get();
		App.idleUntil(() -> ((ViewGroup) center.findViewById(R.id.ll_me_right)).getChildCount() > 0, 10000);
		Screens.tap(center.findViewById(R.id.ll_me_right), "新人红包");
		RightDetailActivity detail = App.started(center, RightDetailActivity.class).get();
		App.idleUntil(() -> "点击领取".equals(App.text(detail, R.id.btn_save)), 10000);
		detail.findViewById(R.id.btn_save).performClick();
		App.idleUntil(() -> "已领取".equals(App.text(detail, R.id.btn_save)), 10000);
		// Switching away and back to the me tab makes it show the red packet count again, which
		// should now read 1.
		home.findViewById(R.id.home_tab_home).performClick();
		home.findViewById(R.id.home_tab_me).performClick();
		App.idleUntil(() -> "1".equals(App.text(home, R.id.bonus_num)), 10000);

		MyRedPacketAcivity packets = Robolectric.buildActivity(MyRedPacketAcivity.class).setup().get();
		ViewPager pager = (ViewPager) packets.findViewById(R.id.vPager);
		// unused returns null until the pager's first fragment has a view, so the null check has
		// to come before the row count.
		App.idleUntil(() -> unused(pager) != null && Screens.rows(unused(pager)).getCount() == 1, 10000);
		ListView list = unused(pager);
		View row = Screens.rows(list).getView(0, null, list);
		assertEquals("新人红包", App.text(row, R.id.tv_title));
		// The claimed privilege turns into one unused packet with a face value of 5.
		assertEquals("5", App.text(row, R.id.tv_face_value));
	}

	@Test
	public void privilegeTheServerRefusesStaysUnclaimed() {
		App.signIn("13811110010", "pw0010");
		// Privilege "2" is opened directly through the "id" extra instead of through the member
		// center.
		RightDetailActivity detail = Robolectric.buildActivity(RightDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RightDetailActivity.class).putExtra("id", "2")).setup().get();
		App.idleUntil(() -> "点击领取".equals(App.text(detail, R.id.btn_save)), 10000);
		// meanwhile claimed on another phone: the stand-in refuses this claim
		JsonObject bonus = new JsonObject();
		// The row links this user's id, read from the server's user record, to privilege 2.
		bonus.addProperty("user_id", Screens.user("13811110010").get("id").getAsString());
		bonus.addProperty("privilegeId", "2");
		App.server().store().table("me_bonus").insert(bonus);
		detail.findViewById(R.id.btn_save).performClick();
		// A refused claim shows the fail_load toast, and the button must keep its unclaimed label.
		App.idleUntil(() -> detail.getString(R.string.fail_load).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("点击领取", App.text(detail, R.id.btn_save));
	}

	/**
	 * Scans the support fragments in order and returns the first mall fragment, or null while none
	 * has been added yet, so callers can poll.
	 */
	private static MainFragmentMall mall(HomePage home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainFragmentMall) {
				return (MainFragmentMall) f;
			}
		}
		return null;
	}

	/**
	 * The page view is null until the first pager fragment is attached, and the method then
	 * returns null instead of throwing.
	 */
	private static ListView unused(ViewPager pager) {
		View page = ((FragmentRedPacketUnused) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
				.getItem(0)).getView();
		return page == null ? null : ((HealthXListView) page.findViewById(R.id.lv)).getRefreshableView();
	}
}
