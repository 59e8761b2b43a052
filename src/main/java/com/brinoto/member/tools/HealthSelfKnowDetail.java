/*
 * Shows body-part self-check pages in four tabs (man, woman, elderly, child) for the partName and
 * partId it receives. The first two tabs show HealthSelfKnowView for that part with codes 1 and 2.
 * The last two show OldPeopleSickView with fixed codes. The starting tab follows manTag, each tab
 * change sends a broadcast action for that tab, and closing the screen sends the base action.
 */
package com.brinoto.member.tools;

import android.content.Intent;
import android.os.Bundle;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.tabview.HealthSelfKnowView;
import com.brinoto.member.tabview.OldPeopleSickView;
import com.brinoto.member.widget.RadioButtonHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 自查详情
 */
public class HealthSelfKnowDetail extends BaseActivity implements
		RadioButtonHost.TabChangeListener {

	private String partName, partId;
	private int manTag;

	/**
	 * Public static flag, reset to false on every onCreate.
	 */
	public static boolean isClickNow = false;

	private RadioButtonHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_health_radio);
		initTitleBar("我的自查", "返回");

		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		partName = getIntent().getExtras().getString("partName");
		partId = getIntent().getExtras().getString("partId");
		manTag = getIntent().getExtras().getInt("manTag");

		tabHost = (RadioButtonHost) findViewById(R.id.tab_host);
		// The delegate supplies the four tab pages in display order, and their indexes 0 to 3 are
		// the values onTabChange receives.
		tabHost.setDeleget(new RadioButtonHost.TabButtonHostDeleget() {
			@Override
			public List<RadioButtonHost.TabObjRadio> getTabViews() {
				List<RadioButtonHost.TabObjRadio> tabs = new ArrayList<RadioButtonHost.TabObjRadio>();
				RadioButtonHost.TabObjRadio obj = new RadioButtonHost.TabObjRadio();
				obj.setTabTitle(HealthSelfKnowDetail.this, "男", R.drawable.tab_left_nor,
						R.drawable.tab_left_pre);
				obj.setPageView(new HealthSelfKnowView(HealthSelfKnowDetail.this, "1", partName, partId,1));
				tabs.add(obj);
				RadioButtonHost.TabObjRadio obj1 = new RadioButtonHost.TabObjRadio();
				obj1.setTabTitle(HealthSelfKnowDetail.this, "女", R.drawable.tab_mid_nor1,
						R.drawable.tab_mid_pre);
				obj1.setPageView(new HealthSelfKnowView(HealthSelfKnowDetail.this, "2", partName, partId,2));
				tabs.add(obj1);
				RadioButtonHost.TabObjRadio obj2 = new RadioButtonHost.TabObjRadio();
				obj2.setTabTitle(HealthSelfKnowDetail.this, "老", R.drawable.tab_mid_nor2,
						R.drawable.tab_mid_pre);
				obj2.setPageView(new OldPeopleSickView(HealthSelfKnowDetail.this, "3", "003"));
				tabs.add(obj2);
				RadioButtonHost.TabObjRadio obj3 = new RadioButtonHost.TabObjRadio();
				obj3.setTabTitle(HealthSelfKnowDetail.this, "幼", R.drawable.tab_right_nor,
						R.drawable.tab_right_pre);
				obj3.setPageView(new OldPeopleSickView(HealthSelfKnowDetail.this, "4", "004"));
				tabs.add(obj3);
				return tabs;
			}
		});
		tabHost.setTabChangeListener(this);
		// manTag 2 opens the woman tab and 1 opens the man tab; any other value leaves the host on
		// its default tab.
		if(manTag==2){
			tabHost.setCurrentItem(1);
		}else if(manTag==1){
			tabHost.setCurrentItem(0);
		}

		isClickNow = false;
	}

	/**
	 * 切换tab
	 * 
	 */
	public void onTabChange(int num) {
		// Sends the action for the selected index with suffix index + 1, so index 2 sends the "_3"
		// action; an index outside 0 to 3 sends nothing.
		switch (num) {
		case 0:
			sendBroadcast(new Intent(
					"com.brinoto.member.tools.HealthSelfKnowDetail_1"));
			break;
		case 1:
			sendBroadcast(new Intent(
					"com.brinoto.member.tools.HealthSelfKnowDetail_2"));
			break;
		case 2:
			sendBroadcast(new Intent(
					"com.brinoto.member.tools.HealthSelfKnowDetail_3"));
			break;
		case 3:
			sendBroadcast(new Intent(
					"com.brinoto.member.tools.HealthSelfKnowDetail_4"));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Sends the base action without a suffix; any exception from sending is swallowed so
			// onDestroy always reaches super.
			sendBroadcast(new Intent(
					"com.brinoto.member.tools.HealthSelfKnowDetail"));
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
