/*
 * Lists medication reminders for the user whose id arrives in the intent extra "userId". loadList
 * posts that id through a Volley queue, and dealWithAd decodes the reply, refills the shared list,
 * updates the count title and empty view, and tells MyAdapter to redraw. The isRunning flag is
 * shared by the pull-to-refresh listener, loadList and both response paths, so a new request is
 * only started while no earlier one is pending. Tapping "添加" or a row opens RecordDrug, and
 * onResume reloads the list when the static isRefresh flag is set.
 */
package com.brinoto.member.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.UserDrugsRecordDto;
import com.brinoto.member.bean.UserDrugsRecordListDto;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//用药提醒列表
public class PharmacyRemendListActivity extends BaseActivity {

	private HealthXListView xLeaveMsgView;
	private ListView mListView;
	private MyAdapter adapter;
	/**
	 * Set when loadList queues a request and cleared when its response or error arrives; while
	 * set, loadList does nothing and a pull-to-refresh just ends its spinner.
	 */
	private boolean isRunning = false;
	private TextView mPharmacyTitle;
	/**
	 * Static, so it is shared by every instance of this activity; onResume reloads once when it is
	 * true and then clears it.
	 */
	public static boolean isRefresh=false;
	private View emptyView;
	
	private RequestQueue mQueue;
	private UserDrugsRecordListDto beanList;
	private String userId;
	// 服药频率
	private String[] frequency = { "每天1次", "每天2次", "每天3次", "每天4次" };

	/**
	 * Backing data for MyAdapter; dealWithAd clears and refills this same object, so the adapter
	 * never needs a new reference.
	 */
	private List<UserDrugsRecordDto> list = new ArrayList<UserDrugsRecordDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pharmacy);
		initTitleBar("用药提醒", "");
		mQueue = Volley.newRequestQueue(this);
		initView();
		// Must be read before loadList, because getParamsNew sends this value as accountId.
		userId = getIntent().getStringExtra("userId");
		loadList();
	}

	private void initView() {
		mPharmacyTitle = (TextView) findViewById(R.id.desc);
		xLeaveMsgView = (HealthXListView) findViewById(R.id.list_home);
		// Only pull-down refresh is enabled, and the last-item callback below is empty, so the
		// whole list is always fetched in one request.
		xLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mListView = xLeaveMsgView.getRefreshableView();
		emptyView = findViewById(R.id.list_empty);
		adapter = new MyAdapter();
		xLeaveMsgView.setAdapter(adapter);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("添加");
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PharmacyRemendListActivity.this,
						RecordDrug.class);
				// Only userId is passed here, while a row tap also passes recordId.
				intent.putExtra("userId", userId);
				startActivity(intent);
				onStartAnimTop(PharmacyRemendListActivity.this);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count header views, so with one header a tap at position 1 maps to
				// list index 0.
				int i = position - mListView.getHeaderViewsCount();
				UserDrugsRecordDto userDrugsRecordDto = list.get(i);
				Intent intent = new Intent(PharmacyRemendListActivity.this,
						RecordDrug.class);
				if (userDrugsRecordDto != null) {
					// The record id is sent as a string, e.g. id 15 becomes "15".
					intent.putExtra("recordId",
							"" + userDrugsRecordDto.getId());
					intent.putExtra("userId", userId);
				}
				startActivity(intent);
				onStartAnim(PharmacyRemendListActivity.this);
			}
		});
		xLeaveMsgView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								PharmacyRemendListActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A request is already pending, so the spinner is ended and that request's
						// response will update the list.
						if (isRunning) {
							xLeaveMsgView.onRefreshComplete();
						} else {
							loadList();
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

	public void loadList() {
		try {
			if (!isRunning) {
				isRunning = true;
				// The dialog shown here is dismissed either in the error listener or in
				// dealWithAd's finally block.
				initDailog();
				String url = Constant.URL_MAIN
						+ "/api/user/record/getUserDrugsRecordList";

				StringZipRequest postRequest = new StringZipRequest(
						Request.Method.POST, url, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								isRunning = false;
								xLeaveMsgView.onRefreshComplete();
								dealWithAd(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								isRunning = false;
								xLeaveMsgView.onRefreshComplete();
								dismissDialog();
							}
						}) {
					@Override
					protected String getParamsNew() {
						Map<String, String> params = new LinkedHashMap<String, String>(
								1);
						// The request body carries a single accountId entry.
						params.put("accountId", userId);
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(postRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog();
		}

	}

	public void dealWithAd(String response) {
		try {
			// The whole response is URL-decoded as UTF-8 before Gson parses it.
			response = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				// The body is serialized back to JSON and parsed again to turn the generically
				// parsed body into a typed UserDrugsRecordListDto.
				beanList = gson.fromJson(gson.toJson(rm.getBody()),
						UserDrugsRecordListDto.class);
				DecimalFormat decimalFormat = new DecimalFormat("00");
				// The "00" pattern pads to two digits, e.g. 7 gives "用药提醒(07)", while 123 stays
				// "123".
				String count = decimalFormat.format(beanList.getCounts());
				mPharmacyTitle.setText("用药提醒(" + count + ")");
				list.clear();
				if (Util.checkEmpty(beanList.getList())) {
					list.addAll(beanList.getList());
				}
				// An empty result shows the empty view and hides the count title.
				if (list.size()==0) {
					emptyView.setVisibility(View.VISIBLE);
					mPharmacyTitle.setVisibility(View.GONE);
				} else {
					mPharmacyTitle.setVisibility(View.VISIBLE);
					// INVISIBLE, so the empty view keeps its space in the layout.
					emptyView.setVisibility(View.INVISIBLE);
				}
				xLeaveMsgView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				// If the body or head is empty, the head's message is shown and the list keeps its
				// previous rows.
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			dismissDialog();
			// A parse failure hides the list and shows a network error toast.
			xLeaveMsgView.setVisibility(View.GONE);
			xLeaveMsgView.onRefreshComplete();
			showToast("获取数据失败,请检查网络连接!");
		} finally {
			// Runs on every path, so the spinner, the dialog and isRunning are always reset.
			xLeaveMsgView.onRefreshComplete();
			dismissDialog();
			isRunning = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isRefresh){
			// Clearing first removes stale rows from view while the new request is pending.
			list.clear();
			adapter.notifyDataSetChanged();
			loadList();
			isRefresh=false;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(PharmacyRemendListActivity.this,
						R.layout.item_pha_layout, null);

			View line = ViewHolderQGZ.getItem(convertView, R.id.line);
			HealthSmartImageView drugsPhoto = (HealthSmartImageView) ViewHolderQGZ.getItem(
					convertView, R.id.topic_news_pic);
			TextView title = (TextView) ViewHolderQGZ
					.getItem(convertView, R.id.title);
			TextView content = (TextView) ViewHolderQGZ
					.getItem(convertView, R.id.tv_explain);
			// Drug type 2 gets the injection icon, and every other type gets the pharmacy icon.
			if (list.get(position).getDrugsType()==2) {
				drugsPhoto.setImageResource(R.drawable.record_injecting);
			} else {
				drugsPhoto.setImageResource(R.drawable.record_pharmacy);
			}
			title.setText(list.get(position).getDrugsName());
			// Frequency values 1 to 4 map to array indices 0 to 3, e.g. 3 shows "每天3次".
			content.setText(frequency[list.get(position).getDrugsFrequency() - 1]);
			// The divider is hidden on the last row only.
			if (position == list.size() - 1) {
				line.setVisibility(View.INVISIBLE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
