/*
 * Shows one scheme's details and lets the user subscribe to it. onCreate takes id, title and day
 * from the launching Intent, loads the scheme's rows with dao.getScheme(1,id), fills a header from
 * the first row and lists every row below it. loginReq3 then fetches the user's count and
 * subscription flag for this plan and keeps pcount and plantime in fields. Tapping 订阅 posts to
 * subscribe.xhtml through loginReq. On success, dealwithLogin forwards the stored fields to
 * ImproveInformation and closes this screen.
 */
package com.brinoto.member.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.SchemeBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我要改善方案详情界面information
 */
public class ImproveSchemeDetails extends BaseActivity {

	private ListView listView;
	/**
	 * id, title and day come from the Intent; issub and ss hold the server's flag and pcount after
	 * loginReq3.
	 */
	private String id,str,title,issub,day,ss;
	private HealthOperateDao dao;  
	private RequestQueue mQueue=null;
	private HealthSmartCircleImageView imaguser;
	private TextView tvd,tvyiyuan,tvyishengname,improve_scheme_details_shanchang,tvjiaoshou;
	private Button but_sure;
	/**
	 * Holds plantime from loginReq3; it stays 0 if that reply was never handled and is forwarded
	 * as 0.
	 */
	private long time;
	private List<SchemeBean> mdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.improve_scheme_details);  
		dao = new HealthOperateDao(ImproveSchemeDetails.this);
		Intent in=getIntent();
		id=in.getStringExtra("id");
		title=in.getStringExtra("title");
		day=in.getStringExtra("day");
		initTitleBar("介绍","21"); 
		initView(); 
		// mdata is loaded in initView, so initView must run before the adapter is built on that
		// list.
		InformationAdapter ad=new InformationAdapter(ImproveSchemeDetails.this, mdata);  
		listView.setAdapter(ad);

		// The queue exists only from this point on, and loginReq3 right after needs it.
		mQueue=Volley.newRequestQueue(this);
		loginReq3();
	}
	//计划listview的头部
	public View initHeadView() {
		// The header fields are assigned here, so initView can set their text only after
		// addHeaderView(initHeadView()) has run.
		View v =LayoutInflater.from(this).inflate(R.layout.improve_scheme_detail_head, null);
		tvd=(TextView) v.findViewById(R.id.tvd);
		but_sure=(Button) v.findViewById(R.id.improve_scheme_item_details_btn);
		// The activity itself is the listener, and onClick below handles this button.
		but_sure.setOnClickListener(this);
		imaguser=(HealthSmartCircleImageView) v.findViewById(R.id.imaguser);
		tvyiyuan=(TextView) v.findViewById(R.id.tvyiyuan);
		tvjiaoshou=(TextView) v.findViewById(R.id.tvjiaoshou);
		tvyishengname=(TextView) v.findViewById(R.id.tvyishengname);
		improve_scheme_details_shanchang=(TextView) v.findViewById(R.id.improve_scheme_details_shanchang);
		return v;
	}

	private void initView() {
		mdata=new ArrayList<SchemeBean>();
		// The result must be non-empty, because the header reads index 0 without a check.
		mdata=dao.getScheme(1,id);
		listView = (ListView) findViewById(R.id.improve_scheme__details_listview);
		listView.addHeaderView(initHeadView());
		// Full-width parentheses are converted to ASCII ones before display, so A（B） becomes A(B).
		tvyiyuan.setText(mdata.get(0).getCt_title().replace("（", "(").replace("）", ")"));
		tvjiaoshou.setText(mdata.get(0).getCt_level().replace("（", "(").replace("）", ")"));
		tvyishengname.setText(mdata.get(0).getCt().replace("（", "(").replace("）", ")"));
		improve_scheme_details_shanchang.setText("擅长: "+mdata.get(0).getCt_desc().replace("（", "(").replace("）", ")"));
		imaguser.setImageUrl(mdata.get(0).getCt_img());
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.improve_scheme_item_details_btn:
			// The button text doubles as state. Switching it to 已订阅 before the request makes
			// further taps do nothing until a failure resets it to 订阅.
			if(but_sure.getText().toString().equals("订阅")){
				but_sure.setText("已订阅");
				loginReq();

			}
			break;
		}
		// Other views fall through to BaseActivity's handler.
		super.onClick(v);  
	}
	/**
	 * Uses the same count endpoint as the list screen but also sends planId, so rs concerns this
	 * plan.
	 */
	public void  loginReq3(){
		try { 
			initDailog("查找中");
			String url = Constant.URL_MAIN+"/planuser/planUserCount.xhtml"; 
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
				public void onResponse(String response) {
					dismissDialog();
					dealwithLogin3(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("加载失败，请检查网络后重试!");
				}
			}){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("planId", id);
					params.put("userId", Constant.getUserBean().getId());  
					return params;  
				} 
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		}
	}
	/**
	 * Parse errors are only logged; unlike a non-zero state, they show no toast.
	 */
	public void dealwithLogin3(String response) {
		JSONObject firstEvent;
		try {
			firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			String str=ErrorMessage.getMsgMean(firstEvent.getString("msg"));
			if (state == 0) {
				String s=firstEvent.getString("rs");
				JSONArray j=new JSONArray(s);
				// Only the first rs entry is read. An empty array throws and is caught below, so
				// the header count and button are not updated.
				JSONObject jsonObject=(JSONObject) j.get(0);
				ss=jsonObject.getString("pcount");
				issub=jsonObject.getString("issub");
				time=jsonObject.getLong("plantime");
				tvd.setText(ss); 
				// A subscribed user gets no button. Otherwise 订阅 is shown so onClick can start a
				// subscription.
				if("1".equals(issub)){
					but_sure.setText("已订阅");
					but_sure.setVisibility(Button.GONE); 
				}else{ 
					but_sure.setText("订阅");
					but_sure.setVisibility(Button.VISIBLE); 
				} 
			} else {  
				showToast(str);
			}
		} catch (Exception e) {
			e.printStackTrace();  
		}
	}

	
	
	/**
	 * Sends actiontype "1" with the user and plan ids. On a network failure, the button text goes
	 * back to 订阅 so a new tap can retry.
	 */
	public void  loginReq(){
		try { 
			initDailog("订阅中");
			String url = Constant.URL_MAIN+"/planuser/subscribe.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
				public void onResponse(String response) {
					dismissDialog();
					dealwithLogin(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					but_sure.setText("订阅");
					showToast("加载失败，请检查网络后重试!");
				}
			}){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", Constant.getUserBean().getId());
					params.put("planId",id);
					params.put("actiontype","1");
					return params;
				} 
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		}
	}
	/**
	 * Only state is needed on success; msg is read only on failure.
	 */
	public void dealwithLogin(String response) {
		JSONObject firstEvent;
		try {
			firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state"); 
			if (state == 0) {
				Intent in =new Intent();
				in.setClass(ImproveSchemeDetails.this, ImproveInformation.class);
				in.putExtra("title", title);  
				in.putExtra("id", id);
				in.putExtra("day", day);
				// ss and time come from loginReq3's reply. If that reply has not been handled yet,
				// they are null and 0.
				in.putExtra("pcount", ss);
				in.putExtra("time", time);
				startActivity(in);
				onStartAnim(ImproveSchemeDetails.this);
				// finish removes this screen from the back stack, so going back from
				// ImproveInformation skips the details page.
				finish();
			} else {
				// A non-zero state, like a parse error below, resets the button so a new tap
				// retries.
				but_sure.setText("订阅");
				String str=ErrorMessage.getMsgMean(firstEvent.getString("msg"));
				showToast(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			but_sure.setText("订阅");
			showToast("订阅失败,请重试");
		}
	}


	/**
	 * Renders each scheme row with its information text and image; every row shows the same title
	 * taken from the Intent.
	 */
	class InformationAdapter extends BaseAdapter {
		private Context mContext;
		private List<SchemeBean> mdata;
		public InformationAdapter(Context context,List<SchemeBean> data) {
			this.mContext = context;
			mdata = data;
		}
		@Override
		public int getCount() {
			return mdata.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ImproveSchemeDetails.this).inflate(R.layout.activity_improvelist, null);
				holder = new ViewHolder(); 
				holder.tvnow = (TextView) convertView.findViewById(R.id.tvnow);
				holder.tvterday = (TextView) convertView.findViewById(R.id.tvterday); 
				holder.imagview=(HealthSmartImageView) convertView.findViewById(R.id.item_pic);
				convertView.setTag(holder); 
			} else {  
				holder = (ViewHolder) convertView.getTag(); 
			} 
			holder.tvnow.setText(mdata.get(position).getInformation());
			holder.imagview.setImageUrl(mdata.get(position).getImg());
			holder.tvterday.setText(title);
			return convertView;
		}
	}
	class ViewHolder {
		TextView tvnow,tvterday;
		HealthSmartImageView imagview;
		Button join;
	}
}
