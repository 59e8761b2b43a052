/*
 * Drives a medication-record screen: a list whose header holds a time-frame grid, a collapsible
 * add-record panel, an action list and a save button, and whose rows each carry a collapsible
 * change panel. Taps on rows or on the header's add button change the showChangeView and
 * useAnimation flags on beans in mListPharmacyRecord, then call notifyDataSetChanged so
 * MyRecordAdapter redraws each row from those flags. At most one editing area is left open by
 * these handlers: opening one closes the rest. onCreate must run initComponent before
 * initListener, because the listener is attached to the ListView that initComponent looks up.
 */
package com.brinoto.member.record;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.adapter.TimeFrameAdapter;
import com.brinoto.member.bean.ActionItemBean;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.PharmacyRecord40Bean;
import com.brinoto.member.util.ViewHolderQGZ;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses these inherited members: initTitleBar, btnRight, controlChecked, controlAddRecord,
 * rotateAnimator, showAnimation, hiddeAnimation and getTimeFrameData.
 */
@SuppressWarnings("unchecked")
public class PharmacyActivity40Old extends BaseRecordActivity {

	private ListView mLv = null;

	/**
	 * Backs MyRecordAdapter. Each bean's showChangeView says whether its change panel is open, and
	 * useAnimation says whether the next draw should animate that change.
	 */
	private List<PharmacyRecord40Bean> mListPharmacyRecord = new ArrayList<PharmacyRecord40Bean>();
	private MyRecordAdapter myRecordAdapter = null;

	/**
	 * Kept after inflation so hiddeOtherItem can later hide its layout_add panel.
	 */
	private View mHeader = null;

	/**
	 * Read from the "bean" extra; stays null when the launching intent has no such extra.
	 */
	private MainRecordBean mainRecordBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pharmacy_tiao40_old);
		// Must come before initListener, which dereferences mLv and would otherwise throw.
		initComponent();
		initTitle();
		initListener();
	}

	public void initTitle() {
		initTitleBar(getString(R.string.title_activity_pharmacy), "");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.top_new_weight_history);
	}

	private void getIntentValue() {
		mainRecordBean = (MainRecordBean) getIntent().getSerializableExtra(
				"bean");
	}

	public void initComponent() {
		getIntentValue();

		System.out.println("mainRecordBean-->" + mainRecordBean);

		// The header is inflated and wired first, then added before setAdapter, the order older
		// ListView versions require for header views. Passing false as isSelectable keeps header
		// taps out of the item click listener.
		mHeader = View.inflate(getApplicationContext(),
				R.layout.header_pharmacy, null);
		initHeader(mHeader);
		initRecordData();
		myRecordAdapter = new MyRecordAdapter();
		mLv = (ListView) findViewById(R.id.lv_blood_sugar);
		mLv.addHeaderView(mHeader, null, false);
		mLv.setAdapter(myRecordAdapter);
	}

	public void initListener() {
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With a header present, the ListView wraps MyRecordAdapter in a
				// HeaderViewListAdapter whose getItemId subtracts the header count and asks
				// MyRecordAdapter, which returns the index. Tapping the first record gives
				// position 1 and realPosition 0.
				int realPosition = (int) parent.getAdapter().getItemId(position);
				PharmacyRecord40Bean bean = mListPharmacyRecord.get(realPosition);

				// Makes only the next getView animate this row; getView clears the flag after
				// drawing.
				bean.setUseAnimation(true);

				boolean showChange = bean.isShowChangeView();
				// 如果没显示就显示，如果显示了就隐藏
				if (showChange) {
					bean.setShowChangeView(false);
					myRecordAdapter.notifyDataSetChanged();
				} else {
					bean.setShowChangeView(true);
					// Passing true also collapses the header's add panel, so the opened row is the
					// only open editor.
					hiddeOtherItem(bean, mListPharmacyRecord, true);
					myRecordAdapter.notifyDataSetChanged();
					// Uses the ListView position, header included, to scroll the opened row to the
					// top.
					mLv.setSelection(position);
				}
			}
		});
	}

	/**
	 * Closes every bean except selectBean, matched by reference; a null selectBean closes them
	 * all. Clearing useAnimation on the others makes them collapse without animation. A null list
	 * does nothing, including leaving the header panel alone.
	 */
	private void hiddeOtherItem(PharmacyRecord40Bean selectBean,
			List<PharmacyRecord40Bean> listBean, boolean hiddeHeader) {
		// 隐藏其它的changeView

		if (listBean != null) {
			for (PharmacyRecord40Bean bean : listBean) {
				if (bean != selectBean) {
					bean.setShowChangeView(false);
					bean.setUseAnimation(false);
				}
			}

			if (hiddeHeader) {
				mHeader.findViewById(R.id.layout_add).setVisibility(View.GONE);
			}
		}
	}

	private void initHeader(View header) {
		if (header != null) {
			final List<String> listTimeFrameData = getTimeFrameData();
			final TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(
					getApplicationContext(), listTimeFrameData);
			final GridView grvTimeFrame = (GridView) header
					.findViewById(R.id.grv_time_frame);
			grvTimeFrame.setAdapter(timeFrameAdapter);
			// Only check events reach controlChecked; unchecking is ignored.
			timeFrameAdapter
					.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked, String text) {
							if (isChecked) {
								controlChecked(grvTimeFrame, buttonView);
							}
						}
					});

			// 添加记录
			final View addRecord = header.findViewById(R.id.layout_add_record);
			final View imgAddRecord = header.findViewById(R.id.record_add_img);
			final View layoutAdd = header.findViewById(R.id.layout_add);
			
			addRecord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Read before controlAddRecord runs, so the test below sees the state before
					// the tap. GONE means the panel is being opened.
					int visibility = layoutAdd.getVisibility();

					controlAddRecord(layoutAdd, v);

					rotateAnimator(imgAddRecord);

					if (visibility == View.GONE) {
						// Null closes every record's change panel; false leaves the header panel
						// as just toggled.
						hiddeOtherItem(null, mListPharmacyRecord, false);
						if (myRecordAdapter != null) {
							myRecordAdapter.notifyDataSetChanged();
						}
					}
				}
			});

			final List<ActionItemBean> listActionBean = getActionsData();

			ListView lvActions = (ListView) header.findViewById(R.id.lv_actions);
			MyActionAdapter actionAdapter = new MyActionAdapter(
					getApplicationContext(), listActionBean);
			lvActions.setAdapter(actionAdapter);
			lvActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This ListView has no header, so getItemId returns the tapped position
					// unchanged and it indexes listActionBean directly.
					int realPosition = (int) parent.getAdapter().getItemId(position);
					ActionItemBean actionBean = listActionBean.get(realPosition);
					invokeAction(actionBean);
				}
			});

			Button btnSave = (Button) header.findViewById(R.id.btn_save);
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "点击保存了",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Builds the six action rows shown under each time grid. Each row's id is its string resource
	 * id, reused as the key that invokeAction switches on, and each value is the fixed text 内容.
	 */
	private List<ActionItemBean> getActionsData() {
		List<ActionItemBean> listAction = new ArrayList<ActionItemBean>();
		ActionItemBean bean1 = new ActionItemBean();
		bean1.setActionId(R.string.action_item_famliy_member);
		bean1.setActionName(getString(R.string.action_item_famliy_member));
		bean1.setActionValue("内容");

		ActionItemBean bean2 = new ActionItemBean();
		bean2.setActionId(R.string.action_item_medice_name);
		bean2.setActionName(getString(R.string.action_item_medice_name));
		bean2.setActionValue("内容");

		ActionItemBean bean3 = new ActionItemBean();
		bean3.setActionId(R.string.action_item_medice_dosage);
		bean3.setActionName(getString(R.string.action_item_medice_dosage));
		bean3.setActionValue("内容");

		ActionItemBean bean4 = new ActionItemBean();
		bean4.setActionId(R.string.action_item_injection_position);
		bean4.setActionName(getString(R.string.action_item_injection_position));
		bean4.setActionValue("内容");

		ActionItemBean bean6 = new ActionItemBean();
		bean6.setActionId(R.string.action_item_scheme_source);
		bean6.setActionName(getString(R.string.action_item_scheme_source));
		bean6.setActionValue("内容");

		ActionItemBean bean7 = new ActionItemBean();
		bean7.setActionId(R.string.action_item_scheme_doctor);
		bean7.setActionName(getString(R.string.action_item_scheme_doctor));
		bean7.setActionValue("内容");
		listAction.add(bean1);
		listAction.add(bean2);
		listAction.add(bean3);
		listAction.add(bean4);
		listAction.add(bean6);
		listAction.add(bean7);
		return listAction;
	}

	/**
	 * Shows a toast naming the action that matches the resource id. Ids with no case and a null
	 * bean do nothing. Resource ids can be case labels here because R fields in an app module are
	 * compile-time constants.
	 */
	private void invokeAction(ActionItemBean bean) {
		if (bean != null) {
			switch (bean.getActionId()) {
			case R.string.action_item_medice_name: {
				Toast.makeText(getApplicationContext(), "执行 药品名称 了", Toast.LENGTH_LONG).show();
			}
				break;
			case R.string.action_item_medice_dosage: {
				Toast.makeText(getApplicationContext(), "执行 药品用量 了", Toast.LENGTH_LONG).show();
			}
				break;
			case R.string.action_item_drug_time: {
				Toast.makeText(getApplicationContext(), "执行 用药时间 了", Toast.LENGTH_LONG).show();
			}
				break;
			case R.string.action_item_scheme_source: {
				Toast.makeText(getApplicationContext(), "执行 方案来源 了", Toast.LENGTH_LONG).show();
			}
				break;
			case R.string.action_item_scheme_doctor: {
				Toast.makeText(getApplicationContext(), "执行 方案医生 了", Toast.LENGTH_LONG).show();
			}
				break;
			case R.string.action_item_famliy_member: {
				Toast.makeText(getApplicationContext(), "执行 家庭成员 了", Toast.LENGTH_LONG).show();
			}
				break;
			case R.string.action_item_injection_position: {
				Toast.makeText(getApplicationContext(), "执行 注射位置 了", Toast.LENGTH_LONG).show();
			}
				break;
			}
		}
	}

	private void initRecordData() {
		new PharmacyRecord40Bean();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		
	}

	/**
	 * Applies one color to each given view; with no views nothing changes.
	 */
	private void setTextViewsColor(int color, TextView... textViews) {
		for (TextView tv : textViews) {
			tv.setTextColor(color);
		}
	}

	/**
	 * Lists name/value action rows and draws a divider under every row except the last.
	 */
	private class MyActionAdapter extends BaseAdapter {

		private Context context = null;
		private List<ActionItemBean> listAction = null;

		public MyActionAdapter(Context context, List<ActionItemBean> listAction) {
			this.context = context;
			this.listAction = listAction;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
			return listAction == null ? 0 : listAction.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id that click handlers use as a list index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ActionItemBean bean = listAction.get(position);

			// Reuses recycled rows; children are fetched through ViewHolderQGZ.getItem instead of
			// a fresh inflate.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_action_pharmacy_record, null);
			}

			TextView actionName = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.tv_action_name);

			TextView actionValue = (TextView) ViewHolderQGZ.getItem(
					convertView, R.id.tv_action_value);

			View divier = ViewHolderQGZ.getItem(convertView, R.id.v_divier);

			actionName.setText(bean.getActionName());
			actionValue.setText(bean.getActionValue());
			// With six actions, positions 0 to 4 show the divider and position 5 hides it.
			if (position < listAction.size() - 1) {
				divier.setVisibility(View.VISIBLE);
			} else {
				divier.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Rebuilds every part of a record row on each getView. A recycled convertView may have shown
	 * another record, so adapters, listeners and visibility are all set again.
	 */
	private class MyRecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListPharmacyRecord.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PharmacyRecord40Bean bean = mListPharmacyRecord.get(position);
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_pharmacy_record_old, null);
			}

			final GridView grvTimeFrame = (GridView) ViewHolderQGZ.getItem(
					convertView, R.id.grv_time_frame);
			// Each call builds new time-frame and action adapters, so check state in a row's grid
			// does not survive redraws.
			List<String> listTimeFrameData = getTimeFrameData();
			final TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(
					getApplicationContext(), listTimeFrameData);
			grvTimeFrame.setAdapter(timeFrameAdapter);
			timeFrameAdapter
					.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked, String text) {
							if (isChecked) {
								controlChecked(grvTimeFrame, buttonView);
							}
						}
					});

			final List<ActionItemBean> listActionBean = getActionsData();
			ListView lvActions = (ListView) ViewHolderQGZ.getItem(convertView,
					R.id.lv_actions);
			MyActionAdapter actionAdapter = new MyActionAdapter(
					getApplicationContext(), listActionBean);
			lvActions.setAdapter(actionAdapter);
			lvActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// No header here, so the position indexes the action list as is.
					ActionItemBean actionBean = listActionBean.get(position);
					invokeAction(actionBean);
				}
			});

			ViewGroup layoutChange = (ViewGroup) ViewHolderQGZ.getItem(convertView,
					R.id.layout_change);

			TextView tvAddTime = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.tv_add_time);

			TextView tvDrugName = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.tv_drug_name);

			TextView tvDrugNumber = (TextView) ViewHolderQGZ.getItem(
					convertView, R.id.tv_drug_number);

			Button btnDelete = (Button) ViewHolderQGZ.getItem(convertView,
					R.id.btn_delete);
			Button btnSave = (Button) ViewHolderQGZ.getItem(convertView,
					R.id.btn_save);

			View divier = ViewHolderQGZ.getItem(convertView, R.id.v_divier);
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "点击删除了",
							Toast.LENGTH_SHORT).show();
				}
			});

			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "点击保存了",
							Toast.LENGTH_SHORT).show();
				}
			});

			// Same rule as the action list: only the last record hides its divider.
			if (position < mListPharmacyRecord.size() - 1) {
				divier.setVisibility(View.VISIBLE);
			} else {
				divier.setVisibility(View.GONE);
			}

			// Four cases: open with animation makes the panel visible and runs showAnimation; open
			// without it just makes it visible; closing with animation runs hiddeAnimation;
			// closing without it sets GONE. Each case sets visibility explicitly, because a
			// recycled row may still show another record's state.
			if (bean.isShowChangeView()) {
				layoutChange.setVisibility(View.VISIBLE);
				if (bean.isUseAnimation()) {
					showAnimation(layoutChange, convertView);
				}
			} else {
				if (bean.isUseAnimation()) {
					hiddeAnimation(layoutChange, convertView);
				} else {
					layoutChange.setVisibility(View.GONE);
				}
			}

			// Clearing the flag keeps later redraws, such as scrolling, from replaying the
			// animation; only the draw right after a tap animates.
			bean.setUseAnimation(false);

			return convertView;
		}
	}

	@Override
	public void loadCalendar() {

	}

}
