/*
 * Shows a pull-to-refresh list with exactly two fixed rows: the first marked as reached with the
 * ok icon, the second as not reached with the no icon. The title-bar button labelled 添加 only shows
 * a toast. Tapping either row opens MonitorSchemeActivity with no extras. Pulling to refresh only
 * updates the last-updated label with the current date and time.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

/**
 * @description 用药
 */
public class PharmacyActivity extends BaseActivity {
	private HealthXListView xLeaveMsgView;
	private MyAdapter adapter;
	private ListView mListView;
	private TextView desc;
	private View emptyView;
	private boolean isRunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_layout);
		initTitleBar("用药", "");
		initView();
		// The adapter is attached after initView, because mListView is only obtained there from
		// the refresh widget.
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);

	}
	
	private void initView() {
		desc = (TextView)findViewById(R.id.desc);
		// Reuses the right-hand title-bar button inherited from BaseActivity as the add action.
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("添加");
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showToast("点击添加了");
			}
		});
		
		xLeaveMsgView = (HealthXListView) findViewById(R.id.list_home);
		// Only the pull-down-from-start gesture triggers onRefresh.
		xLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The inner ListView holds the adapter and receives item clicks; the wrapper handles the
		// refresh gesture.
		mListView = xLeaveMsgView.getRefreshableView();
		emptyView = findViewById(R.id.list_empty);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int dataPosition = position - mListView.getHeaderViewsCount();
				Intent intent = new Intent(PharmacyActivity.this, MonitorSchemeActivity.class);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(PharmacyActivity.this);
			}
		});

		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the refresh moment as an abbreviated date plus time for the pull
				// header's label.
				String label = DateUtils.formatDateTime(PharmacyActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (isRunning) {
				}

			}
		});

		xLeaveMsgView
		.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
	}
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always two rows. getItem and getItemId return placeholders because getView builds
			// each row from its position alone.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Text and icon are set again on every call, so a reused
			// view never keeps the other row's content.
			if (convertView == null) {
				convertView = View.inflate(PharmacyActivity.this,
						R.layout.item_pharamcy, null);
			}
			ViewHolderQGZ.getItem(convertView, R.id.line);
			HealthSmartImageView icon = ViewHolderQGZ.getItem(convertView, R.id.topic_news_pic);
			TextView title = ViewHolderQGZ.getItem(convertView, R.id.title);
			
			// Position 0 gets the reached text and ok icon; every other position gets the
			// not-reached text and no icon.
			if (position == 0) {
				title.setText("HbAlc（糖化血红蛋白）已达标");
				icon.setImageResource(R.drawable.ok);
			}else {
				title.setText("HbAlc（糖化血红蛋白）未达标");
				icon.setImageResource(R.drawable.no);
			}

			return convertView;
		}
		
	}
	
}
