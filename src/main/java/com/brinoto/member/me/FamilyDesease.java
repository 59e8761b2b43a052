/*
 * Edits a family member's past medical history as a list of disease-and-date entries. initData
 * reads the member id and an existing history string from the Intent and builds the date picker
 * arrays. getStrData then parses that string into mdata, which backs the list adapter. Entries are
 * added from the two picker fields or through onResume, removed by long press, and turned into a
 * string by toValueString when save is pressed. doModInfo either stores that string in
 * FamilyModify's static fields and closes, or POSTs it and lets doWithSuc report the result.
 */
package com.brinoto.member.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.FamilyDeseaseAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.PastHistoryBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.FamilyListview;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FamilyDesease extends BaseActivity {

	private ImageView ivadd;
	private String famId;

	private RequestQueue mQueue;

	private List<PastHistoryBean> mdata = new ArrayList<PastHistoryBean>();
	private ScrollView scro;
	private TextView edit_content;
	private String[] yearStr = null;
	private String[] monthStr = null;
	private String[] dayStr = null;
	/**
	 * deseaStr and deseaStrId are parallel arrays: the name at index i pairs with the id at the
	 * same index. The tables in getName, getValue and getIndex repeat these pairs, so all of them
	 * must change together.
	 */
	private String[] deseaStr = { "心脑血管病", "糖尿病", "肝炎", "肺炎", "呼吸道感染" };
	private String[] deseaStrId = { "IH00001", "IH00002", "IH00003", "IH00004",
			"IH00005" };
	private PastHistoryBean pastbean;
	/**
	 * Raw history from the Intent extra "name", parsed by getStrData as comma-separated id|time or
	 * defindeName|time parts.
	 */
	private String oldData;
	private FamilyDeseaseAdapter adpter;
	private TextView edit_content2;
	private ImageView imgclean;

	private FamilyListview listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_familymembers_past_history);
		initTitleBar(R.string.Past_medical_history, "90");
		mQueue = Volley.newRequestQueue(this);
		// Clears the static hand-off fields so that values left from an earlier screen are not
		// added as an entry by onResume.
		DataUtil.historyName = null;
		DataUtil.historyTime = null;
		// initData must run before getStrData, which reads oldData. initView must create the
		// adapter before getStrData notifies it.
		initData();
		initView();
		initListener();
		getStrData();
	}

	public void initView() {
		btnRight.setBackgroundResource(R.drawable.btn_save);
		btnRight.setVisibility(View.VISIBLE);
		listview = (FamilyListview) findViewById(R.id.listview);
		scro = (ScrollView) findViewById(R.id.sco);
		scro.smoothScrollTo(0, 0);
		edit_content = (TextView) findViewById(R.id.edit_content);
		edit_content2 = (TextView) findViewById(R.id.edit_content2);
		imgclean = (ImageView) findViewById(R.id.ivClear);
		ivadd = (ImageView) findViewById(R.id.ivadd);
		adpter = new FamilyDeseaseAdapter(this, mdata);
		listview.setAdapter(adpter);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Returning true consumes the long press, so no normal item click follows.
				showDeleteOK(position);
				return true;
			}
		});
	}

	public void showDeleteOK(final int position) {
		final AlertDialog a = new AlertDialog.Builder(FamilyDesease.this)
				.setTitle("温馨提示")
				.setItems(new String[] { "删除该记录" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Removes the entry only from the local list; nothing reaches the
								// server until save is pressed.
								mdata.remove(position);
								adpter.notifyDataSetChanged();
							}
						}).create();
		a.show();
	}

	public void initListener() {
		edit_content.setOnClickListener(this);
		edit_content2.setOnClickListener(this);
		ivadd.setOnClickListener(this);
		imgclean.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		hideSoftInputMethod1(edit_content);
		hideSoftInputMethod1(edit_content2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_content:
			String oldData = edit_content.getText().toString();
			// An empty field opens the picker at the first built-in disease.
			if (!Util.checkEmpty(oldData)) {
				oldData = "心脑血管病";
			}
			showSelectDialog1(deseaStr, getIndex(oldData), v.getId());
			break;
		case R.id.edit_content2:
			String oldData2 = edit_content2.getText().toString();
			if (!Util.checkEmpty(oldData2)) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				oldData2 = format.format(new Date());
			}
			// The text is expected as yyyy-MM-dd, and each part becomes a zero-based picker index.
			// For example, year 1985, month 07 and day 04 give indices 85, 6 and 3.
			String[] ss1 = oldData2.split("\\-");
			showSelectDialog3(yearStr, monthStr, dayStr,
					Integer.parseInt(ss1[0].trim()) - 1900,
					Integer.parseInt(ss1[1].trim()) - 1,
					Integer.parseInt(ss1[2].trim()) - 1);
			break;
		case R.id.ivClear:
			edit_content2.setText("");
			edit_content.setText("");
			break;
		case R.id.ivadd:
			String ed1 = edit_content.getText().toString();
			String ed2 = edit_content2.getText().toString();
			// Both fields need text before an entry is added.
			if (!(ed1.length() > 0 && ed2.length() > 0)) {
				showToast("信息不能为空");
			} else {
				pastbean = new PastHistoryBean();
				pastbean.setDisease(ed1);
				pastbean.setTime(ed2);
				// A built-in name is stored by its id, while any other text is used as its own id.
				pastbean.setDiseaseId(getValue(ed1) != null ? getValue(ed1)
						: ed1);
				if (mdata == null) {
					mdata = new ArrayList<PastHistoryBean>();
				}
				mdata.add(pastbean);
				adpter.notifyDataSetChanged();
				edit_content.setText("");
				edit_content2.setText("");
			}
			break;
		case R.id.btn_right:
			try {
				String ed3 = edit_content.getText().toString();
				String ed4 = edit_content2.getText().toString();
				// If both fields are filled, that pending entry is added to the list before saving
				// so it is not dropped. If only one field is filled, a toast is shown and the save
				// stops.
				if (Util.checkEmpty(ed3) && Util.checkEmpty(ed4)) {
					PastHistoryBean bbb = new PastHistoryBean();
					bbb.setDisease(ed3);
					bbb.setDiseaseId(getValue(ed3));
					bbb.setTime(ed4);
					if (mdata == null) {
						mdata = new ArrayList<PastHistoryBean>();
					}
					mdata.add(bbb);
				} else if (Util.checkEmpty(ed3) | Util.checkEmpty(ed4)) {
					showToast("请添加完整的疾病信息!");
					break;
				}
				// A non-empty list is sent as its serialised string. Reaching the else branch
				// means both fields were blank, so an empty history is sent.
				if (mdata != null && mdata.size() >= 1) {
					doModInfo(toValueString(mdata));

				} else {
					if (Util.checkEmpty(ed3) | Util.checkEmpty(ed4)) {
						showToast("请添加完整的疾病信息!");
					} else {
						doModInfo("");
					}
				}
			} catch (Exception e) {
				showToast("请添加疾病信息!");
			}
			break;
		}
	}

	public void getStrData() {
		try {
			// Example: "IH00002|a,defindeabc|b" gives a built-in entry named through getName with
			// id IH00002 and time a, plus a custom entry abc with define set and time b. Parts
			// without a "|" or containing the marker text are skipped.
			if (Util.checkEmpty(oldData)) {
				String[] ss = oldData.split("\\,");
				for (int i = 0; i < ss.length; i++) {
					if (Util.checkEmpty(ss[i]) && !ss[i].contains("未记录")) {
						String[] ssi = ss[i].split("\\|");
						if (ssi.length >= 2) {
							if (ssi[0] != null && ssi[0].contains("definde")) {
								PastHistoryBean bean = new PastHistoryBean();
								bean.setDefine(true);
								bean.setDisease(ssi[0].replace("definde", "")
										.trim());
								bean.setDiseaseId(ssi[0].replace("definde", "")
										.trim());
								bean.setTime(ssi[1]);
								mdata.add(bean);
							} else {
								PastHistoryBean bean = new PastHistoryBean();
								bean.setDisease(getName(ssi[0]));
								bean.setDiseaseId(ssi[0]);
								bean.setDefine(false);
								bean.setTime(ssi[1]);
								mdata.add(bean);
							}
						}
					}
				}
				adpter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a bottom single-column picker over str, starting at currentData. OK writes the trimmed
	 * choice into edit_content.
	 */
	public void showSelectDialog1(String[] str, int currentData, final int viewId) {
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
		// Only the disease picker gets a clickable title, and it opens CustomHistoryActivity with
		// source 1.
		if (R.id.edit_content == viewId) {
			TextView textView = dialog.getTitleView();
			textView.setText("自定义添加");
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("source", 1);
					intent.setClass(FamilyDesease.this,CustomHistoryActivity.class);
					startActivity(intent);
				}
			});
		}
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
				edit_content.setText(strAll);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows a bottom three-column date picker starting at the given indices, which are the ones
	 * computed in onClick.
	 */
	public void showSelectDialog3(String[] str1, String[] str2, String[] str3,
			int currentData1, int currentData2, int currentData3) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str1,
				str2, str3, currentData1, currentData2, currentData3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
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
				String strAll = dialog.getData();
				// getData joins the columns with underscores. Replacing them gives the yyyy-MM-dd
				// form that onClick splits on the next open.
				edit_content2.setText(strAll.replace("_", "-"));
				dialog.dismiss();
			}
		});
	}

	/**
	 * Saves strP, the serialised history, which is also copied to FamilyModify.strHistory on both
	 * paths.
	 */
	private void doModInfo(String strP) {
		FamilyModify.corrent = 7;
		// When FamilyModify.isAdd is set, no request is made; the value is only left in the static
		// field for the caller.
		if (FamilyModify.isAdd) {
			FamilyModify.strHistory = strP;
			finish();
			return;
		} else {
			FamilyModify.strHistory = strP;
			final String strData = strP;
			initDailog("修改中...");
			String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					mUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							doWithSuc(response,strData);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("修改失败,请检查网络连接!");
						}
					}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params;
					// For anyone but the current user, the request also carries the member id from
					// comId. The current user sends only history.
					if (getIntent().getIntExtra("is_current_user", 0) != 1) {
						params = new LinkedHashMap<String, String>(2);
						params.put("id", getIntent().getStringExtra("comId"));
					} else {
						params = new LinkedHashMap<String, String>(1);
					}
					params.put("history", strData);
					return StringZipRequest.createParam(params);
				}

			};
			mQueue.add(postRequest);

		}
	}

	/**
	 * Handles the POST reply, whose body is URL-encoded JSON. Decoding or parsing failures end in
	 * the network-failure toast.
	 */
	public void doWithSuc(String response, String strData) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				// State "0000" is treated as success: the display form of mdata goes to
				// FamilyModify.strData and the screen closes. Other states are shown through
				// ErrorMessage.
				if (rm.getHead().getState().equals("0000")) {
					FamilyModify.strData = toNameString(mdata);
					showToast("恭喜,信息修改成功!");
					finish();
				} else {
					String str = ErrorMessage.getMsgMean(rm.getHead()
							.getState());
					// Server-side errors whose text contains the marker are replaced by a generic
					// busy message.
					if (str != null && str.contains("异常")) {
						showToast("服务器繁忙，稍后再试吧!");
					} else {
						showToast(str);
					}
				}
			}
		} catch (Exception e) {
			showToast("修改失败,请检查网络连接!");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the save format. For example, a built-in entry with id IH00002 and time a, plus a
	 * custom entry abc with time b, gives "IH00002|a,defindeabc|b".
	 */
	private String toValueString(List<PastHistoryBean> data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			PastHistoryBean bean = data.get(i);
			// custom entries carry the "definde" prefix in front of the name
			if (bean.isDefine()) {
				sb.append("definde").append(bean.getDisease()).append("|"+bean.getTime()).append(",");
			} else {
				sb.append(bean.getDiseaseId() + "|" + bean.getTime() + ",");
			}
		}
		// Spaces are stripped from the whole string, including names and times, and doubled commas
		// from empty parts are collapsed before the trailing comma is cut.
		String strp = sb.toString().replace(" ", "").replace(",,", ",");
		if (Util.checkEmpty(strp)) {
			if (strp.trim().endsWith(",")) {
				strp = strp.trim().substring(0, strp.length() - 1);
			}
		}
		return strp;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// When both static fields hold text, they are added as one custom entry. Both are then
		// cleared, so a later resume does not add the entry twice.
		if (Util.checkEmpty(DataUtil.historyName)
				&& Util.checkEmpty(DataUtil.historyTime)) {
			try {
				PastHistoryBean pastbean = new PastHistoryBean();
				pastbean.setDisease(DataUtil.historyName);
				pastbean.setTime(DataUtil.historyTime);
				pastbean.setDiseaseId(DataUtil.historyName);
				pastbean.setDefine(true);
				if (mdata == null) {
					mdata = new ArrayList<PastHistoryBean>();
				}
				mdata.add(pastbean);
				adpter.notifyDataSetChanged();
			} catch (Exception e) {

			}
			DataUtil.historyName = null;
			DataUtil.historyTime = null;
		}
	}

	/**
	 * Builds the display form "time,disease|" for each entry and keeps the trailing "|". For
	 * example, one entry abc with time a gives "a,abc|".
	 */
	private String toNameString(List<PastHistoryBean> data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			PastHistoryBean bean = data.get(i);
			sb.append(bean.getTime()+","+bean.getDisease()).append("|");
		}
		return sb.toString();
	}

	/**
	 * Returns "" for empty input and returns text containing "definde" unchanged. An id that is
	 * not in the table maps to the first built-in name.
	 */
	private String getName(String source) {
		String s = "";
		if (Util.checkEmpty(source)) {
			if (source.contains("definde")) {
				s = source;
			} else {
				String s1 = source.trim().replace(" ", "");
				Map<String, String> map = new HashMap<String, String>();
				map.put("IH00001", "心脑血管病");
				map.put("IH00002", "糖尿病");
				map.put("IH00003", "肝炎");
				map.put("IH00004", "肺炎");
				map.put("IH00005", "呼吸道感染");
				if (map.containsKey(s1)) {
					s = map.get(s1);
				} else {
					s = "心脑血管病";
				}
			}
		}
		return s;
	}

	/**
	 * Maps a built-in disease name to its id after removing spaces. It returns null for any other
	 * name and "" for empty input.
	 */
	private String getValue(String target) {
		String s = "";
		if (Util.checkEmpty(target)) {
			String s1 = target.trim().replace(" ", "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("心脑血管病", "IH00001");
			map.put("糖尿病", "IH00002");
			map.put("肝炎", "IH00003");
			map.put("肺炎", "IH00004");
			map.put("呼吸道感染", "IH00005");
			s = map.get(s1);
		}
		return s;
	}

	/**
	 * Maps a built-in disease name to its picker position, and returns 0 for empty input.
	 */
	private int getIndex(String target) {
		int i = 0;
		if (Util.checkEmpty(target)) {
			String s = target.trim().replace(" ", "");
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("心脑血管病", 0);
			map.put("糖尿病", 1);
			map.put("肝炎", 2);
			map.put("肺炎", 3);
			map.put("呼吸道感染", 4);
			i = map.get(s);
		}
		return i;
	}

	public void initData() {
		Intent intent = getIntent();
		famId = intent.getStringExtra("comId");
		oldData = intent.getStringExtra("name");
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// With current year Y, the array holds Y + 11 - 1900 entries, covering 1900 through Y +
		// 10, so the index of year Y is Y - 1900.
		yearStr = new String[year + 11 - 1900];
		for (int i = 1900; i <= year + 10; i++) {
			yearStr[i - 1900] = String.valueOf(i);
		}
		monthStr = new String[12];
		for (int i = 0; i < 12; i++) {
			// Months and days are zero-padded to two digits so the picker output matches the
			// yyyy-MM-dd text that onClick parses.
			if (i + 1 < 10) {
				monthStr[i] = String.valueOf("0" + (i + 1));
			} else {
				monthStr[i] = String.valueOf((i + 1));
			}
		}
		dayStr = new String[31];
		for (int i = 0; i < 31; i++) {
			if (i + 1 < 10) {
				dayStr[i] = String.valueOf("0" + (i + 1));
			} else {
				dayStr[i] = String.valueOf((i + 1));
			}
		}
	}
}
