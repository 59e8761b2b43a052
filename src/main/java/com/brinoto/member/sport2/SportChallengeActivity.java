package com.brinoto.member.sport2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.brinoto.member.bean.NewChallengeBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SportChallengeBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows one challenge invitation, fetched by the "id" extra, and lets the user accept or refuse it
 * while it is still open.
 */
public class SportChallengeActivity extends BaseActivity {

	/**
	 * 名称
	 */
	private TextView name;

	private TextView city;

	private TextView area;

	/**
	 * 步数
	 */
	private TextView stepTotal;

	/**
	 * 里程
	 */
	private TextView distanceTotal;

	/**
	 * 排名
	 */
	private TextView rank;

	/**
	 * 赛事周期
	 */
	private TextView circleDate;

	/**
	 * 赢筹码
	 */
	private TextView winCount;

	/**
	 * 输筹码
	 */
	private TextView failCount;

	/**
	 * 规则
	 */
	private TextView rule;

	/**
	 * 邀请日期
	 */
	private TextView createDate;

	/**
	 * 应战
	 */
	private Button agreeBtn;

	/**
	 * 拒绝
	 */
	private Button refuseBtn;

	/**
	 * 头像
	 */
	private HealthSmartCircleImageView filePath;

	private SportChallengeBean bean;

	private LinearLayout btn_layout;

	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_challenge);
		mQueue = Volley.newRequestQueue(this);
		initTitle();
		pageInfo("188");
		initView();
		initData();
		setData();
		initListener();
		loadData();
	}

	private void initTitle() {
		initTitleBar("挑战书", "1015");
	}

	public void initView() {
		name = (TextView) findViewById(R.id.name);
		city = (TextView) findViewById(R.id.city);
		area = (TextView) findViewById(R.id.area);
		stepTotal = (TextView) findViewById(R.id.step_total);
		distanceTotal = (TextView) findViewById(R.id.distance_total);
		rank = (TextView) findViewById(R.id.rank);
		circleDate = (TextView) findViewById(R.id.circle_date);
		winCount = (TextView) findViewById(R.id.win_count);
		failCount = (TextView) findViewById(R.id.fail_count);
		rule = (TextView) findViewById(R.id.rule);
		createDate = (TextView) findViewById(R.id.create_date);
		agreeBtn = (Button) findViewById(R.id.agree_btn);
		refuseBtn = (Button) findViewById(R.id.refuse_btn);
		filePath = (HealthSmartCircleImageView) findViewById(R.id.file_path);
		btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
	}

	public void initData() {

	}

	public void setData() {

	}

	public void initListener() {
		agreeBtn.setOnClickListener(this);
		refuseBtn.setOnClickListener(this);
	}

	public void loadData() {
		initDailog();
		Map<String, String> param = new LinkedHashMap<String, String>(1);
		// A missing "id" extra is sent as "0"; the long is sent as its decimal string.
		param.put("id", getIntent().getLongExtra("id", 0) + "");
		HttpUtil.post(Constant.URL_MAIN + "/api/pedometer/getChallengeBookDetail", StringZipRequest.createParam(param), new HttpResponse() {
			@Override
			public void success(String response) {
				parsePKInfo(response);
			}

			@Override
			public void failure(String code) {
				dismissDialog();
				showToast("网络不稳定，数据获取失败。");
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.refuse_btn:
			// Type "0" refuses and "2" accepts. Any value other than "2" goes to the refuse
			// endpoint.
			agreeOrRefuse("0", "拒绝成功");
			break;
		case R.id.agree_btn:
			agreeOrRefuse("2", "应战成功");
			break;
		}
	}

	// 挑战书同意或拒绝
	private void agreeOrRefuse(final String type, final String msgInfo) {
		try {
			initDailog();
			String url = "";
			if (type.equals("2"))// 应战
			{
				url = "/api/pedometer/confirmChallenge";
			} else {// 拒绝
				url = "/api/pedometer/refuseChallenge";
			}
			StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						dismissDialog();
						String s = URLDecoder.decode(response, "UTF-8");
						Gson gson = new Gson();
						ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
						if ((rm != null && Util.checkEmpty(rm.getHead()))) {
							if (rm.getHead().getState().equals("0000")) {
								// After a successful answer, both buttons stop taking clicks so
								// the answer is not sent again.
								refuseBtn.setClickable(false);
								agreeBtn.setClickable(false);
								showToast(msgInfo);
							} else {
								showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
							}
						} else {
							showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
						}
					} catch (Exception e) {
						dismissDialog();
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showToast("网络不稳定，数据获取失败。");
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					// The id sent here is the pkId from the loaded bean, not the intent id. bean
					// must have been set by parsePKInfo before either button is pressed.
					params.put("id", bean.getPkId());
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
	 * 解析挑战书内容
	 */
	private void parsePKInfo(String response) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// If the body or head is empty, nothing is filled in and no message is shown.
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				// Gson leaves the body generic, so it is turned back into JSON and parsed again as
				// NewChallengeBean.
				NewChallengeBean challengeBean = gson.fromJson(gson.toJson(rm.getBody()), NewChallengeBean.class);
				// "0000" is the only state treated as success.
				if (rm.getHead().getState().equals("0000")) {
					bean = challengeBean.getInfo();
					name.setText(bean.getUserName());
					stepTotal.setText(bean.getTotalStepCnt());
					// The raw distance is divided by 1000 and shown with two decimals, e.g. 2500
					// shows as "2.50".
					distanceTotal.setText(new DecimalFormat("0.00").format(bean.getTotalDistance() / 1000D));
					rank.setText(bean.getRank());
					circleDate.setText(bean.getGameCycle());
					// The same chip value fills both the win and the loss fields, so the stake is
					// equal either way.
					winCount.setText(bean.getGameChips());
					failCount.setText(bean.getGameChips());
					rule.setText(bean.getRule());
					filePath.setImageUrl(bean.getIconPath());
					// createDate is taken as epoch milliseconds and shown as "yyyy-MM-dd HH:mm".
					String dateStr = Util.dateToString(new Date(bean.getCreateDate().longValue()), "yyyy-MM-dd HH:mm");
					createDate.setText(dateStr);

					// Both fields are made visible first because the branches below only ever hide
					// them.
					city.setVisibility(View.VISIBLE);
					area.setVisibility(View.VISIBLE);

					// The address is read as "city#area". An empty address, the literal "null", or
					// one containing "(null)" hides both fields.
					if (!TextUtils.isEmpty(bean.getAddress()) && !"null".equals(bean.getAddress()) && (bean.getAddress().indexOf("(null)")) == -1) {
						if (bean.getAddress().indexOf("#") != -1) {
							city.setText(bean.getAddress().split("#")[0]);
							area.setText(bean.getAddress().split("#", -1)[1]);
						} else {
							// Without a '#', the whole address is shown as the city and the area
							// field is hidden.
							city.setText(bean.getAddress());
							area.setVisibility(View.GONE);
						}
					} else {
						city.setVisibility(View.GONE);
						area.setVisibility(View.GONE);
					}
					// The answer buttons appear only when pk_status is "1".
					if ("1".equals(bean.getPk_status())) {
						btn_layout.setVisibility(View.VISIBLE);
					} else {
						btn_layout.setVisibility(View.GONE);
					}
				} else {
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			}
		} catch (Exception e) {
			dismissDialog();
		} finally {
			dismissDialog();
		}
	}

}
