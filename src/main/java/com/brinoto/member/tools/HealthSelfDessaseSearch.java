/*
 * Shows the diseases that match a set of symptom ids passed in the "ids" extra, each row giving a
 * disease name, a ratio value and a progress bar set from that ratio. The lookup runs
 * synchronously in onCreate through the DAO. The adapter reads the infor field directly. Tapping a
 * row opens HealthDeseaseDetail with that disease's name.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.RelatedBean;
import com.brinoto.member.bean.SymptomInfo;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

public class HealthSelfDessaseSearch extends BaseActivity {
	/**
	 * 病情显示listview
	 */
	private ListView mListView;
	/**
	 * 智能诊断适配器
	 */
	private LeaveMsgAdapterD adapterD;
	/**
	 * 智能诊断查询入参
	 */
	String ids, type;
	/**
	 * 智能诊断查询出参
	 */
	private List<RelatedBean> infor = new ArrayList<RelatedBean>(10);
	/**
	 * 系统异常，症状出参集合
	 */
	private List<SymptomInfo> infos = new ArrayList<SymptomInfo>(10);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_dessase_search);
		initTitleBar("诊断结果", "0");
		// Semicolon-separated id list supplied by the launching activity.
		ids = getIntent().getStringExtra("ids");
		mListView = (ListView) findViewById(R.id.msgList);
		dao = new HealthOperateDao(this);
		// The query runs only when Util.checkEmpty(ids) returns true; otherwise the list stays
		// without an adapter.
		if (Util.checkEmpty(ids))
			loadSymptomsSearch(ids);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent in = new Intent(HealthSelfDessaseSearch.this,
						HealthDeseaseDetail.class);
				// arg2 indexes infor directly, so the rows and the list share the same order.
				in.putExtra("name", infor.get(arg2).getDiseaseName());
				startActivity(in);
				onStartAnim(HealthSelfDessaseSearch.this);
			}
		});
	}

	/**
	 * 智能诊断查询
	 * 
	 * @param name
	 */
	protected void loadSymptomsSearch(String name) {
		try {
			// Turns the semicolon-separated ids into a list joined by "','"; for example "a;b;c"
			// becomes "a','b','c" before it is passed to getHealthSelfDessaseSearch.
			name = name.replace(";", "','");
			List<RelatedBean> info = dao.getHealthSelfDessaseSearch(name);
			if (info != null && info.size() >= 1) {
				// The adapter is created only after infor points at the non-empty result; an empty
				// or null result leaves the list as it was and shows a toast.
				infor = info;
				adapterD = new LeaveMsgAdapterD(this);
				mListView.setAdapter(adapterD);
			} else {
				showToast("无相关疾病信息!");
			}
		} catch (Exception e) {
			// Any failure, including a null ids value, lands here and is reported with the same
			// message as an empty result.
			dismissDialog();
			e.printStackTrace();
			showToast("无相关疾病信息!");
		}
	}

	/**
	 * 智能诊断适配器
	 */
	class LeaveMsgAdapterD extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public LeaveMsgAdapterD(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// A null infor counts as no rows.
			return infor != null ? infor.size() : 0;
		}

		public Object getItem(int position) {
			return infor.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the three child views only for new rows; recycled rows reuse the
			// holder stored in the tag.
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
				// The ratio string is parsed as a double and truncated, so "62.7" sets the bar to
				// 62; a ratio that does not parse sets it to 38.
				int pb = (int) Double
						.parseDouble(infor.get(position).getRadio());
				holder.pb.setProgress(pb);
			} catch (Exception e) {
				holder.pb.setProgress(38);
			}
			// The label shows the raw ratio string, not the truncated bar value.
			holder.itemPb.setText(infor.get(position).getRadio());
			return convertView;
		}

		public class ViewHolder {
			private TextView itemTitle, itemPb;
			private ProgressBar pb;
		}
	}

}
