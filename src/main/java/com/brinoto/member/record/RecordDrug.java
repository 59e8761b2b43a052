/*
 * Runs a screen that creates, edits or deletes one medication reminder scheme and sends it to the
 * server. onCreate reads recordId and userId from the intent. When Util.checkEmpty accepts
 * recordId, the screen loads the stored scheme through getDrugScheme and dealWithop; otherwise it
 * starts with one dose at 08:30. The user picks a drug type, a drug (returned from
 * MedicineSortSubActivity), a frequency, and a time and amount for each dose. mList is the state
 * shared by the dialogs, the adapter rows and their text watchers, and saveDrugScheme serializes
 * it; every change to mList is followed by a fresh MyAdapter so the rows redraw.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brinoto.member.bean.DrugPojo;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.RecordDrubBean;
import com.brinoto.member.bean.RecordDrugBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.EXListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 用药提醒
 */
@SuppressWarnings("deprecation")
public class RecordDrug extends BaseActivity {

	private TextView food_category;
	private ImageView remind_state;
	private EXListView remindList = null;
	/**
	 * One entry per dose row, holding its label, time ("HH:mm"), amount and unit; its size is sent
	 * as the dose frequency when saving.
	 */
	private List<RecordDrubBean> mList ;
	private RelativeLayout DrugView = null;
	private Button btn_delete;
	private Button btn_save;
	private TextView tvFrequency;
	private RelativeLayout remindView = null;
	/**
	 * Result code that onActivityResult requires before it reads a DrugPojo from the returned
	 * intent.
	 */
	public static final int RESULT_CODE_DRUG_BEAN = 90;
	/**
	 * The selected drug; saveDrugScheme refuses to send while it is null, and changeColor resets
	 * it whenever the drug type changes.
	 */
	private DrugPojo drugBean;
	
	private TextView drugType1;
	private TextView drugType2;
	private TextView drugType3;
	private TextView drugType4;
	/**
	 * Label and numeric id of the selected drug type; choiceId is sent as drugsType and maps back
	 * through choice() when a record is loaded.
	 */
	private String choiceType = "口服";
	private int choiceId = 1;
	private RequestQueue queue;
	/**
	 * Indexed 0 to 3 for 1 to 4 doses a day, so a stored frequency n is shown as frequency[n-1].
	 */
	private String[] frequency = { "每天1次", "每天2次", "每天3次","每天4次" };
	/**
	 * Filled in onCreate with "00" to "23", so each index equals the hour it shows, which
	 * textWatch relies on when it parses a time into a picker index.
	 */
	private String hour[];
	private String minute[] = { "00", "15", "30", "45" };
	
	/**
	 * Reminder on/off toggle, sent as isRemind "1" or "0".
	 */
	private boolean isChecked = true;
	/**
	 * Unit shown on each dose row; replaced by the chosen drug's spec unit or the loaded record's
	 * unit.
	 */
	private String unit = "U";
	/**
	 * True when editing an existing record; it locks drug type and drug selection, and switches
	 * the save request to type "2" with the record id.
	 */
	private boolean isModify;
	private String recordId = "";
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_drug);
		initTitleBar("用药", "2010");
		queue = Volley.newRequestQueue(this);
		getIntentValue();
		initView();
		hour = new String[24];
		for (int i = 0; i < 24; i++) {
			if (i > 9) {
				hour[i] = String.valueOf(i);
			} else {
				// Single digits get a leading zero, for example 7 becomes "07", to match the
				// two-digit minute entries and the stored "HH:mm" times.
				hour[i] = "0" + String.valueOf(i);
			}
		}
		// Runs before isModify is assigned, so the click reaches choice(1) in both modes; in edit
		// mode dealWithop later applies the stored type.
		drugType1.performClick();
		if (Util.checkEmpty(recordId)) {
			isModify = true;
			btn_delete.setVisibility(View.VISIBLE);
			// Load the stored scheme; the form fields are filled asynchronously in dealWithop.
			getDrugScheme();
		} else {
			isModify = false;
			btn_delete.setVisibility(View.GONE);
			backBtn.setOnClickListener(this);
		}
	}
	
	private void getIntentValue() {
		Intent intent = getIntent();
		recordId = intent.getStringExtra("recordId");
		userId = intent.getStringExtra("userId");
	}

	private void initView() {
		food_category = (TextView) findViewById(R.id.food_category);
		remind_state = (ImageView) findViewById(R.id.alarm_on_off);
		drugType1 = (TextView) findViewById(R.id.drug_1);
		drugType2 = (TextView) findViewById(R.id.drug_2);
		drugType3 = (TextView) findViewById(R.id.drug_3);
		drugType4 = (TextView) findViewById(R.id.drug_4);
		DrugView = (RelativeLayout) findViewById(R.id.remind_fequency);
		tvFrequency = (TextView) findViewById(R.id.tv_frequency);
		remindList = (EXListView) findViewById(R.id.remind_list);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_save = (Button) findViewById(R.id.btn_save);
		remindView = (RelativeLayout) findViewById(R.id.remind_state);
		// The form starts with one 08:30 dose, matching the one-a-day defaults used by the
		// frequency dialog.
		mList= new ArrayList<RecordDrubBean>();
		mList.add(new RecordDrubBean("服药时间1", "08:30", unit));
		MyAdapter myAdapter = new MyAdapter();
		remindList.setAdapter(myAdapter);
		isChecked = true;
		remind_state.setImageResource(R.drawable.center_icon_open);
		initListener();
	}

	private void initListener() {
		DrugView.setOnClickListener(this);
		remindView.setOnClickListener(this);
		food_category.setOnClickListener(this);
		remind_state.setOnClickListener(this);
		drugType1.setOnClickListener(this);
		drugType2.setOnClickListener(this);
		drugType3.setOnClickListener(this);
		drugType4.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	/**
	 * Routes every registered view; the drug type and drug picker branches do nothing in edit
	 * mode, so those two choices stay fixed for a loaded record.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_save:
			saveDrugScheme();
			break;
		case R.id.btn_delete:
			deleteDrugScheme();
			break;
		case R.id.food_category:
			if (!isModify) {
				Intent intent = new Intent();
				intent.setClass(this, MedicineSortSubActivity.class);
				intent.putExtra("cat_name", choiceType);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.remind_state:
		case R.id.alarm_on_off:
			if (isChecked == false) {
				isChecked = true;
				remind_state.setImageResource(R.drawable.center_icon_open);
			} else {
				isChecked = false;
				remind_state.setImageResource(R.drawable.center_icon_close);
			}
			break;
		case R.id.btn_left_back_view:
			Util.showOrHideSoftInput(RecordDrug.this, false);
			finish();
			onStartAnimBottom(RecordDrug.this);
			break;
		case R.id.drug_1:
			if (!isModify) {
				choice(1);
			}
			break;
		case R.id.drug_2:
			if (!isModify) {
				choice(2);
			}
			break;
		case R.id.drug_3:
			if (!isModify) {
				choice(3);
			}
			break;
		case R.id.drug_4:
			if (!isModify) {
				choice(4);
			}
			break;
		// Finds the current frequency from the digit in the label, for example "每天3次" gives index
		// 2, so the dialog opens on that row; a label with none of 1 to 4 falls back to index 0.
		case R.id.remind_fequency:
			String tmp = tvFrequency.getText().toString();
			int frequencyId = 0;
			if (tmp.contains("1")) {
				frequencyId = 0;
			} else if (tmp.contains("2")) {
				frequencyId = 1;
			} else if (tmp.contains("3")) {
				frequencyId = 2;
			} else if (tmp.contains("4")) {
				frequencyId = 3;
			}
			showSelectDialog1(frequency, frequencyId);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the type label and id, clears all four buttons through changeColor, then highlights
	 * the chosen one; values outside 1 to 4 change nothing.
	 */
	public void choice(int value) {
		switch (value) {
		case 1:
			choiceType = "口服";
			choiceId = 1;
			changeColor();
			drugType1.setBackgroundResource(R.drawable.start_btn_pressed);
			drugType1.setTextColor(getMyColor(R.color.white));
			break;
		case 2:
			choiceType = "注射";
			choiceId = 2;
			changeColor();
			drugType2.setBackgroundResource(R.drawable.start_btn_pressed);
			drugType2.setTextColor(getMyColor(R.color.white));
			break;
		case 3:
			choiceType = "降压";
			choiceId = 3;
			changeColor();
			drugType3.setBackgroundResource(R.drawable.start_btn_pressed);
			drugType3.setTextColor(getMyColor(R.color.white));
			break;
		case 4:
			choiceType = "降脂";
			choiceId = 4;
			changeColor();
			drugType4.setBackgroundResource(R.drawable.start_btn_pressed);
			drugType4.setTextColor(getMyColor(R.color.white));
			break;
		default:
			break;
		}
	}

	/**
	 * Besides restoring the unselected look, this drops the selected drug and clears its label,
	 * because a drug picked under one type is not kept for another.
	 */
	public void changeColor() {
		drugType1.setBackgroundResource(R.drawable.start_btn_white_normal);
		drugType2.setBackgroundResource(R.drawable.start_btn_white_normal);
		drugType3.setBackgroundResource(R.drawable.start_btn_white_normal);
		drugType4.setBackgroundResource(R.drawable.start_btn_white_normal);
		drugType1.setTextColor(getMyColor(R.color.text_minor));
		drugType2.setTextColor(getMyColor(R.color.text_minor));
		drugType3.setTextColor(getMyColor(R.color.text_minor));
		drugType4.setTextColor(getMyColor(R.color.text_minor));
		drugBean = null;
		food_category.setText("");
	}

	/**
	 * Sends the hardware back key through the title bar back button, so it takes the same exit
	 * path as a tap.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backBtn.performClick();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 服药频次选择框
	 * 
	 * @param frequency
	 * @param index
	 */
	public void showSelectDialog1(final String[] frequency, int index) {
		// Opens the frequency picker at the bottom of the screen, preselected at index.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,
						frequency, index);
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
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
				tvFrequency.setText(strAll);
				// Choosing a frequency rebuilds mList with default times, for example two a day
				// gives 08:30 and 18:30, so any times or amounts entered earlier are replaced.
				mList = new ArrayList<RecordDrubBean>();
				if (strAll.contains("1")) {
					mList.add(new RecordDrubBean("服药时间1", "08:30",unit));
				} else if (strAll.contains("2")) {
					mList.add(new RecordDrubBean("服药时间1", "08:30",unit));
					mList.add(new RecordDrubBean("服药时间2", "18:30",unit));
				} else if (strAll.contains("3")) {
					mList.add(new RecordDrubBean("服药时间1", "08:30",unit));
					mList.add(new RecordDrubBean("服药时间2", "12:30",unit));
					mList.add(new RecordDrubBean("服药时间3", "18:30",unit));
				} else if (strAll.contains("4")) {
					mList.add(new RecordDrubBean("服药时间1", "08:30",unit));
					mList.add(new RecordDrubBean("服药时间2", "12:30",unit));
					mList.add(new RecordDrubBean("服药时间3", "18:30",unit));
					mList.add(new RecordDrubBean("服药时间4", "22:30",unit));
				}
				if (remindList.getChildCount() >= 1) {
					remindList.removeAllViews();
				}
				// A new adapter makes the list redraw from the replaced mList.
				remindList.setAdapter(new MyAdapter());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 服药时间选择框
	 * 
	 * @param hour
	 * @param minute
	 * @param hourIndex
	 * @param minuteIndex
	 * @param position
	 */
	public void showSelectDialog2(final String[] hour, String[] minute,
			int hourIndex, int minuteIndex,final int position) {
		// Opens an hour and minute picker for the dose row at position, preselected at the given
		// indexes.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, hour,
				minute, hourIndex, minuteIndex);
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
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
				String strAll = dialog.getData();
				// Underscores in the picker result become colons so the stored time keeps the
				// "HH:mm" form that textWatch splits on.
				mList.get(position).setTime(strAll.replace("_", ":"));
				if (remindList.getChildCount() >= 1) {
					remindList.removeAllViews();
				}
				remindList.setAdapter(new MyAdapter());
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying RESULT_CODE_DRUG_BEAN are handled; the returned drug sets the
		// label and unit.
		if (resultCode == RESULT_CODE_DRUG_BEAN) {
			drugBean = (DrugPojo) data
					.getSerializableExtra(DrugPojo.class.getName());
			food_category.setText(drugBean.getSpecStr());
			unit = drugBean.getSpec_unit();
			if (mList != null) {
				for (RecordDrubBean b:mList) {
					b.setUnit(unit);
					// A newly chosen drug resets every dose amount to "1.0" and gives every row
					// the drug's unit.
					b.setData("1.0");
				}
				if (remindList.getChildCount() >= 1) {
					remindList.removeAllViews();
				}
				remindList.setAdapter(new MyAdapter());
			}
		}

	}

	public void update() {

	}

	/**
	 * Draws one row per mList entry; getItem and getItemId return just the position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(RecordDrug.this).inflate(
						R.layout.diary_record_drug_item, null);
				holder = new ViewHolder();
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_times);
				holder.div = convertView.findViewById(R.id.div_line);
				holder.tvData = (EditText) convertView.findViewById(R.id.inject_data);
				holder.tvUnit = (TextView) convertView.findViewById(R.id.inject_unit);
				holder.leftText = (LinearLayout) convertView
						.findViewById(R.id.left_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The divider is hidden under the last row only.
			if (position == mList.size() - 1) {
				holder.div.setVisibility(View.GONE);
			} else {
				holder.div.setVisibility(View.VISIBLE);
			}
			holder.tvTime.setText(mList.get(position).getTime());
			holder.tvUnit.setText(mList.get(position).getUnit() + " (单位)");
			if (holder.watcher != null) {
				// A recycled row still carries the watcher bound to its earlier position; removing
				// it first stops the setText below from writing into that position's bean.
				holder.tvData.removeTextChangedListener(holder.watcher);
			}
			holder.tvData.setText(""+mList.get(position).getData());
			// Binds fresh click handlers and a watcher for this position after the text is set, so
			// only later user edits reach mList.
			textWatch(holder,position);
			return convertView;
		}

		public class ViewHolder {
			private TextView tvTitle;
			private TextView tvTime;
			private EditText tvData;
			private TextView tvUnit;
			private View div;
			private LinearLayout leftText;
			private TextWatcher watcher;
		}
	}

	/**
	 * Wires a row to its mList entry: tapping the time opens the time picker, tapping the left
	 * area focuses the amount field, and the watcher copies typed amounts back into the bean.
	 */
	public void textWatch(final MyAdapter.ViewHolder holder,final int position) {
		holder.tvTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str[] = mList.get(position).getTime().split("\\:");
				// The hour text maps straight to a picker index because hour[i] shows the value i,
				// for example "08" gives index 8.
				int hourIndex = Integer.parseInt(str[0]);
				int minuteValue = Integer.parseInt(str[1]);
				// 分钟不在可选列表中时默认选第一项
				int minuteIndex = 0;
				switch (minuteValue) {
				case 0:
					minuteIndex = 0;
					break;
				case 15:
					minuteIndex = 1;
					break;
				case 30:
					minuteIndex = 2;
					break;
				case 45:
					minuteIndex = 3;
					break;
				default:
					break;
				}
				showSelectDialog2(hour, minute, hourIndex, minuteIndex,position);
			}
		});
		holder.leftText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.showOrHideSoftInput(RecordDrug.this, true);
				holder.tvData.requestFocus();
				// Puts the cursor after the existing text so typing appends to it.
				holder.tvData.setSelection(holder.tvData.getText().toString().length());
			}
		});
		
		holder.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the bean's amount in step with the field; an emptied field stores "1"
				// instead of an empty value.
				if (s != null && s.length() >= 1) {
					mList.get(position).setData(s.toString());
				} else {
					mList.get(position).setData("1");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		holder.tvData.addTextChangedListener(holder.watcher);
    }
	
	/**
	 * 保存用药方案
	 */
	public void saveDrugScheme() {
		try {
			// Nothing is sent without a selected drug, whether picked from the list or rebuilt by
			// dealWithop.
			if (drugBean == null) {
				showToast("请选择药品");
				return;
			}
			initDailog();
			String url = "/api/user/record/addUserDrugsRecord";
			StringZipRequest request = new StringZipRequest(
					Request.Method.POST,
					Constant.URL_MAIN + url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								String st = URLDecoder.decode(response, "utf-8");
								Gson gson = new Gson();
								ResMsgNew rm = gson
										.fromJson(st, ResMsgNew.class);
								if (rm != null && rm.getHead() != null) {
									// State "0000" is handled as success: it shows a toast, sets
									// PharmacyRemendListActivity.isRefresh and closes the screen;
									// any other state shows the server message.
									if (rm.getHead().getState().equals("0000")) {
										showToast(isModify?"修改成功!":"保存成功!");
										PharmacyRemendListActivity.isRefresh = true;
										finish();
									} else {
										showToast(rm.getHead().getMsg());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								dismissDialog();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new HashMap<String, String>();//将参数放入集合体中
					params.put("type", isModify?"2":"1");
					if (isModify) {
						params.put("id", recordId);
					}
					params.put("drugsId", ""+drugBean.getId());
					params.put("drugsType", ""+choiceId);
					params.put("drugsName",drugBean.getDrug_name_cn());
					params.put("drugsUnit", drugBean.getSpec_unit());
					params.put("drugsFrequency",""+ mList.size());
					params.put("isRemind", isChecked?"1":"0");
					params.put("accountId", userId);
					// Each dose is written as amount&time and the doses are joined by commas, for
					// example two rows give "1.0&08:30,1.0&18:30".
					StringBuffer buf = new StringBuffer();
					for(int i=0; i<mList.size(); i++){
						buf.append(mList.get(i).getData()).append("&").append(mList.get(i).getTime());
						if (i!=mList.size()-1) {
							buf.append(",");
						}
					}
					params.put("remindTime", buf.toString());
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
        } finally {
        	dismissDialog();
        }
	}
	
	/**
	 * 删除用药方案
	 */
	public void deleteDrugScheme() {
		try {
			initDailog();
			String url = "/api/user/record/delUserDrugsRecord";
			StringZipRequest request = new StringZipRequest(
					Request.Method.POST,
					Constant.URL_MAIN + url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								String st = URLDecoder.decode(response, "utf-8");
								Gson gson = new Gson();
								ResMsgNew rm = gson
										.fromJson(st, ResMsgNew.class);
								if (rm != null && rm.getHead() != null) {
									if (rm.getHead().getState().equals("0000")) {
										showToast(R.string.success_delete);
										PharmacyRemendListActivity.isRefresh = true;
										finish();
									} else {
										showToast(rm.getHead().getMsg());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								dismissDialog();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {
					// A LinkedHashMap keeps the parameters in insertion order, id then accountId.
					Map<String, String> params = new LinkedHashMap<String, String>(2);//将参数放入集合体中
					params.put("id", recordId);
					params.put("accountId", userId);
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
        } finally {
        	try {
        		dismissDialog();
			} catch (Exception e2) {
			}
        }
	}
	
	/**
	 * 获取用药方案
	 */
	public void getDrugScheme() {
		try {
			initDailog();
			String url = "/api/user/record/getUserDrugsRecordDetail";
			StringZipRequest request = new StringZipRequest(
					Request.Method.POST,
					Constant.URL_MAIN + url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dealWithop(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new HashMap<String, String>();//将参数放入集合体中
					params.put("id", recordId);
					params.put("accountId", userId);
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
        } finally {
        	try {
        		dismissDialog();
			} catch (Exception e2) {
			}
        }
	}
	
	/**
	 * 处理返回数据
	 * @param response
	 */
	public void dealWithop(String response) {
		try {
			String st = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(st, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				// The body is turned back into JSON so Gson can map it onto RecordDrugBean.
				RecordDrugBean b = gson.fromJson(gson.toJson(rm.getBody()), RecordDrugBean.class);
				if (b != null) {
					mList = b.getList();
					choiceId = b.getDrugsType();
					// choice() clears drugBean and the drug label through changeColor, so both
					// must be restored after this call, as the lines below do.
					choice(choiceId); //药品类型
					isChecked = b.getIsRemind() == 1;
					unit = b.getDrugsUnit();
					tvFrequency.setText(frequency[b.getDrugsFrequency()-1]);
					food_category.setText(b.getDrugsName());
					// Rebuilds a DrugPojo from the stored id, unit and name so saveDrugScheme has
					// a drug to send when the record is saved unchanged.
					drugBean = new DrugPojo();
					drugBean.setId(b.getDrugsId());
					drugBean.setSpec_unit(b.getDrugsUnit());
					drugBean.setDrug_name_cn(b.getDrugsName());
					if (isChecked) {
						remind_state.setImageResource(R.drawable.center_icon_open);
					} else {
						remind_state.setImageResource(R.drawable.center_icon_close);
					}
					if (remindList.getChildCount() >= 1) {
						remindList.removeAllViews();
					}
					// A new adapter shows the loaded mList with its stored times and amounts.
					remindList.setAdapter(new MyAdapter());
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}
}
