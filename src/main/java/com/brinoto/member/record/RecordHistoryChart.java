/*
 * Shows a three-page pager of record charts (blood sugar, blood pressure, weight) for one family
 * member, and lets the user share the visible chart or switch which member is shown. onCreate
 * picks the member from the launching Intent, or from stored preferences when the extras are
 * missing, then wires the pager to the tab strip so selecting a page refreshes that page's
 * fragment. The adapter keeps references to the three fragments, and refleshData, the share button
 * and onResume all act through those references. The chosen member's id and height sit in static
 * fields that refleshData rewrites on every refresh.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MyFamilyBean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.fragment.ChatReocrdBloodFm;
import com.brinoto.member.fragment.ChatReocrdSugarFm;
import com.brinoto.member.fragment.ChatReocrdWeightFm;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.PopFamilyChoice;
import com.brinoto.member.widget.PopWindowCalendar;
import com.brinoto.member.widget.RecordTextView;
import com.brinoto.member.widget.ShanxueFloatTab;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *         新的历史记录界面
 */
public class RecordHistoryChart extends BaseActivity{

	private ViewPager bottomPager;
	private ShanxueFloatTab tabs;

	private ImageButton btnBack;
	private ImageButton btnHistory;

	private RelativeLayout topBar;

	private PopWindowCalendar popWindow;

	// 家人相关
	private List<MyFamilyValueBean> familyList = new ArrayList<MyFamilyValueBean>();
	private PopFamilyChoice userChoice;
	private RecordTextView titleYM;
	private RequestQueue mQueue;
	private HealthSmartCircleImageView selectUser;

	/**
	 * Built once in onCreate; while the pager lays it out, its getItem and instantiateItem fill
	 * sugarFm, bloodFm and weightFm.
	 */
	private MyPagerAdapter adapter = null;
	/**
	 * Set to true when the user picks the add-member entry, and back to false once a loaded family
	 * entry matches familyId.
	 */
	private boolean familyAdd = false;
	/**
	 * Makes onResume skip its refresh on the first resume after onCreate.
	 */
	private boolean isFirst = true;

	/**
	 * Page 0, 1 and 2 respectively; null until the adapter has created or restored that page.
	 */
	private ChatReocrdSugarFm sugarFm;
	private ChatReocrdWeightFm weightFm;
	private ChatReocrdBloodFm bloodFm;

	/**
	 * Index of the selected page, matching TITLES order, so 0 is sugar, 1 is blood pressure and 2
	 * is weight.
	 */
	private int currentNext = 0;

	// 刷新pager
	private String releshStr = "";
	// 家人ID
	public static String familyId = null;
	// 家人身高
	public static String familyHeight = null;
	private String familyIcon;

	private SimpleDateFormat sdf;
	private String todayDate;
	private String nowDate;
	private String monthData;
	private String oldDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_diary_history_new);

		// These are static, so they are cleared first, before being read from the Intent;
		// otherwise a value left by an earlier instance of this screen would remain.
		familyId = null;
		familyHeight = null;

		Intent intent = getIntent();
		familyHeight = intent.getStringExtra("height");
		familyId = intent.getStringExtra("familyId");
		familyIcon = intent.getStringExtra("iconPath");

		// Util.checkEmpty returning false means the extra was absent or empty, so the member saved
		// under "family_id" is used, with the logged-in user's number as default; height falls
		// back the same way.
		if (!Util.checkEmpty(familyId)) {
			familyId = PrefTool.getStringData(
					"family_id",
					Constant.getUserBean().getUser_no());
		}
		if (!Util.checkEmpty(familyHeight)) {
			familyHeight = PrefTool.getStringData(
					"family_height",
					Constant.getUserBean().getHeight());
		}

		// 当前系统日期
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		todayDate = sdf.format(new Date());
		nowDate = todayDate;

		mQueue = Volley.newRequestQueue(this);

		tabs = (ShanxueFloatTab) findViewById(R.id.tabs);

		bottomPager = (ViewPager) findViewById(R.id.diary_pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		bottomPager.setAdapter(adapter);

		// Converts 4 dp to whole pixels for the gap between pages.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		// With only three pages, a limit of 3 keeps every page alive, so all three fragment fields
		// get set and stay set while the user swipes.
		bottomPager.setOffscreenPageLimit(3);
		bottomPager.setPageMargin(pageMargin);

		// 把顶栏和ViewPager关联起来
		tabs.setShouldExpand(true);
		tabs.setViewPager(bottomPager);
		tabs.setTextSize(16);
		tabs.setBackgroundColor(getMyColor(R.color.topbar_new));
		tabs.setDividerColor(0);
		tabs.setTextColor(getMyColor(R.color.topbar));
		tabs.setTextColorSelect(getMyColor(R.color.text_minor));
		tabs.setIndicatorColor(getMyColor(R.color.topbar));
		tabs.setIndicatorHeight(8);
		tabs.setPaddingWidth(Util.dip2px(this, 25));

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) { // arg0被选中的页面值
				// Recorded before the refresh so that sharing and onResume act on this page even
				// if the refresh throws.
				currentNext = arg0;

				try {
					refleshData(arg0, familyId, familyHeight);
				} catch (Exception e) {
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		pageInfo("402");
		initTopBar();

	}

	/**
	 * 头部栏
	 */
	public void initTopBar() {
		btnBack = (ImageButton) findViewById(R.id.btn_left_view);
		btnHistory = (ImageButton) findViewById(R.id.btn_sort);
		titleYM = (RecordTextView) findViewById(R.id.title);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		btnRight = (TextView) findViewById(R.id.btn_adds);
		selectUser = (HealthSmartCircleImageView) findViewById(R.id.btn_user);
		// A non-empty icon path is loaded from its URL; otherwise a default head image is shown.
		if (Util.checkEmpty(familyIcon)) {
			selectUser.setImageUrl(familyIcon);
		}else{
			selectUser.setImageResource(R.drawable.center_my_family_head_icon);
		}
		
		
		findViewById(R.id.btn_adds).setVisibility(View.INVISIBLE);

		findViewById(R.id.title_imgs).setVisibility(View.GONE);
		titleYM.setText("统计图表");

		// The member avatar and history button are hidden here, but their listeners are still
		// attached below.
		selectUser.setVisibility(View.GONE);
		btnRight.setText("分享");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = "";
				// Picks the fragment by page index; getShareView supplies the local file path that
				// is then uploaded.
				if (currentNext == 0) {
					path = sugarFm.getShareView();
				} else if (currentNext == 1) {
					path = bloodFm.getShareView();
				} else {
					path = weightFm.getShareView();
				}

				uploadImage(path);
			}
		});

		btnHistory.setVisibility(View.GONE);
		btnHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RecordHistoryChart.this, RecordHistoryTable.class);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(RecordHistoryChart.this);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 点击头像选择家人
		selectUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is only filled by dealWithFamily, so an empty list shows a "still
				// loading" message instead of the picker.
				if (familyList != null && familyList.size() >= 1) {
					userChoice = new PopFamilyChoice(RecordHistoryChart.this, familyList, familyId);
					userChoice.showAsDropDown(selectUser, -30, 20);
					userChoice.setOnPoPFamilyListener(new PopFamilyChoice.onPoPFamilyListener() {
						@Override
						public void changePerson(int place) {
							// An index equal to the list size is one past the last member and is
							// treated as a request to add a member, which opens FamilyModify.
							if (place == familyList.size()) {
								familyAdd = true;
								startActivity(new Intent(RecordHistoryChart.this,
										FamilyModify.class));
								BaseActivity.onStartAnim(RecordHistoryChart.this);
							} else {
								String path = familyList.get(place).getFilePath();
								String tempId = familyList.get(place).getUser_no();

								// Removes the current index from "012", leaving the indexes of the
								// other pages; with currentNext 1 this gives "02".
								releshStr = "012".replace(currentNext + "", "");

								if (Util.checkEmpty(path)) {
									selectUser.setImageUrl(path);
								}else{
									selectUser.setImageResource(R.drawable.center_my_family_head_icon);
								}
								// Saves the choice so the next launch without Intent extras falls
								// back to this member.
								PrefTool.putStringData("family_id",
										tempId);
								PrefTool.putStringData(
										"family_height",
										familyList.get(place).getHight());
								// Only the visible page is refreshed for the new member.
								refleshData(currentNext, tempId,
										familyList.get(place).getHight());
							}
							userChoice.dismiss();
						}

					});
					userChoice.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
						}
					});

				}
				else{
					showToast("家庭成员还在加载中");
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 上传图片
	 * 
	 * @param filePath
	 */
	public void uploadImage(String filePath) {
		initDailog();
		// The dialog opened by initDailog is closed in both onSucess and onError.
		QiniuUploadUitls.getInstance().uploadImage(filePath,
				new QiniuUploadUitls.QiniuUploadUitlsListener() {

					@Override
					public void onSucess(String fileUrl) {
						dismissDialog();
						ShareUtil share = new ShareUtil();
						ShareBean bean = new ShareBean();
						bean.setTitle("【康迅学糖】-您值得信赖的健康管理专家");
						// The share text matches the page that was visible when sharing started.
						if (currentNext == 0) {
							bean.setContent("快来看看我的血糖管理成果吧!");
						} else if (currentNext == 1) {
							bean.setContent("快来看看我的血压管理成果吧!");
						} else {
							bean.setContent("快来看看我的体重管理成果吧!");
						}

						bean.setImageUrl(fileUrl);
						bean.setType("chartView");
						bean.setSlient(true);
						share.showShare(RecordHistoryChart.this, bean,
								null);
					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int errorCode, String msg) {
						dismissDialog();
						showToast("上传失败,请检查网络后重试!");
					}

				});
	}

	/**
	 * Builds one inflated view per family member. An entry whose id is empty becomes an add tile
	 * that opens FamilyModify, and every other entry shows the member's photo, or a default image
	 * when it has no photo path.
	 */
	public List<View> loadPageItem() {
		List<View> itemlist = new ArrayList<View>();

		for (int i = 0; i < familyList.size(); i++) {
			MyFamilyValueBean bean = familyList.get(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.family_member_item, null);

			TextView tips = (TextView) view.findViewById(R.id.family_name);
			tips.setText(bean.getNickName());
			HealthSmartCircleImageView headImg = (HealthSmartCircleImageView) view
					.findViewById(R.id.family_photo);
			if (!Util.checkEmpty(bean.getId())) {
				tips.setVisibility(View.GONE);
				headImg.setImageResource(R.drawable.add_report);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(RecordHistoryChart.this,
								FamilyModify.class);
						RecordHistoryChart.this.startActivity(intent);
					}
				});
			} else {
				if (Util.checkEmpty(bean.getFilePath())) {
					headImg.setImageUrl(bean.getFilePath());
					
				} else {
					headImg.setImageResource(R.drawable.head_default_big);
				}
			}
			itemlist.add(view);

		}

		return itemlist;
	}

	// 服务器请求家庭成员
	public void loadFamilyData() {
		try {
			// Posts an empty parameter map, so the server picks the family from the request's own
			// session or headers.
			String url = Constant.URL_MAIN + "/api/user/info/family/list";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithFamily(response);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return StringZipRequest.createParam(params);
				}
			};

			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}

	}

	/**
	 * Parses the family-list response and, when the current familyId is among the results,
	 * refreshes the avatar, height and stored height from that entry. An empty result set leaves
	 * familyList unchanged, and any exception during parsing ends in a failure toast.
	 */
	public void dealWithFamily(String response) {
		try {
			// The response body is URL-encoded, so it is decoded as UTF-8 before Gson parses it.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				// The body comes out of ResMsgNew as a generic object, so it is written back to
				// JSON and read again as MyFamilyBean.
				MyFamilyBean myFamilyBean = gson.fromJson(
						gson.toJson(rm.getBody()), MyFamilyBean.class);
				// 无数据
				if (myFamilyBean.getResult_set() == null
						|| myFamilyBean.getResult_set().size() < 1) {

				} else {
					List<MyFamilyValueBean> list = myFamilyBean.getResult_set();
					if (list == null || list.isEmpty()) {
						return;
					}
					// Replaces the list wholesale; the avatar click handler reads it from here on.
					familyList = list;

					// Every entry is compared with the current id, so the last matching entry is
					// the one whose values are kept.
					for (MyFamilyValueBean enty : familyList) {
						if (enty.getUser_no().equals(familyId)) {
							familyIcon = enty.getFilePath();
							familyId = enty.getUser_no();
							familyHeight = enty.getHight();
							PrefTool.putStringData(
									"family_height", enty.getHight());
							if(Util.checkEmpty(familyIcon)) {
								selectUser.setImageUrl(familyIcon);
							}else{
								selectUser.setImageResource(R.drawable.center_my_family_head_icon);
							}
							
							familyAdd = false;
						}
					}

				}

			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * 切换数据，刷新家人数据
	 * 
	 * @param num
	 */
	public void refleshData(int num, String id, String height) {
		// 根据pager的位置num刷新数据
		try {
			// change is true whenever id differs from RecordHistoryTable.familyId, including when
			// that field is null; for example, an id of "A" against a null field gives true.
			boolean change = false;
			if (RecordHistoryTable.familyId != null
					&& RecordHistoryTable.familyId.equals(id)) {
				change = false;
			} else {
				change = true;
			}
			familyId = id;
			familyHeight = height;

			// Only the fragment for page num is refreshed, and a null fragment is skipped; an
			// index outside 0 to 2 matches no case and does nothing.
			switch (num) {
			case 0:
				if (sugarFm != null) {
					sugarFm.refresh(change);
				}

				break;
			case 1:
				if (bloodFm != null) {
					bloodFm.refresh(change);
				}
				break;
			case 2:
				if (weightFm != null) {
					weightFm.refresh(change);
				}
				break;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 适配器
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The order of this array sets both the page count and the index used for each chart
		 * everywhere else in the class.
		 */
		private final String[] TITLES = { "血糖", "血压", "体重" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page restored by the fragment manager does not pass through getItem, so the
			// fields are taken from whatever instance is returned here.
			Object item = super.instantiateItem(container, position);
			if (item instanceof ChatReocrdSugarFm) {
				sugarFm = (ChatReocrdSugarFm) item;
			} else if (item instanceof ChatReocrdBloodFm) {
				bloodFm = (ChatReocrdBloodFm) item;
			} else if (item instanceof ChatReocrdWeightFm) {
				weightFm = (ChatReocrdWeightFm) item;
			}
			return item;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fm = null;
			// Creates a new fragment and also stores it in the matching field, so refresh and
			// share calls reach the page that is currently shown.
			switch (position) {
			case 0:
				sugarFm = ChatReocrdSugarFm.newInstance();
				fm = sugarFm;
				break;
			case 1:
				bloodFm = ChatReocrdBloodFm.newInstance();
				fm = bloodFm;
				break;
			case 2:
				weightFm = ChatReocrdWeightFm.newInstance();
				fm = weightFm;
				break;
			default:
				break;
			}
			return fm;
		}
	}

	@Override
	protected void onResume() {
		// Later resumes, such as returning from FamilyModify or the share screen, reload the
		// current page, but only when both id and height are non-empty.
		if (isFirst) {
			isFirst = false;
		} else {
			if (Util.checkEmpty(familyId) && Util.checkEmpty(familyHeight)) {
				refleshData(currentNext, familyId, familyHeight);
			}
		}

		super.onResume();

	}

}
