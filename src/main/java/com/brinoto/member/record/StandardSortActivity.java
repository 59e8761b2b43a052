/*
 * Lists drug specifications for the category and Chinese drug name passed in the launching Intent,
 * loaded through DrugDao. Tapping a row caches that drug in shared preferences under its id and
 * returns it to the caller with result code 90. The search bar opens MedicineSortSearchActivity,
 * and a result 90 from it is passed straight back to the caller. The onCreate order matters: the
 * Intent values and the DAO must be set before initComponent queries, and views must be found
 * before listeners attach.
 */
package com.brinoto.member.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.DrugPojo;
import com.brinoto.member.util.LocalStorageUtil;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.util.db.DrugDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择药品规格
 */
public class StandardSortActivity extends BaseRecordActivity {

	private ListView mLvMedicine = null;
	private MyAdapter myAdapter = null;
	private List<DrugPojo> mListMedicineSortBean = new ArrayList<DrugPojo>();
	private View mLayoutSearch = null;
	private DrugDao mDrugDao = null;
	// 小类的值
	private String cat_name = null;
	/** 药品中文名 **/
	private String drug_name_cn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_medicine_standard_sort);

		// 初始化标题栏
		initTitle();
		// 获取Intent值
		getIntentValue();
		// 初始化数据库操作变量
		initDatabase();
		// 初始化控件
		initComponent();
		// 初始化监听器
		initListener();
		// 初始化数据
		initMedicationSortData();
	}

	/**
	 * Clears the list before refilling it so a repeated call does not duplicate rows; the adapter
	 * holds the same list object, so rows and click positions stay aligned.
	 */
	public void initComponent() {
		mLvMedicine = (ListView) findViewById(R.id.lv_medicine_sort_sub);
		mListMedicineSortBean.clear();
		mListMedicineSortBean.addAll(mDrugDao.getSpecList(cat_name,
				drug_name_cn));
		myAdapter = new MyAdapter(this.getApplicationContext(),
				mListMedicineSortBean);
		mLvMedicine.setAdapter(myAdapter);
		mLayoutSearch = findViewById(R.id.layout_search);
	}

	public void initListener() {
		mLvMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list is read directly because the adapter's getItem returns null; the bean's
				// spec text exists only if getView has rendered this row.
				DrugPojo bean = mListMedicineSortBean.get(position);
				LocalStorageUtil.savePreferencesObject(
						getApplicationContext(),
						"SharedPreferences_Common_Medication",
						bean.getId() + "", bean);

				// 用于返回给上一个页面的结果
				Intent intent = new Intent();
				intent.putExtra("com.brinoto.member.bean.DrugPojo", bean);
				// Result code 90 is what the caller must check for; onActivityResult reuses it to
				// forward search results.
				setResult(90, intent);
				finish();
			}
		});

		mLayoutSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MedicineSortSearchActivity.class);
				intent.putExtra("cat_name", cat_name);
				// The request code is ignored on return; only the result code is inspected.
				startActivityForResult(intent, 0);
				BaseHomeActivity.onStartAnim(StandardSortActivity.this);
			}
		});
	}

	/**
	 * 初始化数据库操作变量
	 */
	private void initDatabase() {
		mDrugDao = new DrugDao(this);
	}

	/**
	 * 获取Intent值
	 */
	private void getIntentValue() {
		cat_name = getIntent().getStringExtra("cat_name");
		drug_name_cn = getIntent().getStringExtra("drug_name_cn");
	}

	/**
	 * 初始化数据
	 */
	private void initMedicationSortData() {
	}

	public void initTitle() {
		this.initTitleBar(this.getString(R.string.title_activity_standard_sort),
				"");
	}

	private class MyAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<DrugPojo> listBean = null;

		public MyAdapter(Context context, List<DrugPojo> listBean) {
			this.mContext = context;
			this.listBean = listBean;
		}

		@Override
		public int getCount() {
			return listBean == null ? 0 : listBean.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so callers must index the backing list instead of using getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DrugPojo bean = listBean.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_medicine_standard_sort, null);
			}
			TextView tvDrugInfo = ViewHolderQGZ.getItem(convertView,
					R.id.tv_medicine_info);
			String drugInfo = formatDrugSpec(bean);
			tvDrugInfo.setText(drugInfo);
			// Stores the displayed text on the bean so the object saved and returned on click
			// carries the same spec string shown in the row.
			bean.setSpecStr(drugInfo);

			View hDivier1 = convertView.findViewById(R.id.h_divier1);
			View hDivier2 = convertView.findViewById(R.id.h_divier2);
			// Only the last row swaps dividers; with three items, position 2 shows the second
			// divider and positions 0 and 1 show the first.
			if (position == (listBean.size() - 1)) {
				hDivier1.setVisibility(View.GONE);
				hDivier2.setVisibility(View.VISIBLE);
			} else {
				hDivier1.setVisibility(View.VISIBLE);
				hDivier2.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves this screen open so the user can pick again.
		if(resultCode == 90) {
			setResult(90, data);
			finish();
		}
	}

	@Override
	public void loadCalendar() {
	}
}
