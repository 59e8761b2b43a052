/*
 * Shows one food's energy, giValue and gl_100 from the extras SugarCheckFoodSecond puts on the
 * intent. It then looks the food up by that name in HealthOperateDao to build a nutrient table and
 * a list of dishes that use it. Both lists are EXListViews fed by one RowAdapter in two modes,
 * because nutrient rows and dishes share the CookBookBean type. Tapping a dish passes that dish's
 * fields on to SugarCheckCookBookDetails.
 */
package com.brinoto.member.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.CookBookBean;
import com.brinoto.member.bean.FoodGroupBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Details for one food, built from the list's intent extras (name, kilocalorie, giValue, id,
 * gl_100, img) plus lookups by food name: its nutrients and the dishes that use it. The food-side
 * sibling of SugarCheckCookBookDetails.
 */
public class SugarCheckFoodDetails extends BaseActivity {
	/** Nutrient rows: label in getId(), value in getDish(). */
	private List<CookBookBean> mList = new ArrayList<CookBookBean>();
	/** Dishes that use this food. */
	private List<CookBookBean> dishList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sugar_check_food_details);
		Intent in = getIntent();
		String name = in.getStringExtra("name");
		// gl_100 defaults to 0 when the extra is missing, which lands in the first band below.
		float gl_100 = in.getFloatExtra("gl_100", 0);
		initTitleBar(name, "14");
		((HelveticaTextView) findViewById(R.id.sugar_nl)).setText(in.getIntExtra("kilocalorie", 0) + "");
		((HelveticaTextView) findViewById(R.id.sugar_check_shengtang)).setText(in.getFloatExtra("giValue", 0) + "");
		HelveticaTextView fengxian = (HelveticaTextView) findViewById(R.id.sugar_check_fengxian);
		TextView tuijian = (TextView) findViewById(R.id.cookBookTuijian);
		fengxian.setText(gl_100 + "");
		// The GL bands of the food and cookbook lists.
		int color;
		if (gl_100 <= 10) {
			tuijian.setText("宜食");
			color = getResources().getColor(R.color.yishi);
		} else if (gl_100 <= 19) {
			tuijian.setText("少食");
			color = getResources().getColor(R.color.buyishi);
		} else {
			tuijian.setText("不宜食");
			color = getResources().getColor(R.color.jinshi);
		}
		tuijian.setTextColor(color);
		fengxian.setTextColor(color);
		((HealthSmartImageView) findViewById(R.id.sugar_check_bigimg)).setImageUrl(in.getStringExtra("img"), 175, 1);
		findViewById(R.id.search_infor_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SugarCheckFoodDetails.this, FengXianInfo.class));
			}
		});

		// Both lookups below are keyed on the name extra, the same string shown in the title bar.
		HealthOperateDao dao = new HealthOperateDao(this);
		FoodGroupBean bean = dao.getHealthFoodSubPageDetails(name);
		EXListView nutrientView = (EXListView) findViewById(R.id.sugar_check_detailsList1);
		nutrientView.setOrientation(1);
		// With no record for the name, the table is hidden and list_empty is shown instead of an
		// empty list.
		if (bean != null) {
			// When a record exists, the energy and carbohydrate rows are always added. Protein and
			// fat rows are added only when Util.checkEmpty returns true for the value, so the
			// table has two to four rows.
			mList.add(new CookBookBean("热量", bean.getKilocalorie() + "千卡"));
			if (Util.checkEmpty(bean.getProtein())) {
				mList.add(new CookBookBean("蛋白质", bean.getProtein() + "克"));
			}
			if (Util.checkEmpty(bean.getFat())) {
				mList.add(new CookBookBean("脂肪", bean.getFat() + "克"));
			}
			mList.add(new CookBookBean("碳水化合物", bean.getCarbohydrate() + "克"));
			nutrientView.setAdapter(new RowAdapter(mList, true));
		} else {
			findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
			nutrientView.setVisibility(View.GONE);
		}
		// Whatever the DAO returns is used as is; RowAdapter.getCount treats null as zero rows, so
		// the dish list simply stays empty.
		dishList = dao.getTJCookBook(name);
		EXListView dishView = (EXListView) findViewById(R.id.sugar_check_detailsList2);
		dishView.setOrientation(1);
		dishView.setAdapter(new RowAdapter(dishList, false));
		dishView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes dishList directly because that same list backs dishView's
				// adapter.
				CookBookBean dish = dishList.get(position);
				Intent in = new Intent(SugarCheckFoodDetails.this, SugarCheckCookBookDetails.class);
				// A dish's energy travels under "nl", not the "kilocalorie" key this screen reads
				// for foods.
				in.putExtra("name", dish.getDish());
				in.putExtra("make", dish.getPractice());
				in.putExtra("img", dish.getImg());
				in.putExtra("nl", dish.getKilocalorie());
				in.putExtra("gl_100", dish.getGL_100G());
				in.putExtra("giValue", dish.getGi());
				startActivity(in);
				onStartAnim(SugarCheckFoodDetails.this);
			}
		});
	}

	/** Rows of sugar_check_item_zi: a nutrient (label, value) or a dish (name, energy). */
	class RowAdapter extends BaseAdapter {
		private final List<CookBookBean> rows;
		/**
		 * Selects which CookBookBean getters fill the two columns of a row.
		 */
		private final boolean nutrient;

		RowAdapter(List<CookBookBean> rows, boolean nutrient) {
			this.rows = rows;
			this.nutrient = nutrient;
		}

		@Override
		public int getCount() {
			return rows != null ? rows.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their inflated layout; both texts are overwritten below for every
			// position, so no stale values remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(SugarCheckFoodDetails.this).inflate(R.layout.sugar_check_item_zi, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.sugar_check_deails_name);
			TextView value = (TextView) convertView.findViewById(R.id.sugar_check_deails_nameValue);
			CookBookBean row = rows.get(position);
			// Nutrient mode reads the label from getId and the value from getDish, as filled in
			// onCreate. Dish mode shows the dish name and its energy with the 千卡 suffix.
			name.setText(nutrient ? row.getId() : row.getDish());
			value.setText(nutrient ? row.getDish() : row.getKilocalorie() + "千卡");
			return convertView;
		}
	}
}
