/*
 * Shows a member's health record history as two swipeable tabs: a blood-sugar page backed by
 * RecordTableFm and a blood-pressure page backed by RecordBloodFm. onCreate takes the member,
 * height and date from the launching intent or from stored preferences, builds the pager and tabs,
 * and picks a start page. Each page change and each later resume goes through refleshData, which
 * writes the public static familyId, familyHeight and choiceDate fields and then asks the current
 * fragment to refresh. The adapter keeps sugarFm and drugFm pointing at the live fragments so
 * refleshData can reach them. A family list fetched with Volley feeds the member picker, whose
 * choice is saved to preferences and passed back through refleshData.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.brinoto.member.fragment.RecordBloodFm;
import com.brinoto.member.fragment.RecordTableFm;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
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

public class RecordHistoryTable extends BaseActivity {
    
	private ViewPager bottomPager;
	//切换选择
	private ShanxueFloatTab tabs;
	//返回
	private ImageButton btnBack;
	//当前页
	private int currentNext=0;
	//用户单选项
	private PopFamilyChoice userChoice;
	//更新数据
	private String releshStr="";
	private RecordTextView titleYM;
	private TextView recordTip;
	//选择成员
	public static String familyId=null;
	private String familyIcon;
	//选定日期
	public static String choiceDate=null;
	//成员
	private List<MyFamilyValueBean>familyList=new ArrayList<MyFamilyValueBean>();
	private MyPagerAdapter adapter=null;
	//获取身高
	public static String familyHeight=null;
	/**
	 * Set when the add-member entry is picked in the member picker, and cleared when
	 * dealWithFamily finds the current member in a fresh list.
	 */
	private boolean familyAdd=false;
	//判断是不是第一次
	private boolean isFirst=true;
	//当前的模式
	public static enum RECORDTYPE {
	    WEIGHT,  EAT,  DRUG,  SUGAR, BLOOD,SLAB, MOOD
	}
	private RecordBloodFm drugFm;
	private int currentTab=0;
	private RECORDTYPE comeType;
	private RequestQueue mQueue;
	//获取日期
	private SimpleDateFormat sdf;
	private String todayDate;
	private String nowDate;
	private RelativeLayout topBar;
	private PopWindowCalendar popWindow;
	private RecordTableFm sugarFm;
	private HealthSmartCircleImageView selectUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_history_new);
		// The static fields may still hold the previous instance's values, so they are cleared
		// before the intent is read.
		familyId=null;familyHeight=null;
		
		Intent intent=getIntent();
		//获取传递的身高
		familyHeight=intent.getStringExtra("height");
		//0-血糖，1-血压 
		currentTab=intent.getIntExtra("current", 0);
		familyId=intent.getStringExtra("familyId");
		familyIcon=intent.getStringExtra("iconPath");
		comeType=(RECORDTYPE) intent.getSerializableExtra("type");
		// With no usable id or height in the intent, the values stored under family_id and
		// family_height are used, defaulting to the logged-in user's number and height.
		if(!Util.checkEmpty(familyId)){
	    	familyId=PrefTool.getStringData("family_id", Constant.getUserBean().getUser_no());
	    }
	    if(!Util.checkEmpty(familyHeight)){
	    	familyHeight=PrefTool.getStringData("family_height", Constant.getUserBean().getHeight());
		}

	    // choiceDate starts as today in yyyy-MM-dd form; refleshData compares later dates against
	    // it.
	    sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	    todayDate = sdf.format(new Date());
        nowDate=todayDate;
	    choiceDate=nowDate;
	    
	    mQueue = Volley.newRequestQueue(this);
	    
	    findViewById(R.id.top_bottom_div).setVisibility(View.INVISIBLE);
	    recordTip=(TextView) findViewById(R.id.record_cancel);

		tabs=(ShanxueFloatTab) findViewById(R.id.tabs);
		
		bottomPager = (ViewPager) findViewById(R.id.diary_pager);
		adapter=new MyPagerAdapter(getSupportFragmentManager());
		bottomPager.setAdapter(adapter);
		// 4dp converted to pixels for this screen's density, used as the gap between pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		// There are only two pages, so a limit of 2 keeps both fragments alive while the user
		// switches tabs.
		bottomPager.setOffscreenPageLimit(2);
		
		bottomPager.setPageMargin(pageMargin);
		
		tabs.setViewPager(bottomPager);
		tabs.setTextSize(16);
		tabs.setBackgroundColor(getMyColor(R.color.topbar_new));
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setTextColor(getMyColor(R.color.topbar));
		tabs.setTextColorSelect(getMyColor(R.color.text_minor));
		tabs.setIndicatorColor(getMyColor(R.color.topbar));
		tabs.setIndicatorHeight(4);
		tabs.setPaddingWidth(Util.dip2px(this, 60));

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos){
				currentNext=pos;
				// Any exception from the refresh is dropped here so that changing pages is never
				// interrupted.
				try {
					refleshData(pos, familyId, familyHeight,choiceDate);
				} catch (Exception e) {
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		
		initTopBar();
		pageInfo("401");

		bottomPager.setCurrentItem(currentTab);
		// An explicit type overrides the "current" extra already applied on the line above.
		if(comeType!=null){
			enterPosition();
		}
		// The tip shows while the counter is below 3: counts 0, 1 and 2 give three launches with
		// the tip, then it stays hidden. mHandler hides it after 3000 ms.
		int guideTimes=PrefTool.getIntegerData("history_guide_times", 0);
		if(guideTimes>=3){
			recordTip.setVisibility(View.GONE);
		}else{
			recordTip.setVisibility(View.VISIBLE);
			PrefTool.putIntegerData("history_guide_times", PrefTool.getIntegerData("history_guide_times", 0)+1);
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

    public void enterPosition (){
    	// Types map to indexes 0 to 6, but the adapter has only two pages, and ViewPager clamps
    	// the index to the last page. So DRUG gives 1, BLOOD (2) through SLAB (6) also land on 1,
    	// and SUGAR falls to 0.
    	if(comeType.equals(RECORDTYPE.DRUG)){
			currentNext=1;
		}else if(comeType.equals(RECORDTYPE.BLOOD)){
			currentNext=2;
		}else if(comeType.equals(RECORDTYPE.WEIGHT)){
			currentNext=3;
		}else if(comeType.equals(RECORDTYPE.EAT)){
			currentNext=4;
		}else if(comeType.equals(RECORDTYPE.MOOD)){
			currentNext=5;
		}else if(comeType.equals(RECORDTYPE.SLAB)){
			currentNext=6;
		}else{
			currentNext=0;
		}
    	bottomPager.setCurrentItem(currentNext);
    	// The index is read back from the pager so currentNext holds the page actually shown after
    	// clamping.
    	currentNext=bottomPager.getCurrentItem();
    }
	
	public void initTopBar(){
		btnBack = (ImageButton) findViewById(R.id.btn_left_view);
		TextView btnHistory = (TextView) findViewById(R.id.btn_adds);
		titleYM=(RecordTextView) findViewById(R.id.title);
		topBar=(RelativeLayout) findViewById(R.id.top_bar);
		selectUser=(HealthSmartCircleImageView) findViewById(R.id.btn_user);
		if(Util.checkEmpty(familyIcon)){
			selectUser.setImageUrl(familyIcon);
		}else{
			selectUser.setImageResource(R.drawable.center_my_family_head_icon);
		}
		selectUser.setVisibility(View.GONE);
		findViewById(R.id.btn_sort).setVisibility(View.GONE);
		findViewById(R.id.title_imgs).setVisibility(View.GONE);
		titleYM.setText("记录历史");
		btnHistory.setText("分析");
		
		// The "分析" button opens the chart view of the same records.
		btnHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent=new Intent();
				intent.setClass(RecordHistoryTable.this, RecordHistoryChartNew.class);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(RecordHistoryTable.this);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		selectUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens only once familyList has entries, which happens after
				// dealWithFamily accepts a reply.
				if(familyList != null && familyList.size() >= 1){
					userChoice=new PopFamilyChoice(RecordHistoryTable.this, familyList, familyId);
					userChoice.showAsDropDown(selectUser, -30, 20);
					userChoice.setOnPoPFamilyListener(new PopFamilyChoice.onPoPFamilyListener() {
						
						@Override
						public void changePerson(int place) {
							// An index equal to the list size is treated as the add-member entry,
							// so FamilyModify is opened instead of switching member.
							if(place==familyList.size()){
								familyAdd = true;
								startActivity(new Intent(RecordHistoryTable.this,FamilyModify.class));
								BaseActivity.onStartAnim(RecordHistoryTable.this);
							}else{
								String path = familyList.get(place).getFilePath();
								String tempId=familyList.get(place).getUser_no();
								// Removes the current page's digit from "012", e.g. currentNext 1
								// gives "02".
								releshStr="012".replace(currentNext+"", "");
								if(Util.checkEmpty(path)){
									selectUser.setImageUrl(path);
								}else{
									selectUser.setImageResource(R.drawable.center_my_family_head_icon);
								}
								// Saving the choice makes the next onCreate without intent extras
								// fall back to this member and height.
								PrefTool.putStringData("family_id", tempId);
								PrefTool.putStringData("family_height", familyList.get(place).getHight());
								// The new id differs from the static familyId, so refleshData
								// passes true to the fragment.
								refleshData(currentNext, tempId, familyList.get(place).getHight(),choiceDate);
							}
							userChoice.dismiss();
						}
					});
				}else{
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
	 * Builds one inflated view per entry in familyList, in list order.
	 */
	public List<View> loadPageItem(){
		List<View> familyViewList = new ArrayList<View>();
		View view = null;
		MyFamilyValueBean bean = null;
		for(int i = 0 ; i < familyList.size();i++){
			bean = familyList.get(i);
			view = LayoutInflater.from(RecordHistoryTable.this).inflate(R.layout.family_member_item, null);
			TextView familyName = (TextView) view.findViewById(R.id.family_name);
			familyName.setText(bean.getNickName());
			HealthSmartCircleImageView familyImg= (HealthSmartCircleImageView) view.findViewById(R.id.family_photo);
			// An entry with no id is shown as an add tile that opens FamilyModify; member entries
			// show their photo or a default head.
			if(!Util.checkEmpty(bean.getId())){//新增家庭成员
				familyName.setVisibility(View.GONE);
				familyImg.setImageResource(R.drawable.add_report);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(RecordHistoryTable.this, FamilyModify.class);
						startActivity(intent);
					}
				});
			}else{
				//显示图片
				if(Util.checkEmpty(bean.getFilePath())){
					familyImg.setImageUrl(bean.getFilePath());
				}else{
					familyImg.setImageResource(R.drawable.head_default_big);
				}
			}
			familyViewList.add(view);
		}
		return familyViewList;
	}
	
	/**
	 * Posts an empty parameter map to the family-list endpoint. A reply goes to dealWithFamily; a
	 * network error or an exception while building the request shows a toast.
	 */
	public void loadFamilyData() {
		try {
			String url = Constant.URL_MAIN + "/api/user/info/family/list";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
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
	
	public void dealWithFamily(String response) {
		try {
			// The reply is URL-decoded before JSON parsing. The body is then turned back into JSON
			// and parsed again to read it as MyFamilyBean.
			String decoded = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew responseMsg = gson.fromJson(decoded, ResMsgNew.class);
			if (responseMsg != null && Util.checkEmpty(responseMsg.getBody()) && Util.checkEmpty(responseMsg.getHead())) {
				MyFamilyBean myFamilyBean = gson.fromJson(gson.toJson(responseMsg.getBody()), MyFamilyBean.class);;
				if(myFamilyBean.getResult_set() != null && myFamilyBean.getResult_set().size() >= 1){
					List<MyFamilyValueBean> list = myFamilyBean.getResult_set();
					if (list != null && !list.isEmpty()) {
						// The list is replaced only by a non-empty result, so an empty reply keeps
						// the earlier members.
						familyList = list;
						for(MyFamilyValueBean enty:familyList){
							// The member matching the current familyId supplies the avatar, height
							// and stored family_height.
							if(enty.getUser_no().equals(familyId)){
								familyIcon=enty.getFilePath();
								familyId=enty.getUser_no();
								familyHeight=enty.getHight();
								PrefTool.putStringData("family_height", enty.getHight());
								if(Util.checkEmpty(familyIcon)){
									selectUser.setImageUrl(familyIcon);
								}else{
									selectUser.setImageResource(R.drawable.center_my_family_head_icon);
								}
								familyAdd=false;
							}
						}
					}
				}
			}else{
				showToast(ErrorMessage.getMsgMean(responseMsg.getHead().getMsg()));
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	//更新数据
	public void refleshData(int currentItem,String familyId,String height,String chartDate){
		boolean isSame=true;
		if(!RecordHistoryTable.familyId.equals(familyId)||!RecordHistoryTable.choiceDate.equals(chartDate)){
			isSame=true;
		}else{
			isSame=false;
		}
		// The statics are overwritten only after the comparison, which needs the old values.
		RecordHistoryTable.familyId=familyId;
		familyHeight=height;
		RecordHistoryTable.choiceDate=chartDate;
		switch (currentItem) {
		case 0:
			if(sugarFm!=null){
				sugarFm.refresh(isSame);
			}
			break;
		case 1:
			if(drugFm!=null){
				drugFm.refresh(isSame);
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Later resumes, for example after returning from the chart or FamilyModify, pass the
		// stored statics back in. They match, so the fragment gets false.
		if(isFirst){
			isFirst=false;
		}else{
			refleshData(currentNext, familyId, familyHeight,choiceDate);
		}
		super.onResume();
		
	}

	
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The page count comes from this array, so there are two tabs: 0 for blood sugar, 1 for
		 * blood pressure.
		 */
		private String[] TITLES = {"血糖","血压"};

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
			if (item instanceof RecordTableFm) {
				sugarFm = (RecordTableFm) item;
			} else if (item instanceof RecordBloodFm) {
				drugFm = (RecordBloodFm) item;
			}
			return item;
		}

		/**
		 * Creates a new fragment for a position and points the matching field at it. With getCount
		 * at 2, the null result for other positions is never reached.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment f=null;
			switch (position) {
				case 0:
					sugarFm = RecordTableFm.newInstance("1", 0, 0);
					sugarFm.setUserVisibleHint(false);
					f= sugarFm;
					break;
				case 1:
					drugFm = RecordBloodFm.newInstance();
					drugFm.setUserVisibleHint(false);
					f= drugFm;
					break;
			}

			return f;
		}

	}

	/**
	 * Message 0 hides the guide tip; onCreate sends it 3000 ms after showing the tip.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					recordTip.setVisibility(View.GONE);
					break;
			}
			super.handleMessage(msg);
		}
	};

}
