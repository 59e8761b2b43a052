/*
 * Shows a paged list of blood-pressure records for the user held in RecordHistoryTable.familyId.
 * It fetches them 20 at a time by POST, and reaching the last visible row requests the next page.
 * Tapping a row opens BloodPressureActivityV5 and marks that row's page. The next refresh reloads
 * only that page and swaps its records in by id, keeping the scroll position. Long-pressing a row
 * offers deletion, and a successful delete removes the row locally. The flags isRunning, hasEnter,
 * enterPage, forceUpdate and pageNum are shared by the scroll, click, refresh and response
 * handlers, and they decide which page is asked for and how the reply is merged.
 */
package com.brinoto.member.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MainRecordBasicBean;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.MainRecordHistoryValue2Bean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.record.BloodPressureActivityV5;
import com.brinoto.member.record.RecordHistoryTable;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordBloodFm extends BaseFragment {

	/**
	 * Rows shown by the adapter, in server order; pages are appended or, after a tapped row,
	 * patched in place.
	 */
	private List<MainRecordBasicBean> recordListValue=new ArrayList<MainRecordBasicBean>();
	/**
	 * Zero-based page last requested; failed loads roll it back unless the load was a hasEnter
	 * reload.
	 */
	private int pageNum = 0;
	/**
	 * Set while a list request is in flight so scroll or refresh calls cannot start a second one.
	 */
	private boolean isRunning = false;
	/**
	 * True after a row was tapped, until a successful reply; makes the next load refetch enterPage
	 * and merge by id instead of appending.
	 */
	private boolean hasEnter = false;
	/**
	 * When true the next load asks for page 0 and replaces the whole list; cleared after a
	 * successful reply.
	 */
	private boolean forceUpdate = true;
	private boolean firstLoad = true;
	/**
	 * Page holding the tapped row, or -1 when none.
	 */
	private int enterPage=-1;
	private RequestQueue mQueue;
	private HealthXListView xListView;
	private ListView listView;
	private MainFragmentNewSchemeAdapter adapter;
	
	public static RecordBloodFm newInstance(){
		RecordBloodFm fm = new RecordBloodFm();
		
		return fm;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_dairy_page_table_blood, container, false);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		initView(view);
		// initView runs before super so the list and adapter exist before any base-class handling
		// of the view.
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化网络请求队列
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView(View view) {
		xListView = (HealthXListView) view.findViewById(R.id.list_home);
		listView = xListView.getRefreshableView();
		xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Paging trigger: an ordinary next-page load, so any pending tapped-row reload is dropped
		// first.
		xListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try {
					if (!isRunning) {
						hasEnter = false;
						enterPage = -1;
						// Raised before the request; the error paths lower it again if the load
						// fails.
						pageNum++;
						LoadingNewsLists();
					}
				} catch (Exception e) {
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Converts the list position to a data index by skipping header rows.
				int i=position-listView.getHeaderViewsCount();
				MainRecordBasicBean bean=recordListValue.get(i);
				hasEnter = true;
				// Page size here must match the page_size of 20 sent in the request; e.g. i = 45
				// gives 2.25, truncated to page 2 (rows 40–59).
				enterPage=(int)(i/20.0f);
				Intent intent = new Intent();
				intent.setClass(getActivity(), BloodPressureActivityV5.class);
				MainRecordBean bb=new MainRecordBean();
				bb.setRecord(bean.getValue());
				bb.setRecordDate(Util.stringToDate10(bean.getRecordDate(), 0));
				bb.setDevice(bean.getIsEquiment()?"1":"0");
				bb.setTimeBucket(bean.getTimeBucket());
				bb.setId(bean.getId());
				bb.setWarning(bean.getWarning());
				intent.putExtra("bean", bb);
				intent.putExtra("fromHistory", true);
				intent.putExtra("finishAll", true);
				intent.putExtra("userId", RecordHistoryTable.familyId);
				startActivity(intent);
				BaseActivity.onStartAnim(getActivity());
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one fixed row rather than the header count; only indexes below the
				// list size reach the delete prompt, and exceptions are ignored.
				int i = position - 1;
				try {
					if (i < recordListValue.size()) {
						showDeleteOK(i);
					}
				} catch (Exception ex) {
				}
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}

		});
		adapter = new MainFragmentNewSchemeAdapter();
		listView.setAdapter(adapter);
	}
	
	
	public void LoadingNewsLists() {
		try {
			if (isRunning)
				return;
			// Cleared in both listeners and in the catch below; any path that skips clearing it
			// blocks all further loads.
			isRunning = true;
			String mainUrl="/api/record/getBloodPressureList";
			// The progress dialog appears only on forced reloads and the very first load, not on
			// scroll paging.
			if (forceUpdate || firstLoad) {
				initDailog();
				firstLoad = false;
			}
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					Constant.URL_MAIN+mainUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							isRunning = false;
							xListView.onRefreshComplete();
							dismissDialog();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
							// A tapped-row reload never advanced pageNum, so only ordinary page
							// loads are rolled back.
							if (!hasEnter) {
								pageNum--;
							}
							isRunning = false;
							xListView.onRefreshComplete();
							dismissDialog();
							xListView.setVisibility(View.GONE);
							showToast("加载记录失败,请检查网络连接!");
						}
					}){
					@Override
					protected String getParamsNew() {
						Map<String, String> params = new LinkedHashMap<String, String>(3);
						// Clamps the counter, which a rollback from page 0 can leave at -1.
						if (pageNum <= 0) {
							pageNum = 0;
						}
						params.put("user_no", RecordHistoryTable.familyId);
						params.put("page_size", "20");
						
						// Page choice, in priority order: the tapped row's page, then page 0 on a
						// forced reload (resetting the counter), else the current counter.
						if (hasEnter && enterPage != -1) {
							params.put("page_num", "" + enterPage);
						} else {
							if (forceUpdate) {
								params.put("page_num", "0");
								pageNum = 0;
							} else {
								params.put("page_num", "" + pageNum);
							}
						}
						return StringZipRequest.createParam(params);
					}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			if (!hasEnter) {
				pageNum--;
			}
			isRunning = false;
			dismissDialog();
			e.printStackTrace();
		} finally {
			// Runs even when the method returns early because a load is already running.
			xListView.setRefreshing(false);
		}
	}
	/**
	 * Decodes the URL-encoded reply, parses the envelope, and merges the body's list into
	 * recordListValue according to hasEnter and forceUpdate.
	 */
	protected void dealwithOp(String response) {
		try {
			String s=URLDecoder.decode(response, "UTF-8");
			Gson gson=new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				// The body is parsed generically, so it is re-serialised to JSON and parsed again
				// into the typed page bean.
				MainRecordHistoryValue2Bean bean=gson.fromJson(gson.toJson((rm.getBody())), MainRecordHistoryValue2Bean.class);
				if(bean!=null){
					List<MainRecordBasicBean> tempList=bean.getList();
					if(hasEnter){//重新刷新所有数据
						prepareReflesh(tempList);
					}else{//分页加载数据
						if(forceUpdate){
							recordListValue.clear();
						}
						recordListValue.addAll(tempList);
					}
					adapter.notifyDataSetChanged();
					xListView.setVisibility(View.VISIBLE);
					xListView.onRefreshComplete();
					// Resetting these three makes a later refresh(false) with a non-empty list
					// skip reloading.
					forceUpdate = false;
					hasEnter = false;
					enterPage = -1;
				}else{
					// Same rollback rule as the network error path: only ordinary page loads undo
					// the increment.
					if(!hasEnter){
						pageNum--;
					}
					xListView.setVisibility(View.GONE);
				}
			}else{
				if(!hasEnter){
					pageNum--;
				}
				xListView.setVisibility(View.GONE);
				showToast((ErrorMessage.getMsgMean(rm.getHead().getMsg())));
			}
		} catch (Exception e) {
			if(!hasEnter){
				pageNum--;
			}
			e.printStackTrace();
			xListView.setVisibility(View.GONE);
			showToast("加载记录失败,请检查网络连接!");
		}
	}
	
	/**
	 * For each fetched record, replaces the first existing row with the same id; fetched records
	 * with no match are dropped, so the list size never changes. Cost is fetched × existing
	 * comparisons.
	 */
	public void prepareReflesh(List<MainRecordBasicBean> tempList) {
		for (int i = 0; i < tempList.size(); i++) {
			String dat = tempList.get(i).getId();
			for (int k = 0; k < recordListValue.size(); k++) {
				if (dat.equals(recordListValue.get(k).getId())) {
					recordListValue.set(k, tempList.get(i));
					break;
				}
			}
		}
	}
	
	/**
	 * Deletes the row at position on the server and, on state "0000", removes it locally; position
	 * is taken when the dialog is shown.
	 */
	private void requestDeleteRecord(final int position) {
		try {
			initDailog();
			StringZipRequest request = new StringZipRequest(Request.Method.POST,
					Constant.URL_MAIN + "/api/record/deleteRecord",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								String s=URLDecoder.decode(response, "utf-8");
								Gson gson=new Gson();
								ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
								if (rm!=null&&rm.getHead()!=null) {
									if (rm.getHead().getState().equals("0000")) {
										showToast(R.string.success_delete);
										recordListValue.remove(position);
										adapter.notifyDataSetChanged();
									}else{
										showToast(R.string.fail_delete);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							dismissDialog();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast(R.string.fail_delete);
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("accountId", RecordHistoryTable.familyId);
					// Reads the id through position, so the row must still sit at that index when
					// the request parameters are built.
					params.put("recordId", recordListValue.get(position).getId());
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(request);
		} catch (Exception e) {
			dismissDialog();
			showToast(R.string.exp_delete);
			System.out.println("删除血压记录出现异常！！！");
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a one-item menu; choosing its only item sends the delete request for position.
	 */
	public void showDeleteOK(final int position) {
		new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示")
				.setItems(new String[] { "删除该记录" },
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestDeleteRecord(position);
					}

				}).create().show();

	}
	
	
	
	/**
	 * Binds each record to a row with date, time, systolic, diastolic and heart-rate values, a
	 * device icon and a divider that marks month boundaries.
	 */
	class MainFragmentNewSchemeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return recordListValue != null ? recordListValue.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record; callers read recordListValue directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_record_history_blood_item, null);
				holder = new ViewHolder();
				holder.date1 = (TextView) convertView.findViewById(R.id.record_item_time);
				holder.date2 = (TextView) convertView.findViewById(R.id.record_item_day);
				holder.record1 = (TextView)convertView.findViewById(R.id.record_item1);
				holder.record2 = (TextView)convertView.findViewById(R.id.record_item2);
				holder.recordFrom = (ImageView)convertView.findViewById(R.id.item_img_from);
				holder.recordBpr=(TextView)convertView.findViewById(R.id.record_item_bpr);
				holder.divNor=convertView.findViewById(R.id.div_normal);
				holder.divMonth=convertView.findViewById(R.id.div_month);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MainRecordBasicBean bb=recordListValue.get(position);
			// recordDate is split on '-' and its first two parts joined, so rows compare by year
			// and month only.
			String[] ymd=bb.getRecordDate().split("\\-");
			String month=ymd[0]+ymd[1];
			// A month divider is drawn under a row when the next row falls in a different
			// year-month; e.g. parts ["Y","05",…] against ["Y","04",…] give "Y05" ≠ "Y04", so
			// divMonth shows. The last row always gets the normal divider.
			if(position!=recordListValue.size()-1){
				String[] ymd1=recordListValue.get(position+1).getRecordDate().split("\\-");
				String month1=ymd1[0]+ymd1[1];
				if(month.equals(month1)){
					holder.divNor.setVisibility(View.VISIBLE);
					holder.divMonth.setVisibility(View.GONE);
				}else{
					holder.divNor.setVisibility(View.GONE);
					holder.divMonth.setVisibility(View.VISIBLE);
				}
			}else{
				holder.divNor.setVisibility(View.VISIBLE);
				holder.divMonth.setVisibility(View.GONE);
			}
			// Displayed date and time come from the timestamp, not from recordDate.
			holder.date1.setText(Util.dateToString(new Date(bb.getTimeStamp()), "yyyy/MM/dd"));
			holder.date2.setText(Util.dateToString(new Date(bb.getTimeStamp()), "HH:mm"));
			if(bb.getIsEquiment()){
				holder.recordFrom.setVisibility(View.VISIBLE);
			}else{
				holder.recordFrom.setVisibility(View.INVISIBLE);
			}
			try {
				// Warning holds comma-separated levels: the first colours systolic, the second
				// diastolic; if it has fewer than two parts, the second row keeps the colour its
				// recycled view had.
				String[] w1=bb.getWarning().split("\\,");
				holder.record1.setTextColor(DataUtil.getTextColor(w1[0]));
				holder.record2.setTextColor(DataUtil.getTextColor(w1[1]));
			} catch (Exception e) {
			}
			try{
				// Value is a JSON object with keys sbp, dbp and hr; a missing key leaves that
				// view's earlier text.
				JSONObject jsobj=new JSONObject(bb.getValue());
				holder.record1.setText(jsobj.getString("sbp"));
				holder.record2.setText(jsobj.getString("dbp"));
				holder.recordBpr.setText(jsobj.getString("hr"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		public class ViewHolder {
			private TextView date1,date2;
			private TextView  record1,record2,recordBpr;
			private ImageView recordFrom;
			private View divNor,divMonth;
		}
	}
	
	private boolean hidden;
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored so onResume does not reload while the fragment is hidden.
		this.hidden=hidden;
		if (!hidden) {
			refresh(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!hidden)
			refresh(false);
	}
	
	/**
	 * Sets forceUpdate from force, then loads only when forced, after a tapped row, or when the
	 * list is empty; otherwise the shown list is kept as is.
	 */
	public void refresh(final boolean force) {
		try {
			forceUpdate = force;
			if (force || hasEnter || recordListValue == null
					|| recordListValue.size() < 1) {
				// Posted to the UI thread because the load touches views and the progress dialog.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingNewsLists();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
