/*
 * A screen for looking up a user by the entered number and then sending a friend request,
 * approving a received one, or showing that a request was already sent. The button's label text is
 * the only mode state: onClick reads it to pick queryFriends, addFriends or agreeWithAddFriends,
 * and the text watcher, initData and dealWithOther rewrite it. Each request is queued on mQueue,
 * and its response is URL-decoded and parsed into ResMsgNew by a matching dealWith method. The add
 * and approve requests read the user id from thirdCodeBean, so a successful query must run first.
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

import com.android.volley.Request.Method;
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

public class InviteFriendActivity extends BaseActivity {

	private HealthSmartCircleImageView friends_icon;

	private TextView tv_nickname, tv_age, tv_des, tv_friends_address;

	private EditText et_mobile_phone,et_friends_validate_info,et_friends_remark;

	private Button btn_invate;
	
	private LinearLayout friends_info;

	/**
	 * Created once in onCreate and shared by all three requests.
	 */
	private RequestQueue mQueue;

	/**
	 * Filled by dealWithOther from each query response body; addFriends and agreeWithAddFriends
	 * read the target id from it.
	 */
	private NewThirdCodeBean thirdCodeBean;

	/**
	 * Static, so it outlives this activity; only a successful approval sets it true, and nothing
	 * here resets it.
	 */
	public static boolean isAdded = false;

	//用户编码
	private String userNo;

	/**
	 * Taken from the intent; when true, a successful query relabels the button to approve instead
	 * of invite.
	 */
	private boolean approve ;
	
	private int accountId;
	
	//是否发送过申请
	private String isApply = "0";
	
	/**
	 * Views must be bound before initData, because initData may fill the phone field and start a
	 * query at once.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		initTitleBar(getString(R.string.invite_code), "607");
		mQueue = Volley.newRequestQueue(this);
		initComponent();
		initListener();
		initData();
	}

	private void initComponent() {
		et_mobile_phone = (EditText) findViewById(R.id.et_mobile_phone);
		btn_invate = (Button) findViewById(R.id.btn_invate);
		//默认做的是查找操作
		btn_invate.setText("查找");
		friends_info  = (LinearLayout) findViewById(R.id.friends_info);
		friends_icon = (HealthSmartCircleImageView) findViewById(R.id.friends_icon);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_friends_address = (TextView) findViewById(R.id.tv_friends_address);
		et_friends_validate_info = (EditText) findViewById(R.id.et_friends_validate_info);
		et_friends_remark = (EditText) findViewById(R.id.et_friends_remark);
	}

	private void initListener() {
		btn_invate.setOnClickListener(this);
		et_mobile_phone.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			// Dropping back to search after an edit makes an invite always follow a fresh query,
			// so the request never goes to the previously found user; the setText in initData runs
			// while the label is still search, so it changes nothing.
			public void afterTextChanged(Editable s) {
				//号码变更后需要重新查找
				if (btn_invate.getText().equals("邀请")) {
					btn_invate.setText("查找");
				}
			}
		});
	}

	/**
	 * The query is started before the approve and isApply checks, and its response sets the label
	 * again from the same fields. The isApply check runs last, so "1" overrides the approve label.
	 */
	public void initData() {
		userNo = this.getIntent().getStringExtra("userNo");
		String content = this.getIntent().getStringExtra("validate_info");
		String remarkName = this.getIntent().getStringExtra("remark_name");
		approve = this.getIntent().getBooleanExtra("approve", false);
		accountId = this.getIntent().getIntExtra("account_id", 0);
		isApply = this.getIntent().getStringExtra("isApply");
		if(Util.checkEmpty(userNo)){
			et_mobile_phone.setText(userNo.trim());
			queryFriends();
		}
		if(approve){
			//是申请人接收到的通知，需要做审批操作
			et_friends_validate_info.setText(Util.checkEmpty(content) ? content : "");
			et_friends_remark.setText(Util.checkEmpty(remarkName) ?remarkName : "");
			et_mobile_phone.setText(Util.checkEmpty(userNo) ? userNo.trim() : "");
			et_mobile_phone.setEnabled(false);
			friends_info.setVisibility(View.VISIBLE);
			et_friends_validate_info.setVisibility(View.VISIBLE);
			et_friends_remark.setVisibility(View.GONE);
			//设置button
			btn_invate.setText("通过申请");
		}
		if(Util.checkEmpty(isApply) && isApply.equals("1")){
			//我们已经给用户发出过邀请
			et_friends_validate_info.setVisibility(View.GONE);
			et_friends_remark.setVisibility(View.GONE);
			btn_invate.setText("已添加");
			// Also unclickable because onClick has no action for this label.
			btn_invate.setClickable(false);
		}
	}
	
	/**
	 * 同意朋友的请求
	 */
	public void agreeWithAddFriends(){
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/friend/approveFriendApply";
			StringZipRequest jsonRequest = new StringZipRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithAprove(response);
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
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					// Removes ".0", so an id held as "12.0" is sent as "12".
					params.put("id", "" + thirdCodeBean.getUser_info().getId().replace(".0", ""));
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(jsonRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}
	
	/**
	 * 处理通过申请的返回
	 * @param response
	 */
	public void dealWithAprove(String response){
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				// "0000" is the only state treated as success; any other state shows the message
				// that ErrorMessage maps from the head's msg.
				if (rm.getHead().getState().equals("0000")) {//提交成功
					showToast("添加好友成功!");
					isAdded = true;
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
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The label is compared as text, so changing any label string here also requires changing
		// the matching setText calls.
		switch (v.getId()) {
		case R.id.btn_invate:
			//点击按钮查询
			if (btn_invate.getText().equals("查找")) {
				queryFriends();
			}else if(btn_invate.getText().equals("邀请")){
				//点击按钮,邀请作为好友
				addFriends();
			}else if (btn_invate.getText().equals("通过申请")) {
				//通过申请
				agreeWithAddFriends();
			}else if(btn_invate.getText().equals("已添加")){
				//已经发送过申请
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 邀请好友
	 */
	public void addFriends() {
		try {
			// Shows the dialog before this method queues the request.
			initDailog();

			String url = Constant.URL_MAIN + "/api/friend/addFriendApply";
			StringZipRequest jsonRequest = new StringZipRequest(Method.POST, url,
					new Response.Listener<String>() {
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
					Map<String, String> params = new LinkedHashMap<String, String>(3);
					// The friend id gets the same ".0" removal as in approval; the note and remark
					// name are trimmed before sending.
					params.put("friendId",thirdCodeBean.getUser_info().getId().replace(".0", ""));
					params.put("remark", et_friends_validate_info.getText().toString().trim());
					params.put("commentName", et_friends_remark.getText().toString().trim());
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(jsonRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	/**
	 * 处理邀请好友的返回
	 * @param response
	 */
	public void dealWithAdd(String response){
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {//提交成功
					showToast("邀请好友成功!");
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
	
	
	/**
	 * 查询好友
	 */
	public void queryFriends() {
		try {
			initDailog();

			String url = Constant.URL_MAIN + "/api/user/rel/view";
			StringZipRequest jsonRequest = new StringZipRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithOther(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							System.out.println("进来啦");
							showToast("网络不稳定，数据获取失败。");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					// Sent untrimmed, unlike the prefilled value, which initData trims.
					params.put("key", et_mobile_phone.getText().toString());
					params.put("type", "un");
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(jsonRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("出现异常，请稍后重试！");
		}
	}

	/**
	 * 处理查询好友的返回
	 * 
	 * @param response
	 */
	public void dealWithOther(String response) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				// The body is written back to JSON and parsed again to get a typed
				// NewThirdCodeBean; this happens before the state check, so a failed query still
				// replaces the stored bean.
				thirdCodeBean = gson.fromJson(gson.toJson(rm.getBody()),NewThirdCodeBean.class);
				if (rm.getHead().getState().equals("0000")) {
					friends_info.setVisibility(View.VISIBLE);
					if(approve){
						//通过申请
						btn_invate.setText("通过申请");
					}else{
						btn_invate.setText("邀请");
					}
					// Checked after the approve or invite label is set so an earlier sent request
					// keeps its locked label.
					if(Util.checkEmpty(isApply) && isApply.equals("1")){
						//我们已经给用户发出过邀请
						btn_invate.setText("已添加");
						btn_invate.setClickable(false);
					}
					NewThirdCodeValueBean user_info = thirdCodeBean.getUser_info();
					friends_icon.setImageUrl(user_info.getHead_img());
					tv_nickname.setText(user_info.getNick_name());
					// Sex code "2" is shown as female and "1" as male; any other value is shown as
					// unknown.
					if(user_info.getSex().equals("2")){
						tv_des.setText("女");
					}else if(user_info.getSex().equals("1")){
						tv_des.setText("男");
					}else{
						tv_des.setText("未知");
					}
					// Only the year parts before the first "-" are subtracted, so a birthday later
					// in the current year still counts a full year.
					tv_age.setText((Integer.parseInt(Util.getDateYmd().split("-")[0]) - Integer.parseInt(user_info.getBirthday().split("-")[0])+"岁"));
					if(Util.checkEmpty(user_info.getCity())){
						tv_friends_address.setVisibility(View.VISIBLE);
						// When province and city are equal the name is shown once; otherwise they
						// are joined with no separator.
						if(user_info.getProvince().equals(user_info.getCity())){
							tv_friends_address.setText("来自"+user_info.getProvince());
						}else{
							tv_friends_address.setText("来自"+user_info.getProvince()+user_info.getCity());
						}
					}else{
						tv_friends_address.setVisibility(View.GONE);
					}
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
}
