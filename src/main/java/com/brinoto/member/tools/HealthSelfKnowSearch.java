/*
 * Searches a local health database in two modes held in flag. In mode "2" it lists diseases with a
 * match ratio, and a tap opens HealthSelfKnowDisease. In mode "1" it lists symptoms with
 * checkboxes; the checked rows, kept in selectMap by row position, feed a diagnose button that
 * looks up matching diseases. Each load method queries dao, and only on a non-empty result does it
 * swap the list, set flag, toggle the button and attach a fresh adapter. The inner adapters read
 * infos and infor directly, so a list must be replaced before its adapter is set.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.RelatedBean;
import com.brinoto.member.bean.SymptomInfo;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthSelfKnowSearch extends BaseActivity {

	private ListView leaveMsgView;

	/**
	 * Disease rows shown by LeaveMsgAdapterD; replaced wholesale by loadSymptomsAll and
	 * loadSymptomsSearch.
	 */
	private List<RelatedBean> infor = new ArrayList<RelatedBean>(10);
	/**
	 * Symptom rows shown by LeaveMsgAdapter; replaced only by loadSymptomsinfo.
	 */
	private List<SymptomInfo> infos = new ArrayList<SymptomInfo>(10);

	private LeaveMsgAdapter adapter;
	private LeaveMsgAdapterD adapterD;
	private Button btnDia;
	private EditText mClearEditText;
	private ImageView imgSearch;
	private TextView itemText;
	private PopupWindow pw;
	private RelativeLayout topSearch;
	/**
	 * Checked state per row position of infos. It is cleared whenever a new symptom list loads, so
	 * positions never carry over between lists, and missing keys read as false.
	 */
	private SparseBooleanArray selectMap = new SparseBooleanArray(50);
	private String keyword = "";
	private String flag = "2";// 1 按症状查询 2 按疾病查询
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_selfknow_search);
		initTitleBar(R.string.self_dialog, "0");
		Intent intent = getIntent();
		String ids = intent.getStringExtra("ids");
		String type = intent.getStringExtra("type");
		flag = intent.getStringExtra("flag");
		keyword = intent.getStringExtra("keyword");
		// If Util.checkEmpty rejects the flag extra, the mode defaults to disease search ("2").
		if(!Util.checkEmpty(flag)){
			flag = "2";
		}
		dao = new HealthOperateDao(HealthSelfKnowSearch.this);
		imgSearch = (ImageView) findViewById(R.id.ivSearch);
		btnDia = (Button) findViewById(R.id.btn_save_config);
		mClearEditText = (EditText) findViewById(R.id.etGroupSearch);
		mClearEditText.clearFocus();
		leaveMsgView = (ListView) findViewById(R.id.msgList);
		itemText = (TextView) findViewById(R.id.tvSearchSelect);
		topSearch = (RelativeLayout) findViewById(R.id.top_search);
		btnDia.setVisibility(View.GONE);
		// The ids extra loses its last character before the query, matching what the diagnose
		// button builds: "5;9;" becomes "5;9". With ids present the screen opens straight into
		// disease results.
		if(Util.checkEmpty(ids)){
			flag = "2";
			loadSymptomsAll(ids.substring(0, ids.length() - 1));
		}
		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In symptom mode a tap toggles the row's entry in selectMap and redraws, so the
				// checkbox follows it. In disease mode it opens the detail screen with that row's
				// RelatedBean, cast to Serializable for the extra.
				if(flag.equals("1")){
					if (selectMap.get(position))
						selectMap.put(position, false);
					else
						selectMap.put(position, true);
					adapter.notifyDataSetChanged();
				}else{
					startActivity(new Intent(HealthSelfKnowSearch.this,
							HealthSelfKnowDisease.class).putExtra("bean",
							(Serializable) infor.get(position)));
					BaseHomeActivity.onStartAnim(HealthSelfKnowSearch.this);
				}
			}
		});
		itemText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the up arrow while the mode popup is open; the popup's dismiss listener
				// sets the down arrow again.
				changePic(0);
				showSelectPop();
			}
		});

		btnDia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(flag.equals("1")){
				StringBuffer buf = new StringBuffer();
				if (infos == null || infos.size() < 1) {
					showToast("没有任何数据无法诊断");
				} else {
					// Joins the ids of checked rows in list order, each followed by ';'. For
					// example, checking rows 0 and 2 with ids 5 and 9 builds "5;9;", and the final
					// ';' is stripped before the query.
					for (int i = 0; i < infos.size(); i++) {
						if (selectMap.get(i)) {
							buf.append(infos.get(i).getId()).append(";");
						}
					}

					if (buf.toString().length() < 1) {
						showToast("请选择数据再进行诊断");
					} else {
						// loadSymptomsAll switches to disease mode only on a non-empty result.
						loadSymptomsAll(buf.toString().substring(0,buf.toString()
								.length() - 1));
					}
				}
				}
			}
		});

		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Action id 3 is EditorInfo.IME_ACTION_SEARCH. Returning true consumes it even
				// when the key is empty, while other actions fall through to default handling.
				if (actionId == 3) {
					String key = mClearEditText.getText().toString();
					if (Util.checkEmpty(key)) {
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										HealthSelfKnowSearch.this
												.getCurrentFocus()
												.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						// The query follows the current mode: disease names in mode "2", symptom
						// names otherwise.
						if(flag.equals("2")){
							loadSymptomsSearch(key);
						}else{
							loadSymptomsinfo(key);
						}
					} else {
						showToast(R.string.search_empty);
					}
					return true;
				}
				return false;
			}
		});
		imgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = mClearEditText.getText().toString();
				// Same search as the keyboard action, without hiding the soft keyboard.
				if (Util.checkEmpty(key)) {
					if(flag.equals("2")){
						loadSymptomsSearch(key);
					}else{
						loadSymptomsinfo(key);
					}
				} else {
					showToast(R.string.search_empty);
				}
			}

		});

	}

	/**
	 * Puts an arrow at the right of itemText: 1 selects the down arrow, any other value the up
	 * arrow. Bounds are set by hand because setCompoundDrawables draws nothing without them.
	 */
	public void changePic(int t) {
		Drawable nav_up = null;
		if (t == 1)
			nav_up = getResources()
					.getDrawable(R.drawable.search_select_down);
		else
			nav_up = getResources().getDrawable(R.drawable.search_select_up);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		itemText.setCompoundDrawables(null, null, nav_up, null);
	}

	/**
	 * Looks up diseases by name. On a non-empty result it enters disease mode and rebuilds the
	 * adapter; an empty result leaves the list and mode untouched. Exceptions get the same toast
	 * after dismissDialog.
	 */
	protected void loadSymptomsSearch(String name) {
		try{
		List<RelatedBean> info = dao.getSymptomsDiseaseByName(name);
		if (info != null && info.size() >= 1) {
			infor = info;
			flag = "2";
			btnDia.setVisibility(View.GONE);
			adapterD = new LeaveMsgAdapterD(HealthSelfKnowSearch.this);
			leaveMsgView.setAdapter(adapterD);
		} else
			showToast("无相关疾病信息!");
		}catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("无相关疾病信息!");
		}
	}

	/**
	 * Looks up diseases for a ';'-joined list of symptom ids. Success and empty results are
	 * handled as in loadSymptomsSearch, but a failure does not call dismissDialog.
	 */
	protected void loadSymptomsAll(String partId) {
		try{
		List<RelatedBean> info = dao.getSymptomsDiseaseBysymptomids(partId);
		if (info != null && info.size() >= 1) {
			infor = info;
			flag = "2";
			btnDia.setVisibility(View.GONE);
			adapterD = new LeaveMsgAdapterD(HealthSelfKnowSearch.this);
			leaveMsgView.setAdapter(adapterD);
		} else
			showToast("无相关疾病信息!");
		}catch (Exception e) {
			e.printStackTrace();
			showToast("无相关疾病信息!");
		}
	}

	/**
	 * On a non-empty result it replaces infos, clears every selection, enters symptom mode and
	 * shows the diagnose button. Empty or failing lookups keep the previous list and mode.
	 */
	protected void loadSymptomsinfo(String name) {
		try{
		List<SymptomInfo> info = dao.getSymptomsinfoByName(name);
		if (info != null && info.size() >= 1) {
			infos = info;
			selectMap.clear();
			flag = "1";
			btnDia.setVisibility(View.VISIBLE);
			adapter = new LeaveMsgAdapter(HealthSelfKnowSearch.this);
			leaveMsgView.setAdapter(adapter);
		} else {
			showToast("无相关症状信息!");
		}
		}catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("无相关症状信息!");
		}
	}

	class LeaveMsgAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public LeaveMsgAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the outer infos field on each call, so the row count follows whatever list the
			// activity holds at that moment.
			return infos != null ? infos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			private TextView itemTitle;
			private CheckBox cb;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused; the ViewHolder tag avoids repeating findViewById
			// on reuse.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.self_content_item2, null);
				holder = new ViewHolder();
				holder.itemTitle = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.item_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemTitle.setText(infos.get(position).getSymptomName());
			// 复用的视图仍挂着旧位置的监听器，先移除再设置勾选状态
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(selectMap.get(position));
			holder.cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// SparseBooleanArray.append stores the value under position just like
							// put, so the box and selectMap stay in step.
							if (isChecked)
								selectMap.append(position, true);
							else
								selectMap.append(position, false);
						}
					});

			return convertView;
		}
	}

	class LeaveMsgAdapterD extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public LeaveMsgAdapterD(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return infor != null ? infor.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return infor.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			private TextView itemTitle;
			private TextView itemPb;
			private ProgressBar pb;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.self_content_item3, null);
				holder = new ViewHolder();
				holder.itemTitle = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.itemPb = (TextView) convertView
						.findViewById(R.id.item_pro);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemTitle.setText(infor.get(position).getDiseaseName());
			try {
				// The ratio string is parsed as a double and truncated, so "72.8" fills the bar to
				// 72. A string that fails to parse, including null, sets the bar to a fixed 38
				// while the text still shows the raw ratio.
				int pb = (int) Double.parseDouble(infor.get(position)
						.getRadio());
				holder.pb.setProgress(pb);
			} catch (Exception e) {
				holder.pb.setProgress(38);
			}
			holder.itemPb.setText(infor.get(position).getRadio());
			return convertView;
		}
	}

	public void showSelectPop() {
		ViewGroup menuView = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_self_switch, null, true);
		// Each call builds a new popup and replaces pw.
		pw = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		pw.setBackgroundDrawable(new ColorDrawable(0));
		// 设置点击窗口外边窗口消失
		pw.setOutsideTouchable(true);
		int xOffInPixels = 0;
		int xOffInDip = 0;
		final int screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		// Offset is half the screen width minus half of itemText's width, converted by
		// Util.formatPxToDip and passed negated. With a 1080 px screen and a 200 px label this
		// gives 540 - 100 = 440 before conversion.
		xOffInPixels = (screenWidth / 2) - (itemText.getWidth() / 2);
		xOffInDip = Util.formatPxToDip(HealthSelfKnowSearch.this, xOffInPixels);
		pw.showAsDropDown(itemText, -xOffInDip, 0);
		pw.update();
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				changePic(1);
			}
		});
		TextView tvTag = (TextView) menuView.findViewById(R.id.tv_tag);
		// The popup offers the mode not in use: the symptom label while in disease mode, the
		// disease label otherwise.
		if (flag.equals("2")) {
			tvTag.setText(R.string.search_bar_search_syspom);
		} else {
			tvTag.setText(R.string.search_bar_search_disease);
		}

		tvTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The direction of the switch is decided from itemText's label, not from flag.
				// Switching to symptom mode reuses any existing adapter, so earlier symptom
				// results and checks reappear. Switching to disease mode hides the diagnose
				// button.
				String key = itemText.getText().toString();
				if (key.equals(getResString(R.string.search_bar_search_disease))) {
					itemText.setText(R.string.search_bar_search_syspom);
					flag = "1";
					if (adapter == null)
						adapter = new LeaveMsgAdapter(HealthSelfKnowSearch.this);
					leaveMsgView.setAdapter(adapter);
				} else {
					itemText.setText(R.string.search_bar_search_disease);
					flag = "2";
					btnDia.setVisibility(View.GONE);
					if (adapterD == null)
						adapterD = new LeaveMsgAdapterD(HealthSelfKnowSearch.this);
					leaveMsgView.setAdapter(adapterD);
				}
				pw.dismiss();
				changePic(1);
			}
		});
	}

}
