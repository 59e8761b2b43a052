/*
 * Shows one person's profile, either a user or an expert, and lets the current user send them a
 * friend request or approve one they sent, and also loads the remark name saved for them. onCreate
 * binds the views, then initView reads the intent extras into findId, userType and the display
 * strings, picks the button mode from comeType and starts LoadingData, whose reply dealWithOp
 * writes into the name view. Tapping the operate button posts through the shared Volley queue, via
 * applyForFriends when comeType is 1 and approveFriendsApply otherwise, and finishes the activity
 * on success. The edit button opens RenameFriends, and onResume reads the new name from its static
 * renameType.
 */
package com.brinoto.member.advser;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ApplyBean;
import com.brinoto.member.bean.DoctorInfoBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg3;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.SportArchivesBean;
import com.brinoto.member.bean.UserAndDoctorBean;
import com.brinoto.member.bean.UserInfoBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HealthAdviserAgree extends BaseActivity {

	private HealthSmartCircleImageView userIcon;
	private TextView tvName, tvAge, tvSex;
	private Button btnEdit, btnOperate; // 编辑按钮
	private EditText editContent; // 输入申请
	private int comeType;// 1：添加Activity ,5:已添加Activity,其他:申请Activity

	/**
	 * Set on the first tap of the operate button and not reset afterwards, so any later tap only
	 * shows the toast.
	 */
	private boolean isFirstClick = false; // 是否已点击
	private String uname = null, uicon = null, uage = null, usex = null;
	private UserInfoBean userBean; // 用户
	private DoctorInfoBean doctorInfoBean; // 专家
	private UserAndDoctorBean bean;// 查找结果
	private ApplyBean applyBean; // 申请
	private int fromType; // 点击确定后 1：添加Activity,2:申请Activity
	/**
	 * Filled by each branch of initView and used as the target id in all three requests and in the
	 * RenameFriends extras.
	 */
	private String findId; // 查找人员的ID
	/**
	 * Values 0 and 1 are handled alike by the requests: they pick the doctor remark endpoint and
	 * toType "1". Any other value is handled as a plain user.
	 */
	private int userType; // 查询人类型 1：专家 3：用户
	private boolean isModify = false; // 是否修改
	private String newNickName; // 备注名称
	private SportArchivesBean sportArchivesBean;

	/**
	 * One queue per activity, created in onCreate; every request in this class is added to it.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adviser_agree);
		// The queue must exist before initView, because initView ends by calling LoadingData,
		// which adds to mQueue.
		mQueue = Volley.newRequestQueue(this);
		initTopView();
		initView();
		pageInfo("604");
	}

	public void initTopView() {

		tvName = (TextView) this.findViewById(R.id.exoert_name);
		tvSex = (TextView) this.findViewById(R.id.exoert_add);
		tvAge = (TextView) this.findViewById(R.id.exoert_level);
		btnEdit = (Button) this.findViewById(R.id.exoert_edit);
		userIcon = (HealthSmartCircleImageView) this.findViewById(R.id.blood_userpic);
	}

	public void initView() {
		btnOperate = (Button) this.findViewById(R.id.exoert_agree);
		editContent = (EditText) this.findViewById(R.id.exoert_content);
		Intent intent = this.getIntent();
		isModify = intent.getBooleanExtra("isModify", false);
		if (isModify) {
			newNickName = intent.getStringExtra("newNickName");
		}

		// 从【申请】跳转时为 true
		boolean isApply = intent.getBooleanExtra("apply", false);
		// Step-archive callers pass a SportArchivesBean under "userBean", and the person is always
		// treated as a user.
		boolean isStep = intent.getBooleanExtra("from_step", false);
		if (isStep) {
			userType = 3;// 新版步数版
			sportArchivesBean = (SportArchivesBean) intent.getSerializableExtra("userBean");
			findId = sportArchivesBean.getUserId();
			uicon = sportArchivesBean.getIconPath();
			uname = sportArchivesBean.getUserName();
			// Sex and age are filled only when both fields are present; otherwise usex and uage
			// keep their null start values.
			if (sportArchivesBean.getSex() != null && sportArchivesBean.getBirthday() != null) {
				usex = sportArchivesBean.getSex().equals("1") ? "男" : "女";
				// Only the year parts of the two yyyy-MM-dd strings are subtracted, so month and
				// day are ignored; a birthday later in the current year still counts as a full
				// year.
				int age = Integer.parseInt(Util.getDateYmd().split("-")[0])
						- Integer.parseInt(sportArchivesBean.getBirthday().split("-")[0]);
				uage = age + "";
			}
		} else {
			if (isApply) {
				// 申请跳转
				// 对方ID
				applyBean = (ApplyBean) intent.getSerializableExtra("userInfo");
				findId = applyBean.getSenderId();
				uicon = applyBean.getImgUrl();
				uname = applyBean.getNickName();
				// For experts the sex and age slots hold the title and institution name instead,
				// which matches the labels chosen below.
				if (applyBean.getSenderType().equals("0")) {// 好友
					userType = 3;
					usex = applyBean.getSex().equals("1") ? "男" : "女";
					int age = Integer.parseInt(Util.getDateYmd().split("-")[0])
							- Integer.parseInt(applyBean.getBirthday().split("-")[0]);
					uage = age + "";
				} else { // 专家
					userType = 1;
					usex = applyBean.getTitle();
					uage = applyBean.getMechanismName();
				}
				// Shows the text the sender attached to their request.
				editContent.setText(applyBean.getRemark());
			} else {
				bean = (UserAndDoctorBean) intent.getSerializableExtra("rs");
				// Search results carry either a user (role "0") or a doctor object, and the ids,
				// icon and display fields are taken from whichever one is present.
				if (bean.getRole().equals("0")) {// 好友
					userBean = bean.getUserVo();
					findId = userBean.getId();
					userType = 3;
					uicon = userBean.getFilePath();
					uname = userBean.getNickName();
					usex = userBean.getSex().equals("1") ? "男" : "女";
					uage = userBean.getAge() + "";
				} else { // 专家
					userType = 1;
					doctorInfoBean = bean.getDocVo();
					findId = doctorInfoBean.getId();
					uicon = doctorInfoBean.getImgUrl();
					uname = doctorInfoBean.getNickName();
					usex = doctorInfoBean.getTitle();
					uage = doctorInfoBean.getMechanism();
				}
			}
		}
		// A name passed in by a rename flow is shown first; the remark returned by LoadingData can
		// still replace it later.
		tvName.setText(isModify ? newNickName : uname);
		userIcon.setImageUrl(uicon);

		if (userType == 0) {
			tvSex.setText("职称:" + usex);
			tvAge.setText("机构:" + uage);
		} else if (userType == 1) {
			tvSex.setText("职称:" + usex);
			tvAge.setText("医院:" + uage);
		} else {
			tvSex.setText("性别:" + usex);
			tvAge.setText("年龄:" + uage);
		}
		// With no "comeType" extra the page opens in add mode.
		comeType = intent.getIntExtra("comeType", 1);

		// 判断是添加、已添加还是申请朋友页面
		if (comeType == 1) {
			// 添加
			initTitleBar("详细信息", "");
			fromType = 1;
			btnEdit.setVisibility(View.VISIBLE);
			btnOperate.setText("添加");
			editContent.setMinLines(5);
		} else if (comeType == 5) {
			// 已添加的
			btnEdit.setVisibility(View.VISIBLE);
			btnOperate.setClickable(false);
			btnOperate.setText("已添加");
			editContent.setMinLines(5);
			initTitleBar("好友申请", "");
		} else {
			// 申请
			editContent.setMinLines(5);
			// TYPE_NULL shows no soft keyboard, so the incoming request text is displayed for
			// reading.
			editContent.setInputType(InputType.TYPE_NULL);
			initTitleBar("好友申请", "");
			btnEdit.setVisibility(View.VISIBLE);
			btnOperate.setText("通过申请");
			fromType = 2;
		}
		// 添加或通过申请
		btnOperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFirstClick) {
					HealthAdviserAgree.this.showToast("已经申请不用重复点击哦!");
				} else {
					isFirstClick = true;
					if (comeType == 1) {
						// Blocks sending a request to yourself by comparing the target id with the
						// logged-in user's id.
						String userId = Constant.getUserBean().getId();
						if (findId.equals(userId)) {
							HealthAdviserAgree.this.showToast("不能添加自己为好友哦~");
							return;
						}
						applyForFriends();
					} else {
						approveFriendsApply();
					}
				}
			}
		});
		// Runs after findId and userType are set, because the request endpoint and the fId
		// parameter both depend on them.
		LoadingData();
		// 备注
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the name currently displayed, so a remark loaded earlier is what
				// RenameFriends starts from.
				startActivity(new Intent(HealthAdviserAgree.this, RenameFriends.class).putExtra("userId", findId)
						.putExtra("userName", tvName.getText().toString()).putExtra("userType", userType));
				BaseHomeActivity.onStartAnim(HealthAdviserAgree.this);
			}
		});
	}

	/**
	 * 添加朋友之通过申请
	 */
	public void approveFriendsApply() {
		try {
			initDailog("添加中");

			// Approval sends only the other side's id, taken from the request being answered.
			String url = Constant.URL_MAIN + "/api/friend/approveFriendApply";
			StringZipRequest postRequest = new StringZipRequest(Method.POST, url, new Response.Listener<String>() {

				public void onResponse(String response) {
					try {
						HealthAdviserAgree.this.dismissDialog();
						// The body is URL-decoded before Gson parses it into ResMsgNew.
						String s = URLDecoder.decode(response, "UTF-8");
						Gson gson = new Gson();
						ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
						// Success is head state "0000"; any other state shows the server message
						// mapped through ErrorMessage.
						if (rm != null && Util.checkEmpty(rm.getHead())) {
							if (rm.getHead().getState().equals("0000")) {
								HealthAdviserAgree.this.showToast("添加成功!");
								HealthAdviserAgree.this.finish();
							} else {
								HealthAdviserAgree.this.showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
							}
						}
					} catch (Exception e) {
						HealthAdviserAgree.this.showToast("添加失败,，请检查网络后重试!");
					}
				}
			}, new Response.ErrorListener() {

				public void onErrorResponse(VolleyError error) {
					HealthAdviserAgree.this.dismissDialog();
					HealthAdviserAgree.this.showToast("添加失败，请检查网络后重试!");
				}
			}) {
				// Builds the single "id" parameter through StringZipRequest.createParam instead of
				// getParams.
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("id", "" + findId);
					return StringZipRequest.createParam(params);
				}
			};

			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("添加失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * 发送申请
	 */
	public void applyForFriends() {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/friend/addFriendApply.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST, url, new Response.Listener<String>() {

				public void onResponse(String response) {
					HealthAdviserAgree.this.dismissDialog();
					try {
						ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
						// A state of 0 means the request was stored; the activity then closes.
						if (rm != null && rm.getState() == 0) {
							HealthAdviserAgree.this.showToast("申请成功!");
							HealthAdviserAgree.this.finish();
						} else {
							HealthAdviserAgree.this.showToast(ErrorMessage.getMsgMean(rm.getMsg()));
						}

					} catch (Exception e) {
						HealthAdviserAgree.this.showToast("申请失败，请检查网络后重试!");
					}
				}
			}, new Response.ErrorListener() {

				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					HealthAdviserAgree.this.showToast("申请失败，请检查网络后重试!");
				}
			}) {
				// fromType "0" marks the sender as a user; the remark typed into editContent goes
				// along with the request.
				protected java.util.Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("fromType", "0");
					params.put("fromId", Constant.getUserBean().getId());
					// Experts (userType 0 or 1) are addressed with toType "1", users with "0".
					if (userType == 0 || userType == 1) {
						params.put("toType", "1");
					} else {
						params.put("toType", "0");
					}
					params.put("toId", findId);
					params.put("remark", editContent.getText().toString());
					return params;
				};
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("申请失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * 获取备注名
	 */
	private void LoadingData() {
		// Fetches the remark name the logged-in user keeps for findId; doctors and users have
		// separate endpoints.
		initDailog("加载中");
		String s;
		if (userType == 1 || userType == 0) {
			s = "/docAppRemarks/getDocRemarksById.xhtml";
		} else {
			s = "/usrRemarks/getUserRemarksById.xhtml";
		}

		StringZipRequest postRequest = new StringZipRequest(Method.POST, Constant.URL_MAIN + s,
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
						HealthAdviserAgree.this.showToast("加载失败,请检查网络连接!");

					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				// Starts from the map returned by StringZipRequest.getParamMap and adds the caller
				// and target ids.
				Map<String, String> params = StringZipRequest.getParamMap();
				params.put("loginId", Constant.getUserBean().getId()); // loginId 我
				params.put("fId", findId); // 要查询人
				return params;
			}

		};
		mQueue.add(postRequest);
	}

	/**
	 * Parses a ResMsg3 reply; on state 0 with a non-null rs, the remark replaces the shown name,
	 * and any other state shows the mapped server message.
	 */
	public void dealWithOp(String response) {
		try {
			Gson gson = new Gson();
			ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
			// A null parse result throws here and falls into the catch, which shows the
			// load-failure toast.
			if (rm.getState() == 0) {
				if (rm.getRs() != null) {
					tvName.setText(rm.getRs() + "");
				}
			} else {
				HealthAdviserAgree.this.showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}
		} catch (Exception e) {
			HealthAdviserAgree.this.showToast("获取数据失败,请检查网络连接!");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 更改从RenameFriends界面返回
		if (Util.checkEmpty(RenameFriends.renameType)) {
			tvName.setText(RenameFriends.renameType);
			RenameFriends.renameType = null;
		}
	}
}
