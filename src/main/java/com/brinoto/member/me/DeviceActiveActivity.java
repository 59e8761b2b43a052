/*
 * Binds a device to the user's account: it reads a device code, typed in or filled from
 * CaptureActivity's static fields, and a family member chosen by nickname, then posts both to the
 * bind endpoint. The family list is fetched on create and again after returning from FamilyModify.
 * dealwithOp rebuilds three shared structures: strName for the picker, and mapIndex and mapId
 * keyed by nickname. The bind step looks up the member id through the text shown in tvFamily. A
 * successful bind opens DeviceActiveFinshActivity, whose broadcast reaches MyReceiver and closes
 * this screen.
 */
package com.brinoto.member.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MyFamilyBean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备绑定界面
 * 包括修改设备绑定的家庭成员
 */
public class DeviceActiveActivity extends BaseActivity {

	private Button btnActive;
	private EditText editDeviceId;
	private RelativeLayout family;
	private TextView tvFamily;
	private String[] strName;
	/**
	 * Maps each nickname, with newlines removed, to its position in strName, so the picker can
	 * preselect the current member; it is rebuilt on every non-empty family list response.
	 */
	private Map<String, Integer> mapIndex = new HashMap<String, Integer>();
	/**
	 * Maps the same nickname to the member id. The bind step looks up the id by tvFamily's text,
	 * so the text shown there must be one of these keys.
	 */
	private Map<String, String> mapId = new HashMap<String, String>();
	private String familyId;
	private TextView howToGet;
	private RequestQueue mQueue;
	private MyReceiver receiver;
	private MyDeviceActiveBean myDeviceActiveBean;
	/**
	 * Set only when the picker's add entry opens FamilyModify, so the next onResume reloads
	 * members instead of applying a scan result; the scan button resets it to false.
	 */
	private boolean fromFamily = false;
	private List<MyFamilyValueBean> mFamilyList = new ArrayList<MyFamilyValueBean>();
	private View line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_active);

		initTitleBar("添加设备", "81");
		// Clears any earlier scan result so onResume does not copy a stale code into the field
		// before a new scan.
		CaptureActivity.resultUser = null;
		mQueue = Volley.newRequestQueue(this);

		String isLogin = getIntent().getStringExtra("isLogin");
		mFamilyList.clear();
		// Seeds the list from the application's cached copy; dealwithOp replaces it once a
		// non-empty list arrives.
		mFamilyList.addAll(Util.getMyApplication(this).getFamilyList());
		editDeviceId = (EditText) findViewById(R.id.edit_device_id);
		family = (RelativeLayout) findViewById(R.id.family);
		line = findViewById(R.id.line);
		editDeviceId.setText(CaptureActivity.deviceId);
		tvFamily = (TextView) findViewById(R.id.edit_family_id);
		// When the isLogin extra is "1", the member row and its divider are hidden, but the family
		// list is still loaded below.
		if (Util.checkEmpty(isLogin) && isLogin.equals("1")) {
			family.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		howToGet = (TextView) findViewById(R.id.howToGet);

		loadFamilyData();

		addUnderLine();
		howToGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://help.example/static/share_help/friendHelp.html";
				startActivity(new Intent(DeviceActiveActivity.this,
						AnnouncementDetail.class).putExtra("url", url).putExtra(
						"title", "获得设备说明"));

				BaseActivity.onStartAnim(DeviceActiveActivity.this);
			}
		});

		btnActive = (Button) findViewById(R.id.btn_save_config);
		btnActive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否登录，如果登录，则无家庭成员
				if (Util.checkEmpty(isLogin) && isLogin.equals("1")) {
					// In this mode only the code is validated; the request still sends whatever id
					// mapId returns for tvFamily's text.
					if (!Util.checkEmpty(editDeviceId.getText().toString())) {
						initConfirmDailog("请输入正确的设备编号");
					} else {
						activeDevice();
					}
				}else{
					if ((!Util.checkEmpty(editDeviceId.getText().toString()))) {
						initConfirmDailog("请输入正确的设备编号");
					}else if ((!Util.checkEmpty(mapId.get(tvFamily
							.getText().toString().trim())))) {
						loadFamilyData();
						initConfirmDailog("家庭成员还未加载完!");
					} else {
						activeDevice();
					}
				}
			}
		});

		btnRight.setText("扫码");
		
		// 判断是否登录，如果登录，则无家庭成员
		if (Util.checkEmpty(isLogin) && isLogin.equals("1")) {
			btnRight.setVisibility(View.INVISIBLE);
		}else{
			btnRight.setVisibility(View.VISIBLE);
		}
		
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fromFamily = false;
				startActivity(new Intent(DeviceActiveActivity.this,
						CaptureActivity.class).putExtra("type", 2)
						.putExtra("islogin", 1).putExtra("flag", "2"));

				BaseHomeActivity.onStartAnim(DeviceActiveActivity.this);
			}
		});

		RelativeLayout realFamily = (RelativeLayout) findViewById(R.id.family);
		realFamily.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try{
				String key = tvFamily.getText().toString().trim();
				// If the nickname is not in mapIndex, the first entry is preselected. If strName
				// is still null, only the add entry is offered.
				Integer index = mapIndex.get(key);
				String[] names = strName != null ? strName : new String[] { "添加家庭成员" };
				// 选择绑定的家庭成员
				showSelectDialog1(names, index == null ? 0 : index);
				}catch (Exception e) {
					GZUtil.mySystemOut("选中家庭成员异常");
					e.printStackTrace();
				}
			}
		});

		try {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.setPriority(1000);

			// This action string is the one DeviceActiveFinshActivity broadcasts from its button,
			// so confirming there closes this screen too.
			myIntentFilter
					.addAction("com.brinoto.member.me.DeviceActiveActivity");

			receiver = new MyReceiver();
			registerReceiver(receiver, myIntentFilter);
		} catch (Exception e) {
		}

	}

	public void addUnderLine() {
		String s = "如何获得康迅学糖智能设备?";
		SpannableString str = new SpannableString(s);
		UnderlineSpan span = new UnderlineSpan();// 设置下划线文字

		str.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置下划线文字
		howToGet.setText(str);
	}

	/**
	 * 激活设备
	 */
	public void activeDevice() {
		try {

			initDailog("绑定中");
			// The Volley response goes to dealwithLogin; a network error or an exception while
			// building the request only shows a toast after the progress dialog closes.
			String url = Constant.URL_MAIN + "/api/user/info/device/bind";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();

							dealwithLogin(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();

							showToast("绑定失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// Parameters go in insertion order, code then id. familyId is refreshed here
					// from the current tvFamily text rather than taken from an earlier selection.
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					// code|设备号
					params.put("code", editDeviceId.getText().toString()
							.trim());
					// id|家庭成员id
					familyId = mapId.get(tvFamily.getText().toString().trim());
					params.put("id", familyId);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();

			e.printStackTrace();
			showToast("绑定失败，请检查网络后重试!");
		}
	}

	public void dealwithLogin(String response) {
		try {
			// The response is URL-decoded as UTF-8 before parsing. The body is then turned into
			// the target bean by serializing it back to JSON and parsing again.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {

				myDeviceActiveBean = gson.fromJson(gson
						.toJson(rm.getBody()), MyDeviceActiveBean.class);

				// Only head state "0000" leads to the finish screen; any other state shows a
				// generic retry toast.
				if (rm.getHead().getState().equals("0000")) {
					Intent in = new Intent();
					in.setClass(this, DeviceActiveFinshActivity.class);
					// Marks in preferences that the user has equipment; the finish screen writes
					// the same flag again.
					PrefTool.putStringData("user_equipment", "1");
					in.putExtra("islogin", 1);
					String deviceId = editDeviceId.getText().toString();
					// The device id shown on the finish screen comes from the input field, not
					// from the response.
					myDeviceActiveBean.setDevice_id(deviceId);
					in.putExtra("rs", myDeviceActiveBean);
					System.out.println("设备编号-->" + deviceId);
					editDeviceId.setText("");
					startActivity(in);

					BaseActivity.onStartAnim(this);

					finish();
				} else {
					showToast("绑定失败,请重试");
				}

			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}

		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			showToast("绑定失败" + "," + "请重试");
		}
	}

	/**
	 * 获取成员
	 */
	public void loadFamilyData() {

		try {
			initDailog();

			String url = Constant.URL_MAIN + "/api/user/info/family/list";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();

							dealwithOp(response);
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
					Map<String, String> params = new LinkedHashMap<String, String>(
							0);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e1) {
			dismissDialog();

			showToast("无有效网络连接,请确认后重试!");
		}
	}

	/**
	 * 处理家庭成员列表
	 * 
	 * @param response
	 */
	public void dealwithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				MyFamilyBean myFamilyBean = gson.fromJson(gson
						.toJson(rm.getBody()), MyFamilyBean.class);

				// A null or empty result_set leaves the previous names, maps and label unchanged.
				if (myFamilyBean.getResult_set() != null
						&& myFamilyBean.getResult_set().size() >= 1) {
					List<MyFamilyValueBean> list = myFamilyBean
							.getResult_set();
					if (list != null && !list.isEmpty()) {
						mFamilyList.clear();
						mFamilyList.addAll(list);

						// Defaults the selection to the first member, both its id and its
						// displayed nickname.
						familyId = mFamilyList.get(0).getId();
						tvFamily.setText(mFamilyList.get(0).getNickName()
								.replace("\n", ""));
						// With six or fewer members there is one extra slot, filled later with the
						// add-member entry; with seven or more there is none. For example, 3
						// members give length 4 with the add entry at index 3, while 7 members
						// give length 7.
						if (mFamilyList.size() <= 6) {
							strName = new String[mFamilyList.size() + 1];
						} else {
							strName = new String[mFamilyList.size()];
						}

						mapId.clear();
						mapIndex.clear();
						for (int i = 0; i < mFamilyList.size(); i++) {
							// Newlines are stripped so the keys match the text written into
							// tvFamily. If two members share a nickname, the later one overwrites
							// the earlier in both maps.
							String nickName = mFamilyList.get(i).getNickName()
									.replace("\n", "");
							strName[i] = nickName;
							mapIndex.put(nickName, i);
							mapId.put(nickName, mFamilyList.get(i).getId());
						}
						if (mFamilyList.size() <= 6) {
							strName[mFamilyList.size()] = "添加家庭成员";
						}

					}
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * Opens the bottom picker with currentData preselected. On OK, the add entry opens
	 * FamilyModify and sets fromFamily; any other choice is written to tvFamily, which later keys
	 * mapId.
	 */
	public void showSelectDialog1(String[] str, int currentData) {

		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str,
				currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setTitleText("选择绑定家人");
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
				dialog.dismiss();
				// Matches the label that dealwithOp appends as the last entry when there are six
				// or fewer members.
				if (strAll.equals("添加家庭成员")) {
					fromFamily = true;
					startActivity(new Intent(DeviceActiveActivity.this,
							FamilyModify.class));
				} else {
					tvFamily.setText(strAll);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		// Returning from FamilyModify reloads the member list; otherwise a non-empty
		// CaptureActivity.resultUser replaces the typed device code.
		if (fromFamily) {
			if (mFamilyList != null) {
				mFamilyList.clear();
			}

			loadFamilyData();
			fromFamily = false;
		} else {
			if (Util.checkEmpty(CaptureActivity.resultUser)) {
				editDeviceId.setText(CaptureActivity.resultUser);
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared device id so a later instance of this screen does not prefill it.
		CaptureActivity.deviceId = "";
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The receiver unregisters itself before finishing. The second unregister in
				// onDestroy then fails, and its try block swallows the exception.
				if (receiver != null) {
					unregisterReceiver(receiver);
				}
				finish();
			} catch (Exception e) {
			}
		}
	}

}
