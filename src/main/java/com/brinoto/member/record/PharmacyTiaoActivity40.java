/*
 * Builds a medication-plan screen on top of BaseRecordActivity. onCreate looks up views, sets the
 * title bar and then wires listeners, and this order is required because initListener uses
 * mAddMedicine found in initComponent. Each tap on the add area inflates a fresh medicine row and
 * inserts it at the top of layout_medicine. getActionsData and invokeAction are linked through
 * string resource ids, which serve both as action ids and as switch labels.
 */
package com.brinoto.member.record;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.bean.ActionItemBean;
import com.brinoto.member.bean.MainRecordBean;

import java.util.ArrayList;
import java.util.List;

public class PharmacyTiaoActivity40 extends BaseRecordActivity{

	private MainRecordBean mainRecordBean = null;
	
	private View mAddMedicine = null;
	private ViewGroup mLayoutMedicine = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pharmacy_tiao40);
		initComponent();
		initTitle();
		initListener();
	}
	
	private void initTitle() {
		initTitleBar(getString(R.string.title_activity_pharmacy_tiao), "");
		// btnRight comes from the base class and is shown here with a history icon as its
		// background.
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.top_new_weight_history);
	}
	
	private void getIntentValue() {
	}
	
	//初始化控件
	public void initComponent() {
		getIntentValue();
		
		mAddMedicine = findViewById(R.id.layout_add_medicine);
		mLayoutMedicine = (ViewGroup) findViewById(R.id.layout_medicine);
	}

	//设置控件监听
	public void initListener() {
		// The activity itself is the listener, so taps reach the onClick override below.
		mAddMedicine.setOnClickListener(this);
	}
	
	private View getItemMedicineNormal() {
		// Inflated with no parent, so the row's root layout params are dropped, and addView gives
		// it the container's default params.
		View item = View.inflate(getApplicationContext(), R.layout.item_pharmacy_record_tiao_normal, null);
		
		return item;
	}
	
	private List<ActionItemBean> getActionsData() {
		// Builds eight beans, each using its string resource id as actionId and that string's text
		// as its name, all with the same placeholder value "内容".
		List<ActionItemBean> listAction = new ArrayList<ActionItemBean>();
		ActionItemBean bean1 = new ActionItemBean();
		bean1.setActionId(R.string.action_item_medice_name);
		bean1.setActionName(getString(R.string.action_item_medice_name));
		bean1.setActionValue("内容");
		
		ActionItemBean bean2 = new ActionItemBean();
		bean2.setActionId(R.string.action_item_medice_dosage);
		bean2.setActionName(getString(R.string.action_item_medice_dosage));
		bean2.setActionValue("内容");

		ActionItemBean bean3 = new ActionItemBean();
		bean3.setActionId(R.string.action_item_drug_time);
		bean3.setActionName(getString(R.string.action_item_drug_time));
		bean3.setActionValue("内容");

		ActionItemBean bean4 = new ActionItemBean();
		bean4.setActionId(R.string.action_item_cycle_setting);
		bean4.setActionName(getString(R.string.action_item_cycle_setting));
		bean4.setActionValue("内容");

		ActionItemBean bean5 = new ActionItemBean();
		bean5.setActionId(R.string.action_item_remind);
		bean5.setActionName(getString(R.string.action_item_remind));
		bean5.setActionValue("内容");

		ActionItemBean bean6 = new ActionItemBean();
		bean6.setActionId(R.string.action_item_scheme_state);
		bean6.setActionName(getString(R.string.action_item_scheme_state));
		bean6.setActionValue("内容");

		ActionItemBean bean7 = new ActionItemBean();
		bean7.setActionId(R.string.action_item_scheme_source);
		bean7.setActionName(getString(R.string.action_item_scheme_source));
		bean7.setActionValue("内容");

		ActionItemBean bean8 = new ActionItemBean();
		bean8.setActionId(R.string.action_item_scheme_doctor);
		bean8.setActionName(getString(R.string.action_item_scheme_doctor));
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
		if(bean != null) {
			// A null bean is ignored, and ids without a case, such as action_item_remind, fall
			// through to default and do nothing.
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
			default:
				break;
			}
		}
	}
	
	private void addMedicineItemNormal() {
		View item = getItemMedicineNormal();
		
		// Index 0 puts the newest row first, so after three taps the third row sits above the
		// other two.
		mLayoutMedicine.addView(item, 0);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click before the local switch checks for the add area.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_add_medicine:
			addMedicineItemNormal();
			break;
		default:
			break;
		}
	}
	
	private void setTextViewsColor(int color, TextView... textViews) {
		// Applies one color to every given view, and does nothing when no views are passed.
		for(TextView tv : textViews) {
			tv.setTextColor(color);
		}
	}
	
	/**
	 * Overridden with an empty body, so loadCalendar has no effect on this screen.
	 */
	@Override
	public void loadCalendar() {
	}
	
}
