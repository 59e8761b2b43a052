/*
 * Shows one insulin injection record fetched from the server and lets the user open an edit screen
 * for it. onCreate stores the intent extras, writing the user id and type into DataUtil's static
 * fields, then posts a view request. onResume posts the same request each time the screen resumes,
 * so the first showing sends two. A successful reply goes through dealwithOp, which fills the
 * labels, copies the values the edit screen needs into fields, and starts the Handler that counts
 * the dose label up. onClick only forwards those copied fields, so the edit screen opens only
 * after a reply has been handled.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.LipidRecordsBean;
import com.brinoto.member.bean.ResMsg3;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.NumberTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InsulinRecordActivity extends BaseActivity {

	private TextView tv1;
	private NumberTextView tv2;
	private TextView tv3;
	private TextView tv5;
	private Button but;
	private RequestQueue mQueue;
	private String monitorId;
	private String monitorType;
	private String[] symptom = { "发热", "多尿", "多饮", "口渴", "多食", "易饥", "消瘦",
			"头晕", "皮肤瘙痒", "易疲劳", "精神萎靡", "乏力", "恶心", "呕吐", "无" };
	/**
	 * Labels for injection time codes 1 to 4; dealwithOp reads the entry at code minus one.
	 */
	public static String[] timeArray = { 
		"早餐前", "午餐前", "晚餐前", "睡前" };
	private Button btn_Ask;
	private LipidRecordsBean tempInfo;
	private String dataid;
	private HealthSmartCircleImageView imag;
	private String name;
	private String uri;
	private String familyId;
	private String zheng;
	private TextView tvname;
	private HelveticaTextView tvtime ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insulin_list);
		initTitleBar("用药","74");
		Intent in = getIntent();
		monitorId = in.getStringExtra("monitorId");
		monitorType = in.getStringExtra("monitorType");
		// These static fields are shared beyond this screen; getParams and the edit-screen extras
		// read DataUtil again rather than a local copy.
		DataUtil.userId=in.getStringExtra("userid");
		DataUtil.userType=in.getStringExtra("usertype");
		name=in.getStringExtra("username");
		uri=in.getStringExtra("userpic");
		dataid=in.getStringExtra("dataid");
		familyId=getIntent().getStringExtra("userid");
		mQueue = Volley.newRequestQueue(this);
		initView();
		LoadingNewsLists();
	}
	/**
	 * Only the first onResume opens the loading dialog; later resumes reload without it. Both
	 * reply callbacks dismiss the dialog either way.
	 */
	private boolean isFirst=true;
	@Override
	protected void onResume() {
		if(isFirst){
			isFirst=false;
			initDailog("加载中");
			LoadingNewsLists();
	      }else{
			LoadingNewsLists();
	      }
		super.onResume();
	}

	public void initView() {
		TextView btnRight = (TextView) findViewById(R.id.btn_right);
		btnRight.setBackgroundResource(R.drawable.but_set_share);
		btnRight.setVisibility(View.INVISIBLE);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (NumberTextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv5=(TextView) findViewById(R.id.tv5);
		but = (Button) findViewById(R.id.but);
		btn_Ask = (Button) findViewById(R.id.btn_Ask);
		but.setOnClickListener(this);
		btn_Ask.setOnClickListener(this);
		tvtime = (HelveticaTextView) findViewById(R.id.tvtime);
		tvname=(TextView) findViewById(R.id.tvname);
		tvname.setText(name);
		imag=(HealthSmartCircleImageView) findViewById(R.id.imag);
		imag.setImageUrl(uri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but:
			
			// The three fields are set only in dealwithOp, so before any successful reply they are
			// null and the toast is shown instead. injectTime and dataid are forwarded as they
			// are, even if never assigned.
			if (Util.checkEmpty(buwei) && Util.checkEmpty(number) && Util.checkEmpty(shiduan)) {
			Intent in = new Intent();
			in.setClass(this, InsulinDetailActivity.class);
			in.putExtra("familyid", DataUtil.userId);
			in.putExtra("uri", uri);
			in.putExtra("time", injectTime);
			in.putExtra("number", number);
			in.putExtra("buwei", buwei);
			in.putExtra("shiduan", shiduan);
			in.putExtra("zheng",tv5.getText()+"");
			in.putExtra("dataid", dataid);
			startActivity(in);
			onStartAnim(this);
			} else {
				showToast("所要修改信息为空");
			}
			break;
		case R.id.btn_Ask://提问
			startActivity(new Intent(this, HealthAdviserDetail.class));
			onStartAnim(this);
			break;
		default:
			break;
		}
		// Runs for every click after the local cases, so BaseActivity also receives clicks on the
		// two buttons handled here.
		super.onClick(v);
	}

	public void LoadingNewsLists() {

		StringZipRequest postRequest = new StringZipRequest(
				Method.POST, Constant.URL_MAIN + "/monitor/view.xhtml",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealwithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("加载失败,请检查网络连接!");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("monitorId", monitorId);
				params.put("monitorType", monitorType);
				params.put("userid", DataUtil.userId);
				params.put("usertype", DataUtil.userType);
				return params;
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * State 0 means success; any other state shows the mapped error message. Any exception,
	 * including a null parse result, ends in the generic failure toast, and labels or fields set
	 * before the exception keep their new values.
	 */
	protected void dealwithOp(String response) {
		try {
			tempInfo = new LipidRecordsBean();
			Gson gson = new Gson();
			ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
			if (rm.getState() == 0) {
				// Writing rs back to JSON and reading it as LipidRecordsBean turns Gson's untyped
				// result into the typed bean.
				tempInfo = gson.fromJson(gson.toJson(rm.getRs()),
						LipidRecordsBean.class);
				if (tempInfo != null) {
					// Resetting to 0 and sending message 100 makes the Handler count the dose
					// label up from zero to the new value.
					middleValue = 0;
					value = tempInfo.getNumberValue();
					handler.sendEmptyMessage(100);
					// Site codes 1 to 6 map to body-site labels; any other code, including null,
					// leaves tv3 with its previous text.
					if ("1".equals(tempInfo.getInjectionSite())) {
						tv3.setText("左手臂");
					}else if("2".equals(tempInfo.getInjectionSite())){
						tv3.setText("右手臂");
					}else if("3".equals(tempInfo.getInjectionSite())){
						tv3.setText("腹部");
					}else if("4".equals(tempInfo.getInjectionSite())){
						tv3.setText("臀部");
					}else if("5".equals(tempInfo.getInjectionSite())){
						tv3.setText("左下肢");
					}else if("6".equals(tempInfo.getInjectionSite())) {
						tv3.setText("右下肢");
					}	
					// String concatenation turns a null injection time into the text "null", not
					// null.
					shiduan=""+tempInfo.getInjectionTime();
					try {
						// Code "3" gives index 2 and the third label. A non-numeric code, or one
						// outside 1 to 4, throws and the catch falls back to the first label.
						tv1.setText(timeArray[Integer.parseInt(tempInfo
								.getInjectionTime() )- 1]);
					} catch (Exception e) {
						tv1.setText(timeArray[0]);
					}
					try {
						// getInjectTime is used as epoch milliseconds. If that fails, only the
						// label shows the current time, and injectTime is not assigned.
						injectTime = Util.dateToString(new Date(tempInfo.getInjectTime()), "yyyy-MM-dd HH:mm");
						tvtime.setText(injectTime);
					} catch (Exception e) {
						tvtime.setText(Util.dateToString(new Date(),"yyyy-MM-dd HH:mm"));
					}
						// These copies are what onClick checks and forwards; buwei keeps the raw
						// site code, not the label shown in tv3.
						number=tempInfo.getNumberValue();
						buwei=tempInfo.getInjectionSite();
						dataid=tempInfo.getId();
					tvname.setText(tempInfo.getNickName());
					// A null or empty picture URL shows the default avatar, replacing the image
					// loaded from the intent extra in initView.
					if(tempInfo.getPictureUrl()==null||"".equals(tempInfo.getPictureUrl())){
						imag.setImageResource(R.drawable.head_default_big);
					}else {
					imag.setImageUrl(tempInfo.getPictureUrl());
					}
					// The bean is dropped after display. The copied fields number, buwei, shiduan,
					// injectTime and dataid carry the state into onClick.
					tempInfo = null;
				} 
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}
	private String injectTime;
	private String number;
	private String buwei;
	private String shiduan;
	/**
	 * Count currently shown in tv2; the Handler raises it by one per message until it reaches
	 * value.
	 */
	private int middleValue = 0;
	private String value = "0";
	/**
	 * Animates tv2 counting up from middleValue to value, one step every 100 ms. For value "5" it
	 * shows 0, 1, … 5 over about half a second, six updates. A value that does not parse as a
	 * decimal integer is shown as it is, without counting.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 100:
				tv2.setText(middleValue + "");
				int target;
				try {
					target = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					tv2.setText(value == null ? "" : value);
					break;
				}
				if (middleValue < target) {
					middleValue++;
					handler.sendEmptyMessageDelayed(100, 100);
				}
				break;

			default:
				break;
			}
		}
	};
	
}
