/*
 * Edits an existing mood record. The launching intent supplies the record id, its time, its mood
 * value and its note, and the views start from those values. Tapping one of three icons sets
 * moodFlag to 1, 2 or 3, and the time row opens a bottom wheel dialog whose confirmed value
 * replaces defaultDate. The title bar's right button posts the edit for the inherited family
 * selection and also updates DataUtil's shared user id and type. MyListener finishes the screen
 * when the server answers with state 0.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.RecordTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** 心情修改 */
public class MoodSaveDetailActivity extends BaseActivityRecord {

	private ImageView smileView, laughView, sadView;
	private RecordTextView timeView;
	private EditText bakView;
	private RelativeLayout timeLayout;
	private RequestQueue queue;
	/**
	 * Intent values: familyid is returned by getFamilyId, xinqing picks the starting icon, neirong
	 * fills the note field, and dataid names the record sent to the server.
	 */
	private String familyid, xinqing, neirong, dataid;
	/**
	 * 1 is smile, 2 is laugh and 3 is sad. The value stays 1 when xinqing is none of "1", "2" or
	 * "3".
	 */
	private int moodFlag = 1;
	private StringZipRequest request = null;
	/**
	 * Sent as measuretime. It is set from the intent, and is later replaced only by a choice that
	 * is both confirmed and accepted in the date dialog.
	 */
	private Date defaultDate;
	/**
	 * sdf1 is the underscore form: it is used to split the date into wheel fields and to parse the
	 * dialog's result. sdf2 is the display form shown in timeView and expected in the time extra.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private StringZipRequest loadMoodRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mood_save);
		Intent in = getIntent();
		familyid = in.getStringExtra("familyId");
		String time = in.getStringExtra("time");
		xinqing = in.getStringExtra("xinqing");
		neirong = in.getStringExtra("neirong");
		dataid = in.getStringExtra("dataid");
		initTitleBar("心情录入", "51");
		try {
			// A time that sdf2 cannot parse falls back to now, so both the field and measuretime
			// start at the current minute.
			defaultDate = sdf2.parse(time);
		} catch (ParseException e) {
			defaultDate = new Date();
		}
		// The right title button is the save button; initView routes its click to onClick.
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
		queue = Volley.newRequestQueue(this);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		sadView = (ImageView) findViewById(R.id.sad_view);
		smileView = (ImageView) findViewById(R.id.smile_view);
		laughView = (ImageView) findViewById(R.id.laugh_view);
		// The starting icon images match the click cases below. For any other xinqing the layout's
		// own images stay in place.
		if ("1".equals(xinqing)) {
			moodFlag = 1;
			smileView.setImageResource(R.drawable.smile_pre);
			laughView.setImageResource(R.drawable.laugh_nor);
			sadView.setImageResource(R.drawable.sad_nor);
		} else if ("2".equals(xinqing)) {
			moodFlag = 2;
			smileView.setImageResource(R.drawable.smile_nor);
			laughView.setImageResource(R.drawable.laugh_pre);
			sadView.setImageResource(R.drawable.sad_nor);
		} else if ("3".equals(xinqing)) {
			moodFlag = 3;
			smileView.setImageResource(R.drawable.smile_nor);
			laughView.setImageResource(R.drawable.laugh_nor);
			sadView.setImageResource(R.drawable.sad_pre);
		}
		timeView = (RecordTextView) findViewById(R.id.time_edit);
		timeView.setText(sdf2.format(defaultDate));
		bakView = (EditText) findViewById(R.id.bak_edit);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		bakView = (EditText) findViewById(R.id.bak_edit);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		// The stored note is restored, so an edit that leaves the note alone sends the same text
		// back.
		bakView.setText(neirong);
		sadView.setOnClickListener(this);
		smileView.setOnClickListener(this);
		laughView.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.time_layout:
			// isSuccess drives the fallback in finally: if parsing fails, the dialog opens with
			// every wheel at index 0.
			boolean isSuccess = true;
			try {
				Date temp = sdf2.parse("" + timeView.getText());
				// Reformatting through sdf1 gives five numeric parts, which become wheel indexes.
				// The year is offset from 2012, and month and day are made zero-based; for
				// example, year 2014, month 1, day 1 at 9:05 gives 2, 0, 0, 9, 5.
				String[] date = sdf1.format(temp).split("_");
				// str1, str2, str4 and str5 are inherited fields, passed through as the wheel
				// contents.
				showSelectDialog5(str1, str2, str4, str5, Integer.parseInt(date[0]) - 2012, Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]) - 1,
						Integer.parseInt(date[3]), Integer.parseInt(date[4]));
			} catch (ParseException e) {
				isSuccess = false;
				e.printStackTrace();
			} finally {
				if (!isSuccess) {
					showSelectDialog5(str1, str2, str4, str5, 0, 0, 0, 0, 0);
				}
			}
			break;
		case R.id.smile_view:
			moodFlag = 1;
			smileView.setImageResource(R.drawable.smile_pre);
			laughView.setImageResource(R.drawable.laugh_nor);
			sadView.setImageResource(R.drawable.sad_nor);
			break;
		case R.id.laugh_view:
			moodFlag = 2;
			smileView.setImageResource(R.drawable.smile_nor);
			laughView.setImageResource(R.drawable.laugh_pre);
			sadView.setImageResource(R.drawable.sad_nor);
			break;
		case R.id.sad_view:
			moodFlag = 3;
			smileView.setImageResource(R.drawable.smile_nor);
			laughView.setImageResource(R.drawable.laugh_nor);
			sadView.setImageResource(R.drawable.sad_pre);
			break;
		case R.id.btn_right:
			// Saving needs a selected family entry. If familyList is empty, or Util.checkEmpty
			// returns false for the selected id, the family_empty confirmation is shown and
			// nothing is sent.
			if (familyList != null && familyList.size() >= 1) {
				if (!Util.checkEmpty(familyList.get(curIndex).getId())) {
					initConfirmDailog(getMyResStr(R.string.family_empty));
					break;
				}
				initDailog("修改中");
				request = new StringZipRequest(Method.POST, Constant.URL_MAIN + "/monitor/mod.xhtml", new MyListener(), new NetErrorListener(
						MoodSaveDetailActivity.this)) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {

						// Built when Volley sends the request, so the note text, moodFlag and
						// defaultDate are read at that moment.
						Map<String, String> param = StringZipRequest.getParamMap();
						param.put("userId", Constant.getUserBean().getId());
						// The member comes from familyList at curIndex, not from the familyId
						// extra. familyid is added only for someone other than the signed-in user.
						// DataUtil.userId and userType are set to that member and "1", or to the
						// signed-in user and "0".
						if (!Constant.getUserBean().getId().equals(familyList.get(curIndex).getId())) {
							param.put("familyid", familyList.get(curIndex).getId());
							DataUtil.userId = familyList.get(curIndex).getId();
							DataUtil.userType = "1";
						} else {
							DataUtil.userId = Constant.getUserBean().getId();
							DataUtil.userType = "0";
						}
						param.put("dataid", dataid);
						param.put("clientType", "android");
						param.put("datatype", "CD00010008");
						Map<String, String> temp = new HashMap<String, String>();
						temp.put("descption", "" + bakView.getText());
						temp.put("feelType", moodFlag + "");
						// If reading defaultDate throws, for example when it is null, the current
						// time is sent instead.
						try {
							temp.put("measuretime", "" + defaultDate.getTime());
						} catch (Exception e) {
							temp.put("measuretime", new Date().getTime() + "");
						}
						String res = new Gson().toJson(temp);
						param.put("monitorData", res);
						return param;
					}
				};
				queue.add(request);
			} else {
				initConfirmDailog(getMyResStr(R.string.family_empty));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isModify() {
		return true;
	}

	@Override
	public String getFamilyId() {
		return familyid;
	}

	@Override
	public RequestQueue getQueue() {
		return queue;
	}

	/**
	 * Only state 0 is acted on: the screen finishes with a toast. Any other state, or a parse
	 * exception, leaves the screen open. The dialog is dismissed in every case.
	 */
	class MyListener implements Response.Listener<String> {
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					finish();
					Toast.makeText(MoodSaveDetailActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

			} finally {
				dismissDialog();
			}
		}
	}

	/**
	 * Opens ChoiceDialogBottom with the given wheel arrays and five starting indexes. The dialog
	 * is anchored to the bottom edge and can be closed by touching outside it.
	 */
	public void showSelectDialog5(String[] str1, String[] str2, String[] str4, String[] str5, int currentData1, int currentData2, int currentData3,
			int currentData4, int currentData5) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str1, str2, str4, str5, currentData1, currentData2, currentData3, currentData4,
				currentData5);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Cancel closes the dialog without touching defaultDate or timeView.
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getData() is parsed with the underscore pattern, so the dialog's result must use
				// the same yyyy_MM_dd_HH_mm form.
				String strAll = dialog.getData();
				try {
					Date date = sdf1.parse(strAll);
					// A choice that CommonUtil.checkDate rejects only shows a toast; defaultDate
					// and the field keep their previous values.
					if (CommonUtil.checkDate(date)) {
						defaultDate = date;
						timeView.setText(sdf2.format(date));
					} else {
						showToast("选择日期不能大于当前日期！");
					}
				} catch (Exception e) {
					// An unparsable result clears the field but leaves defaultDate as it was, so a
					// save still sends the last accepted time. The next tap on the time row then
					// opens the wheels at index 0, because empty text fails sdf2.
					timeView.setText("");
				}
				dialog.dismiss();
			}

		});
	}
}
