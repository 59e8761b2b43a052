/*
 * Shows a screen of medication records as a ListView with a fixed header that holds a time-frame
 * grid, an expandable add panel, a list of eight action rows and a save button. onCreate runs
 * initComponent before initListener, because the click listener needs mLv and hiddeOtherItem needs
 * mHeader, both set in initComponent. Each record row can open a change panel; at most one is open
 * at a time, and opening one hides the header's add panel, while opening the add panel closes
 * every record. The open/closed state lives in each PharmacyRecord40Bean, and
 * MyRecordAdapter.getView reads it on every notifyDataSetChanged. Action, save and delete taps
 * only show toasts here.
 */
package com.brinoto.member.record;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

public class PharmacyTiaoActivity40Old extends BaseRecordActivity {
	private ListView mLv = null;
	/**
	 * Backs MyRecordAdapter one-to-one, so an index here equals the adapter position minus the
	 * single header row; while it is empty only the header is shown.
	 */
	private List<PharmacyRecord40Bean> mListPharmacyRecord = new ArrayList<PharmacyRecord40Bean>();
	private MyRecordAdapter myRecordAdapter = null;
	private View mHeader = null;
	/**
	 * Read from the "bean" intent extra in getIntentValue; it stays null when that extra is
	 * absent.
	 */
	private MainRecordBean mainRecordBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pharmacy_tiao40_old);
		initComponent();
		initTitle();
		initListener();
	}
	private void initTitle() {
		initTitleBar(getString(R.string.title_activity_pharmacy_tiao), "499");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
	}

	/**
	 * Casts the Serializable extra, so an extra of another type under "bean" throws
	 * ClassCastException.
	 */
	private void getIntentValue() {
		mainRecordBean = (MainRecordBean) getIntent().getSerializableExtra("bean");
	}

	public void initComponent() {
		getIntentValue();
		System.out.println("mainRecordBean-->"+mainRecordBean);
		// Inflated and wired before addHeaderView so hiddeOtherItem can find layout_add through
		// mHeader.
		mHeader = View.inflate(getApplicationContext(), R.layout.header_pharmacy_tiao, null);
		initHeader(mHeader);
		initRecordData();
		myRecordAdapter = new MyRecordAdapter();
		mLv = (ListView) this.findViewById(R.id.lv_blood_sugar);
		mLv.addHeaderView(mHeader);
		mLv.setAdapter(myRecordAdapter);
	}

	public void initListener() {
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a header added, the ListView wraps the adapter and gives the header id -1;
				// for rows it asks MyRecordAdapter, whose id is its position, so tapping position
				// 1 yields 0, the first record.
				int realPosition = (int) parent.getAdapter().getItemId(position);
				// The header row has no record behind it; the wrapping adapter gives it id -1.
				if (realPosition < 0)
					return;
				PharmacyRecord40Bean bean = mListPharmacyRecord.get(realPosition);
				// Marks only the tapped row to animate; getView clears the flag after one bind so
				// scrolling or later refreshes do not replay it.
				bean.setUseAnimation(true);
				boolean showChange = bean.isShowChangeView();
				// A second tap on an open row closes it; only the first tap goes on to close the
				// others and scroll.
				if (showChange) {
					bean.setShowChangeView(false);
					myRecordAdapter.notifyDataSetChanged();
				} else {
					bean.setShowChangeView(true);
					hiddeOtherItem(bean, mListPharmacyRecord, true);
					myRecordAdapter.notifyDataSetChanged();
					// Uses the raw ListView position, header included, so the opened row is
					// scrolled to the top.
					mLv.setSelection(position);
				}
			}
		});
	}

	/**
	 * Closes every record except selectBean without animation, since useAnimation false makes
	 * getView set the panel GONE directly; a null selectBean closes them all. Callers must refresh
	 * the adapter afterwards.
	 */
	private void hiddeOtherItem(PharmacyRecord40Bean selectBean, List<PharmacyRecord40Bean> listBean, boolean hiddeHeader) {
		if (listBean != null) {
			for (PharmacyRecord40Bean bean : listBean) {
				if (bean != selectBean) {
					bean.setShowChangeView(false);
					bean.setUseAnimation(false);
				}
			}
			// Only row taps pass true; the header's own add button passes false so it does not
			// hide the panel it is toggling.
			if (hiddeHeader)
				mHeader.findViewById(R.id.layout_add).setVisibility(View.GONE);
		}
	}

	private void initHeader(View header) {
		if (header != null) {
			List<String> listTimeFrameData = getTimeFrameData();
			TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(getApplicationContext(), listTimeFrameData);
			final GridView grvTimeFrame = (GridView) header.findViewById(R.id.grv_time_frame);
			grvTimeFrame.setAdapter(timeFrameAdapter);
			timeFrameAdapter.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, String text) {
					// Unchecking is ignored; only a newly checked cell is passed on with the grid.
					if (isChecked) {
						controlChecked(grvTimeFrame, buttonView);
					}
				}
			});

			View addRecord = header.findViewById(R.id.layout_add_record);
			final View layoutAdd = header.findViewById(R.id.layout_add);
			addRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Visibility is read before controlAddRecord so the check below sees the state
					// the panel was in when tapped.
					int visibility = layoutAdd.getVisibility();
					controlAddRecord(layoutAdd, v);
					// When the panel was GONE at the tap, all record rows are closed so the add
					// panel and a change panel are never open together.
					if (visibility == View.GONE) {
						hiddeOtherItem(null, mListPharmacyRecord, false);
						if (myRecordAdapter != null)
							myRecordAdapter.notifyDataSetChanged();
					}
				}
			});

			final List<ActionItemBean> listActionBean = getActionsData();
			ListView lvActions = (ListView) header.findViewById(R.id.lv_actions);
			MyActionAdapter actionAdapter = new MyActionAdapter(getApplicationContext(), listActionBean);
			lvActions.setAdapter(actionAdapter);
			lvActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// This inner list has no header, so the id equals the position and indexes
					// listActionBean directly.
					int realPosition = (int) parent.getAdapter().getItemId(position);
					ActionItemBean actionBean = listActionBean.get(realPosition);
					invokeAction(actionBean);
				}
			});

			Button btnSave = (Button) header.findViewById(R.id.btn_save);
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "点击保存了", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Builds eight rows in display order; the id of each is the string resource that also supplies
	 * its label, and invokeAction and MyActionAdapter branch on that id.
	 */
	private List<ActionItemBean> getActionsData() {
		List<ActionItemBean> listAction = new ArrayList<ActionItemBean>();
		ActionItemBean bean1 = new ActionItemBean();
		bean1.setActionId(R.string.action_item_medice_name);
		bean1.setActionName(this.getString(R.string.action_item_medice_name));
		bean1.setActionValue("内容");
		ActionItemBean bean2 = new ActionItemBean();
		bean2.setActionId(R.string.action_item_medice_dosage);
		bean2.setActionName(this.getString(R.string.action_item_medice_dosage));
		bean2.setActionValue("内容");
		ActionItemBean bean3 = new ActionItemBean();
		bean3.setActionId(R.string.action_item_drug_time);
		bean3.setActionName(this.getString(R.string.action_item_drug_time));
		bean3.setActionValue("内容");
		ActionItemBean bean4 = new ActionItemBean();
		bean4.setActionId(R.string.action_item_cycle_setting);
		bean4.setActionName(this.getString(R.string.action_item_cycle_setting));
		bean4.setActionValue("内容");
		ActionItemBean bean5 = new ActionItemBean();
		bean5.setActionId(R.string.action_item_remind);
		bean5.setActionName(this.getString(R.string.action_item_remind));
		bean5.setActionValue("内容");
		ActionItemBean bean6 = new ActionItemBean();
		bean6.setActionId(R.string.action_item_scheme_state);
		bean6.setActionName(this.getString(R.string.action_item_scheme_state));
		bean6.setActionValue("内容");
		ActionItemBean bean7 = new ActionItemBean();
		bean7.setActionId(R.string.action_item_scheme_source);
		bean7.setActionName(this.getString(R.string.action_item_scheme_source));
		bean7.setActionValue("内容");
		ActionItemBean bean8 = new ActionItemBean();
		bean8.setActionId(R.string.action_item_scheme_doctor);
		bean8.setActionName(this.getString(R.string.action_item_scheme_doctor));
		bean8.setActionValue("内容");

		listAction.add(bean1);
		listAction.add(bean2);
		listAction.add(bean3);
		listAction.add(bean4);
		listAction.add(bean5);
		listAction.add(bean6);
		listAction.add(bean7);
		listAction.add(bean8);
		return listAction;
	}

	private void invokeAction(ActionItemBean bean) {
		if (bean != null) {
			// Seven ids have a case; the reminder row has none and does nothing here, since
			// MyActionAdapter gives it a switch instead.
			switch (bean.getActionId()) {
			case R.string.action_item_medice_name:
				Toast.makeText(getApplicationContext(), "执行 药品名称 了", Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_medice_dosage:
				Toast.makeText(getApplicationContext(), "执行 药品用量 了", Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_drug_time:
				Toast.makeText(getApplicationContext(), "执行 用药时间 了", Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_cycle_setting:
				Toast.makeText(getApplicationContext(), "执行 周期设定 了", Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_scheme_state:
				Toast.makeText(getApplicationContext(), "执行 方案状态 了", Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_scheme_source:
				Toast.makeText(getApplicationContext(), "执行 方案来源 了", Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_scheme_doctor:
				Toast.makeText(getApplicationContext(), "执行 方案医生 了", Toast.LENGTH_LONG).show();
				break;
			}

		}
	}

	private void initRecordData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}

	private void setTextViewsColor(int color, TextView... textViews) {
		for (TextView tv : textViews) {
			tv.setTextColor(color);
		}
	}

	/**
	 * getItem returns null, so the click handlers go through getItemId, which returns the
	 * position.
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
			// A null list counts as zero rows rather than failing.
			return listAction == null ? 0 : listAction.size();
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
			ActionItemBean bean = listAction.get(position);
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_action_pharmacy_tiao_record, null);
			}

			TextView actionName = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_action_name);
			TextView actionValue = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_action_value);
			View divier = ViewHolderQGZ.getItem(convertView, R.id.v_divier);
			View layoutRight = ViewHolderQGZ.getItem(convertView, R.id.layout_right);
			CheckBox cboxSwitch = (CheckBox) ViewHolderQGZ.getItem(convertView, R.id.cbox_switch);

			actionName.setText(bean.getActionName());
			actionValue.setText(bean.getActionValue());
			// The reminder row swaps the right-hand layout for a checkbox; INVISIBLE rather than
			// GONE keeps row heights the same for recycled views.
			if (bean.getActionId() == R.string.action_item_remind) {
				layoutRight.setVisibility(View.INVISIBLE);
				cboxSwitch.setVisibility(View.VISIBLE);
				cboxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							Toast.makeText(getApplicationContext(), "开启提醒了", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "关闭提醒了", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				layoutRight.setVisibility(View.VISIBLE);
				cboxSwitch.setVisibility(View.INVISIBLE);
			}
			// Hides the divider under the last row only: with eight actions, position 7 gets GONE.
			if (position < listAction.size() - 1) {
				divier.setVisibility(View.VISIBLE);
			} else {
				divier.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	@Override
	public void loadCalendar() {

	}

	/**
	 * Every rebind builds a fresh action list, time-frame adapter and listeners for the row's
	 * nested views, so nothing from a recycled row carries over.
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
			// Returns the list index, which the outer click handler relies on to map a position to
			// mListPharmacyRecord.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PharmacyRecord40Bean bean = mListPharmacyRecord.get(position);
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_pharmacy_record_tiao_old, null);
			}

			TextView item = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_add_time);
			TextView item1 = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_drug_name);
			TextView item2 = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_drug_number);
			View divier = ViewHolderQGZ.getItem(convertView, R.id.v_divier);
			/** ListView内点击事件 **/
			final List<ActionItemBean> listActionBean = getActionsData();
			ListView lvActions = (ListView) ViewHolderQGZ.getItem(convertView, R.id.lv_actions);
			MyActionAdapter actionAdapter = new MyActionAdapter(getApplicationContext(), listActionBean);
			lvActions.setAdapter(actionAdapter);
			lvActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The nested list has no header, so the id is the position in listActionBean.
					int realPosition = (int) parent.getAdapter().getItemId(position);
					ActionItemBean actionBean = listActionBean.get(realPosition);
					invokeAction(actionBean);
				}
			});

			List<String> listTimeFrameData = getTimeFrameData();
			TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(getApplicationContext(), listTimeFrameData);
			final GridView grvTimeFrame = (GridView) ViewHolderQGZ.getItem(convertView, R.id.grv_time_frame);
			grvTimeFrame.setAdapter(timeFrameAdapter);
			timeFrameAdapter.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, String text) {
					if (isChecked) {
						controlChecked(grvTimeFrame, buttonView);
					}
				}
			});

			Button btnSave = (Button) ViewHolderQGZ.getItem(convertView, R.id.btn_save);
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "点击保存了", Toast.LENGTH_SHORT).show();
				}
			});

			Button btnDelete = (Button) ViewHolderQGZ.getItem(convertView, R.id.btn_delete);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "点击删除了", Toast.LENGTH_SHORT).show();
				}
			});
			// Same rule as the action list: no divider under the last record.
			if (position < mListPharmacyRecord.size() - 1) {
				divier.setVisibility(View.VISIBLE);
			} else {
				divier.setVisibility(View.GONE);
			}
			ViewGroup layoutChange = (ViewGroup) ViewHolderQGZ.getItem(convertView, R.id.layout_change);
			// An open bean shows the panel, animating only on the bind that follows a tap; a
			// closed bean animates out only if it was the row just tapped, otherwise it is hidden
			// at once.
			if (bean.isShowChangeView()) {
				layoutChange.setVisibility(View.VISIBLE);
				if (bean.isUseAnimation())
					showAnimation(layoutChange, convertView);
			} else {
				if (bean.isUseAnimation())
					hiddeAnimation(layoutChange, convertView);
				else
					layoutChange.setVisibility(View.GONE);
			}
			// Cleared after every bind so the animation runs once per tap and not again when the
			// view is rebound.
			bean.setUseAnimation(false);
			return convertView;
		}

	}


}
