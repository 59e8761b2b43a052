/*
 * Activity that loads one doctor's profile from the server by id and shows it with a weekly duty
 * table, an apply button and a top bar that turns opaque as the page scrolls. onCreate reads the
 * id and an optional AdverDoctor extra, binds the views, then LoadingData posts the lookup whose
 * response dealWithOp parses into the shared bean field and pushes into the views and the
 * MyAdapter list. The click handlers for the avatar and the apply button do nothing until that
 * bean is set. Each request sends message 50 so mHandler calls initDailog after 30 ms, and each
 * response path calls dismissDialog.
 */
package com.brinoto.member.advser;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.brinoto.member.bean.AdverDoctor;
import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.LoginInfoBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.bean.WeekTimeBean;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.ImageShower;
import com.brinoto.member.widget.MyScrollView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生
 * */
public class HealthAdviserDoctor extends BaseActivity implements  MyScrollView.ScrollViewListener{
	
	private ImageButton btnLeft;
	private TextView tvName;
	private TextView tvSex;
	private TextView tvTime;
	private EXListView mListView;
	private TextView expAgent;
	private TextView expInfo;
	private TextView expBegood;
	private HealthSmartCircleImageView userIcon;
	private Button btnEdit;
	private Button btnApply;
	/**
	 * Replaced in onCreate by the "doctorId" or "userId" extra; it becomes null when neither extra
	 * is present, and every request sends it as its key.
	 */
	private String doctorId="";
	private  UserEntity bean;
	/**
	 * Taken from the "bean" extra; whether it is null decides if btnEdit is shown and what its
	 * click does.
	 */
	private  AdverDoctor friendBean;
	private List<WeekTimeBean> mList;
	private RequestQueue mQueue;
	private MyScrollView scrollview;
	private  RelativeLayout header_view;
	private View topBar;
	
	
	/**
	 * Message 50 is the only case handled; the request methods post it with a 30 ms delay.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 50:
				initDailog(); 
				break;
			default:
				
				break;
			}
		super.handleMessage(msg);
		};
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (CommonUtil.checkTran()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    }
		
		setContentView(R.layout.activity_adviser_doctor);
		
		mQueue = Volley.newRequestQueue(this);
		Intent intent=getIntent();
		// 帖子和跟帖里的头像放的是 "userId"
		doctorId=intent.hasExtra("doctorId")?intent.getStringExtra("doctorId"):intent.getStringExtra("userId");
		friendBean=(AdverDoctor)intent.getSerializableExtra("bean");
		
		initView();
		initTopView();
		LoadingData();
		if(friendBean==null){
			btnEdit.setVisibility(View.GONE);
		}else{
			btnEdit.setVisibility(View.VISIBLE);
		}
		
		// The bar starts fully transparent; onScrollChanged raises its alpha as the page scrolls
		// down.
		topBar.getBackground().setAlpha(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	

	public void initView(){
		topBar=findViewById(R.id.top_bar);
		scrollview =(MyScrollView)findViewById(R.id.scrollview);
		header_view=(RelativeLayout)findViewById(R.id.header_view);
		scrollview.setScrollViewListener(this);
		// MyScrollView is given the header view and reports scrolls back to this activity through
		// onScrollChanged.
		scrollview.setHeaderImageView(header_view);
		
		TextView topMargin=(TextView)findViewById(R.id.top_margin);
		// Follows the same CommonUtil.checkTran test as the translucent status flag in onCreate,
		// so this spacer is shown exactly when that flag is set.
		if (CommonUtil.checkTran()) {
        	 topMargin.setVisibility(View.VISIBLE);
        }else{
        	topMargin.setVisibility(View.GONE);
        }
		
		
		
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		btnLeft=(ImageButton)findViewById(R.id.btn_left_view);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				BaseHomeActivity.onFinishAnim(HealthAdviserDoctor.this);
				
			}
		});

		tvTime=(TextView)findViewById(R.id.exoert_time);
		mListView=(EXListView)findViewById(R.id.ex_listview);
		
		expAgent=(TextView)findViewById(R.id.exoert_agent);
		expInfo=(TextView)findViewById(R.id.exoert_info);
		expBegood=(TextView)findViewById(R.id.exoert_bggood);
		
	}
	
	
	
	public void initTopView(){
		tvName=(TextView)findViewById(R.id.exoert_name);
		btnEdit=(Button)findViewById(R.id.exoert_agree);
		btnApply=(Button)findViewById(R.id.exoert_apply);
		tvSex=(TextView)findViewById(R.id.exoert_zc);
		userIcon=(HealthSmartCircleImageView)findViewById(R.id.blood_userpic);

		
		userIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the full image only once a profile has loaded and its head image passes
				// Util.checkEmpty.
				if(bean!=null && Util.checkEmpty(bean.getHead_img())){
					//ImageShower
					Intent intent=new Intent(getApplicationContext(),ImageShower.class);
					String url=bean.getHead_img();
					intent.putExtra("imageUrl", url);
					startActivity(intent);
				}
			}
		});
		
		btnApply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Applying needs a loaded profile; before the response arrives the click is
				// ignored.
				if(bean!=null){
					applyDoctor();
				}	
			}
		});
		
		btnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds an AdverFriend from the extra with friend type 2 and opens the detail
				// screen as a non-friend.
				if(friendBean!=null){
					AdverFriend model=new AdverFriend();
					model.setFriendId((int)friendBean.getAccountId());
					model.setNickName(friendBean.getNickName());
					model.setImgUrl(friendBean.getUserPhoto());
					model.setNickName1(friendBean.getNickName());
					model.setFriendType(2);
					startActivity(new Intent(HealthAdviserDoctor.this,HealthAdviserDetail.class).putExtra("bean", model).putExtra("isFriend", false));
					BaseHomeActivity.onStartAnim(HealthAdviserDoctor.this);
				}
				// Runs whether or not friendBean is set, so this screen always closes on this
				// click.
				finish();
			}
		});
	}
	
	
	
	
	private void LoadingData(){
		
		// The message reaches the handler 30 ms later on the main thread, and both listeners below
		// call dismissDialog.
		mHandler.sendEmptyMessageDelayed(50, 30);
		StringZipRequest postRequest=new StringZipRequest(Request.Method.POST, Constant.URL_MAIN+"/api/user/rel/view_doctor", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				dealWithOp( response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				showToast("加载失败,请检查网络连接!");
			}
		}){
			@Override
			protected String getParamsNew() {
				// A LinkedHashMap keeps the parameters in insertion order, "type" then "key", when
				// StringZipRequest.createParam builds the body.
				Map<String, String> map = new LinkedHashMap<String, String>(2);
					 map.put("type", "id");
					 map.put("key", doctorId);
					
			return StringZipRequest.createParam(map);
		};
		};
		mQueue.add(postRequest);
	}
	
	/**
	 * The response is URL-decoded as UTF-8 before Gson parses it; any exception, including a
	 * missing head, is only printed, so the screen stays empty with no toast.
	 */
	public void  dealWithOp(String response){
		try {
			String content2 = URLDecoder.decode(response,"UTF-8");
			Gson gson = new Gson();
			ResMsgNew resmsg = gson.fromJson(content2, ResMsgNew.class);
			// Success needs state "0000" and a body that passes Util.checkEmpty; the body is
			// written back to JSON and read again as LoginInfoBean because ResMsgNew holds it
			// untyped.
			if (resmsg.getHead().getState().equals("0000") && Util.checkEmpty(resmsg.getBody())) {
					LoginInfoBean info=gson.fromJson(gson.toJson( resmsg.getBody()), LoginInfoBean.class);
					if(info!=null && info.getUser_info()!=null){
						bean=info.getUser_info();
						
						
						if (Util.checkEmpty(bean.getNick_name())) {
							tvName.setText(bean.getNick_name());
						}else{
							tvName.setText("未知");
						}
						userIcon.setImageUrl(bean.getHead_img(), R.drawable.center_my_family_head_icon);
						
						tvSex.setText(bean.getRank_name());
						expAgent.setText("任职机构: "+bean.getHospital());
						
						if(Util.checkEmpty(bean.getExpectMessage())){
							expInfo.setText("寄语: "+bean.getExpectMessage());
						}else{
							expInfo.setText("寄语: 精心呵护每一位病者!");
						}
						
						// The apply button shows only when is_third is "1" and privateDoctor is 0;
						// any other pair hides it.
						if(bean.getIs_third().equals("1") && bean.getPrivateDoctor()==0){
							btnApply.setVisibility(View.VISIBLE);
						}else{
							btnApply.setVisibility(View.GONE);
						}
						
						
						
						// Reads the name back from tvName, so the "未知" fallback also appears in
						// this title.
						tvTime.setText(tvName.getText().toString()+"医生的值班时间表");
						expBegood.setText("擅长领域:"+bean.getProfessional());
						
						
						mList=bean.getShowTime();
						
						
						
						// The table is built only when the server sends at least one entry;
						// otherwise the list view is left as it was.
						if(mList!=null && mList.size()>=1){
							if(mListView.getChildCount()>=1){
								mListView.removeAllViewsInLayout();
							}
							// first row is the table header
							mList.add(0, new WeekTimeBean());
							mListView.setAdapter(new MyAdapter());
						}
					}
			} else {
				showToast("获取失败,请重试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void applyDoctor(){
		
		// Shares the same handler message and dismissDialog pairing as LoadingData.
		mHandler.sendEmptyMessageDelayed(50, 30);
		StringZipRequest postRequest=new StringZipRequest(Request.Method.POST, Constant.URL_MAIN+"/api/consult/privateDoctor", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				dealWithApply(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				showToast("加载失败,请检查网络连接!");
			}
		}){
			@Override
			protected String getParamsNew() {
				Map<String, String> map = new LinkedHashMap<String, String>(1);
					 map.put("doctorId", doctorId);
					
			return StringZipRequest.createParam(map);
		};
		};
		mQueue.add(postRequest);
	}
	
	/**
	 * On state "0000" the apply button is hidden so the same doctor cannot be applied for again
	 * from this screen; a parse error shows the same failure toast as a bad state.
	 */
	public void  dealWithApply(String response){
		try {
			String content2 = URLDecoder.decode(response,"UTF-8");
			Gson gson = new Gson();
			ResMsgNew resmsg = gson.fromJson(content2, ResMsgNew.class);
			if (resmsg.getHead().getState().equals("0000")) {
				showSuccess();
				btnApply.setVisibility(View.GONE);
			} else {
				showToast("申请失败,请重试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("申请失败,请重试!");
		}
	}
	
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Counts the inserted header row, so the count is one more than the number of days
			// sent.
			return (mList!=null)?mList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, which is why each branch below sets
			// both colours and both texts every time.
			if(convertView==null){
				convertView=LayoutInflater.from(HealthAdviserDoctor.this).inflate(R.layout.item_doctor_time, null);
				holder=new ViewHolder();
				holder.tv=(TextView)convertView.findViewById(R.id.item_content);
				holder.tvWeek=(TextView)convertView.findViewById(R.id.item_index);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			
			// Row 0 is the grey header with black text; every other row takes its data from mList
			// at the same index.
			if(index==0){
				holder.tv.setBackgroundColor(Color.parseColor("#f8f8f8"));
				holder.tvWeek.setBackgroundColor(Color.parseColor("#f8f8f8"));
				holder.tv.setTextColor(Color.BLACK);
				holder.tvWeek.setTextColor(Color.BLACK);
				holder.tv.setText("时段");
				holder.tvWeek.setText("日期");
			}else{
				holder.tv.setBackgroundColor(Color.WHITE);
				holder.tvWeek.setBackgroundColor(Color.WHITE);
				holder.tv.setTextColor(getMyColor(R.color.text_minor));
				holder.tvWeek.setTextColor(getMyColor(R.color.text_minor));
				holder.tvWeek.setText(mList.get(index).getWeek());
				if(Util.checkEmpty(mList.get(index).getTime())){
					// A '#' separates time ranges, so "08:00-12:00#14:00-18:00" shows as
					// "08:00-12:00  14:00-18:00"; an empty time shows "休息".
					holder.tv.setText(mList.get(index).getTime().replace("#", "  "));
				}else{
					holder.tv.setText("休息");
				}
			}
			
			return convertView;
		}

		 public class ViewHolder{
			private  TextView tv;
			private  TextView tvWeek;
		}
		
	}
	
	
	/**
	 * Posts removeFriend with this page's id as friendId; on state "0000" it toasts and finishes,
	 * otherwise it toasts a failure.
	 */
	private void changeRelation(){
		initDailog("删除中...");
		
		String url =Constant.URL_MAIN+"/api/friend/removeFriend";
		StringZipRequest  stringRequest =new StringZipRequest(Request.Method.POST , url, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					String content2 = URLDecoder.decode(response,"UTF-8");
					Gson gson = new Gson();
					ResMsgNew resmsg = gson.fromJson(content2, ResMsgNew.class);
					if (resmsg.getHead().getState().equals("0000")) {
						showToast("删除好友成功");
						finish();
					} else {
						showToast("删除好友失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("删除好友失败");
				}
				// Runs after the success, failure and exception branches alike; the error listener
				// below only shows a toast.
				dismissDialog();
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast( "无有效网络连接,请确认后重试!");
			}
		}){
			@Override
			protected String getParamsNew() {
				Map<String, String> map = new LinkedHashMap<String, String>(1);
				 map.put("friendId", doctorId);
			return StringZipRequest.createParam(map);
		};
		};
		mQueue.add(stringRequest);
	}
	
	
	
	public void showSuccess(){
		// Touching outside does not close the dialog; only its close or start button dismisses it.
		final Dialog dialog = new Dialog(this, R.style.loadingDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_doctor_private, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		final Button btnStart=(Button)view.findViewById(R.id.dialog_start);
		final ImageView btnClose=(ImageView)view.findViewById(R.id.dialog_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reuses btnEdit's handler, which opens the detail screen when friendBean is set
				// and then finishes this activity in either case.
				btnEdit.performClick();
			}
		});
		dialog.show();
	}
	
	

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// The scroll offset is clamped to 0–255 and used as the bar's alpha: at 120 px the bar is
		// about 47% opaque, and from 255 px on it is fully opaque.
		int color = scrollView.getScrollY();
		if (color > 255) {
			color = 255;
		} else if (color < 0) {
			color = 0;
		}
		topBar.getBackground().setAlpha(color);
	}

}
