/*
 * Shows one day's calorie record for a family member. initData reads the date, user, name, time
 * and picture from the launching intent and loads a stored base total from that user's
 * SharedPreferences. loadData then posts a request, and HotListener turns the response into meal
 * text, sport rows and running totals kept in fields. After parsing, the listener sends message
 * 100 to handler, which sizes the sport bar from baseTotal and hotTotal and then calls showCook to
 * size the three meal segments. Both bars are sized against width, which a pre-draw listener
 * captures, so the layout step can only run after the response has filled the totals.
 */
package com.brinoto.member.record;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FoodRecordEntity;
import com.brinoto.member.bean.HotBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.SportRecordEntity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.NumberTextView;
import com.brinoto.member.widget.RecordTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HeatRecords extends BaseActivity {
	/**
	 * When parsing, a single d accepts both one-digit and two-digit days, so "2024-3-5" and
	 * "2024-3-05" give the same date.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d");
	private NumberTextView totalView;
	private NumberTextView outHotView;
	private NumberTextView inHotView;
	private RecordTextView timeTotoal;
	private NumberTextView foodTotal;
	private TextView familyName;
	private HelveticaTextView saveTime;
	private TextView cookView1;
	private TextView cookView2;
	private TextView cookView3;
	private HealthSmartCircleImageView head;
	private TextView cook1;
	private TextView cook2;
	private TextView cook3;
	private TextView sport1;
	private TextView sport2;
	private LinearLayout sportLayout;
	private LinearLayout cookLayout;
	private Date nowDate;

	private Typeface numberType;
	/**
	 * Daily base calorie figure from preferences, 1200 when nothing is stored; it is the first
	 * term of the sport bar ratio and of the intake figure.
	 */
	private float baseTotal;
	/**
	 * Sum of the hottotal values of all sport records, added up in onResponse.
	 */
	private float hotTotal;
	/**
	 * Measured width of cookLayout in pixels, rewritten before every draw; both the sport bar and
	 * the meal bar split this width.
	 */
	private int width;
	/**
	 * Calorie sums per meal group: foodtime "1", foodtime "2", and every other value.
	 */
	private float foodTotal1, foodTotal2, foodTotal3;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heat_records);
		queue = Volley.newRequestQueue(this);
		initTitleBar("热量", "72");
		// The views must be bound before initData writes into them, and the request is sent last
		// so the response finds them ready.
		initView();
		initData();
		loadData();
	}

	public void initView() {
		totalView = (NumberTextView) findViewById(R.id.total_hot);
		outHotView = (NumberTextView) findViewById(R.id.out_hot);
		inHotView = (NumberTextView) findViewById(R.id.in_hot);
		timeTotoal = (RecordTextView) findViewById(R.id.time_totoal);
		foodTotal = (NumberTextView) findViewById(R.id.food_total);
		familyName = (TextView) findViewById(R.id.family_name);
		saveTime = (HelveticaTextView) findViewById(R.id.save_time);
		cookView1 = (TextView) findViewById(R.id.low_pressure_record1);
		cookView2 = (TextView) findViewById(R.id.low_pressure_record2);
		cookView3 = (TextView) findViewById(R.id.low_pressure_record3);
		cook1 = (TextView) findViewById(R.id.cook_1);
		cook2 = (TextView) findViewById(R.id.cook_2);
		cook3 = (TextView) findViewById(R.id.cook_3);
		sport1 = (TextView) findViewById(R.id.sport_1);
		sport2 = (TextView) findViewById(R.id.sport_2);
		head = (HealthSmartCircleImageView) findViewById(R.id.user_head_img);
		sportLayout = (LinearLayout) findViewById(R.id.sport_layout);
		cookLayout = (LinearLayout) findViewById(R.id.cook_layout);

		numberType = Typeface.createFromAsset(getAssets(), "fonts/number.ttf");
		totalView.setTypeface(numberType);
		outHotView.setTypeface(numberType);
		inHotView.setTypeface(numberType);
		timeTotoal.setTypeface(numberType);
		foodTotal.setTypeface(numberType);

		// Remember the measured width of the bar layout for sizing the segments
		ViewTreeObserver vto = cookLayout.getViewTreeObserver();
		// Returning true lets each draw go ahead; the listener stays registered, so width follows
		// any later change in layout.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				width = cookLayout.getMeasuredWidth();
				return true;
			}
		});
	}

	public void initData() {
		try {
			// If the extra cannot be parsed, the exception is printed and nowDate keeps its
			// previous value.
			nowDate = format.parse(getIntent().getStringExtra("nowDate"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The key is the user id followed by the date as eight digits; suffix "1" selects the base
		// total, the same key HotActivity shows as its total.
		String key = getIntent().getStringExtra("userid") + sdf.format(nowDate);
		SharedPreferences sharedPreferences = getSharedPreferences(
				getIntent().getStringExtra("userid"), MODE_PRIVATE);
		baseTotal = sharedPreferences.getInt(key + "1", 1200);
		totalView.setText("" + (int) baseTotal);
		familyName.setText(getIntent().getStringExtra("username"));
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// measuringTime is a millisecond timestamp carried as a string; if it does not parse,
			// saveTime keeps its layout text.
			String time = sdf2.format(new Date(Long.parseLong(getIntent()
					.getStringExtra("measuringTime"))));
			saveTime.setText(time);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A picture URL is loaded when Util.checkEmpty returns true; otherwise the built-in
		// default head image is shown.
		if (Util.checkEmpty(getIntent().getStringExtra("userpic"))) {
			head.setImageUrl(getIntent().getStringExtra("userpic"));
		} else {
			head.setImageResource(R.drawable.head_default_big);
		}
	}

	public void loadData() {
		// Posts to the monitor view endpoint; a successful body goes to HotListener and network
		// errors go to NetErrorListener.
		StringZipRequest request = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/monitor/view.xhtml", new HotListener(),
				new NetErrorListener(this)) {
			// Volley calls this when it builds the POST body, so the intent extras are read at
			// send time.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userid", getIntent().getStringExtra("userid"));
				param.put("usertype", getIntent().getStringExtra("usertype"));
				param.put("monitorId", getIntent().getStringExtra("dataid"));
				param.put("monitorType", "CD00010001");
				return param;
			};
		};
		queue.add(request);
	}

	/**
	 * Created on the main thread, so the bar sizing in handleMessage runs on the UI thread even
	 * though it is triggered from the response callback; messages other than 100 do nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (100 == msg.what) {
				LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) sport1
						.getLayoutParams();
				LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) sport2
						.getLayoutParams();
				// Worked example: width 600, baseTotal 1200, hotTotal 300 gives 600 × 1200 / 1500
				// = 480 for sport1 and 120 for sport2.
				int baseWidth1 = (int) (width * 1.0 * (baseTotal / (hotTotal + baseTotal)));
				int baseWidth2 = width - baseWidth1;
				// With nothing burned, sport1 takes the whole bar with its own background and
				// sport2 is removed from the layout.
				if (hotTotal == 0) {
					param1.width = width;
					sport1.setBackgroundResource(R.drawable.sport_hot_2);
					sport1.setLayoutParams(param1);
					sport2.setVisibility(View.GONE);
				} else {
					// baseWidth2 falls below zero only when the ratio exceeds one, for example
					// when hotTotal is negative; a fixed 60-pixel second segment is then used.
					if (baseWidth2 < 0) {
						param1.width = width - 60;
						sport1.setLayoutParams(param1);
						param2.width = 60;
						sport2.setLayoutParams(param2);
					} else {
						param1.width = baseWidth1;
						sport1.setLayoutParams(param1);
						param2.width = baseWidth2;
						sport2.setLayoutParams(param2);
					}
				}
				// Meal segments are sized after the sport bar, from the same width.
				showCook();
			}
		};
	};

	public void showCook() {
		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) cook1
				.getLayoutParams();
		LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) cook2
				.getLayoutParams();
		LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) cook3
				.getLayoutParams();

		// Each meal's share of the width is its fraction of the three sums. With width 600 and
		// sums 100, 300 and 600, the widths are 60, 180 and 360. When all sums are 0, the float
		// division gives NaN, which casts to 0, so every segment is hidden.
		int width1 = (int) (width * 1.0 * (foodTotal1 / (foodTotal1
				+ foodTotal2 + foodTotal3)));
		int width2 = (int) (width * 1.0 * (foodTotal2 / (foodTotal1
				+ foodTotal2 + foodTotal3)));
		int width3 = (int) (width * 1.0 * (foodTotal3 / (foodTotal1
				+ foodTotal2 + foodTotal3)));
		System.out.println("width1：" + width1 + "\twidth2：" + width2
				+ "width3：" + width3);
		// A nonzero segment narrower than 80 pixels is raised to 80, and the shortfall is taken
		// from the wider of the other two. In the example above, 60 becomes 80 and 360 drops to
		// 340, so the total stays 600.
		if (width1 < 80 && width1 != 0) {
			if (width2 > width3) {
				width2 = width2 - (80 - width1);
			} else {
				width3 = width3 - (80 - width1);
			}
			width1 = 80;
		}
		// Same minimum for the second segment; the comparison uses the widths as already adjusted
		// above.
		if (width2 < 80 && width2 != 0) {
			if (width3 > width1) {
				width3 = width3 - (80 - width2);
			} else {
				width1 = width1 - (80 - width2);
			}
			width2 = 80;
		}

		if (width3 < 80 && width3 != 0) {
			if (width2 > width1) {
				width2 = width2 - (80 - width3);
			} else {
				width1 = width1 - (80 - width3);
			}
			width3 = 80;
		}
		// Zero-width segments are removed so that they take no room in cookLayout.
		if (width1 == 0) {
			cook1.setVisibility(View.GONE);
		}
		if (width2 == 0) {
			cook2.setVisibility(View.GONE);
		}
		if (width3 == 0) {
			cook3.setVisibility(View.GONE);
		}
		// When only the first group has calories, or none does, cook1 spans the full bar with its
		// single-segment background.
		if (width2 == 0 && width3 == 0) {
			cook1.setBackgroundResource(R.drawable.hot5);
			param1.width = width;
			cook1.setLayoutParams(param1);
		} else {
			param1.width = width1;
			cook1.setLayoutParams(param1);
			// The cook2 background depends on which neighbours are present.
			if (width1 == 0 && width2 != 0 && width3 != 0) {
				cook2.setBackgroundResource(R.drawable.hot8);
				param2.width = width2;
				cook2.setLayoutParams(param2);
			} else if (width1 == 0 && width2 != 0 && width3 == 0) {
				cook2.setBackgroundResource(R.drawable.hot6);
				param2.width = width2;
				cook2.setLayoutParams(param2);
				// The third segment is hidden in this case, so its sizing is skipped.
				return;
			} else if (width1 != 0 && width2 != 0 && width3 == 0) {
				cook2.setBackgroundResource(R.drawable.hot4);
				// cook2 takes the remainder rather than width2, so the two segments fill the bar
				// exactly despite rounding by the int casts.
				param2.width = width - width1;
				cook2.setLayoutParams(param2);
			} else {
				cook2.setBackgroundResource(R.drawable.hot2);
				param2.width = width2;
				cook2.setLayoutParams(param2);
			}

			// When only the third group has calories, cook3 spans the full bar.
			if (width1 == 0 && width2 == 0 && width3 != 0) {
				cook3.setBackgroundResource(R.drawable.hot3);
				param3.width = width;
				cook3.setLayoutParams(param3);
			} else {
				param3.width = width3;
				cook3.setLayoutParams(param3);
			}
		}
	}

	class HotListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				// The anonymous subclass keeps the generic type ResMsg2<HotBean> available to the
				// parser at run time.
				TypeToken<ResMsg2<HotBean>> typeToken = new TypeToken<ResMsg2<HotBean>>() {
				};
				ResMsg2<HotBean> rm = ResultParser.parseJSON(response, typeToken);
				// Only state 0 fills the views and totals; any other state skips straight to the
				// layout message with the totals unchanged.
				if (rm.getState() == 0) {
					String delimiter1 = "\n";
					float timeTotal = 0.0f;
					float foodTotal = 0.0f;
					StringBuffer food1 = new StringBuffer();
					StringBuffer food2 = new StringBuffer();
					StringBuffer food3 = new StringBuffer();
					for (FoodRecordEntity bean : rm.getRs().getFoots()) {
						if ("1".equals(bean.getFoodtime())) {
							// Each line is name + amount + unit, with ".0" removed so that "2.0"
							// shows as "2".
							food1.append(bean.getName()
									+ bean.getEattotal().replace(".0", "")
									+ bean.getUnit() + delimiter1);
							foodTotal1 += Float.parseFloat(bean.getHottotal());
						} else if ("2".equals(bean.getFoodtime())) {
							food2.append(bean.getName()
									+ bean.getEattotal().replace(".0", "")
									+ bean.getUnit() + delimiter1);
							foodTotal2 += Float.parseFloat(bean.getHottotal());
						} else {
							food3.append(bean.getName()
									+ bean.getEattotal().replace(".0", "")
									+ bean.getUnit() + delimiter1);
							foodTotal3 += Float.parseFloat(bean.getHottotal());
						}
						foodTotal += Float.parseFloat(bean.getHottotal());
					}

					// Only the first group has its trailing newline trimmed; an empty first group
					// leaves cookView1 unchanged.
					if (food1.toString().endsWith("\n")) {
						cookView1.setText(food1.toString().substring(0,
								food1.toString().length() - 1));
					}
					cookView2.setText(food2.toString());
					cookView3.setText(food3.toString());
					// The local foodTotal shadows the view field, so the outer instance is named
					// to reach the TextView.
					HeatRecords.this.foodTotal.setText("" + (int) foodTotal);

					for (int i = 0; i < rm.getRs().getSports().size(); i++) {
						SportRecordEntity bean = rm.getRs().getSports().get(i);
						LayoutInflater inflater = getLayoutInflater();
						// Each sport record inflates its own row, which is appended to
						// sportLayout.
						View view = inflater.from(HeatRecords.this).inflate(
								R.layout.hot_item_detail, null);

						TextView sportView = (TextView) view
								.findViewById(R.id.sport_name);
						TextView timeView = (TextView) view
								.findViewById(R.id.sport_time);

						sportView.setText(bean.getName());
						timeView.setText(bean.getSporttotal().replace(".0", ""));
						sportLayout.addView(view);

						hotTotal += Float.parseFloat(bean.getHottotal());
						timeTotal += Float.parseFloat(bean.getSporttotal());
					}
					familyName.setText(rm.getRs().getNickName());
					timeTotoal.setText("" + (int) timeTotal);
					outHotView.setText("" + (int) hotTotal);
					// Intake is base plus burned minus eaten, for example 1200 + 300 − 900 = 600.
					inHotView.setText("" + (int) (baseTotal + hotTotal - foodTotal));
				}
				// Sent for any parsed state, but skipped if parsing or a number conversion throws,
				// in which case no bars are sized.
				handler.sendEmptyMessage(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
