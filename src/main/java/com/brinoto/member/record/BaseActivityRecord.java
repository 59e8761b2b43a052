/*
 * Base for record-entry screens: shows the user's family members as pages in a ViewPager that can
 * be swiped or stepped with left and right buttons, and fills year, month, hour and minute label
 * arrays for pickers. Each onResume posts the user id to the family list endpoint, and
 * FamilyListener replaces familyList, appends an "add member" tile when there are six or fewer
 * members, and rebuilds the pager from loadPageItem. curIndex is the shared position into
 * familyList, moved by the buttons, by swipes and, in modify mode, by loadPageItem. Subclasses
 * supply the request queue, the modify flag and the family id, and must call initView before a
 * response arrives, because FamilyListener uses paper.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.adapter.MyViewPagerAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FamilyEntity;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.listener.FamilySelectListener;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有添加数据的记录页 基类
 * 
 */
public abstract class BaseActivityRecord extends BaseActivity {

	/**
	 * Year labels for a picker, filled in initView: "2012" through the current year.
	 */
	protected String[] str1;// 年
	protected String[] str2;// 月
	protected String[] str4;// 小时
	protected String[] str5; // 分钟
	/*** 家庭成员列表 ***/
	protected List<FamilyEntity> familyList = new ArrayList<FamilyEntity>();
	/**
	 * Index of the shown page in familyList; the buttons, the page listener and loadPageItem all
	 * write it, and FamilyListener reuses it after a reload.
	 */
	protected int curIndex = 0;
	private FamilySelectListener listener;
	private RequestQueue queue;
	protected ViewPager paper;
	protected LinearLayout left;
	protected LinearLayout right;
	/** 是否编辑 */
	private boolean isModify;
	private String familyId;
	private StringZipRequest familyRequest = null;

	/*** Life **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up the pager and buttons, then builds the picker labels; paper must be set here before
	 * any family response is handled.
	 */
	public void initView() {
		left = (LinearLayout) findViewById(R.id.left);
		right = (LinearLayout) findViewById(R.id.right);
		paper = (ViewPager) findViewById(R.id.vPager);
		paper.setOnPageChangeListener(new MyOnPageChangeListener());
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lower bound keeps curIndex at zero or more, so a tap on the first page does
				// nothing.
				if (curIndex > 0) {
					curIndex--;
					paper.setCurrentItem(curIndex);
					if (listener != null) {
						listener.left(familyList.get(curIndex));
					}
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the last entry; with an empty list size() - 1 is -1, so nothing moves.
				if (curIndex < familyList.size() - 1) {
					curIndex++;
					paper.setCurrentItem(curIndex);
					if (listener != null) {
						listener.left(familyList.get(curIndex));
					}
				}
			}
		});

		// The year range never ends before 2020, so str1 always has at least 9 entries
		// (2012..2020), and each year after that adds one.
		int lastYear = Math.max(2020, Calendar.getInstance().get(Calendar.YEAR));
		str1 = new String[lastYear - 2012 + 1];
		str2 = new String[12];
		str4 = new String[24];
		str5 = new String[60];

		// Year i goes to index i - 2012, so 2015 lands in str1[3]. The array size must match
		// this 2012..lastYear range.
		for (int i = 2012; i <= lastYear; i++) {
			str1[i - 2012] = i + "";
		}
		// Month labels "1" to "12", stored at index month - 1.
		for (int i = 1; i <= 12; i++) {
			str2[i - 1] = i + "";
		}
		// Hour labels "0" to "23" and, below, minute labels "0" to "59", where each index equals
		// its value.
		for (int i = 0; i < 24; i++) {
			str4[i] = i + "";
		}
		for (int i = 0; i < 60; i++) {
			str5[i] = i + "";
		}
	}

	/**
	 * Builds one inflated view per familyList entry, in list order, so page i shows
	 * familyList.get(i).
	 */
	public List<View> loadPageItem() {
		List<View> familyViewList = new ArrayList<View>();
		try {

			for (int i = 0; i < familyList.size(); i++) {
				final FamilyEntity bean = familyList.get(i);
				View view = LayoutInflater.from(BaseActivityRecord.this).inflate(R.layout.family_member_item, null);
				TextView nameView = (TextView) view.findViewById(R.id.family_name);
				nameView.setText(bean.getNickName());
				HealthSmartCircleImageView photoView = (HealthSmartCircleImageView) view
						.findViewById(R.id.family_photo);

				// A non-zero image resource marks the "add" tile appended by FamilyListener: its
				// name is hidden and a tap opens FamilyModify.
				if (bean.getImageRes() != 0) {
					nameView.setVisibility(View.GONE);
					photoView.setImageResource(R.drawable.add_report);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(BaseActivityRecord.this, FamilyModify.class);
							startActivity(intent);
						}
					});
				} else {
					// A photo path that passes Util.checkEmpty is loaded as a URL; otherwise the
					// default head image is shown.
					if (Util.checkEmpty(bean.getFilePath())) {
						photoView.setImageUrl(bean.getFilePath());
					} else {
						photoView.setImageResource(R.drawable.head_default_big);
					}
				}

				// In modify mode the pager opens on the member whose id matches getFamilyId(); the
				// "add" tile has id "" and so can match only an empty family id.
				if (isModify() && bean.getId().equals(getFamilyId())) {
					curIndex = i;
				}
				familyViewList.add(view);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return familyViewList;
	}

	/*** 加载家庭信息 ***/
	public void loadFamilyData() {
		// Each call builds a new POST request that carries the logged-in user's id; the reply goes
		// to FamilyListener and failures go to NetErrorListener.
		familyRequest = new StringZipRequest(Method.POST, Constant.URL_MAIN
				+ "/family/list.xhtml", new FamilyListener(), new NetErrorListener(BaseActivityRecord.this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userId", Constant.getUserBean().getId());
				return param;
			}
		};
		getQueue().add(familyRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on every resume, so a member added in FamilyModify shows up on
		// return.
		loadFamilyData();
	}

	/**
	 * Keeps curIndex in step with swipes, so the arrow buttons step from the page that is actually
	 * shown.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			curIndex = index;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/*** 家庭列表接口 ***/
	class FamilyListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<List<FamilyEntity>>> typeToken = new TypeToken<ResMsg2<List<FamilyEntity>>>() {
				};
				ResMsg2<List<FamilyEntity>> rm = ResultParser.parseJSON(response, typeToken);
				// Only state 0 counts as success; any other state leaves the list and the pager
				// unchanged.
				if (rm.getState() == 0) {
					familyList.clear();
					familyList.addAll(rm.getRs());

					// The "add" tile is appended only when there are six or fewer members: six
					// members give seven pages, seven members give seven pages and no tile.
					if (familyList != null && familyList.size() <= 6) {
						FamilyEntity add = new FamilyEntity();
						add.setImageRes(R.drawable.add_report);
						add.setId("");
						familyList.add(add);
					}

					// loadPageItem may move curIndex in modify mode, so it has to run before
					// setCurrentItem uses it.
					MyViewPagerAdapter adapter = new MyViewPagerAdapter(loadPageItem());
					paper.setAdapter(adapter);
					paper.setCurrentItem(curIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*** Get Set **/
	public abstract RequestQueue getQueue();

	public abstract boolean isModify();

	public FamilySelectListener getListener() {
		return listener;
	}

	/**
	 * The listener is told about the newly shown member only on button taps, not on swipes.
	 */
	public void setListener(FamilySelectListener listener) {
		this.listener = listener;
	}

	public abstract String getFamilyId();

}
