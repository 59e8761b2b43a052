/*
 * Shows one mood entry: its text, a mood label and icon, its time, and the member's avatar and
 * nickname. A button opens the entry in MoodSaveDetailActivity for editing. onCreate stores the
 * intent extras and writes user id and type into DataUtil's static fields, which the request and
 * the edit button read back later. Every onResume calls LoadingNewsLists, so the entry is fetched
 * again after returning from editing; only the first call shows a loading dialog. dealwithOp fills
 * the views and caches time, mood type and text in fields that onClick forwards.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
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
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoodRecordActivity extends BaseActivity {
	private RequestQueue mQueue;
	private TextView tvname, tvstuts, tvneirong;

	private Button but;
	private HealthSmartCircleImageView imag;
	private HelveticaTextView tvtime;
	private String neirong, xinqing,time;
	private ImageView imag2;
	private LipidRecordsBean tempInfo;
	private String monitorId;
	private String monitorType;
	private String name;
	private String uri;
	private String dataid;
	/**
	 * Makes the first onResume show the loading dialog; later resumes reload without it.
	 */
	private boolean isFirst = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mooddiary);
		Intent in = getIntent();
		monitorId = in.getStringExtra("monitorId");
		monitorType = in.getStringExtra("monitorType");
		// Shared static state: getParams and onClick read these values back from DataUtil rather
		// than from this activity.
		DataUtil.userId = in.getStringExtra("userid");
		DataUtil.userType = in.getStringExtra("usertype");
		name = in.getStringExtra("username");
		uri = in.getStringExtra("userpic");
		dataid=in.getStringExtra("dataid");
		initTitleBar("心情", "73");
		mQueue = Volley.newRequestQueue(this);
		but = (Button) findViewById(R.id.but);
		but.setOnClickListener(this);
		tvtime = (HelveticaTextView) findViewById(R.id.tvtime);
		tvstuts = (TextView) findViewById(R.id.tvstuts);
		tvneirong = (TextView) findViewById(R.id.tvneirong);
		imag2 = (ImageView) findViewById(R.id.imag2);
		imag = (HealthSmartCircleImageView) findViewById(R.id.imag);
		// The avatar from the extras is shown until the loaded entry supplies its own picture.
		imag.setImageUrl(uri);
		tvname = (TextView) findViewById(R.id.tvname);
		tvname.setText(name);
		TextView btnRight = (TextView) findViewById(R.id.btn_right);
		btnRight.setBackgroundResource(R.drawable.but_set_share);
		btnRight.setVisibility(View.INVISIBLE);
	}

	protected void onResume() {
		if (isFirst) {
			isFirst = false;
			initDailog("加载中");
			LoadingNewsLists();
		}else {

			// Reloads on every later resume, so changes saved in MoodSaveDetailActivity appear.
			LoadingNewsLists();
		}
		super.onResume();
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but:
			Intent in = new Intent();
			in.setClass(this,MoodSaveDetailActivity.class);
			in.putExtra("familyid", DataUtil.userId);
			// time, xinqing and neirong stay null until dealwithOp has handled a successful reply.
			in.putExtra("time", time);
			in.putExtra("uri", uri);
			in.putExtra("xinqing", xinqing);
			in.putExtra("neirong", neirong);
			in.putExtra("dataid", dataid);
			startActivity(in);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	public void LoadingNewsLists() {
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
				Constant.URL_MAIN + "/monitor/view.xhtml", new Response.Listener<String>() {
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

	protected void dealwithOp(String response) {
		try {
			// throws if the response is not valid JSON
			new JSONObject(response);

			tempInfo = new LipidRecordsBean();
			Gson gson = new Gson();
			ResMsg3 rm = ResultParser
					.parseJSON(response, ResMsg3.class);

			// State 0 means success; any other state is mapped to a message through
			// ErrorMessage.getMsgMean using the reply's msg.
			if (rm.getState()==0) {
				// Converts rs to LipidRecordsBean by writing it back to JSON and parsing that.
				tempInfo = gson.fromJson(gson.toJson(rm.getRs()),
						LipidRecordsBean.class);
				if (tempInfo != null) {
					tvneirong.setText(tempInfo.getDescption());
					// feelType "1", "2" and "3" select the label and the pressed icon; any other
					// value leaves the previous label and icon in place.
					if ("1".equals(tempInfo.getFeelType())) {
						tvstuts.setText("心情一般");
						imag2.setImageResource(R.drawable.smile_pre);
					} else if ("2".equals(tempInfo.getFeelType())) {
						tvstuts.setText("心情很好");
						imag2.setImageResource(R.drawable.laugh_pre);
					} else if ("3".equals(tempInfo.getFeelType())) {
						tvstuts.setText("心情不好");
						imag2.setImageResource(R.drawable.sad_pre);
					}
					// feelTime is read as epoch milliseconds and shown in "yyyy-MM-dd HH:mm" form;
					// the same text is cached as the time extra for editing.
					String gg = Util.dateToString(
							new Date(tempInfo.getFeelTime()), "yyyy-MM-dd HH:mm");
					tvtime.setText(gg);
					time=gg;
					xinqing = tempInfo.getFeelType();
					neirong = tempInfo.getDescption();
					// A null or empty picture URL falls back to the default head image.
					if (tempInfo.getPictureUrl() != null
							&& !"".equals(tempInfo.getPictureUrl())) {
						imag.setImageUrl(tempInfo.getPictureUrl());
					} else {
						imag.setImageResource(R.drawable.head_default_big);
					}
					tvname.setText(tempInfo.getNickName());
					tempInfo=null;
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

}
