/*
 * Shows a user's lab-record history (record type 6) as a scrolling list of dated rows, each
 * holding a nested list of image groups that open SLabImageActivity. LoadingNewsLists posts one
 * request per page through a Volley queue, with a date derived from RecordHistoryTable.choiceDate
 * and the offset muiltyOne; dealwithOp parses the reply and replaces, appends to or patches
 * recordList, which both adapters read. The flags isRunning, forceUpdate, hasEnter and enterMonth
 * are shared across these paths: refresh and the end-of-list listener start loads, and a tapped
 * group marks its date so that the next refresh reloads that date.
 */
package com.brinoto.member.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.brinoto.member.bean.MainRecordHistorySlab;
import com.brinoto.member.bean.MainRecordHistorySlabValue;
import com.brinoto.member.bean.MainRecordHistorySlabValue3;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.record.RecordHistoryTable;
import com.brinoto.member.record.SLabImageActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordSlabFm extends BaseFragment {
	private ListView listView;
	private MainFragmentNewSchemeAdapter adapter;
	private HealthXListView xListView;
	private RelativeLayout listEmpty;
	private List<MainRecordHistorySlabValue> recordList = new ArrayList<MainRecordHistorySlabValue>();
	/**
	 * Page offset passed with choiceDate to Util.stringToDate10; raised before each scroll-driven
	 * or chained load and lowered again when that load fails or yields nothing usable, so the same
	 * page is requested next time.
	 */
	private int muiltyOne = 0;
	/**
	 * True while a request is in flight; new loads are refused until a response, error or
	 * exception path clears it.
	 */
	private boolean isRunning = false;
	private RequestQueue mQueue;
	/**
	 * Last value from onHiddenChanged; onResume skips the refresh while the fragment is hidden.
	 */
	private boolean hidden;
	/**
	 * Set when a group is tapped; the next load then requests enterMonth instead of an offset date
	 * and patches matching rows rather than adding new ones.
	 */
	private boolean hasEnter = false;
	/**
	 * When true the next load uses offset 0 and replaces the whole list; cleared after a
	 * successful parse and set again by refresh.
	 */
	private boolean forceUpdate = true;
	/**
	 * Makes the very first load show the progress dialog even when forceUpdate is false.
	 */
	private boolean firstLoad = true;
	private String enterMonth = "";

	public static RecordSlabFm newInstance() {
		return new RecordSlabFm();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_dairy_page_slab, container,
				false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every request built in LoadingNewsLists is added to this queue.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		initView(view);
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View view) {
		xListView = (HealthXListView) view.findViewById(R.id.list_home);
		listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
		listView = xListView.getRefreshableView();
		// Only the end mode is enabled; further pages come from the last-item listener below.
		xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		xListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						try {
							if (!isRunning) {
								// Reaching the end drops any pending single-date reload, so this
								// request is an ordinary next page at the raised offset.
								hasEnter = false;
								enterMonth = "";
								muiltyOne++;
								LoadingNewsLists();
							}
						} catch (Exception e) {
						}
					}
				});
		adapter = new MainFragmentNewSchemeAdapter();
		listView.setAdapter(adapter);
	}

	public void LoadingNewsLists() {
		try {
			if (isRunning) {
				return;
			}
			isRunning = true;
			String mainUrl = "/api/record/getUserHistoryRecord";
			// The progress dialog is shown only for forced reloads and the fragment's first load,
			// not for scroll or chained pages.
			if (forceUpdate || (firstLoad)) {
				initDailog();
				firstLoad = false;
			}
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, Constant.URL_MAIN + mainUrl,
					new Response.Listener<String>() {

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
							// A load for a tapped date never raised muiltyOne, so only other loads
							// undo their increment here.
							if (!hasEnter) {
								muiltyOne--;
							}
							isRunning = false;
							xListView.onRefreshComplete();
							dismissDialog();
							listEmpty.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
							showToast("加载记录失败,请检查网络连接!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							3);
					// A failure after a forced reload reset muiltyOne to 0 leaves it at -1; this
					// clamp restores 0 before it is used.
					if (muiltyOne <= 0) {
						muiltyOne = 0;
					}
					params.put("accountId", RecordHistoryTable.familyId);
					if (hasEnter && Util.checkEmpty(enterMonth)) {
						params.put("recordDate", Util.stringToDate10(
								enterMonth, 0));
					} else if (forceUpdate) {
						params.put("recordDate", Util.stringToDate10(
								RecordHistoryTable.choiceDate, 0));
						// Resetting here means the next scroll or chained load asks for offset 1.
						muiltyOne = 0;
					} else {
						params.put("recordDate", Util.stringToDate10(
								RecordHistoryTable.choiceDate, muiltyOne));
					}
					params.put("recordType", "6");
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			if (!hasEnter) {
				muiltyOne--;
			}
			isRunning = false;
			dismissDialog();
			e.printStackTrace();
		} finally {
			// Runs as soon as the request is queued, not when it completes; the callbacks call
			// onRefreshComplete themselves.
			xListView.setRefreshing(false);
		}
	}

	protected void dealwithOp(String response) {
		try {
			// The reply arrives URL-encoded, so it is decoded as UTF-8 before Gson parses it.
			String s = URLDecoder.decode(response,
					"UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// A reply whose body or head fails Util.checkEmpty counts as a failed page: the offset
			// is rolled back and the empty view replaces the list.
			if (rm == null || !Util.checkEmpty(rm.getBody())
					|| !Util.checkEmpty(rm.getHead())) {
				muiltyOne--;
				listEmpty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				return;
			}
			// The body was parsed generically inside ResMsgNew, so it is serialized back to JSON
			// and parsed again into the typed MainRecordHistorySlab.
			MainRecordHistorySlab bean = gson.fromJson(gson.toJson(rm.getBody()),MainRecordHistorySlab.class);
			if (bean != null) {
				List<MainRecordHistorySlabValue> tempList = bean.getRecordList();
				// A tapped date patches rows in place, a forced load replaces everything, and any
				// other load appends the page below the existing rows.
				if (hasEnter) {
					prepareReflesh(tempList);
				} else if (forceUpdate) {
					recordList.clear();
					recordList.addAll(tempList);
				} else {
					recordList.addAll(tempList);
				}
				adapter.notifyDataSetChanged();
				listEmpty.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				xListView.onRefreshComplete();
				// All one-shot flags are cleared before the chain check, so a chained load is an
				// ordinary offset page. Example: a forced load returning 8 rows leaves muiltyOne
				// at 0 and chains offset 1; if that page adds 15 rows the list holds 23 and the
				// chain stops.
				forceUpdate = false;
				hasEnter = false;
				enterMonth = "";
				// Keeps fetching the next offset until the list holds at least 20 rows or a page
				// comes back empty; each chained call raises muiltyOne by one more step from
				// choiceDate.
				if (recordList != null && recordList.size() < 20 && !hasEnter
						&& tempList.size() > 0) {
					muiltyOne++;
					LoadingNewsLists();
				}
			} else {
				muiltyOne--;
				listEmpty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			muiltyOne--;
			e.printStackTrace();
			listEmpty.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
			showToast("加载记录失败,请检查网络连接!");
		}
	}

	/**
	 * For each fetched row, the first existing row with an equal recordDate is replaced; fetched
	 * rows without a match are dropped, so the list length does not change.
	 */
	public void prepareReflesh(List<MainRecordHistorySlabValue> tempList) {
		for (int i = 0; i < tempList.size(); i++) {
			String dat = tempList.get(i).getRecordDate();
			for (int k = 0; k < recordList.size(); k++) {
				if (dat.equals(recordList.get(k).getRecordDate())) {
					recordList.set(k, tempList.get(i));
					break;
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh(false);
		}
	}

	/**
	 * Sets forceUpdate even when no load follows, then loads only if forced, returning from a
	 * tapped group, or the list is still empty; nothing happens unless getUserVisibleHint is true,
	 * and the load is posted to the UI thread.
	 */
	public void refresh(boolean force) {
		try {
			if (getUserVisibleHint()) {
				forceUpdate = force;
				if (force || hasEnter || recordList == null
						|| recordList.size() < 1) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingNewsLists();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Outer rows, one per entry of recordList; each row hosts its own HistoryAdapter built from
	 * that entry's laboratory items.
	 */
	class MainFragmentNewSchemeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return recordList != null ? recordList.size() : 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_record_history_slab_item, null);
				holder = new ViewHolder();
				holder.date1 = (TextView) convertView
						.findViewById(R.id.item_lay_text1);
				holder.date2 = (TextView) convertView
						.findViewById(R.id.item_lay_text2);
				holder.content = (TextView) convertView
						.findViewById(R.id.item_num);
				holder.mPager = (EXListView) convertView
						.findViewById(R.id.hor_listview);
				holder.divNor = convertView.findViewById(R.id.div_normal);
				holder.divMonth = convertView.findViewById(R.id.div_month);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MainRecordHistorySlabValue item = recordList.get(position);
			// recordDate is split on '-' into year, month and day parts; year plus month forms the
			// key for month grouping.
			String[] ymd = item.getRecordDate().split("\\-");
			String month = ymd[0] + ymd[1];
			String month1 = "";
			// A month divider goes under a row when the next row has a different year-month key;
			// the last row gets the normal divider.
			if (position != recordList.size() - 1) {
				ymd = recordList.get(position + 1).getRecordDate()
						.split("\\-");
				month1 = ymd[0] + ymd[1];
				if (month.equals(month1)) {
					holder.divNor.setVisibility(View.VISIBLE);
					holder.divMonth.setVisibility(View.GONE);
				} else {
					holder.divNor.setVisibility(View.GONE);
					holder.divMonth.setVisibility(View.VISIBLE);
				}
			} else {
				holder.divNor.setVisibility(View.VISIBLE);
				holder.divMonth.setVisibility(View.GONE);
			}
			ymd = item.getRecordDate().split("\\-");
			holder.date1.setText("" + ymd[2]);
			holder.date2.setText(ymd[1] + "月");
			// The count shown comes from the laboratory DTO, not from the size of its item list.
			holder.content.setText(item.getLaboratoryDto().getCount() + "");
			// The nested list is recycled with its row, so stale child views are cleared before a
			// new adapter for this row's date is set.
			if (holder.mPager.getChildCount() >= 1) {
				holder.mPager.removeAllViewsInLayout();
			}
			// The month part is trimmed and parsed as an integer, so a non-numeric month part
			// throws here.
			holder.mPager.setAdapter(new HistoryAdapter(Integer
					.parseInt(ymd[1].trim()), item.getLaboratoryDto()
					.getItems(), item.getRecordDate()));
			return convertView;
		}
	}

	class ViewHolder {
		private TextView date1;
		private TextView date2;
		private TextView content;
		private EXListView mPager;
		private View divNor;
		private View divMonth;
	}

	/**
	 * Feeds one row's groups into the nested list; each cell shows the group name and the first
	 * entry of getDatas loaded from the server's /files/ path.
	 */
	class HistoryAdapter extends BaseAdapter {

		private int month;
		private List<MainRecordHistorySlabValue3> valueArray;
		private String recordDate;

		public HistoryAdapter(int month,
				List<MainRecordHistorySlabValue3> valueArray, String recordDate) {
			this.month = month;
			this.valueArray = valueArray;
			this.recordDate = recordDate;
		}

		@Override
		public int getCount() {
			return valueArray == null ? 0 : valueArray.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder1 holder1;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_record_slab, null);
				holder1 = new ViewHolder1();
				holder1.tvTitle = (TextView) convertView
						.findViewById(R.id.apply_nickname);
				holder1.micon = (HealthSmartImageView) convertView
						.findViewById(R.id.friends_icon);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
			holder1.micon.setImageUrl(
					Constant.URL_MAIN + "/files/"
							+ valueArray.get(position).getDatas().get(0));
			holder1.tvTitle.setText(valueArray.get(position).getGroupName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks this date so that on return, onResume calls refresh(false), which
					// reloads this date and lets prepareReflesh swap the updated row in.
					hasEnter = true;
					enterMonth = recordDate;
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							SLabImageActivity.class);
					// The detail screen receives every file of the group, its record id, time
					// bucket, title, the shared familyId and the row date converted with offset 0.
					intent.putExtra("list", valueArray.get(position)
							.getDatasAll());
					intent.putExtra("recordDate",
							Util.stringToDate10(recordDate, 0));
					intent.putExtra("dataId", valueArray.get(position)
							.getRecordId());
					intent.putExtra("timeBulk", valueArray.get(position)
							.getTimeBucket());
					intent.putExtra("title", valueArray.get(position)
							.getGroupName());
					intent.putExtra("userId", RecordHistoryTable.familyId);
					startActivity(intent);
					BaseActivity.onStartAnim(getActivity());
				}
			});
			return convertView;
		}

		public class ViewHolder1 {
			private HealthSmartImageView micon;
			private TextView tvTitle;
		}
	}
}
