/*
 * Shows one lab report, chosen by the monitorId extra: a header with avatar, nickname, description
 * and report time, plus a grid of report images. onResume posts a request to the monitor view
 * endpoint, so the screen reloads each time it returns to the front, including after the edit
 * screen closes. On state 0, the response replaces the shared data list, the header fields are
 * filled from its first record, and the grid is redrawn. Tapping an image opens a picture dialog
 * over every report URL. The header buttons open the edit screen or replace this screen with the
 * history list.
 */
package com.brinoto.member.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.PictureBean;
import com.brinoto.member.bean.ReportBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.PictrueDialog;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HealthDiaryReport extends BaseActivity {

	private HealthSmartCircleImageView headView;
	private ImageView modifyImage;
	private TextView descView;
	private TextView nameView;
	private HelveticaTextView time_view;
	private GridView reportView;
	/**
	 * Shared by the response listener, which refills it, the inner grid adapter, which reads it,
	 * and the image click handler, which builds the picture list from it.
	 */
	private List<ReportBean> data = new ArrayList<ReportBean>();
	private MainFragmentNewsAdapter adapter;
	/**
	 * Taken from the first record of the latest response and passed on to the edit screen.
	 */
	private String desc;
	private StringZipRequest postRequest;
	private RequestQueue mQueue;
	private boolean isFirst = true;
	private String mid;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_report);
		initTitleBar("\u5316\u9a8c\u5355", "76");
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	private void initView() {
		Intent intent=getIntent();
		// userid and usertype are written into static DataUtil fields, which the request
		// parameters and the outgoing intents read later.
		DataUtil.userId=intent.getStringExtra("userid");
		DataUtil.userType=intent.getStringExtra("usertype");
		mid=intent.getStringExtra("monitorId");
		headView = (HealthSmartCircleImageView) findViewById(R.id.blood_userpic);
		reportView = (GridView) findViewById(R.id.report_view);
		modifyImage = (ImageView) findViewById(R.id.modify_image);
		time_view = (HelveticaTextView) findViewById(R.id.time_view);
		descView=(TextView) findViewById(R.id.desc_view);
		nameView=(TextView) findViewById(R.id.name_view);
		btnRight = (TextView) findViewById(R.id.btn_right);
		 btnRight.setBackgroundResource(R.drawable.btn_history_report);
		 btnRight.setOnClickListener(this);
		adapter = new MainFragmentNewsAdapter(this);
		reportView.setAdapter(adapter);
		modifyImage.setOnClickListener(this);
		
		reportView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every report's URL is copied in list order, so the clicked grid position is also
				// the right start index for the dialog.
				List<PictureBean> pictureList = new ArrayList<PictureBean>();
				for(ReportBean bean:data){
					PictureBean pb=new PictureBean();
					pb.setUrl(bean.getReportUrl());
					pictureList.add(pb);
				}
				PictrueDialog dialog=new PictrueDialog(HealthDiaryReport.this,pictureList,position);
				dialog.show();
			}
		});
	}

	 @Override
	 public void onClick(View v) {
	 super.onClick(v);
	 switch (v.getId()) {
	 case R.id.modify_image:
		Intent modifyIntent=new Intent();
		// The edit screen gets the monitor id, the current description and the time text exactly
		// as shown, with isModify set to true.
		modifyIntent.putExtra("monitorId", mid);
		modifyIntent.putExtra("usertype", DataUtil.userType);
		modifyIntent.putExtra("isModify", true);
		modifyIntent.putExtra("desc", desc);
		modifyIntent.putExtra("time",time_view.getText().toString());
		modifyIntent.putExtra("userid", DataUtil.userId);
		modifyIntent.setClass(this, ReportUploadActivity.class);
		startActivity(modifyIntent);
		onStartAnim(this);
	 	break;
	 case R.id.btn_right:
		 Intent historyIntent=new Intent();
		 historyIntent.putExtra("userid", DataUtil.userId);
		 historyIntent.putExtra("usertype", DataUtil.userType);
		 historyIntent.putExtra("username", getIntent().getStringExtra("username"));
		 // The history screen replaces this one: finish() removes it from the back stack.
		 historyIntent.setClass(this, ReportHistoryActivity.class);
		 startActivity(historyIntent);
		 finish();
		 break;
	 default:
	 break;
	 }
	 }

	@Override
	protected void onResume() {
		super.onResume();
		// The loading dialog opened here is closed in the listener's finally block.
		initDailog("\u52a0\u8f7d\u4e2d");
		loadData();
	}

	private void loadData() {
		// The request is built fresh on each load. getParams reads mid and the DataUtil fields
		// when the queue sends it, so initView must already have set them.
		postRequest = new StringZipRequest(Request.Method.POST,
				Constant.URL_MAIN + "/monitor/view.xhtml",
				new ReportListener(), new NetErrorListener(this)) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", DataUtil.userId);
				map.put("monitorType", "CD00010011");
				map.put("monitorId", mid);
				map.put("usertype", DataUtil.userType);
				// clientType is sent with the same value as usertype.
				map.put("clientType", DataUtil.userType);
				return map;
			}
		};
		mQueue.add(postRequest);
	}

	class ReportListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<List<ReportBean>>> typeToken = new TypeToken<ResMsg2<List<ReportBean>>>() {
				};
				ResMsg2<List<ReportBean>> rm = ResultParser.parseJSON(response,
						typeToken);
				if (rm.getState() == 0) {
					// The old reports are cleared before the new ones are added, so repeated
					// onResume loads replace the list rather than append to it.
					data.clear();
					data.addAll(rm.getRs());
					if (rm.getRs()!=null&&rm.getRs().size()>0) {
						// All header fields come from the first record only.
						desc=rm.getRs().get(0).getDesc();
						descView.setText(desc);
						// When the picture URL passes Util.checkEmpty it is loaded; otherwise the
						// default avatar is shown.
						if (Util.checkEmpty(rm.getRs().get(0).getPictureUrl())) {
							headView.setImageUrl(rm.getRs().get(0).getPictureUrl());
						}else {
							headView.setImageResource(R.drawable.head_default_big);
						}
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
						// getReportTime is taken as epoch milliseconds and shown to the minute in
						// the device's locale.
						time_view.setText(sdf.format(new Date(rm.getRs().get(0).getReportTime())));
						nameView.setText(rm.getRs().get(0).getNickName());
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast(ErrorMessage.getMsgMean(rm.getMsg()));
				}
			} catch (Exception e) {
				// Any parse or data error lands here. The finally block still runs after the
				// return, so the loading dialog is always closed.
				showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5!");
				return;
			} finally {
				dismissDialog();
			}
		}
	}

	/**
	 * An inner class, so it reads the activity's data list directly; refreshing means calling
	 * notifyDataSetChanged after that list changes.
	 */
	class MainFragmentNewsAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public MainFragmentNewsAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Guards against a null list, although data is set when the activity is created and
			// only cleared and refilled after that.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Uses the same cell layout as the edit screens, but this view is read-only.
			final View view = layoutInflater.inflate(
					R.layout.activity_report_item, null);
			HealthSmartImageView reportDetailView = (HealthSmartImageView) view
					.findViewById(R.id.report_image);
			ImageView deleteView = (ImageView) view
					.findViewById(R.id.delete_image);
			reportDetailView.setImageUrl(data.get(position).getReportUrl());
			// The delete icon is hidden because nothing on this screen removes images.
			deleteView.setVisibility(View.GONE);
			return view;
		}
	}
}
