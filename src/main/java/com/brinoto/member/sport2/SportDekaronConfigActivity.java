package com.brinoto.member.sport2;

import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.NewSportDekronRuleBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds and sends a challenge to the account passed in the "accountId" extra. The challenge
 * carries a cycle, a chip stake and the current city#district.
 */
public class SportDekaronConfigActivity extends BaseActivity implements AMapLocationListener {
	/**
	 * 发起挑战
	 */
	private Button dekaronBtn;

	/**
	 * 游戏规则
	 */
	private TextView rule;

	/**
	 * 赛事周期
	 */
	private TextView gameCycle;

	/**
	 * 筹码
	 */
	private TextView score;

	/**
	 * 加筹码
	 */
	private TextView addScore;

	/**
	 * 减筹码
	 */
	private TextView subScore;

	/**
	 * 配置赛事周期
	 */
	private LinearLayout cycleLayout;

	/**
	 * 配置筹码
	 */
	private LinearLayout scoreLayout;

	private String[] circleArray;

	private String[] scoreArray;

	private RequestQueue mQueue;

	private LocationManagerProxy mLocationManagerProxy;

	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_dekaron_config);
		mQueue = Volley.newRequestQueue(this);
		initTitle();
		pageInfo("194");
		initLocalAddress();
		initView();
		initData();
		setData();
		initListener();
		loadData();
	}

	private void initLocalAddress() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		// Uses network location only, with GPS off. Updates come at most every 2000 ms or 15 m
		// until stopLocation runs.
		mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
	}

	private void initTitle() {
		initTitleBar("发起挑战", "1010");
	}

	public void initView() {
		dekaronBtn = (Button) findViewById(R.id.dekaron_btn);
		rule = (TextView) findViewById(R.id.rule);
		gameCycle = (TextView) findViewById(R.id.game_cycle);
		score = (TextView) findViewById(R.id.score);
		addScore = (TextView) findViewById(R.id.add_score);
		subScore = (TextView) findViewById(R.id.sub_score);
		cycleLayout = (LinearLayout) findViewById(R.id.cycle_layout);
		scoreLayout = (LinearLayout) findViewById(R.id.score_layout);
	}

	public void initData() {
		// The cycle choices are "1" to "30"; entry i-1 holds i, so circleArray[0] is "1".
		circleArray = new String[30];
		for (int i = 1; i < 31; i++) {
			circleArray[i - 1] = "" + (i);
		}
	}

	public void setData() {

	}

	public void initListener() {
		dekaronBtn.setOnClickListener(this);
		cycleLayout.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
	}

	public void loadData() {
		try {
			initDailog();
			// The rule request takes no parameters.
			Map<String, String> param = new LinkedHashMap<String, String>(0);
			HttpUtil.post(Constant.URL_MAIN + "/api/pedometer/getChallengeRule", StringZipRequest.createParam(param), new HttpResponse() {
				@Override
				public void success(String response) {
					try {
						String s = URLDecoder.decode(response, "UTF-8");
						Gson gson = new Gson();
						ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
						if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
							NewSportDekronRuleBean dekronRuleBean = gson.fromJson(gson.toJson(rm.getBody()), NewSportDekronRuleBean.class);
							if (rm.getHead().getState().equals("0000")) {
								rule.setText(dekronRuleBean.getInfo().getRule());
								// The stake is capped at 100 and offered in steps of 5. For
								// example, point 37 gives 5 to 35, and 100 or more gives 5 to 100.
								// With 5 or less, scoreArray stays null. A non-numeric point
								// throws and is dropped silently.
								int maxScore = Integer.parseInt(dekronRuleBean.getInfo().getPoint());
								if (maxScore >= 100) {
									maxScore = 100;
								}
								if (maxScore > 5) {
									scoreArray = new String[maxScore / 5];
									for (int i = 0; i < scoreArray.length; i++) {
										scoreArray[i] = (i + 1) * 5 + "";
									}
								}

							} else {
								showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
							}
						}
					} catch (Exception e) {

					} finally {
						dismissDialog();
					}
				}

				@Override
				public void failure(String code) {
					showToast("数据同步失败,请重新启动。");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog();
		} finally {
			dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cycle_layout:
			String ss1 = gameCycle.getText().toString();
			// The cycle text must parse as an integer from 1 to 30. Its value minus one selects
			// the row, e.g. "7" preselects index 6.
			showSelectDialog1(v.getId(), circleArray, Integer.parseInt(ss1) - 1);
			break;
		case R.id.score_layout:
			if (scoreArray != null && scoreArray.length > 0) {
				showSelectDialog1(v.getId(), scoreArray, Integer.parseInt(score.getText().toString()) / 5 - 1);
			}
			break;
		case R.id.dekaron_btn:

			dekaron();

			break;
		}
	}

	private void dekaron() {
		try {
			initDailog();
			String url = "/api/pedometer/challenge";
			StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dealWithOp(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showToast("网络不稳定，数据获取失败。");
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(4);
					// 对手的accountId
					params.put("accountB", getIntent().getStringExtra("accountId"));
					params.put("gameCycle", gameCycle.getText().toString());
					params.put("gameChips", score.getText().toString());
					// address stays null until a location fix with error code 0 has arrived.
					params.put("address", address);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(request);
		} catch (Exception e) {
			dismissDialog();
			showToast("出现异常，请稍后重试！");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * 请求返回处理
	 */
	public void dealWithOp(String response) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if ((rm != null && Util.checkEmpty(rm.getHead()))) {
				if (rm.getHead().getState().equals("0000")) {
					showToast(("发起挑战成功，等待对方应战！"));
					// The screen closes only when the server returns "0000"; otherwise its message
					// is shown and the screen stays open.
					finish();
				} else {
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 自定义选择对话框
	public void showSelectDialog1(final int viewId, final String[] items, int currentData) {

		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, items, currentData);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Anchors the choice dialog to the bottom of the screen. Touching outside the dialog
		// closes it.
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
				String strAll = dialog.getData().trim();
				switch (viewId) {
				case R.id.cycle_layout:
					gameCycle.setText(strAll);
					break;
				case R.id.score_layout:
					score.setText(strAll);
					// A chosen stake is written to the score field and to both the add and
					// subtract labels.
					addScore.setText(strAll);
					subScore.setText(strAll);
					break;
				}

				dialog.dismiss();
			}
		});

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation == null) {
			return;
		}
		System.out.println("城市编码：" + amapLocation.getCityCode());
		Bundle extras = amapLocation.getExtras();
		String desc = extras != null ? extras.getString("desc") : null;
		System.out.println("省：" + amapLocation.getProvince() + " 市:" + amapLocation.getCity() + " 区：" + amapLocation.getDistrict());
		System.out.println("地址：" + desc);
		// Only an error-free fix stores the address and stops updates. Failed fixes leave updates
		// running until a good fix arrives or the activity pauses.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// The stored address has the form "city#district".
			address = amapLocation.getCity() + "#" + amapLocation.getDistrict();
			stopLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location is never restarted after a pause, so address keeps whatever was set before it.
		stopLocation();
	}

	private void stopLocation() {
		try {
			if (mLocationManagerProxy != null) {
				mLocationManagerProxy.removeUpdates(this);
				mLocationManagerProxy.destroy();
			}
			// The proxy is cleared so later calls skip the removal; any exception during teardown
			// is ignored.
			mLocationManagerProxy = null;
		} catch (Exception e) {

		}
	}
}
