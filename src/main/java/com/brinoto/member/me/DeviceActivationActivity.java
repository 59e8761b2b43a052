/*
 * Activates a device by its number for either the signed-in user or a family member. onCreate
 * loads the family list, and its listener fills familyList and the name-to-id map mapId. The
 * picker and the continue button both find the member by the name shown in tvFamily. The device
 * number is typed, or filled in onResume from a scan result that CaptureActivity leaves in a
 * static field. activeDevice posts the number and the chosen user, and dealwithLogin passes the
 * first returned device to the finish screen. A broadcast with this class's action name closes the
 * screen.
 */
package com.brinoto.member.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.DeviceBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.FamilyEntity;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *         设备激活
 */

public class DeviceActivationActivity extends BaseActivity {
	private MyReceiver receiver;
	private Button btn_continue;
	private Button btn_continue2;
	private EditText editusername;
	private RequestQueue mQueue;
	/**
	 * Picker names, built from familyList on the first tap. mapIndex maps each name to its
	 * position so the picker can open on the shown member.
	 */
	private String[] strName;
	// 家庭成员列表
	protected List<FamilyEntity> familyList = new ArrayList<FamilyEntity>();

	private Map<String, Integer> mapIndex = new HashMap<String, Integer>();
	private Map<String, String> mapId = new HashMap<String, String>();
	private TextView tvFamily;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceactivation);
		initTitleBar("设备激活", "81");
		// Clearing the static scan result means onResume fills the device number only after a new
		// scan, not with one from an earlier visit.
		CaptureActivity.resultUser = null;
		mQueue = Volley.newRequestQueue(this);
		tvFamily = (TextView) findViewById(R.id.edit_family_id);
		// The label starts with the user's own nickname. It can only be used for activation once
		// the family list arrives and mapId holds that name.
		tvFamily.setText(Constant.getUserBean().getNick_name());

		loadFamilyData();
		btn_continue2 = (Button) findViewById(R.id.btn_continue2);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		editusername = (EditText) findViewById(R.id.editusername);
		btn_continue2.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		btnRight.setBackgroundResource(R.drawable.top_scan_code_icon);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DeviceActivationActivity.this, CaptureActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("islogin", 0);
				DeviceActivationActivity.this.startActivity(intent);
				BaseHomeActivity.onStartAnim(DeviceActivationActivity.this);
			}
		});
		backBtn.setVisibility(View.GONE);
		// 选择家庭成员
		RelativeLayout realFamily = (RelativeLayout) findViewById(R.id.family);

		realFamily.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The names are built only while strName is null or empty, so a later reload of
				// the list updates mapId but not the names offered here.
				if (strName == null || strName.length < 1) {
					mapId.clear();
					strName = new String[familyList.size()];

					for (int i = 0; i < familyList.size(); i++) {
						strName[i] = familyList.get(i).getNickName();
						mapIndex.put(familyList.get(i).getNickName(), i);
						mapId.put(familyList.get(i).getNickName(), familyList.get(i).getId());
					}
				}
				Integer index = mapIndex.get(tvFamily.getText().toString().trim());
				// A name with no recorded position opens the picker at index 0.
				showSelectDialog1(strName, index == null ? 0 : index);

			}
		});
		try {
			IntentFilter filter = new IntentFilter();
			// Any registration failure is swallowed, so the screen still works without the close
			// broadcast.
			filter.setPriority(1000);
			filter.addAction("com.brinoto.member.me.DeviceActivationActivity");
			receiver = new MyReceiver();
			registerReceiver(receiver, filter);
		} catch (Exception e2) {

		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue:

			// Util.checkEmpty is true for a non-empty value, so an empty device number stops here
			// and nothing is sent.
			if (!Util.checkEmpty(editusername.getText().toString())) {
				initConfirmDailog("设备编号不能为空");
				break;
			}
			// mapId is filled when the family list loads and by the family picker's click handler.
			// Until it holds the shown name, this reloads the list and stops before activating.
			if (!Util.checkEmpty(mapId.get(tvFamily.getText().toString().trim()))) {
				loadFamilyData();
				initConfirmDailog("家庭成员还未加载完!");
				break;
			}
			activeDevice();
			break;
		case R.id.btn_continue2:
			// Skips activation and goes to the home page with fromLogin set, closing this screen.
			Intent in = new Intent();
			in.setClass(this, HomePage.class);
			in.putExtra("fromLogin", true);
			startActivity(in);
			onStartAnim(DeviceActivationActivity.this);
			finish();
			break;
		}
		super.onClick(v);
	}

	/**
	 * (执行激活). <br>
	 */
	public void activeDevice() {
		try {
			initDailog("激活中");
			String url = Constant.URL_MAIN + "/user/registerStepNew5.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				public void onResponse(String response) {
					dismissDialog();
					dealwithLogin(response);
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("激活失败，请检查网络后重试!");
				}
			}) {

				// Volley calls getParams when it sends the request, so the device number and
				// family label are read at that moment rather than when the request was built.
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("did", editusername.getText().toString().trim());
					String familyId = mapId.get(tvFamily.getText().toString().trim());
					// Choosing the user's own entry sends userType 0 with the user's id; any other
					// member sends userType 1 with that member's id from mapId.
					if (Constant.getUserBean().getId().equals(familyId)) {
						map.put("userType", "0");
						map.put("userId", Constant.getUserBean().getId());
					} else {
						map.put("userType", "1");
						map.put("userId", familyId);
					}
					return map;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("激活失败，请检查网络后重试!");
		}
	}

	/**
	 * (处理请求接口返回成功的数据). <br>
	 */

	public void dealwithLogin(String response) {
		try {
			List<DeviceBean> tempInfo = new ArrayList<DeviceBean>();
			TypeToken<ResMsg1<DeviceBean>> typeToken = new TypeToken<ResMsg1<DeviceBean>>() {
			};
			ResMsg1<DeviceBean> rm = ResultParser.parseJSON(response, typeToken);
			// Only state 0 with at least one device counts as success. Other states show the
			// mapped server message, and a parse error shows the retry toast.
			if (rm.getState() == 0) {

				tempInfo = rm.getRs();
				if (tempInfo != null && tempInfo.size() >= 1) {
					Intent in = new Intent();
					in.setClass(this, DeviceActiveFinshActivity.class);
					DeviceBean bean = tempInfo.get(0);
					// The typed device number is written into the bean before it goes to
					// DeviceActiveFinshActivity as the rs extra, and the input is cleared before
					// leaving.
					bean.setDid(editusername.getText().toString().trim());
					in.putExtra("rs", bean);
					in.putExtra("islogin", 0);
					editusername.setText("");
					startActivity(in);
					onStartAnim(DeviceActivationActivity.this);
					finish();
				} else {
					showToast("激活失败,请重试");
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}

		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			showToast("激活失败,请重试");
		}
	}

	/**
	 * (加载家庭成员). <br>
	 */
	public void loadFamilyData() {
		// 家庭成员
		StringZipRequest familyRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/family/list.xhtml",
				new FamilyListener(), new NetErrorListener(this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				// The list is requested for the signed-in user's id. Replies go to FamilyListener
				// and network errors to NetErrorListener.
				param.put("userId", Constant.getUserBean().getId());
				return param;
			}
		};
		mQueue.add(familyRequest);
	}

	public void showSelectDialog1(String[] str, int currentData) {
		// Opens a single-column bottom picker on currentData. OK copies the chosen name into
		// tvFamily, which activeDevice later looks up in mapId.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str, currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strAll = dialog.getData().trim();
				tvFamily.setText(strAll);
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		// Fills the device number when a scan has stored a non-empty result. This runs on first
		// start and again on return from CaptureActivity.
		if (Util.checkEmpty(CaptureActivity.resultUser)) {
			editusername.setText(CaptureActivity.resultUser);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			// If the receiver already unregistered itself in onReceive, this second call throws
			// IllegalArgumentException, which the catch swallows.
			if (receiver != null)
				unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public class MyReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			try {
				// Unregisters itself before finishing, so after this broadcast the screen ignores
				// further ones.
				if (receiver != null)
					unregisterReceiver(receiver);
				finish();
			} catch (Exception e) {
			}
		}
	}

	class FamilyListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {

				TypeToken<ResMsg2<List<FamilyEntity>>> typeToken = new TypeToken<ResMsg2<List<FamilyEntity>>>() {
				};
				ResMsg2<List<FamilyEntity>> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					// On state 0 the list and mapId are rebuilt from the reply and the label is
					// set to the first member, so the continue button's mapId check can pass.
					// mapIndex and strName are left untouched.
					familyList.clear();
					familyList.addAll(rm.getRs());
					mapId.clear();
					for (FamilyEntity f : familyList) {
						mapId.put(f.getNickName(), f.getId());
					}
					tvFamily.setText(familyList.get(0).getNickName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
