/*
 * Hosts the five home tabs in one container: the RadioGroup's checked button gives an index, and
 * showTab hides the visible fragment and shows, or on first use adds, the one at that index under
 * the tag "tab"+index. On recreation the tab fragments the manager brought back are removed first,
 * so only the fresh instances in tabs are attached. initHelp shows a one-time full-screen picture
 * and, when it closes, stores the preference and shows any scores held back.
 */
package com.brinoto.member;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.brinoto.member.base.BaseDialog;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ScoreBean;
import com.brinoto.member.community.CommunityFragment;
import com.brinoto.member.fragment.MainFragmentH;
import com.brinoto.member.fragment.MainFragmentMall;
import com.brinoto.member.fragment.MainFragmentR;
import com.brinoto.member.fragment.MainFragmentWallet;
import com.brinoto.member.receiver.PushDemoReceiver;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.ShowWindow;
import com.brinoto.member.util.Util;

import java.util.List;

/**
 * 主页: 首页、记录、社区、商城、我的 五个标签
 */
public class HomePage extends BaseHomeActivity {

	/** 帮助图显示时暂存的积分, 关闭后再显示 */
	public static boolean hasSplash;
	/**
	 * Scores passed to ShowWindow.showToastFull by the help dialog's dismiss listener, but only
	 * while hasSplash is true.
	 */
	public static List<ScoreBean> rubblishInfo;

	/**
	 * Index order must match the order of the radio buttons inside home_tabs, because the listener
	 * maps a button to its child position.
	 */
	private final Fragment[] tabs = new Fragment[5];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		Constant.activityRun = 1;
		// A recreated activity gets the old tab fragments back from the manager; removing them by
		// tag keeps them from sitting under the new instances in home_content.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < tabs.length; i++) {
				Fragment old = getSupportFragmentManager().findFragmentByTag("tab" + i);
				if (old != null) {
					restored.remove(old);
				}
			}
			restored.commitAllowingStateLoss();
		}
		tabs[0] = new MainFragmentH();
		tabs[1] = new MainFragmentR();
		tabs[2] = new CommunityFragment();
		tabs[3] = new MainFragmentMall();
		tabs[4] = new MainFragmentWallet();
		RadioGroup group = (RadioGroup) findViewById(R.id.home_tabs);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				showTab(radioGroup.indexOfChild(radioGroup.findViewById(checkedId)));
			}
		});
		// Shows tab 0 directly, not through the listener; a later check of the first button is
		// then a no-op because current is already 0.
		showTab(0);
		Util.setAlientTag(this);
		// 应用未运行时收到的推送, 进入主页后再打开
		if (Constant.storageNotice != null) {
			PushDemoReceiver.jumpToMesg(this, true, Constant.storageNotice);
		}
	}

	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(tabs[current]);
		}
		// Example: going from tab 0 to tab 2 hides tabs[0] and adds tabs[2] as "tab2"; going back
		// hides tabs[2] and only shows tabs[0], which is already added.
		if (tabs[index].isAdded()) {
			ft.show(tabs[index]);
		} else {
			ft.add(R.id.home_content, tabs[index], "tab" + index);
		}
		// Allowing state loss lets a tab switch made after the state is saved go through instead
		// of throwing.
		ft.commitAllowingStateLoss();
		current = index;
	}

	/**
	 * 显示一次全屏帮助图, 关闭后记录不再显示
	 */
	public void initHelp(int drawableRes, final String prefKey) {
		View mView = LayoutInflater.from(this).inflate(R.layout.help_pop_home, null);
		View helpImage = mView.findViewById(R.id.view_content);
		helpImage.setBackgroundResource(drawableRes);
		final BaseDialog dia = new BaseDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dia.setContentView(mView);
		helpImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal, whether by tapping the picture or by another route such
				// as the back key.
				PrefTool.putBooleanData(prefKey, false);
				if (hasSplash) {
					hasSplash = false;
					ShowWindow.getShowWindow().showToastFull(rubblishInfo, 1);
				}
			}
		});
		dia.show();
	}

	@Override
	public void pageInfo(String pageId) {
	}
}
