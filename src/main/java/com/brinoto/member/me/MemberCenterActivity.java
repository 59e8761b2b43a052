/*
 * Shows the signed-in member's grade page. onCreate sets up the layout and a Volley queue, and
 * initView wires the header and buttons before calling loadData, which posts to the membership
 * endpoint. The response flows through dealWithResult into initData, which fills the header images
 * and growth value, and into initRightAction and initAllRightAction, which split the two benefit
 * lists into rows of three cells built by getLayoutView. myRightBean, mList and mListMore stay
 * empty until that response arrives, so the growth-explanation handler checks myRightBean for
 * null. Each benefit cell opens RightDetailActivity with its id.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brinoto.member.bean.MembershipGradeDto;
import com.brinoto.member.bean.MyMembershipGradeDto;
import com.brinoto.member.bean.MyRightBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.MyScrollView;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemberCenterActivity extends BaseActivity implements MyScrollView.ScrollViewListener{
	 private RequestQueue mQueue;
	 private MyRightBean  myRightBean;
	 List<MembershipGradeDto> mList = new ArrayList<MembershipGradeDto>();
	 List<MembershipGradeDto> mListMore = new ArrayList<MembershipGradeDto>();
	 private LinearLayout mMyRightContainer;
	 private LinearLayout mMyAllRightContainer;
	 private RelativeLayout mMyAllRight;
	 private TextView mGroweringUp;
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 状态栏透明
		if (CommonUtil.checkTran()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		setContentView(R.layout.activity_member);
		this.mQueue = Volley.newRequestQueue(this);
		initView();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton)findViewById(R.id.btn_left_view); 
		// A touch listener rather than a click listener: it acts on the first touch event it
		// receives by hiding the keyboard, finishing and playing the exit animation. Returning
		// false leaves the event to the view, and any exception is swallowed.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					Util.showOrHideSoftInput(MemberCenterActivity.this, false);
					finish();
					BaseHomeActivity.onFinishAnim(MemberCenterActivity.this);
				} catch (Exception e) {
				}
				return false;
			}
		});
		TextView topMargin = (TextView)findViewById(R.id.top_margin);
		// Uses the same CommonUtil.checkTran test as onCreate, so the spacer takes room only when
		// the window is translucent and content would otherwise sit under the status bar.
		if (CommonUtil.checkTran()) {
			topMargin.setVisibility(View.VISIBLE);
		}else{
			topMargin.setVisibility(View.GONE);
		}
		mMyRightContainer =  (LinearLayout) findViewById(R.id.ll_me_right);
		mMyAllRightContainer = (LinearLayout)findViewById(R.id.ll_me_more_right);
		mMyAllRight = (RelativeLayout)findViewById(R.id.rl_all_right);
		mGroweringUp = (TextView)findViewById(R.id.tv_growing_up);
		
		initHeader();
		
		mGroweringUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the growth explanation page only after the grade data has loaded and its
				// URL passes Util.checkEmpty; taps before that do nothing.
				if(myRightBean != null && Util.checkEmpty(myRightBean.getMyDto().getGrowingUpURl())){
					startActivity(new Intent(MemberCenterActivity.this, AnnouncementDetail.class).putExtra("title", "成长说明")
							.putExtra("url", myRightBean.getMyDto().getGrowingUpURl()));
					onStartAnim(MemberCenterActivity.this);
				}
			}
		});
		
		mMyAllRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberCenterActivity.this, AllRightActivity.class);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(MemberCenterActivity.this);
			}
		});
		
		// Runs last so that every view the response handler writes to, including the header views
		// from initHeader, has been looked up before the request can return.
		loadData();
		
	}
	

	
	public void loadData() {
		try {
			initDailog();
			String mainUrl = Constant.URL_MAIN + "/api/user/membership/getMyMembershipGradeMsg";
			// Sends an empty parameter map built by StringZipRequest.createParam. Success hands
			// the raw string to dealWithResult, while a network error only closes the loading
			// dialog and leaves the page unfilled.
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,mainUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					dealWithResult(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissDialog();
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return StringZipRequest.createParam(params);
				}
			};
			this.mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dealWithResult(String response){

		try {
			// The body arrives URL-encoded, so it is decoded as UTF-8 before Gson parses it.
			response = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				// The envelope's body is turned back into JSON and parsed again so it can be read
				// as a MyRightBean; the two lists then replace the empty defaults before the row
				// builders read them.
				myRightBean = gson.fromJson(gson.toJson(rm.getBody()), MyRightBean.class);
				mList = myRightBean.getMyList();
				mListMore = myRightBean.getMoreList();
                
                // Any exception from here on, including a missing grade DTO, is caught below, and
                // the finally block closes the dialog on every path.
                initData(myRightBean.getMyDto());
				
				initRightAction();
				initAllRightAction();
				
			} else {
				showToast(R.string.fail_load);
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally{
			dismissDialog();
		}

	}
	
	
	HealthSmartImageView iv_level;
	private ImageView iv_v1;
	private TextView grow_value;
	
	private void initHeader() {
		iv_level =  (HealthSmartImageView) findViewById(R.id.iv_level);
		iv_v1 = (ImageView)findViewById(R.id.iv_v1);
		grow_value = (TextView)findViewById(R.id.grow_value);
		
	}
	
    private int level = 1;
    private int VId =  1;
    private void initData(MyMembershipGradeDto myDto) {
		// Picks a drawable by name from the current level plus one, so currentLevel 2 gives
		// level3; getIdentifier returns 0 when no such drawable exists. The level1 fallback is
		// used only if setImageResource throws.
		int levelId = getResources().getIdentifier("level"+(myDto.getCurrentLevel() + 1), "drawable", getPackageName());  
		try {
			iv_level.setImageResource(levelId);
		} catch (Exception e) {
			iv_level.setImageResource(R.drawable.level1);
		}
		// Same naming scheme for the VIP badge: level 0 gives vip_1.
		int vId = getResources().getIdentifier("vip_"+(myDto.getLevel() + 1), "drawable", getPackageName());  
		try {
			iv_v1.setImageResource(vId);
		} catch (Exception e) {
			iv_v1.setImageResource(R.drawable.vip_1);
		}
		grow_value.setText(""+myDto.getMyGrowthValue());
		
	}
	
	/**
	 * 更多
	 */
	private void initAllRightAction() {
		List<List<MembershipGradeDto>> totalList = new ArrayList<List<MembershipGradeDto>>();
		// Groups mListMore into rows of three and pads them the same way initRightAction does with
		// mList.
		if (mListMore.size() <= 3) {
			 totalList.add(mListMore);
         }else{
        	 List<MembershipGradeDto> child = new ArrayList<MembershipGradeDto>();
        	 for (int j = 0; j < mListMore.size(); j++) {
				
        		 if (j%3 == 0) {
        			 if (child.size() != 0) {
        				 totalList.add(child);
        			 }
        			 child = new ArrayList<MembershipGradeDto>();
				 }
        		 child.add(mListMore.get(j));
			 }
        	 totalList.add(child);
         }
		for (List<MembershipGradeDto> list : totalList) {
			 if (list.size() < 3) {
				 for (int i = 0; i <= 3-list.size(); i++) {
					 list.add(new MembershipGradeDto());
				}
			 }
			 // Rows are appended to the container, which is never cleared first.
			 mMyAllRightContainer.addView(getLayoutView(list));
			 mMyAllRightContainer.addView(getLineView(this));
		}
	}
	
	private void initRightAction() {

		 List<List<MembershipGradeDto>> totalList = new ArrayList<List<MembershipGradeDto>>();
		 System.out.println("mList.size():::"+mList.size());
		 // Up to three items go into one row that is mList itself, so the padding below changes
		 // the field list. Longer lists are cut at every index divisible by 3: seven items give
		 // rows of 3, 3 and 1.
		 if (mList.size() <= 3) {
			 totalList.add(mList);
         }else{
        	 List<MembershipGradeDto> child = new ArrayList<MembershipGradeDto>();
        	 for (int j = 0; j < mList.size(); j++) {
				
        		 if (j%3 == 0) {
        			 if (child.size() != 0) {
        				 totalList.add(child);
        			 }
        			 child = new ArrayList<MembershipGradeDto>();
				 }
        		 child.add(mList.get(j));
			 }
        	 totalList.add(child);
         }
		 for (List<MembershipGradeDto> list : totalList) {
			 // Pads short rows with empty DTOs so each row fills three equal cells. The bound is
			 // re-read as the list grows: a row of 1 gets two fillers (i=0 with 0<=2, i=1 with
			 // 1<=1, then 2<=0 stops), and a row of 2 gets one.
			 if (list.size() < 3) {
				 for (int i = 0; i <= 3-list.size(); i++) {
					 list.add(new MembershipGradeDto());
				}
			 }
			 mMyRightContainer.addView(getLayoutView(list));
			 // A divider from getLineView follows each row, including the last.
			 mMyRightContainer.addView(getLineView(this));
		}
	}
	
	 /**
	  * Builds one horizontal row by inflating me_right_layout for each DTO in order; filler DTOs
	  * still get a cell and a click listener carrying their id.
	  */
	 public View getLayoutView(List<MembershipGradeDto> data) {
		int row_cont = data.size();
		LinearLayout childLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		childLinearLayout.setLayoutParams(param);
		childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		try {
			childLinearLayout.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				View view = View
						.inflate(this, R.layout.me_right_layout, null);
				HealthSmartImageView icon = (HealthSmartImageView) view
						.findViewById(R.id.ad_icon);
				TextView title = (TextView) view.findViewById(R.id.ad_text);
				TextView ad_desc = (TextView) view.findViewById(R.id.ad_desc);
				
				// The icon is fetched only when the DTO has an icon URL, sized 40dp square; filler
				// cells keep the layout's default image.
				if (Util.checkEmpty(data.get(i).getGradeIocn())) {
					icon.setImageUrl(data.get(i).getGradeIocn(), Util.dip2px(this, 40),Util.dip2px(this, 40) , 1);
				}
				
				title.setText(data.get(i).getGradeName());
				ad_desc.setText(data.get(i).getGradeTitle());
				
				View line = view.findViewById(R.id.ad_line);
				 
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each cell is a square a third of the screen wide, e.g. a 1080px screen gives 360
				// by 360; the 1px divider inside the cell is stretched to the same height.
				params.width = (Util.getScreenWidth(this)) / 3;
				params.height = params.width;
				LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) line
						.getLayoutParams();
				pa.width = 1;
				pa.height = params.width;
				line.setLayoutParams(pa);

                LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
				ll_bg.setLayoutParams(params);
				long id = data.get(i).getId();
				view.setOnClickListener(new MyOnclickListener(id));
				childLinearLayout.addView(view);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return childLinearLayout;
	}
	 
	 /**
	  * Holds the benefit id captured when its cell was built and passes it to RightDetailActivity
	  * as a string extra named id.
	  */
	 class MyOnclickListener implements View.OnClickListener{
		 long id;
		 
		 public MyOnclickListener(long id){
			 this.id = id;
		 }
		@Override
		public void onClick(View v) {
			System.out.println("id:::"+id);
			Intent intent = new Intent(MemberCenterActivity.this, RightDetailActivity.class);
			intent.putExtra("id", id+"");
			startActivity(intent);
			onStartAnim(MemberCenterActivity.this);
		}
	 }

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		
	}
	
	
}
