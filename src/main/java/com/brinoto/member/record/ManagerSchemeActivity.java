/*
 * Shows a monitoring plan as a weekly grid of points and lets the user save it with a return date.
 * onCreate reads the plan id, user id and comeTag, builds the views and posts a details request.
 * dealWithResult turns the reply into dataBean, and initData converts its detection points into
 * PointBean rows that MyAdapter draws as icons. The save button converts the date label to
 * milliseconds and posts it through saveScheme, whose success handler closes the plan-related
 * screens. The date label is kept in slash form, which both chooseDate and the save button depend
 * on.
 */
package com.brinoto.member.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SchemeDetailValueBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ManagerSchemeActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Row labels for the grid; the index here matches the index in pointBeans, so their counts
	 * must agree.
	 */
	private String[] week = { "周一", "周二", "周三", "周四", "周五", "周六", "周日", "复诊前" };
	private TextView tv_date;
	private String userId;
	private String[] yearStr = null;
	private String[] monthStr = null;
	private String[] dayStr = null;
	private Map<String, ImageView> images = new HashMap<String, ImageView>();
	private Button btnSave;
	private TextView desc;
	private boolean flag = true;
	private MyAdapter adapter;
	private RequestQueue mQueue;
	private LinearLayout mBtnLayout;
	/**
	 * One entry per grid row, filled by initData and read by MyAdapter.
	 */
	private List<PointBean> pointBeans = new ArrayList<PointBean>();
	private SchemeDetailValueBean dataBean;
	private TextView planTitle;
	private String id;
	private RelativeLayout rl_choose_scheme;
	private RelativeLayout rl_date;
	/**
	 * Defaults to true when the extra is missing; initView uses it to choose between the save
	 * controls and the scheme chooser.
	 */
	private boolean comeTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_layout);
		mQueue = Volley.newRequestQueue(this);
		String title = getIntent().getStringExtra("title");
		if (Util.checkEmpty(title)) {
			initTitleBar(title, "");
		} else {
			initTitleBar("监测方案", "");
		}
		id = getIntent().getStringExtra("id");
		userId = getIntent().getStringExtra("userId");
		comeTag=getIntent().getBooleanExtra("comeTag",true);
		initView();
		loadList();
	}

	/*
	 * 获取数据
	 */
	public void loadList() {
		try {
			initDailog();
			String mainUrl = Constant.URL_MAIN
					+ "/api/implement/plan/getPlanDetails";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					mainUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {
					// A LinkedHashMap keeps the parameters in insertion order for createParam.
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					params.put("id", id);
					params.put("user_no", userId);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply is URL-decoded before parsing. The plan is applied only when both head and body
	 * pass Util.checkEmpty; otherwise the head message is shown, and a null rm throws into the
	 * catch. The finally block dismisses the dialog again after onResponse already did.
	 */
	public void dealWithResult(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				SchemeDetailValueBean detailBean = gson.fromJson(
						gson.toJson(rm.getBody()), SchemeDetailValueBean.class);
				dataBean = detailBean;
				initData();
				adapter.notifyDataSetChanged();
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}

	private void initData() {
		// With no return time the label shows today's date with dashes replaced by slashes,
		// matching the format chooseDate splits.
		if (Util.checkEmpty(dataBean.getReturnTime())) {
			tv_date.setText(dataBean.getReturnTime());
		} else {
			tv_date.setText(Util.getDateYmd().replace("-", "/"));
		}
		desc.setText("方案说明: " + dataBean.getPlanExplain());
		planTitle.setText(dataBean.getPlanTitle());
		// Adds eight rows, one per label in week, each with eight false flags.
		for (int i = 0; i < 8; i++) {
			pointBeans.add(new PointBean());
		}
		// each entry is "row:column", both 1-based
		String detectionPoint = dataBean.getDetectionPoint();
		String[] points = Util.checkEmpty(detectionPoint) ? detectionPoint
				.split(",") : new String[0];
		for (int i = 0; i < points.length; i++) {
			String[] point = points[i].split(":");
			List<Boolean> pointList = pointBeans
					.get(Integer.parseInt(point[0]) - 1).getPointList();
			pointList.set(Integer.parseInt(point[1]) - 1, true);
		}
		adapter.notifyDataSetChanged();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.list_home);
		tv_date = (TextView) findViewById(R.id.tv_date);
		rl_choose_scheme = (RelativeLayout) findViewById(R.id.rl_choose_scheme);
		rl_date=(RelativeLayout) findViewById(R.id.rl_date);
		btnSave = (Button) findViewById(R.id.btn_save);
		mBtnLayout = (LinearLayout) findViewById(R.id.bottom_bar);
		System.out.println("comeTag::"+comeTag);
		// comeTag true shows the date row and save bar and hides the chooser; false does the
		// reverse.
		if (comeTag) {
			rl_date.setVisibility(View.VISIBLE);
			mBtnLayout.setVisibility(View.VISIBLE);
			rl_choose_scheme.setVisibility(View.GONE);
		} else {
			rl_date.setVisibility(View.GONE);
			mBtnLayout.setVisibility(View.GONE);
			rl_choose_scheme.setVisibility(View.VISIBLE);
		}

		desc = (TextView) findViewById(R.id.desc);
		planTitle = (TextView) findViewById(R.id.tv_text);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is stored with slashes; it is turned back to dashes before
				// Util.stringToDate, and the resulting milliseconds become the saved time.
				String date = tv_date.getText().toString().trim()
						.replace("/", "-");
				Date stringToDate = Util.stringToDate(date);
				System.out.println("time::" + stringToDate.getTime());
				saveScheme(stringToDate.getTime());
			}
		});

		rl_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDate();
			}
		});

		rl_choose_scheme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManagerSchemeActivity.this,
						MonitorListMainActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				onStartAnim(ManagerSchemeActivity.this);
			}
		});
	}
	
	/**
	 * Hides the date row and save bar without showing the scheme chooser.
	 */
	public void showOrHide(){
		rl_date.setVisibility(View.GONE);
		mBtnLayout.setVisibility(View.GONE);
	}

	public void saveScheme(long timeStamp) {
		try {
			initDailog();
			String mainUrl = Constant.URL_MAIN
					+ "/api/implement/plan/addAccountPlan";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					mainUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithUpdate(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							3);
					params.put("id", id);
					params.put("time", "" + timeStamp);
					params.put("user_no", userId);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 处理保存结果
	 */
	public void dealWithUpdate(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// State "0000" is success. Every tracked activity whose class name contains one of the
			// three names is finished, this one included, so the user leaves the whole plan flow.
			if (rm.getHead().getState().equals("0000")) {
				showToast("修改成功!");
				LinkedList<Activity> sAllActivitys = HealthApplication.sAllActivitys;
				for (Activity activity : sAllActivitys) {
					if (activity.getClass().getName()
							.contains("MonitorListMainActivity")
							|| activity.getClass().getName()
									.contains("MonitorSchemeActivity")
							|| activity.getClass().getName()
									.contains("ManagerSchemeActivity")) {
						activity.finish();
					}
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the picker columns and opens it at the current label's date. Years run from 1900 to
	 * ten years after the current year, so the array holds year + 11 - 1900 entries: for 2024, 135
	 * entries from 1900 to 2034. Months and days are zero-padded, and every month offers 31 days.
	 */
	private void chooseDate() {
		String oldData = tv_date.getText().toString().trim().replace("-", "/");
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		yearStr = new String[year + 11 - 1900];
		for (int i = 1900; i <= year + 10; i++) {
			yearStr[i - 1900] = String.valueOf(i);
		}
		monthStr = new String[12];
		for (int i = 0; i < 12; i++) {
			if (i + 1 < 10) {
				monthStr[i] = String.valueOf("0" + (i + 1));
			} else {
				monthStr[i] = String.valueOf(i + 1);
			}

		}
		dayStr = new String[31];
		for (int i = 0; i < 31; i++) {
			if (i + 1 < 10) {
				dayStr[i] = String.valueOf("0" + (i + 1));
			} else {
				dayStr[i] = String.valueOf(i + 1);
			}
		}
		// An empty label falls back to a fixed date so the split below still yields three parts.
		if (!Util.checkEmpty(oldData)) {
			oldData = "2016/03/16";
		}
		String[] ss1 = oldData.split("\\/");
		// A label without three slash-separated parts throws here, and the empty catch means no
		// picker opens.
		try {
			showSelectDialog3(yearStr, monthStr, dayStr,
					getIndex(ss1[0].trim(), yearStr),
					getIndex(ss1[1].trim(), monthStr),
					getIndex(ss1[2].trim(), dayStr));
		} catch (Exception e) {
		}
	}

	public void showSelectDialog3(String[] str1, String[] str2, String[] str3,
			int currentData1, int currentData2, int currentData3) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str1,
				str2, str3, currentData1, currentData2, currentData3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// Gravity BOTTOM with a large negative y pins the dialog to the bottom edge.
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Underscores in the dialog's data become slashes so the label keeps the format
				// chooseDate and the save button parse.
				String strAll = dialog.getData().trim();
				tv_date.setText(strAll.replace("_", "/"));
				dialog.dismiss();
			}
		});

	}

	/**
	 * Returns the last index whose entry equals str, or 0 when nothing matches, so an unknown year
	 * selects 1900 in the picker.
	 */
	public int getIndex(String str, String[] index) {
		int i = 0;
		for (int j = 0; j < index.length; j++) {
			if (str.equals(index[j])) {
				i = j;
			}
		}
		return i;
	}

	public void setDefault(ImageView... ivs) {
		for (ImageView view : ivs) {
			view.setImageResource(R.drawable.heng);
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pointBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Icon views are found by name, iv1 to iv8, one per flag. Each icon is set in both
		 * branches so a recycled row never keeps the previous row's icons.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ManagerSchemeActivity.this,
						R.layout.item_program_layout, null);
			}
			TextView mWeek = ViewHolderQGZ.getItem(convertView, R.id.tv_week);
			mWeek.setText(week[position]);
			PointBean pointBean = pointBeans.get(position);
			for (int i = 0; i < pointBean.getPointList().size(); i++) {
				int identifier = getResources().getIdentifier("iv" + (i + 1),
						"id", getPackageName());
				ImageView iv = (ImageView) convertView.findViewById(identifier);
				if (pointBean.getPointList().get(i)) {
					iv.setImageResource(R.drawable.icon_suger);
				} else {
					setDefault(iv);
				}
			}
			return convertView;
		}

	}

	/**
	 * Eight flags for one grid row; flag i is drawn by view iv(i+1).
	 */
	class PointBean {
		List<Boolean> pointList;

		public PointBean() {
			pointList = new ArrayList<Boolean>();
			for (int i = 0; i < 8; i++) {
				pointList.add(false);
			}
		}

		public List<Boolean> getPointList() {
			return pointList;
		}

		public void setPointList(List<Boolean> pointList) {
			this.pointList = pointList;
		}
	}
}
