/*
 * Shows another user's profile and lets the viewer add, chat with, rename or remove that user.
 * onCreate reads the intent extras, registers a receiver that closes the screen, sets button
 * visibility from "fromplace", and calls loadData. loadData posts the id, and dealWithOp fills the
 * views from the reply and sets the main button to either add the user or start a chat. The static
 * addToFriend field is shared by all instances and blocks repeat friend applications. A removal
 * deletes the local contact row, then broadcasts the same action the receiver listens for, which
 * closes this screen.
 */
package com.brinoto.member.advser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.LoginInfoBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.ImageShower;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 好友基本信息
 * 
 */
public class FriendBasicInfo extends BaseActivity {
	private HealthSmartCircleImageView item_name_pic;
	private ImageView item_top_level;
	private TextView userName, sex, age, group, total_step,ac_code;
	private LinearLayout ll_number;
	/** 好友 Id */
	private String doctorId = "";
	private String nickName = "";
	/**
	 * Extra "fromplace" defaults to 1. At 1 the agree button shows and the delete button is
	 * hidden; at 2 both are hidden; any other value shows both.
	 */
	private int fromPlace = 0;
	private Button exoert_edit, exoert_agree;
	private UserEntity bean;
	private AdverFriend friendBean;
	/**
	 * Being static, it outlives this activity instance. Once a friend id is stored here, the add
	 * branch of the agree button does nothing, whichever user is shown, until the field is set
	 * back to null.
	 */
	public static String addToFriend;
	/**
	 * Set by dealWithOp from the server's isFriend value and passed to RenameFriends as "friend".
	 */
	private boolean friendType = false;

	private boolean hasApply = false;// 是否已申请

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_person_info);
		initTitleBar("个人信息", "602");
		Intent intent = getIntent();
		this.doctorId = intent.getStringExtra("userId");
		this.fromPlace = intent.getIntExtra("fromplace", 1);
		this.hasApply = intent.getBooleanExtra("hasApply", false);
		this.friendBean = (AdverFriend) intent.getSerializableExtra("bean");
		mQueue = Volley.newRequestQueue(this);

		// 注册广播
		IntentFilter filter1 = new IntentFilter();
		filter1.setPriority(1000);
		// changeRelation broadcasts this same action after a removal, so this screen finishes
		// through MyReceiver.
		filter1.addAction("com.brinoto.member.advser.HealthAdviserCommon");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter1);

		initView();

		// Example: opened with fromplace 3, so the delete button and the agree button both appear.
		if (this.fromPlace == 1) {
			btnRight.setVisibility(View.GONE);
			exoert_agree.setVisibility(View.VISIBLE);
		} else if (fromPlace == 2) {
			btnRight.setVisibility(View.GONE);
			exoert_agree.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
			exoert_agree.setVisibility(View.VISIBLE);
		}

		// Runs after initView because dealWithOp writes into the views found there.
		loadData();

	}

	public void initView() {
		/**
		 * 个人信息
		 */
		item_name_pic = (HealthSmartCircleImageView) findViewById(R.id.item_name_pic);
		item_top_level = (ImageView) findViewById(R.id.item_top_level);

		userName = (TextView) findViewById(R.id.exoert_name);
		sex = (TextView) findViewById(R.id.person_sex);
		age = (TextView) findViewById(R.id.person_age);
		group = (TextView) findViewById(R.id.tv_group);
		total_step = (TextView) findViewById(R.id.step_total);

		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		ac_code = (TextView) findViewById(R.id.ac_code);

		exoert_edit = (Button) findViewById(R.id.exoert_edit);
		exoert_agree = (Button) findViewById(R.id.exoert_agree);

		/** 个人信息 */
		this.item_name_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the full-size image only after the profile has loaded and has a head image
				// URL.
				if (bean != null && Util.checkEmpty(bean.getHead_img())) {
					Intent intent = new Intent(getApplicationContext(),
							ImageShower.class);
					String url = bean.getHead_img();
					intent.putExtra("imageUrl", url);
					startActivity(intent);
				}
			}
		});

		this.ll_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		/** 删除好友 */
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFriend();
			}
		});

		this.exoert_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch is picked by the button text that dealWithOp set. "开始聊天" contains
				// "聊天"; "添加为好友" and "已申请" do not.
				if (exoert_agree.getText().toString().contains("聊天")) {
					// 聊天
					if (friendBean != null) {
						// Copies the displayed name, which may have been replaced in onResume
						// after a rename, so the chat screen shows it.
						friendBean.setNickName(userName.getText().toString());
						startActivity(new Intent(FriendBasicInfo.this,
								HealthAdviserDetail.class).putExtra("bean",
								friendBean).putExtra("isFriend", true));

						BaseHomeActivity.onStartAnim(FriendBasicInfo.this);
					}
				} else {
					if (doctorId != null && addToFriend == null) {// 加为好友
						addFriend(doctorId, "我是" + Constant.getUserBean().getNick_name());
					}
				}
			}
		});

		this.exoert_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendBasicInfo.this,
						RenameFriends.class)
						.putExtra("userId", doctorId)
						.putExtra("userName",
								bean != null ? bean.getNick_name() : "")
						.putExtra("userNick", userName.getText().toString())
						.putExtra("userType", "0")
						.putExtra("friend", friendType));
				BaseHomeActivity.onStartAnim(FriendBasicInfo.this);
			}
		});

	}

	public void removeFriend() {
		initConfirmDailogEvent2("确定删除好友么？").setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm dialog is closed and dropped before changeRelation opens its
						// own progress dialog.
						if (pDialog != null) {
							if (pDialog.isShowing()) {
								pDialog.dismiss();
							}
							pDialog = null;
						}
						changeRelation();
					}
				});
	}

	/**
	 * 修改关系
	 */
	private void changeRelation() {
		initDailog("解除中...");
		String url = Constant.URL_MAIN + "/api/friend/removeFriend";
		StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String veryCodeResult = java.net.URLDecoder
									.decode(response, "UTF-8");
							Gson gson = new Gson();
							ResMsgNew rm = gson.fromJson(veryCodeResult,
									ResMsgNew.class);
							// The server reports success with the state code "0000".
							if (rm.getHead().getState().equals("0000")) {
								showToast("删除好友成功");
								// 解除好友
								try {
									HealthOperateDao dao = new HealthOperateDao(
											FriendBasicInfo.this, true);
									// The contact key is the friend id and the user's own number
									// joined by "_" and wrapped in single quotes. For example,
									// friend 12 and own number 88 give "'12_88'". A failure here
									// is ignored, so the broadcast and finish still run.
									dao.delContractInfo("'" + doctorId + "_"
											+ Constant.getUserBean().getUser_no() + "'");
								} catch (Exception e) {
								}

								sendBroadcast(new Intent(
										"com.brinoto.member.advser.HealthAdviserCommon"));
								finish();
							} else {
								showToast("删除好友失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("删除好友失败");
						}
						// Runs after both the success and failure branches so the "解除中..." dialog
						// always closes.
						dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(1);
				params.put("friendId", doctorId);
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * load DATA
	 */
	public void loadData() {
		/** 获取好友信息 */
		initDailog();
		String url = Constant.URL_MAIN
				+ "/api/pedometer/getPedometerInfoHasActivity";
		StringZipRequest postRequest = new StringZipRequest(Method.POST,url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealWithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("加载失败,请检查网络连接!");
					}
				}){
					@Override
					protected String getParamsNew() {
						Map<String,String> params = new LinkedHashMap<>(1);
						params.put("id", doctorId);
						return StringZipRequest.createParam(params);
					}
		};
		mQueue.add(postRequest);
	}

	/**
	 * The response is URL-decoded as UTF-8, then parsed into ResMsgNew. Any exception is
	 * swallowed, and the finally block closes the progress dialog.
	 */
	public void dealWithOp(String response) {
		try {
			String msgFenceResult = java.net.URLDecoder
					.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(msgFenceResult, ResMsgNew.class);

			if (rm.getHead().getState().equals("0000")
					&& Util.checkEmpty(rm.getBody())) {
				// The body arrives as a generic object, so it is serialized back to JSON and
				// parsed again into LoginInfoBean.
				LoginInfoBean bean1 = gson.fromJson(
						gson.toJson(rm.getBody()),
						LoginInfoBean.class);

				if (bean1 == null || bean1.getInfo() == null) {
					showToast("获取失败");
					return;
				}
				this.bean = bean1.getInfo();

				item_name_pic.setImageUrl(bean.getHead_img(), R.drawable.center_my_family_head_icon);
				
				// The name shown is chosen in order: the remark name, then the nickname, then
				// "未知".
				if (Util.checkEmpty(bean.getRemarkname())) {
					this.nickName = bean.getRemarkname();
				} else if (Util.checkEmpty(bean.getNick_name())) {
					this.nickName = bean.getNick_name();
				} else {
					this.nickName = "未知";
				}

				this.userName.setText(nickName);
				if (Util.checkEmpty(bean.getIsFriend())) {
					// Gson turns numbers inside a generic body into doubles, so a numeric 0 comes
					// back as "0.0". Both forms mean "not a friend".
					if (bean.getIsFriend().equals("0") || bean.getIsFriend().equals("0.0")) {
						this.friendType = false;
						this.exoert_agree.setText("添加为好友");
					} else {
						this.friendType = true;
						btnRight.setText("删除好友");
						this.exoert_agree.setText("开始聊天");
					}
				} else {
					this.friendType = false;
					this.exoert_agree.setText("添加为好友");
				}

				this.age.setText(bean.getAge());
				sex.setText(bean.getSex().equals("1") ? "男" : "女");

				if (Util.checkEmpty(bean.getActivityName())) {
					this.group.setText(bean.getActivityName());
				} else {
					this.group.setText("暂无");
				}
				this.total_step.setText(bean.getTotalDistance() + "公里");
				this.ac_code.setText(bean.getUser_no());

				// This runs after the friend check, so "已申请" overrides whatever text that check
				// set.
				if (this.hasApply) {
					addToFriend = this.doctorId;
					exoert_agree.setText("已申请");
				}

				// Only when no "bean" extra was passed: builds the chat target from the loaded
				// profile so the chat branch has one.
				if (this.friendBean == null) {
					this.friendBean = new AdverFriend();
					this.friendBean.setImgUrl(bean.getHead_img());
					this.friendBean.setFriendType(1);
					this.friendBean.setFriendId(Integer.parseInt(doctorId));
					this.friendBean.setNickName(nickName);
				}
			} else {
				showToast("获取失败");
			}
		} catch (Exception e) {

		} finally {
			dismissDialog();
		}
	}

	/**
	 * 添加健康顾问
	 * 
	 * @param friendId
	 * @param remark
	 */
	public void addFriend(final String friendId, String remark) {
		// Posts friendId, a remark ("我是" plus the user's own nickname from the caller) and the
		// currently displayed name as commentName.
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/friend/addFriendApply";
			StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							addFriendOp(response, friendId);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dismissDialog();
							showToast("添加失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(3);
					// 健康顾问Id
					params.put("friendId", friendId + "");
					params.put("remark", remark);// 备注
					params.put("commentName", userName.getText().toString().trim());
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		}
	}

	protected void addFriendOp(String addResult, String friendId) {
		try {
			String veryCodeResult = java.net.URLDecoder
					.decode(addResult, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(veryCodeResult,
					ResMsgNew.class);
			// A success, or a message containing "已存在", both mark the user as applied, so the
			// button stops sending.
			if (rm.getHead().getState().equals("0000")) {
				addToFriend = friendId;
				this.exoert_agree.setText("已申请");
				showToast("好友申请发送成功！");
			} else if (rm.getHead().getMsg().contains("已存在")) {
				addToFriend = friendId;
				showToast(rm.getHead().getMsg());
				this.exoert_agree.setText("已申请");
			} else {
				showToast("操作失败,请稍后重试!");
			}
		} catch (Exception e) {
			showToast("操作失败,请检查网络连接!");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// RenameFriends leaves the new name in its static field. It is shown here, passed on to
		// HealthAdviserDetail.remarkPerson, then cleared so it is applied only once.
		if (Util.checkEmpty(RenameFriends.renameType)) {
			this.userName.setText(RenameFriends.renameType);
			HealthAdviserDetail.remarkPerson = RenameFriends.renameType;
			RenameFriends.renameType = null;
		}
	}

	/**
	 * Subtracts the year before the first "-" from the current year and ignores month and day. For
	 * a birth year of 1990 the result is the current year minus 1990. A null or non-numeric year
	 * returns "未知".
	 */
	public String getAge(String birthDay) {
		String age = "未知";
		try {
			String year = birthDay.split("\\-")[0];
			int newYear = Calendar.getInstance().get(Calendar.YEAR);
			int old = Integer.parseInt(year);
			int gap = newYear - old;
			age = gap + "";
		} catch (Exception e) {
		}
		return age;
	}

	// -------------------------------------------

	private RequestQueue mQueue;
	private MyReceiver receiver;

	/**
	 * Finishes the activity and unregisters itself when the action arrives.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				FriendBasicInfo.this.finish();
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Android throws if the receiver was already unregistered in MyReceiver, so the
			// exception is swallowed here.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
