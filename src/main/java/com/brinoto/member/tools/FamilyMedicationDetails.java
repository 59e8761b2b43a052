/*
 * Shows the details of one medication, looked up by the "id" extra and titled with the "name"
 * extra, both put there by the list screen. onCreate reads the record synchronously on the main
 * thread. Each field that passes Util.checkEmpty becomes a row of label, value and icon in mList,
 * in a fixed order, and LeaveMsgAdapter draws those rows. If the lookup returns null, the list is
 * hidden and the empty view is shown instead.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.AidIndexBean;
import com.brinoto.member.bean.FamilyPharmacyBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

public class FamilyMedicationDetails extends BaseActivity {

	private String name;
	private String id;
	private RelativeLayout emptyView;
	private ListView mListView = null;
	/**
	 * Stays null when no record is found, in which case no adapter is set and getCount would
	 * return 0.
	 */
	private List<AidIndexBean> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_unscramble_info);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		id = intent.getStringExtra("id");
		initTitleBar(name, "32");
		dao = new HealthOperateDao(this);
		mListView = (ListView) findViewById(R.id.msgList);
		emptyView = (RelativeLayout) findViewById(R.id.list_empty);
		// The lookup runs on the main thread, unlike the worker threads used by the list screen.
		FamilyPharmacyBean bean = dao.getFamilyPharmacyDetails(id);
		if (bean != null) {
			// The order of the checks below fixes the order of the rows, and a field that fails
			// its check leaves no row at all rather than a blank one.
			mList = new ArrayList<AidIndexBean>();
			if (Util.checkEmpty(bean.getName())) {
				mList.add(new AidIndexBean("药品名称", bean.getName(),
						R.drawable.drup_name_img));
			}
			if (Util.checkEmpty(bean.getProduct())) {
				mList.add(new AidIndexBean("商品名", bean.getProduct(),
						R.drawable.shangpinming));
			}
			if (Util.checkEmpty(bean.getFeature())) {
				mList.add(new AidIndexBean("药品特征", bean.getFeature(),
						R.drawable.drup_leixing_img));
			}
			if (Util.checkEmpty(bean.getCatalog())) {
				mList.add(new AidIndexBean("药品类别", bean.getCatalog(),
						R.drawable.drup_guige_img));
			}
			if (Util.checkEmpty(bean.getMechanism())) {
				mList.add(new AidIndexBean("降糖机制", bean.getMechanism(),
						R.drawable.jiangtangjizhi));
			}
			if (Util.checkEmpty(bean.getApplicable())) {
				mList.add(new AidIndexBean("适用人群", bean.getApplicable(),
						R.drawable.drup_jinji_img));
			}
			if (Util.checkEmpty(bean.getUsage())) {
				mList.add(new AidIndexBean("用法用量", bean.getUsage(),
						R.drawable.drup_yongfayongliang_img));
			}
			if (Util.checkEmpty(bean.getWeight())) {
				mList.add(new AidIndexBean("对体重影响", bean.getWeight(),
						R.drawable.drup_yaowuxianghu_img));
			}
			if (Util.checkEmpty(bean.getHypoglycemia())) {
				mList.add(new AidIndexBean("低血糖发生率", bean.getHypoglycemia(),
						R.drawable.drup_buliang_img));
			}
			if (Util.checkEmpty(bean.getElder())) {
				mList.add(new AidIndexBean("长者须知", bean.getElder(),
						R.drawable.drup_zhuyi_img));
			}
			if (Util.checkEmpty(bean.getTips())) {
				mList.add(new AidIndexBean("用药小贴士", bean.getTips(),
						R.drawable.drup_chucangyaoqiu_img));
			}
			// The adapter is set whenever a record exists, even if every field failed its check,
			// and in that case the list stays empty without showing the empty view.
			mListView.setAdapter(new LeaveMsgAdapter(this));
		} else {
			emptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders each AidIndexBean as a row with a title, a content text and an icon, recycling views
	 * through a ViewHolder kept in the row's tag.
	 */
	class LeaveMsgAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public LeaveMsgAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.tool_sport_item,
						null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The beans were built with the label as their id and the value as their name, so id
			// goes to the title and name to the content.
			holder.title.setText(mList.get(position).getId());
			holder.content.setText(mList.get(position).getName());
			// getImg holds the drawable resource id chosen for that field in onCreate.
			holder.imageView.setImageResource(mList.get(position).getImg());
			return convertView;
		}

		public class ViewHolder {
			TextView title;
			TextView content;
			ImageView imageView;
		}
	}
}
