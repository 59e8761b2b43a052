/*
 * Lets the user look up another user by phone number so they can challenge them, then opens that
 * user's archive screen. The area picker is started with request code 100, and onActivityResult
 * turns the chosen code into the `area` prefix that addDekaron puts in front of the typed number.
 * The lookup response is decoded and parsed in dealWithOther, which reads the account id out of
 * the body. The title bar's right button shares the local step count through ShareUtil. onCreate
 * finds the views before initListener attaches the click handlers.
 */
package com.brinoto.member.sport2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.NewThirdCodeBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SportLocalBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class SportDekronAddActivity extends BaseActivity {
	
	private TextView tvAreaCode;
	private RelativeLayout rlArea;
	private TextView tvArea;
	/**
	 * Prefix put in front of the typed number to build the lookup key. It stays empty for the
	 * default area and for "0086", so choosing code "0852" and typing "12345678" sends the key
	 * "085212345678".
	 */
	private String area="";
	private EditText editusername;
	/**
	 * Body of the most recent lookup response, parsed in dealWithOther.
	 */
	private NewThirdCodeBean userBean;
	private Button addBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_dekron_add);
		initTitle();
		pageInfo("190");
		initView();
		initData();
		setData();
		initListener();
		loadData();
	}

	private void initTitle() {
		initTitleBar("挑战好友", "1011");
	}

	public void initView() {
		addBtn = (Button) findViewById(R.id.add_dekaron);
		tvAreaCode = (TextView) findViewById(R.id.text_area_code);
		editusername = (EditText) findViewById(R.id.editusername);
		rlArea =(RelativeLayout) findViewById(R.id.rl_area);
		tvArea =(TextView) findViewById(R.id.text_area);
		// INVISIBLE hides the share button but keeps its layout space.
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setBackgroundResource(R.drawable.but_set_share);
	}

	public void initData() {
		
	}

	public void setData() {
		
			// The default label matches the empty `area` prefix, so no prefix is sent until the
			// user picks a different area.
			tvArea.setText("中国大陆");
			tvAreaCode.setText("(0086)");
	}

	public void initListener() {
		addBtn.setOnClickListener(this);
		rlArea.setOnClickListener(this);
	}

	public void loadData() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the picker started with request code 100 that also returns result
		// code 100 is applied; any other result leaves the labels and the prefix unchanged.
		if (100 == requestCode && 100 == resultCode) {
			tvArea.setText(data.getStringExtra("name"));
			tvAreaCode.setText("("+data.getStringExtra("code")+")");
			// The mainland code maps back to an empty prefix, the same as the screen's default
			// state.
			area="0086".equals(data.getStringExtra("code"))?"":data.getStringExtra("code");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		 case R.id.btn_right:
			 SportLocalBean sportLocalBeanSh = SportUtil.getLocalData(this);

			if (sportLocalBeanSh == null) {
				sportLocalBeanSh = SportUtil.getLocalData(this);
			}

			// The step count is cast to int, dropping any fraction before it goes into the share
			// text.
			String contectSh = "【健步助手】走走降血糖，我走了" + (int) sportLocalBeanSh.getStep() + "步敢来挑战么？";

			ShareUtil shareShYh = new ShareUtil();

			// With no measuring date the share gets an empty date string; otherwise it gets the
			// date's string form.
			if (sportLocalBeanSh.getMeasuringDate() == null) {
				try {
					shareShYh.showShareNative(this, "", contectSh, "" + sportLocalBeanSh.getTarget(),
							"" + sportLocalBeanSh.getStep(), "", sportLocalBeanSh, "", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					shareShYh.showShareNative(this, "", contectSh, "" + sportLocalBeanSh.getTarget(),
							"" + sportLocalBeanSh.getStep(), "" + sportLocalBeanSh.getMeasuringDate(),
							sportLocalBeanSh, "", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.rl_area:
			Intent intent = new Intent();
			intent.setClass(this, SportPhoneAreaActivity.class);
			// The request code 100 must match the check in onActivityResult.
			startActivityForResult(intent, 100);
			onStartAnim(this);
			break;
		case R.id.add_dekaron:
			// Only emptiness is checked here; the number's format is not validated before the
			// request.
			if (TextUtils.isEmpty(editusername.getText().toString())) {
				showToast("请输入手机号");
			} else {
				addDekaron();
			}
			break;
		default:
			break;
		}
	}
	private void addDekaron() {
		initDailog();
		// LinkedHashMap keeps key then type, in insertion order, for createParam.
		Map<String, String> param = new LinkedHashMap<String, String>(2);
		param.put("key", area + editusername.getText().toString());
		param.put("type", "mobile");
		HttpUtil.post(Constant.URL_MAIN + "/api/user/rel/view", StringZipRequest.createParam(param),
				new HttpResponse() {
					@Override
					public void success(String json) {
						dealWithOther(json);
					}

					@Override
					public void failure(String error) {
						// Dismisses the progress dialog opened by initDailog before the error
						// toast.
						dismissDialog();
						showToast("数据同步失败,请重新启动。");
					}
				});
	}

	public void dealWithOther(String str) {
		try {
			dismissDialog();
			// The response is URL-encoded UTF-8 text and is decoded before Gson parses it.
			String result = URLDecoder.decode(str, "UTF-8");
			Gson gs = new Gson();
			ResMsgNew jr = gs.fromJson(result, ResMsgNew.class);
			if (jr != null && Util.checkEmpty(jr.getBody()) && Util.checkEmpty(jr.getHead())) {
				// The body is serialized again and parsed into the typed bean, turning Gson's
				// generic structure into NewThirdCodeBean.
				userBean = gs.fromJson(gs.toJson(jr.getBody()), NewThirdCodeBean.class);
				// State "0000" means success; any other state shows the message mapped by
				// ErrorMessage.
				if (jr.getHead().getState().equals("0000")) {
					Intent in = new Intent();
					in.setClass(SportDekronAddActivity.this, SportArchivesActivity.class);
					// Numeric ids come back rendered like "123.0", so ".0" is removed before
					// parsing, giving 123. Text that is not an integer throws here, the exception
					// is caught below, and no screen opens.
					long userid = Long.parseLong(userBean.getUser_info().getId().replace(".0", ""));
					
					in.putExtra("accountId", userBean.getUser_info().getId().replace(".0", ""));
					startActivity(in);

				} else {
					showToast(ErrorMessage.getMsgMean(jr.getHead().getMsg()));
				}
			} else {
				showToast(ErrorMessage.getMsgMean(jr.getHead().getMsg()));
			}
		} catch (Exception e) {

			// Exceptions are only printed; no toast is shown.
			e.printStackTrace();
		}

	}
	
	
}
