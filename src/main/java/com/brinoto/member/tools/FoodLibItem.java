/*
 * Shows the sub-items of one food catalog group. onCreate reads the group name from the "name"
 * extra and uses it both as the title and as the key for HealthOperateDao.getHealthFoodSubPage.
 * The inner adapter then shows each returned bean's ingredient in a row. Tapping a row's image
 * opens FoodDetailsActivity with that ingredient in its own "name" extra. The adapter reads the
 * beans field directly, so the query has to finish before init attaches the adapter.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FoodGroupBean;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;
import com.brinoto.member.widget.image.HealthSmartRoundImageView;

import java.util.ArrayList;

public class FoodLibItem extends BaseActivity {

	private HealthOperateDao dao;
	private ArrayList<FoodGroupBean> beans;
	
	private ListView listview;
	private FoodLibDetailsAdapter adapter;
	private Intent intent;

	private CommonSearch commonSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_lib_item);
		dao=new HealthOperateDao(this);
		intent=getIntent();
		String titleName=intent.getStringExtra("name");
		intent.getStringExtra("id");
		initTitleBar(titleName, "0");
		// This runs before init() because setAdapter makes the list call getCount, and getCount
		// dereferences beans.
		beans = dao.getHealthFoodSubPage(titleName);
		init();
	}

	private void init() {
		listview=(ListView)findViewById(R.id.food_lib_listview);
		adapter=new FoodLibDetailsAdapter(this);
		listview.setAdapter(adapter);
	}
	
	 class ViewHolder{  
		 TextView textview1;  
		 TextView textView2;
		 HealthSmartRoundImageView imageView;
		 CheckBox checkBox;
	 } 
	
	 /**
	  * Adapter over the outer beans list. getItem and getItemId both return the position itself,
	  * so callers get an index rather than a bean.
	  */
	 class FoodLibDetailsAdapter extends BaseAdapter{

		 Context context;
		 
		public FoodLibDetailsAdapter(Context context) {
			this.context=context;
		}
		
		public int getCount() {
			return beans.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a fresh row and does not use convertView. Only the first text view of
		 * the row gets data.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View localView=inflater.inflate(R.layout.fooditem_listview_item, null);
			ViewHolder mViewHolder=new ViewHolder();
			mViewHolder.textview1=(TextView)localView.findViewById(R.id.tv1_fooddetails);
			mViewHolder.textView2=(TextView) localView.findViewById(R.id.tv2_fooddetails);
			mViewHolder.imageView=(HealthSmartRoundImageView)localView.findViewById(R.id.im_fooddetails);
			mViewHolder.checkBox=(CheckBox)localView.findViewById(R.id.checkbox_fooddetails);
			mViewHolder.textview1.setText(beans.get(position).getIngredient());
			// position is final, so each listener keeps the index of the row it was created for.
			// For example, the row at index 3 always opens the ingredient of beans.get(3).
			mViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(FoodLibItem.this,FoodDetailsActivity.class);
					intent.putExtra("name",beans.get(position).getIngredient());
					startActivity(intent);
				}
			});
			return localView;
		}
		 
	 }

	
}
