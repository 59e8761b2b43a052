/*
 * Lets the user pick a food category from a fixed grid of 14 or search foods through
 * HealthOperateDao, then opens the next screen. The grid and the result list share the screen: a
 * search hides the grid and refills data, and clearing the search shows the grid again. Category
 * taps open FoodTypeActivity with a flag and sometimes a catalog; result taps open FoodAddActivity
 * with the food's name, id and calorie. Both forward the familyId extra this activity was started
 * with.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.adapter.FoodItemAdapter;
import com.brinoto.member.adapter.FoodTypeAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FoodBean;
import com.brinoto.member.bean.FoodTypeBean;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity用来选择食物分类或搜索食物
 */
public class FoodActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView sportView;
	/**
	 * name and image are parallel arrays filled by loadData, and onItemClick indexes both by grid
	 * position.
	 */
	private String[] name;
	private int[] image;
	private ListView listView;
	private FoodTypeAdapter adapter;
	private CommonSearch search;
	private List<FoodTypeBean> data = new ArrayList<FoodTypeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food);
		// dao must exist before a search runs, since searchSuccess queries it.
		dao = new HealthOperateDao(this);
		initTitleBar("食物", "13");
		initView();
		// Stores this instance in the static DataUtil.activity1.
		DataUtil.activity1 = this;
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		sportView = (GridView) findViewById(R.id.food_view);
		sportView.setAdapter(new FoodItemAdapter(this, loadData()));
		listView = (ListView) findViewById(R.id.msgList);
		listView.setVisibility(View.GONE);
		adapter = new FoodTypeAdapter(this, data);
		listView.setAdapter(adapter);
		search = (CommonSearch) findViewById(R.id.top_search);
		search.setOnSearchListener(new CommonSearch.onSearchListener() {

			@Override
			public void searchVoice() {

			}

			@Override
			public void searchSuccess(String str) {
				listView.setVisibility(View.VISIBLE);
				sportView.setVisibility(View.GONE);
				// Each search replaces the previous results instead of adding to them.
				data.clear();
				data.addAll(dao.getFoodSearch(str, null, null, null));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void searchEmpty() {

			}

			@Override
			public void searchClear() {
				listView.setVisibility(View.GONE);
				sportView.setVisibility(View.VISIBLE);
			}
		});
		sportView.setOnItemClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				FoodTypeBean bean = data.get(position);
				intent.putExtra("name", bean.getName());
				intent.putExtra("id", bean.getId());
				intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
				intent.putExtra("calorie", bean.getKilocalorie());
				intent.setClass(FoodActivity.this, FoodAddActivity.class);
				FoodActivity.this.startActivity(intent);
				onStartAnim(FoodActivity.this);
			}
		});
	}

	/**
	 * 装载食物数据
	 * 
	 * @return
	 */
	public List<FoodBean> loadData() {
		List<FoodBean> data = new ArrayList<FoodBean>();
		FoodBean bean = null;
		// The string array needs at least 14 entries, because the loop pairs exactly 14 names with
		// the 14 drawables by index.
		name = this.getResources().getStringArray(R.array.food_item_array);
		image = new int[] { R.drawable.sport_1, R.drawable.sport_2,
				R.drawable.food_3, R.drawable.food_4, R.drawable.food_5,
				R.drawable.food_6, R.drawable.food_7, R.drawable.food_8,
				R.drawable.food_9, R.drawable.food_10, R.drawable.food_11,
				R.drawable.food_12, R.drawable.food_13, R.drawable.food_14 };
		for (int i = 0; i < 14; i++) {
			bean = new FoodBean();
			bean.setName(name[i]);
			bean.setImage(image[i]);
			data.add(bean);
		}
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("name", name[position]);
		intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
		// Position 0 (sport_1) gives flag 1 and position 1 (sport_2) gives flag 2. Positions 2 to
		// 13 give flag 3 plus catalog position − 1, so position 5 sends catalog 4. Any other
		// drawable keeps the default flag 3 with no catalog.
		int flag = 3;
		switch (image[position]) {
		default:
			break;

		case R.drawable.sport_1:
			flag = 1;
			break;
		case R.drawable.sport_2:
			flag = 2;
			break;
		case R.drawable.food_3:
		case R.drawable.food_4:
		case R.drawable.food_5:
		case R.drawable.food_6:
		case R.drawable.food_7:
		case R.drawable.food_8:
		case R.drawable.food_9:
		case R.drawable.food_10:
		case R.drawable.food_11:
		case R.drawable.food_12:
		case R.drawable.food_13:
		case R.drawable.food_14:
			flag = 3;
			intent.putExtra("catalog", (position - 1) + "");
			break;

		}

		intent.putExtra("flag", flag);
		intent.setClass(this, FoodTypeActivity.class);
		startActivity(intent);
		onStartAnim(FoodActivity.this);

	}
}
