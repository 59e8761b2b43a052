/*
 * A screen that looks up a user by mobile number and then sends that user a friend request, both
 * through Volley POST calls to the app's API. The text of the one action button records which step
 * comes next: while it reads "查找" a tap runs the lookup, and while it reads "邀请" a tap sends the
 * request. A successful lookup fills the profile views, keeps the returned user in thirdCodeBean
 * and switches the button to "邀请". The request reads the user id from thirdCodeBean, so it relies
 * on a successful lookup coming first. Editing the number turns the button back to "查找".
 */
package com.brinoto.member.advser;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brinoto.member.bean.NewThirdCodeBean;
import com.brinoto.member.bean.NewThirdCodeValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class FindFriendActivity extends BaseActivity {
	private EditText et_mobile_phone;
	private Button btn_invate;
	private RequestQueue mQueue;
	private LinearLayout friends_info;
	private HealthSmartCircleImageView friends_icon;
	private TextView tv_nickname, tv_des, tv_age, tv_friends_address;
	private EditText et_friends_validate_info, et_friends_remark;
	/**
	 * Set only by dealWithOther after a lookup response; addFriends reads the friend id from it
	 * when the request body is built.
	 */
	private NewThirdCodeBean thirdCodeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friend);
		initTitleBar(getString(R.string.mobile_phone), "");
		// One queue for this activity; both the lookup and the friend request are added to it.
		mQueue = Volley.newRequestQueue(this);

		initComponent();
		initListener();
	}

	private void initComponent() {
		et_mobile_phone = (EditText) findViewById(R.id.et_mobile_phone);
		btn_invate = (Button) findViewById(R.id.btn_invate);
		// The button starts in the lookup state; onClick branches on this exact text.
		btn_invate.setText("查找");
		friends_info = (LinearLayout) findViewById(R.id.friends_info);
		friends_icon = (HealthSmartCircleImageView) findViewById(R.id.friends_icon);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_friends_address = (TextView) findViewById(R.id.tv_friends_address);
		et_friends_validate_info = (EditText) findViewById(R.id.et_friends_validate_info);
		et_friends_remark = (EditText) findViewById(R.id.et_friends_remark);
	}

	private void initListener() {
		// The activity itself handles the click, and onClick dispatches on the view id.
		btn_invate.setOnClickListener(this);
		et_mobile_phone.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			// Only the invite state is reset, so a friend request always goes to the user shown
			// for the number now in the box.
			public void afterTextChanged(Editable s) {
				//号码变更后需要重新查找
				if (btn_invate.getText().equals("邀请")) {
					btn_invate.setText("查找");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_invate:
			// Any button text other than "查找" sends the request, so the button label is the only
			// state deciding between the two calls.
			if (btn_invate.getText().equals("查找")) {
				queryFriends();
			} else {
				addFriends();
			}
			break;
		default:
			break;
		}
	}

	// 添加好友
	public void addFriends() {
		try {
			// Shows the dialog before this method queues the request.
			initDailog();

			String url = Constant.URL_MAIN + "/api/friend/addFriendApply";
			StringZipRequest stringRequest = new StringZipRequest(
					Request.Method.POST, url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dealWithAdd(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("网络不稳定，数据获取失败。");
						}
					}) {

				@Override
				protected String getParamsNew() {

					// Insertion order is kept, so the parameters reach createParam in a fixed
					// order: friendId, remark, commentName.
					Map<String, String> param = new LinkedHashMap<String, String>(
							3);
					// Runs when Volley builds the request body, using the user from the most
					// recent successful lookup.
					param.put("friendId", thirdCodeBean.getUser_info().getId());
					param.put("remark", et_friends_validate_info.getText()
							.toString().trim());
					param.put("commentName", et_friends_remark.getText()
							.toString().trim());
					return StringZipRequest.createParam(param);
				}

			};

			mQueue.add(stringRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	public void dealWithAdd(String response) {
		try {
			dismissDialog();
			// The body is URL-decoded before it is parsed as JSON.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				// Only a head state of "0000" counts as success; any other state shows the mapped
				// server message instead.
				if (rm.getHead().getState().equals("0000")) {
					showToast("邀请好友成功!");
					// Closes the screen after a successful invite.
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

	// 查询好友
	public void queryFriends() {
		try {
			initDailog();

			String url = Constant.URL_MAIN + "/api/user/rel/view";
			StringZipRequest stringRequest = new StringZipRequest(
					Request.Method.POST, url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithOther(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("网络不稳定，数据获取失败。");
						}
					}) {

				@Override
				protected String getParamsNew() {

					Map<String, String> param = new LinkedHashMap<String, String>(
							2);
					// The number is sent as typed, without trimming, unlike the two text fields
					// sent by addFriends.
					param.put("key", et_mobile_phone.getText().toString());
					param.put("type", "mobile");

					return StringZipRequest.createParam(param);
				}

			};

			mQueue.add(stringRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("出现异常，请稍后重试！");
		}

	}

	public void dealWithOther(String response) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				// The untyped body is turned back into JSON and read again as NewThirdCodeBean,
				// which gives a typed copy of the returned user.
				thirdCodeBean = gson.fromJson(gson.toJson(rm.getBody()),
						NewThirdCodeBean.class);
				if (rm.getHead().getState().equals("0000")) {
					friends_info.setVisibility(View.VISIBLE);
					btn_invate.setText("邀请");
					NewThirdCodeValueBean userInfo = thirdCodeBean
							.getUser_info();
					friends_icon.setImageUrl(userInfo.getHead_img());
					tv_nickname.setText(userInfo.getNick_name());
					// A sex code of "2" is shown as female, "1" as male, and any other value as
					// unknown.
					if (userInfo.getSex().equals("2")) {
						tv_des.setText("女");
					} else if (userInfo.getSex().equals("1")) {
						tv_des.setText("男");
					} else {
						tv_des.setText("未知");
					}
					// Age is the current year minus the birth year, each taken as the text before
					// the first "-", so month and day are ignored. For example, a birth year ten
					// below the current year shows "10岁".
					tv_age.setText(Integer.parseInt(Util.getDateYmd()
							.split("-")[0])
							- Integer.parseInt(userInfo.getBirthday()
									.split("-")[0]) + "岁");
					if (Util.checkEmpty(userInfo.getCity())) {
						// When province and city are the same text, the name is shown only once,
						// so "X" and "X" give "来自X".
						if (userInfo.getProvince().equals(
								userInfo.getCity())) {
							tv_friends_address.setText("来自"
									+ userInfo.getProvince());
						} else {
							tv_friends_address.setText("来自"
									+ userInfo.getProvince()
									+ userInfo.getCity());
						}
					} else {
						// With no city the address line is hidden. Nothing in this screen makes it
						// visible again.
						tv_friends_address.setVisibility(View.GONE);
					}

				} else {
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			// Any parse or field error ends up here and is only printed, so the views stay as they
			// were before the response.
			e.printStackTrace();
		}

	}
}
