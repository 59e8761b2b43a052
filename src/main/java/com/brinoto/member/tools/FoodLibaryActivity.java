/*
 * Food library screen built as an ActivityGroup. The top ViewPager's pages are the decor views of
 * three embedded activities (breakfast, lunch and supper configurations), started through the
 * local activity manager, with a row of dots tracking the current page. Below, a ListView shows
 * the food catalog groups from HealthOperateDao.getHealthFood, and each row's image opens
 * FoodLibItem for that group. A footer button shares visibleLastIndex and visibleItemCount with
 * the scroll callbacks to restore the scroll position after a refresh. The title bar's right
 * button swaps this screen for FoodOpTools.
 */
package com.brinoto.member.tools;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.adapter.NavigationAdapter;
import com.brinoto.member.bean.FoodGroupBean;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

public class FoodLibaryActivity extends ActivityGroup implements AbsListView.OnScrollListener {
	
	/*** 图片滚动 ***/
	private List<View> mViews;
	/**
	 * Because this is public static, it refers to the pager of the most recently created instance.
	 */
	public static ViewPager mViewPager;
	private LinearLayout mViewPoints;
	private ImageView[] imageViews;// 小圆点图片的集合
	//小圆点
	private ImageView imageView;// 放置在ViewGroup中的ImageView

	private ImageButton back;
	private Button right;
	private ListView listView;
	SecondSquareItemAdapter adapter;
	HealthOperateDao dao;
	ArrayList<FoodGroupBean> beans;
	
	private View loadMoreView;// 加载更多View
	private Button loadMoreButton;// 加载更多
	/**
	 * onScroll sets this to firstVisibleItem + visibleItemCount - 1, and the footer row counts as
	 * an index here.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount;// 当前窗口可见项总数
	private PopupWindow popupWindow;
	private Handler handler = new Handler();
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_lib);
		init();
		initViewPager1();
	}

	private void init() {
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		back = (ImageButton) findViewById(R.id.food_btn_back);
		right = (Button) findViewById(R.id.food_btn_right);
		
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // Starts FoodOpTools and finishes this screen. FoodOpTools's submit button does
				 // the reverse, so the two screens replace each other rather than stacking.
				 Intent in=new Intent(FoodLibaryActivity.this,FoodOpTools.class);
				 startActivity(in);
				 finish();
				
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		

		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreButton.setText("正在加载...");
				// After a one-second delay, the list is re-rendered from the current beans and
				// scrolled back. visibleLastIndex - visibleItemCount + 1 is the first visible row
				// recorded by the last onScroll; for example, a last index of 9 and a count of 5
				// give row 5.
				handler.postDelayed(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
						listView.setSelection(visibleLastIndex - visibleItemCount + 1); // 设置选中项
						loadMoreButton.setText("加载更多");
					}
				}, 1000);
			}
		});

		listView = (ListView) findViewById(R.id.lv_food_lib);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views. It takes the index just after the last bean.
		listView.addFooterView(loadMoreView); // 设置列表底部视图
		
		//获取数据
		dao = new HealthOperateDao(this);
		beans = dao.getHealthFood();
		adapter = new SecondSquareItemAdapter(getApplicationContext());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		
		
	}

	private void initViewPager1() {
		mViewPager = (ViewPager) findViewById(R.id.food_lib_vPager);
		mViews = new ArrayList<View>();
		
		
		Intent intent1 = new Intent(this, BreakfastConfiguration.class);
		// Each embedded activity is started with its class name as the id, and the decor view of
		// its window becomes a page. The pages follow list order: breakfast, lunch, supper.
		View v1 = getLocalActivityManager().startActivity(BreakfastConfiguration.class.getName(), intent1).getDecorView();
		
		Intent intent2 = new Intent(this, LunchConfiguration.class);
		View v2 = getLocalActivityManager().startActivity(LunchConfiguration.class.getName(), intent2).getDecorView();
		
		Intent intent3 = new Intent(this, SupperConfiguration.class);
		View v3 = getLocalActivityManager().startActivity(SupperConfiguration.class.getName(), intent3).getDecorView();
		
		mViews.add(v1);
		mViews.add(v2);
		mViews.add(v3);

		/*** 添加小圆点 ***/
		imageViews = new ImageView[mViews.size()];
		// There is one dot per page, each 10 by 10 pixels with 5 pixel side margins. The first dot
		// starts white to match the pager's initial page 0.
		mViewPoints = (LinearLayout) findViewById(R.id.food_lib_yuandian);
		for (int i = 0; i < mViews.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
			layoutParams.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot_white);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_gray);
			}
			mViewPoints.addView(imageViews[i]);
		}

		mViewPager.setAdapter(new NavigationAdapter(getApplicationContext(), mViews));
		mViewPager.setOnPageChangeListener(new NavigationPageChangeListener());
	}

	class ViewHolder{  
		TextView textview; 
		ImageView imageView;
	} 
	
	class SecondSquareItemAdapter extends BaseAdapter{
		
	Context context;
		
		public SecondSquareItemAdapter(Context context) {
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

		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View localView=inflater.inflate(R.layout.food_listview_item, null);
			ViewHolder mViewHolder=new ViewHolder();
			mViewHolder.textview=(TextView)localView.findViewById(R.id.tv_food_catalogue);
			mViewHolder.imageView=(ImageView) localView.findViewById(R.id.im_food_add);
			// The row text is the catalog name. Both the group id and the name are passed to
			// FoodLibItem, which looks up its items by the name.
			mViewHolder.textview.setText(beans.get(position).getCatalog());
			mViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in=new Intent(FoodLibaryActivity.this,FoodLibItem.class);
					in.putExtra("id", beans.get(position).getId());
					in.putExtra("name", beans.get(position).getCatalog());
					startActivity(in);
				}
			});
			
			return localView;
		}
		
	}
	
	
	
	/** 指引页面改监听器 */
	private class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Sets the selected page's dot white and every other dot gray. With three pages,
			// selecting page 1 leaves dots 0 and 2 gray.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.dot_white);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.dot_gray);
				}
			}
		}

	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for the footer button's scroll restore.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex equals the bean count, which is the footer's index. So the log fires only when
		// scrolling stops with the footer as the last visible row; with 12 beans, that is
		// visibleLastIndex 12. Nothing is loaded here apart from the log entry.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
		}
	}
	

}
