/*
 * Shows one recipe. The name, id, preparation text, image, energy, GI and GL values come in as
 * intent extras from SugarCheckCookBook. The GL value selects the recommendation label and the
 * color shared by the label and the GL value. The preparation text is decrypted before display.
 * The ingredient list is loaded from the DAO by the recipe name. The nutrient list is built from a
 * details bean fetched by the same name; when no bean is found, an empty view replaces that list.
 * An info button opens FengXianInfo.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.CookBookBean;
import com.brinoto.member.util.AesUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.ArrayList;
import java.util.List;

public class SugarCheckCookBookDetails extends BaseActivity {
	private HelveticaTextView nlTv, gi, fengxian;
	private TextView tuijian, makeProcess = null;
	private HealthSmartImageView imagebig;
	private HealthOperateDao dao;
	private String id;
	private ImageView search_infor_btn;

	private String name;
	private int nl;
	private float giValue;
	private float gl_100;
	private String make;
	private String img;

	private EXListView listView11;
	private EXListView ylListView;
	private List<CookBookBean> mList = null;
	private List<CookBookBean> ylList = null;

	private RelativeLayout cookbook_details_chengfen_re,emptyView;
	private SugarCheckFoodDetailsYl ylAdapter;

	private String ywlValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sugar_check_cookbook_details);
		Intent in = getIntent();
		// These keys match the extras put in SugarCheckCookBook. Number extras that are missing or
		// of a different type fall back to 0.
		id = in.getStringExtra("id");
		name = in.getStringExtra("name");
		make = in.getStringExtra("make");
		img = in.getStringExtra("img");
		nl = in.getIntExtra("nl", 0);
		giValue = in.getFloatExtra("giValue", 0);
		gl_100 = in.getFloatExtra("gl_100", 0);
		initTitleBar(name, "16");
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		dao = new HealthOperateDao(this);
		// The adapter set on ylListView calls ylList.size() without a null check, so this query
		// must return a list, even an empty one.
		ylList = dao.getYLCookBook(name);

		nlTv = (HelveticaTextView) findViewById(R.id.sugar_nl);
		// The numbers are shown through string concatenation. A float GI of 55 appears as "55.0",
		// while the int nl appears without decimals.
		nlTv.setText(nl + "");
		gi = (HelveticaTextView) findViewById(R.id.sugar_check_shengtang);
		gi.setText(giValue + "");
		tuijian = (TextView) findViewById(R.id.cookBookTuijian);
		fengxian = (HelveticaTextView) findViewById(R.id.sugar_check_fengxian);
		fengxian.setText(gl_100 + "");
		// Same thresholds as the list page: 19 gives 少食 and 19.5 gives 不宜食. The label and the GL
		// value share one color.
		if (gl_100 <= 10) {
			tuijian.setText("宜食");
			tuijian.setTextColor(getResources().getColor(R.color.yishi));
			fengxian.setTextColor(getResources().getColor(R.color.yishi));
		} else if (gl_100 > 10 && gl_100 <= 19) {
			tuijian.setText("少食");
			tuijian.setTextColor(getResources().getColor(R.color.buyishi));
			fengxian.setTextColor(getResources().getColor(R.color.buyishi));
		} else if (gl_100 > 19) {
			tuijian.setText("不宜食");
			tuijian.setTextColor(getResources().getColor(R.color.jinshi));
			fengxian.setTextColor(getResources().getColor(R.color.jinshi));
		}
		makeProcess = (TextView) findViewById(R.id.cookbook_make_process);
		imagebig = (HealthSmartImageView) findViewById(R.id.sugar_check_bigimg);
		cookbook_details_chengfen_re = (RelativeLayout) findViewById(R.id.cookbook_details_chengfen_re);
		imagebig.setImageUrl(img, 175, 1);
		// The stored preparation text is decrypted just before it is shown. The list page passes
		// it along unchanged.
		makeProcess.setText(AesUtil.decrypt(make));
		listView11 = (EXListView) findViewById(R.id.sugar_check_detailsList1);
		ylListView = (EXListView) findViewById(R.id.sugar_check_detailsList2);
		listView11.setOrientation(1);
		ylListView.setOrientation(1);
		emptyView=(RelativeLayout) findViewById(R.id.list_empty);
		ylAdapter = new SugarCheckFoodDetailsYl(this);
		ylListView.setAdapter(ylAdapter);
		search_infor_btn = (ImageView) findViewById(R.id.search_infor_btn);
		search_infor_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(SugarCheckCookBookDetails.this,
						FengXianInfo.class);
				startActivity(in);
			}
		});

		// 获取营养物质相关explain
		CookBookBean bean = dao.getHealthCookBookSubPageDetails(name);
		// The ingredient list above is shown in either case; only the nutrient list depends on
		// this bean.
		if (bean != null) {
			mList = new ArrayList<CookBookBean>();
			// Each nutrient is added only when its value passes checkEmpty, so the list can be
			// shorter than five rows. Rows always appear in the order energy, protein, fat,
			// carbohydrate, vitamin A, each with its unit appended.
			if (Util.checkEmpty(bean.getKilocalorie())) {
				// SugarCheckFoodDetailsAdapterYY shows getId() as the label and getDish() as the
				// value. These pairs therefore rely on the two-argument CookBookBean constructor
				// filling those two fields.
				mList.add(new CookBookBean("热量", bean.getKilocalorie() + "千卡"));
			}
			if (Util.checkEmpty(bean.getProtein())) {
				mList.add(new CookBookBean("蛋白质", bean.getProtein() + "克"));
			}
			if (Util.checkEmpty(bean.getFat())) {
				mList.add(new CookBookBean("脂肪", bean.getFat() + "克"));
			}
			if (Util.checkEmpty(bean.getCarbohydrate())) {
				mList.add(new CookBookBean("碳水化合物", bean.getCarbohydrate() + "克"));
			}
			if (Util.checkEmpty(bean.getRetinol())) {
				mList.add(new CookBookBean("维生素A", bean.getRetinol() + "克"));
			}
			// The adapter is attached only after mList has been filled, so its count matches the
			// rows built above.
			listView11.setAdapter(new SugarCheckFoodDetailsAdapterYY(this));
		}else{
			emptyView.setVisibility(View.VISIBLE);
			listView11.setVisibility(View.GONE);
		}
	}

	/**
	 * Both adapters share this holder and the same row layout. The nutrient adapter fills name1
	 * and content1, the ingredient adapter fills name and content, and each reads back only the
	 * pair it set.
	 */
	class ViewHolder {
		TextView name;
		TextView content;
		TextView name1;
		TextView content1;
	}

	class SugarCheckFoodDetailsAdapterYY extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public SugarCheckFoodDetailsAdapterYY(Context ctx) {
			layoutInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = layoutInflater.inflate(
						R.layout.sugar_check_item_zi, null);
				holder = new ViewHolder();
				holder.name1 = (TextView) convertView
						.findViewById(R.id.sugar_check_deails_name);
				holder.content1 = (TextView) convertView
						.findViewById(R.id.sugar_check_deails_nameValue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name1.setText(tran2(mList.get(position).getId()));
			holder.content1.setText(tran2(mList.get(position).getDish()));
			return convertView;
		}
	}

	/**
	 * 用料列表
	 */
	class SugarCheckFoodDetailsYl extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public SugarCheckFoodDetailsYl(Context ctx) {
			layoutInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return ylList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = layoutInflater.inflate(
						R.layout.sugar_check_item_zi, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.sugar_check_deails_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.sugar_check_deails_nameValue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(ylList.get(position).getINGREDIENTS());
			// The gram value gets the 克 suffix through string concatenation.
			holder.content.setText(ylList.get(position).getGram() + "克");
			return convertView;
		}
	}
}
