/*
 * Robolectric tests for the home tab's tools and for the web screens. The first follows home,
 * HealthToolsActivity, SportshomeActivity and then SportsActivity. The second runs the risk
 * self-test from its intro through the answers to the result, checking the server's count table.
 * The rest check how web screens build their URLs: server pages get the stored token appended, the
 * app's own page keys resolve to https, and a link to an outside host goes to another activity
 * instead of the WebView. Two tests call the page's "common" JavaScript interface by reflection,
 * as page script would, and check the video view and the contact pick round trip.
 */
package com.brinoto.member.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brinoto.member.HealthSystem;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.home.HealthToolsActivity;
import com.brinoto.member.home.SportshomeActivity;
import com.brinoto.member.home.TestActivity;
import com.brinoto.member.home.TextResultActivity;
import com.brinoto.member.home.TextTestActivity;
import com.brinoto.member.me.IntegralMallUU;
import com.brinoto.member.me.WalletMain;
import com.brinoto.member.testkit.App;
import com.brinoto.member.tools.SportsActivity;
import com.brinoto.member.toptic.ContactListActivity;
import com.brinoto.member.util.PrefTool;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The tools entry of the home tab with its sport library, the risk self-test, and a web page of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void sportLibraryFromTheHomeTab() {
		HomePage home = Social.signIn("13822221101");
		// The tools entry only exists once the home page has laid out its top bar.
		App.idleUntil(() -> home.findViewById(R.id.home_top_spo) != null, 5000);
		home.findViewById(R.id.home_top_spo).performClick();
		HealthToolsActivity tools = App.started(home, HealthToolsActivity.class).get();
		tools.findViewById(R.id.tools_sport).performClick();
		SportshomeActivity sports = App.started(tools, SportshomeActivity.class).get();
		ListView list = (ListView) sports.findViewById(R.id.list);
		// The sport library lists two categories. Tapping the first row's "rela" view must start
		// SportsActivity with the code "01".
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("有氧运动", App.text(list.getAdapter().getView(0, null, list), R.id.tv1));
		list.getAdapter().getView(0, null, list).findViewById(R.id.rela).performClick();
		assertEquals("01", App.started(sports, SportsActivity.class).getIntent().getStringExtra("CODE"));
	}

	@Test
	public void riskSelfTestCountsAndReports() {
		Social.signIn("13822221102");
		TestActivity intro = Social.open(TestActivity.class, new Intent().putExtra("title", "糖尿病风险评估")).get();
		// The intro's tester count comes from the server. It must read as zero people before
		// anyone has taken the test.
		Social.until(() -> App.text(intro, R.id.tv3).equals("0人测试"), 10000);
		intro.findViewById(R.id.item_btn).performClick();
		TextTestActivity test = App.started(intro, TextTestActivity.class).get();
		// The answers go into ed1 to ed6 by index, so both arrays must stay the same length and
		// order.
		String[] answers = {"男", "50", "170", "80", "90", "无"};
		int[] fields = {R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4, R.id.ed5, R.id.ed6};
		for (int i = 0; i < fields.length; i++) {
			((android.widget.TextView) test.findViewById(fields[i])).setText(answers[i]);
		}
		test.findViewById(R.id.btn_right).performClick();
		TextResultActivity result = App.started(test, TextResultActivity.class).get();
		// Submitting the answers raises the social_oper_counts row with type_id "1" from 0 to 1.
		assertEquals("1", Social.table("social_oper_counts").first("type_id", "1").get("count").getAsString());
		// The result screen receives one of two result codes, "1" or "2", in its "arg" extra.
		assertTrue(result.getIntent().getStringExtra("arg").matches("[12]"));
	}

	@Test
	public void webPageOfTheStandInLoadsWithTheToken() {
		Social.signIn("13822221103");
		String page = App.server().url() + "/files/social_group_rule.html";
		AnnouncementDetail web = Social.open(AnnouncementDetail.class, new Intent()
				.putExtra("url", page).putExtra("title", "糖圈版规")).get();
		WebView view = (WebView) web.findViewById(R.id.msgList);
		// The expected URL is the page followed by "?token=" and the stored token, which is empty
		// if none is stored.
		assertEquals(page + "?token=" + PrefTool.getStringData("token", ""), shadowOf(view).getLastLoadedUrl());
		assertEquals("糖圈版规", App.text(web, R.id.title));
	}

	@Test
	public void theAppsOwnPagesTakeTheTokenOnlyOverHttps() {
		Social.signIn("13822221106");
		// "score_help" and "app" are page keys rather than URLs. Both web screens turn each key
		// into a URL, which must start with https.
		for (String key : new String[] {"score_help", "app"}) {
			AnnouncementDetail web = Social.open(AnnouncementDetail.class, new Intent().putExtra("url", key)).get();
			assertTrue(shadowOf((WebView) web.findViewById(R.id.msgList)).getLastLoadedUrl().startsWith("https:"));
			IntegralMallUU mall = Social.open(IntegralMallUU.class, new Intent().putExtra("url", key)).get();
			assertTrue(shadowOf((WebView) mall.findViewById(R.id.msgList)).getLastLoadedUrl().startsWith("https:"));
		}
		HealthSystem me = Social.open(HealthSystem.class, new Intent()).get();
		me.findViewById(R.id.my_app).performClick();
		// The me screen's app entry and the wallet's right button each start a web screen whose
		// "url" extra must also be https.
		assertTrue(shadowOf(me).getNextStartedActivity().getStringExtra("url").startsWith("https:"));
		WalletMain wallet = Social.open(WalletMain.class, new Intent()).get();
		wallet.findViewById(R.id.btn_right).performClick();
		assertTrue(shadowOf(wallet).getNextStartedActivity().getStringExtra("url").startsWith("https:"));
	}

	@Test
	public void aLinkToAnOutsidePageLeavesTheView() {
		Social.signIn("13822221105");
		AnnouncementDetail web = Social.open(AnnouncementDetail.class, new Intent()
				.putExtra("url", App.server().url() + "/files/social_group_rule.html").putExtra("title", "糖圈版规")).get();
		WebView view = (WebView) web.findViewById(R.id.msgList);
		String own = App.server().url() + "/files/social_group_help.html";
		// The WebView client is called directly, as it would be for a tapped link. A page on the
		// app's own server is loaded inside the view.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own);
		assertEquals(own, shadowOf(view).getLastLoadedUrl());
		String outside = "http://outside.example/pay.html";
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, outside);
		// The outside link leaves the last loaded URL unchanged and is instead passed as data to a
		// newly started activity.
		assertEquals(own, shadowOf(view).getLastLoadedUrl());
		assertEquals(outside, shadowOf(web).getNextStartedActivity().getDataString());
	}

	@Test
	public void pageScriptPlaysAVideo() throws Exception {
		Social.signIn("13822221104");
		AnnouncementDetail web = Social.open(AnnouncementDetail.class, new Intent()
				.putExtra("url", App.server().url() + "/files/social_group_rule.html").putExtra("title", "糖圈版规")).get();
		Object page = shadowOf((WebView) web.findViewById(R.id.msgList)).getJavascriptInterface("common");
		Method play = page.getClass().getMethod("playVideo", String.class);
		// getMethod finds the public playVideo method, but the interface object's class need not
		// be public, so access is opened before invoking it.
		play.setAccessible(true);
		play.invoke(page, App.server().url() + "/files/intro.mp4");
		// Idling with a condition that is already true gives the UI work posted by the script call
		// time to run before the check.
		App.idleUntil(() -> true, 100);
		assertEquals(View.VISIBLE, web.findViewById(R.id.video_parent).getVisibility());
	}

	@Test
	public void pageScriptPicksAContact() throws Exception {
		Social.signIn("13822221107");
		AnnouncementDetail web = Social.open(AnnouncementDetail.class, new Intent()
				.putExtra("url", App.server().url() + "/files/social_group_rule.html").putExtra("title", "糖圈版规")).get();
		WebView view = (WebView) web.findViewById(R.id.msgList);
		Object page = shadowOf(view).getJavascriptInterface("common");
		Method show = page.getClass().getMethod("showContact");
		show.setAccessible(true);
		show.invoke(page);
		App.idleUntil(() -> true, 100);
		ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(ContactListActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("name", "O'Neil").putExtra("phone", "13900001111"));
		// The apostrophe in the picked name is escaped with a backslash, so the single-quoted
		// JavaScript argument stays intact.
		assertEquals("javascript:uploadContact('O\\'Neil','13900001111')", shadowOf(view).getLastLoadedUrl());
	}
}
