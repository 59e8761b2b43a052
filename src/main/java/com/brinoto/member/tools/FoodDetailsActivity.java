/*
 * Looks up one food's details by the "name" passed in the intent, keeps the record in bean, titles
 * the screen with that name and finds the list and evaluation views. The inner adapter takes its
 * row count from mList and inflates one row layout per call.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.AidIndexBean;
import com.brinoto.member.bean.FoodDetails;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.List;

public class FoodDetailsActivity extends BaseActivity {
	private HealthOperateDao dao;
	private ListView listView;
	private Intent getIntent;
	private RelativeLayout emptyView;
	private FoodDetails bean;
	private TextView title,foodEvaluateTv;
	private List<AidIndexBean> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_details);
		getIntent = getIntent();
		// The "name" extra is both the lookup key for getHealthCateringDetails and the screen
		// title.
		String name = getIntent.getStringExtra("name");
		getIntent.getStringExtra("id");
		dao = new HealthOperateDao(this);
		// The query runs synchronously on the main thread, before initView looks up the views.
		bean = dao.getHealthCateringDetails(name);
		initTitleBar(name, "14");
		initView();
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.food_details_listview);
		foodEvaluateTv=(TextView) findViewById(R.id.food_details_evaluate);
		
	}
	class FoodLibDetailsAdapter extends BaseAdapter{
		
		Context context;

	    public FoodLibDetailsAdapter(Context context) {

	        this.context=context;

	    }

		@Override
		public int getCount() {
			// The row count follows mList, and is 0 while mList is null.
			return mList != null ? mList.size() : 0;
			
		}

		@Override
		public Object getItem(int position) {
			
			// Returns the position itself rather than an element of mList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused. The views found
			// through the holder are not given any text here.
			View localView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.food_details_item, null);

			ViewHolder mViewHolder = new ViewHolder();
			mViewHolder.tv_cfname = (TextView) localView.findViewById(R.id.tv_cfname);
			mViewHolder.tv_cf = (TextView) localView.findViewById(R.id.tv_cf);

			return localView;
		}
		
	}
	
	class ViewHolder {
		TextView tv_cfname, tv_cf;
	}
}
