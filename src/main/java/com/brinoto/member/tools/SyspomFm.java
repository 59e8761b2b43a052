/*
 * Fragment with two lists: an index of body parts read from HealthOperateDao, and a paged,
 * checkable list of symptoms for the selected part. Choosing a part clears selections, resets to
 * page 1 and reloads; reaching the last row loads the next page while info holds at least
 * Constant.pageNumber items. Each load runs synchronously and then posts message 1 (data added) or
 * 2 (nothing or error) to mHandler. mHandler creates or refreshes the symptom adapter and clears
 * isLoadView, which blocks overlapping loads. The diagnose button joins the ids of checked
 * symptoms with ";" and opens HealthSelfDessaseSearch with them as the "ids" extra.
 */
package com.brinoto.member.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.BodyInfoBean;
import com.brinoto.member.bean.SymptomsInfoBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class SyspomFm extends BaseFragment {
	/**
	 * Body-part rows for the index list, replaced on each loadChildParts call.
	 */
	private List<BodyInfoBean> data = new ArrayList<BodyInfoBean>(5);
	/**
	 * Checked state of the symptom rows, keyed by position in info; a missing key reads as false.
	 */
	private SparseBooleanArray selectMap = new SparseBooleanArray(50);
	/**
	 * Index-list position that is highlighted and whose part is loaded.
	 */
	private int currentItem = 0; // 当前选择的项
	private ListView leaveMsgView;
	private IndexAdapter adapter;
	private LeaveMsgAdapter adapterEx;
	private String type;
	private Button btnDia;
	// 标题栏控件
	private TextView itemAll;
	/**
	 * Holds the part name (getPartName), which is what the DAO is queried with.
	 */
	private String nowPartId;
	/**
	 * One-based page passed to the DAO; set back to 1 whenever the part changes.
	 */
	private int nowPage = 1;
	private int sexTag = 1;
	/**
	 * Accumulated symptoms across the pages loaded so far for the current part.
	 */
	public List<SymptomsInfoBean> info = new ArrayList<SymptomsInfoBean>();

	/**
	 * True while a load is in progress. loadSymptomsinfo only clears it through mHandler, so calls
	 * made before that message is handled are ignored.
	 */
	private boolean isLoadView = false;
	private String partName;
	/**
	 * Pull-to-refresh wrapper; leaveMsgView is the list inside it that holds the adapter and item
	 * clicks.
	 */
	private HealthXListView XleaveMsgView;
	private ListView listViewIndex;
	private HealthOperateDao dao = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewControl();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.health_self_know_detail, container, false);

	}

	private void initViewControl() {
		dao = new HealthOperateDao(getActivity());
		itemAll = (TextView) getView().findViewById(R.id.item_title);
		btnDia = (Button) getView().findViewById(R.id.btn_save_config);

		XleaveMsgView = (HealthXListView) getView().findViewById(R.id.pull_listview);

		listViewIndex = (ListView) getView().findViewById(R.id.msgList_index);

		leaveMsgView = XleaveMsgView.getRefreshableView();

		adapter = new IndexAdapter();
		listViewIndex.setAdapter(adapter);

		listViewIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentItem = position;
				// The part name is used as the query key.
				String partId = data.get(currentItem).getPartName();
				adapter.notifyDataSetChanged();
				selectMap.clear();
				nowPartId = partId;
				nowPage = 1;
				loadSymptomsinfo(partId, true);
			}
		});
		XleaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					// Paging continues only while at least a page's worth of symptoms is held;
					// nowPage is raised before the load call.
					if (info.size() >= Constant.pageNumber) {
						nowPage++;
						loadSymptomsinfo(nowPartId, false);
					}
				} catch (Exception e) {

				}
			}
		});
		btnDia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					StringBuffer buf = new StringBuffer();
					// Example: rows 0 and 2 checked, with ids 11 and 13, build "11;13;", and the
					// trailing ";" is then cut to "11;13".
					if (info != null && info.size() >= 1) {
						for (int i = 0; i < info.size(); i++) {
							if (selectMap.get(i)) {
								buf.append(info.get(i).getId()).append(";");
							}
						}
						if (buf.toString().length() >= 1) {
							String ids = buf.toString();
							ids = ids.substring(0, ids.length() - 1);
							getActivity().startActivity(
									new Intent(getActivity(), HealthSelfDessaseSearch.class).putExtra("ids", ids));
							BaseActivity.onStartAnim(getActivity());
						} else {
							showToast("请选择数据再进行诊断");
						}
					} else {
						showToast("没有任何数据无法诊断");
					}
				} catch (Exception e) {

				}
			}
		});

		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is reduced by one before it is used as a selectMap key. The
				// adapter below binds checkboxes by unshifted position.
				if (selectMap.get(position - 1)) {
					selectMap.put(position - 1, false);
				} else {
					selectMap.put(position - 1, true);
				}
				// Rebinding redraws each checkbox from selectMap.
				adapterEx.notifyDataSetChanged();

			}
		});

		itemAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "";
				loadChildParts();
			}
		});

		// The initial load selects the first part and fills its first page.
		loadChildParts();
	}

	/**
	 * 加载子列表
	 */
	private void loadChildParts() {
		try {
			// The flag is set around the DAO read and cleared again before loadSymptomsinfo, which
			// checks the same flag and would otherwise return without loading.
			if (!isLoadView) {
				isLoadView = true;
				data = dao.getHealthSyspomIndex();
				isLoadView = false;
				// When the DAO returns null or an empty list, no part is selected and no symptom
				// load starts.
				if (data != null && data.size() >= 1) {
					currentItem = 0;
					adapter.notifyDataSetChanged();
					nowPartId = data.get(0).getPartName();
					selectMap.clear();
					nowPage = 1;
					loadSymptomsinfo(data.get(0).getPartName(), true);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 加载数据
	 */
	public void loadSymptomsinfo(String partId, boolean isFirst) {
		if (!isLoadView) {
			isLoadView = true;
			try {
				List<SymptomsInfoBean> list = dao.getSymptomsinfoBybodyPart(partId, nowPage);
				// An empty page is reported through message 2, which leaves isLoadView to be reset
				// by the handler.
				if (list == null || list.size() < 1) {
					mHandler.sendEmptyMessage(2);
				} else {
					// A first load replaces info; a later page is added after the existing rows.
					if (isFirst) {
						info.clear();
					}
					if (!info.contains(list)) {
						info.addAll(list);
					}
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Created without an explicit Looper, so messages run on the thread that built the fragment,
	 * after the current load call returns.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The symptom adapter is created on the first successful load and only refreshed
				// afterwards.
				if (adapterEx == null) {
					adapterEx = new LeaveMsgAdapter(getActivity());
					leaveMsgView.setAdapter(adapterEx);
				} else {
					adapterEx.notifyDataSetChanged();
				}
				isLoadView = false;
				break;
			case 2:
				// When a page or more is already held, "no more" is shown; when nothing is held,
				// "no result" is shown; otherwise no toast appears.
				if (info.size() >= Constant.pageNumber) {
					showToast(R.string.search_no_more);
				} else if (info.size() < 1) {
					showToast(R.string.query_null);
				}
				isLoadView = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class LeaveMsgAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public LeaveMsgAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return info != null ? info.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return info.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.self_content_item2, null);
				viewHolder = new ViewHolder();
				viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.item_checkbox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			convertView.setBackgroundResource(R.drawable.listview_rcolor_selector);
			viewHolder.itemTitle.setText(info.get(position).getSymptomName());
			// a recycled row still carries the listener of its previous position
			viewHolder.cb.setOnCheckedChangeListener(null);
			// The checked state comes from selectMap, so recycled rows show the state of their new
			// position.
			viewHolder.cb.setChecked(selectMap.get(position));
			viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// append acts like put for any key, so a later toggle overwrites the
						// earlier value.
						selectMap.append(position, true);
					} else {
						selectMap.append(position, false);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private TextView itemTitle;
			private CheckBox cb;
		}
	}

	class IndexAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.self_index_item, null);
				viewHolder = new ViewHolder();
				viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
				viewHolder.itemIndex = (TextView) convertView.findViewById(R.id.item_index);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String name = data.get(position).getPartName();
			// Only the displayed text is shortened; the stored part name used for queries is
			// unchanged.
			viewHolder.itemTitle.setText(name.replace("全身或一般症状", "全身"));
			// The selected part shows its index marker and the pressed background color; all other
			// rows hide the marker.
			if (position == currentItem) {
				viewHolder.itemIndex.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.list_bg_press));
			} else {
				viewHolder.itemIndex.setVisibility(View.INVISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.list_bg_normal));
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView itemTitle;
			private TextView itemIndex;
		}
	}

}
