/*
 * Shows a member's weight history for a chosen span of 7, 14, 30 or 90 days. It has a summary row
 * and a line chart with one point per record. The summary holds the average weight, the weight at
 * a BMI of 24 for the member's height, and the gap between the two. A tap on a span button
 * restyles the buttons, stores the span in timetype and calls loadData, which blanks the view and
 * posts a statistics request. dealWithOp parses the reply, fills the summary through
 * dealWithWeight and draws the chart through updateLine. refresh, called from onResume and
 * onHiddenChanged while visible, reloads only when forced or when no records are held; member id
 * and height come from static fields of RecordHistoryChart.
 */
package com.brinoto.member.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.HealthDiaryChat;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.LineChinaBean;
import com.brinoto.member.bean.ChartWeightBean;
import com.brinoto.member.bean.ChartWeightBeanValue;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.record.RecordHistoryChart;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.LineChina;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatReocrdWeightFm extends BaseFragment {
	/**
	 * Volley queue created in initContentView; loadData adds each statistics request to it, so
	 * initContentView must have run before any load.
	 */
	public RequestQueue mQueue = null;
	/**
	 * Selected span in days as a string, sent as the days parameter; being static, its value is
	 * shared by all instances and outlives any one of them.
	 */
	public static String timetype = "7";

	/**
	 * Records of the latest successful reply, one chart point each; null until the first reply,
	 * and whether it is empty decides if a non-forced refresh reloads.
	 */
	private List<ChartWeightBeanValue> recordList;
	/**
	 * Summary fields: recordTA holds the server's average weight, recordTL the weight at BMI 24,
	 * and recordTP that weight minus the average; loadData resets all three to "--".
	 */
	private TextView recordTA;
	private TextView recordTL;
	private TextView recordTP;

	private TextView hengText;

	private TextView tv7;
	private TextView tv30;
	private TextView tv14;
	private TextView tv90;

	private LinearLayout weightGo1;
	private LinearLayout weightGo2;

	/**
	 * Set by refresh; when true, loadData clears the held records before reloading, and a
	 * successful reply sets it back to false.
	 */
	private boolean forceUpdate = false;
	/**
	 * Last state passed to onHiddenChanged, read by onResume so nothing loads while the fragment
	 * is hidden.
	 */
	private boolean hidden;

	/**
	 * The arguments bundle stays empty; this fragment reads its inputs from static fields instead.
	 */
	public static ChatReocrdWeightFm newInstance() {

		ChatReocrdWeightFm mFragment = new ChatReocrdWeightFm();
		Bundle mBundle = new Bundle();// 创建Bundle对象
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout from onCreateView exists by now, so view lookups and listeners are set up
		// here, before onResume triggers the first load.
		initContentView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_record_weight, container, false);
	}

	/**
	 * Replays a click on the button matching timetype, so styling and loadData run exactly as for
	 * a user tap; an empty or unknown value falls back to 7 days.
	 */
	public void refleshTop() {
		if (!Util.checkEmpty(timetype)) {
			timetype = "7";
		}
		if (timetype.equals("30")) {
			tv30.performClick();
		} else if (timetype.equals("90")) {
			tv90.performClick();
		} else if (timetype.equals("14")) {
			tv14.performClick();
		} else {
			timetype = "7";
			tv7.performClick();
		}

	}

	private LineChina lineView;

	public void initContentView() {
		mQueue = Volley.newRequestQueue(getActivity());
		lineView = (LineChina) getView().findViewById(R.id.line_view);
		
		recordTA = (TextView) getView().findViewById(R.id.record_small);
		recordTL = (TextView) getView().findViewById(R.id.record_low);
		recordTP = (TextView) getView().findViewById(R.id.record_normal);
		hengText = (TextView) getView().findViewById(R.id.item_heng);
		chartView = (LinearLayout) getView().findViewById(R.id.screen_view);
		weightGo1 = (LinearLayout) getView().findViewById(R.id.weight_go1);
		weightGo2 = (LinearLayout) getView().findViewById(R.id.weight_go2);

		
		initTopTime();
		// The two weight_go areas open FamilyModify with onlyMy set only when Util.checkEmpty
		// rejects the stored height, the same value dealWithWeight needs.
		if (!Util.checkEmpty(RecordHistoryChart.familyHeight)) {
			weightGo1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), FamilyModify.class)
					.putExtra("onlyMy", true));
					BaseActivity.onStartAnim(getActivity());
				}
			});
			
			weightGo2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), FamilyModify.class)
					.putExtra("onlyMy", true));
					BaseActivity.onStartAnim(getActivity());
				}
			});
			
		} 
		
		// Opens HealthDiaryChat with type 3 and the span currently selected here.
		hengText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HealthDiaryChat.class)
						.putExtra("type", 3).putExtra("timeType", timetype));
			}
		});
	}

	/**
	 * Each span button clears all four styles through changeColor, then highlights itself, stores
	 * its span and reloads; the order matters because changeColor also resets the button just
	 * tapped.
	 */
	public void initTopTime() {
		tv7 = (TextView) getView().findViewById(R.id.btn_7);
		tv30 = (TextView) getView().findViewById(R.id.btn_30);
		tv14 = (TextView) getView().findViewById(R.id.btn_14);
		tv90 = (TextView) getView().findViewById(R.id.btn_90);
		tv7.setBackgroundResource(R.drawable.start_btn_pressed);
		timetype = "7";
		tv7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv7.setBackgroundResource(R.drawable.start_btn_pressed);
				tv7.setTextColor(getMyColor(R.color.white));
				timetype = "7";
				loadData();

			}
		});
		tv30.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv30.setBackgroundResource(R.drawable.start_btn_pressed);
				tv30.setTextColor(getMyColor(R.color.white));
				timetype = "30";
				loadData();

			}
		});
		tv14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv14.setBackgroundResource(R.drawable.start_btn_pressed);
				tv14.setTextColor(getMyColor(R.color.white));
				timetype = "14";
				loadData();
			}
		});
		tv90.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv90.setBackgroundResource(R.drawable.start_btn_pressed);
				tv90.setTextColor(getMyColor(R.color.white));
				timetype = "90";
				loadData();
			}
		});
		// Initial selection is 7 days, styled without calling loadData; the first load comes from
		// refresh or refleshTop.
		changeColor();
		tv7.setBackgroundResource(R.drawable.start_btn_pressed);
		tv7.setTextColor(getMyColor(R.color.white));
		timetype = "7";
	}

	public void changeColor() {
		tv7.setBackgroundResource(R.drawable.start_btn_white_normal);
		tv30.setBackgroundResource(R.drawable.start_btn_white_normal);
		tv14.setBackgroundResource(R.drawable.start_btn_white_normal);
		tv90.setBackgroundResource(R.drawable.start_btn_white_normal);
		tv7.setTextColor(getMyColor(R.color.text_minor));
		tv30.setTextColor(getMyColor(R.color.text_minor));
		tv14.setTextColor(getMyColor(R.color.text_minor));
		tv90.setTextColor(getMyColor(R.color.text_minor));
	}

	/**
	 * Each record becomes one point: its weight as a Float on the value axis and its record date
	 * as the bottom label; with no records the chart keeps whatever showEmpty drew.
	 */
	public void updateLine() {
		if (recordList == null || recordList.size() < 1) {
			return;
		}

		ArrayList<Float> dataList1 = new ArrayList<Float>();
		List<String> bottomList1 = new ArrayList<String>();
		for (int i = 0; i < recordList.size(); i++) {
			dataList1.add(Float.valueOf(recordList.get(i).getWeight()));
			bottomList1.add(recordList.get(i).getRecordDate());
		}

		// The second series and its labels are passed empty.
		viewLine(dataList1, new ArrayList<Float>(), bottomList1,
				new ArrayList<String>(), 1);
	}

	/**
	 * Sends nothing when Util.checkEmpty rejects RecordHistoryChart.familyId. Otherwise the old
	 * numbers and chart are blanked first, so a failed request leaves an empty view rather than
	 * the previous span.
	 */
	public void loadData() {
		if (!Util.checkEmpty(RecordHistoryChart.familyId)) {
			return;
		}
		// The dialog opened here is dismissed in both the success and the error callback.
		initDailog();
		try {
			if (forceUpdate || recordList != null && recordList.size() >= 1) {
				recordList.clear();
			}
			recordTA.setText("--");
			recordTL.setText("--");
			recordTP.setText("--");
			showEmpty();
		} catch (Exception e) {

		}
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/api/record/statistics",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealWithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("获取数据失败,请检查网络连接!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				// Body carries the member id, record type 4 and the span in days; LinkedHashMap
				// keeps this insertion order for createParam.
				Map<String, String> param = new LinkedHashMap<>(3);
				param.put("accountId", RecordHistoryChart.familyId);
				param.put("recordType", "4");
				param.put("days", timetype);
				return createParam(param);
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * The reply is URL-decoded before JSON parsing. A head or body rejected by Util.checkEmpty
	 * shows the head's message as a toast, and any exception is caught and reported as a load
	 * failure.
	 */
	public void dealWithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm == null || !Util.checkEmpty(rm.getBody())
					|| !Util.checkEmpty(rm.getHead())) {
				showToast(rm.getHead().getMsg());
			} else {
				forceUpdate = false;
				ChartWeightBean bean = gson.fromJson(gson.toJson(rm.getBody()),
						ChartWeightBean.class);
				if (bean != null) {
					// The average must be written first, because dealWithWeight parses it back out
					// of recordTA.
					recordTA.setText(bean.getAllAvg());
					dealWithWeight();
					recordList = bean.getItems();
					updateLine();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}

	public void showEmpty() {
		viewLine(new ArrayList<Float>(), new ArrayList<Float>(),
				new ArrayList<String>(), new ArrayList<String>(), 0);
	}

	private void viewLine(ArrayList<Float> dataList1,
			ArrayList<Float> dataList2, List<String> bottomList1,
			List<String> bottomList2, int type) {
		ArrayList<ArrayList<Float>> dataLists = new ArrayList<ArrayList<Float>>();
		dataLists.add(dataList1);
		dataLists.add(dataList2);
		lineView.showLine(LineChinaBean.series(dataLists), bottomList1, bottomList2, 3);
	}

	/**
	 * Example: height "170 cm" becomes 170, ideal gives 69.4, and an average of "65.2" gives a gap
	 * of 4.2, so recordTL shows 69.4 and recordTP shows 4.2. A positive gap means the average is
	 * below the BMI 24 weight. If the height or the average cannot be parsed, the exception is
	 * caught and both fields keep their earlier text.
	 */
	public void dealWithWeight() {
		float heightS = 0;
		
		try {
			heightS = ideal(Float.parseFloat(RecordHistoryChart.familyHeight
					.replace("cm", "").replace(" ", "").trim()));

			float avgWeight = Float.parseFloat(recordTA.getText().toString()
					.trim());
			float diff = heightS - avgWeight;
			// Rounding half up to one decimal hides float noise left by the subtraction.
			float roundedDiff = new BigDecimal(diff).setScale(1, BigDecimal.ROUND_HALF_UP)
					.floatValue();

			recordTL.setText(heightS + "");
			recordTP.setText(roundedDiff + "");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// weight at a BMI of 24 for the given height in cm, rounded to one decimal
	public float ideal(float height) {
		float heightS = height;
		// For 170 cm: 1.7 × 1.7 = 2.89, times 24 = 69.36, rounded half up to 69.4.
		float w = (heightS / 100) * (heightS / 100);
		w = w * 24;

		return new BigDecimal(w).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Showing the fragment again triggers a non-forced refresh, which loads only if no records
		// are held.
		if (!hidden) {
			refresh(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh(false);
		}
	}

	private LinearLayout chartView;

	/**
	 * Draws the chart view into a JPEG file and returns its path.
	 */
	public String getShareView() {
		String fileName = "";
		try {
			// The bitmap takes the chart container's current size, so the view must already be
			// laid out. A zero width or height makes createBitmap throw; the exception is caught,
			// fileName stays empty and only the directory is returned.
			Bitmap bitmap = Bitmap.createBitmap(chartView.getWidth(),
					chartView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			chartView.draw(canvas);
			// A millisecond timestamp gives each snapshot its own file name.
			fileName = new Date().getTime() + ".jpg";
			FileUtil.saveBitmapToJpegFile(bitmap,
					FileUtil.getPathAndClear(fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Constant.KX_PIC_DIR + fileName;
	}

	public void refresh(final boolean force) {
		try {
			// Stores force for loadData, then reloads on the UI thread when forced or when no
			// records are held. When the fragment is detached, getActivity returns null and the
			// resulting exception is caught.
			forceUpdate = force;
			if (force || recordList == null || recordList.size() < 1) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
