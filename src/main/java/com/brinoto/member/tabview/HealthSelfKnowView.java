/*
 * Shows a list of body parts beside a paged list of symptoms for the selected part, and lets the
 * user tick symptoms and open HealthSelfKnowSearch with their ids. Nothing loads until a broadcast
 * with this view's place-specific action arrives. That broadcast runs loadChildParts, which reads
 * the part list from HealthOperateDao and then asks for page one of the first part's symptoms.
 * Symptom pages are read on a worker thread and handed to mHandler, which appends them to info.
 * The isLoadView flag keeps loads from overlapping, and selectMap holds ticks keyed by row
 * position in info.
 */
package com.brinoto.member.tabview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseTabViews;
import com.brinoto.member.bean.BodyInfoBean;
import com.brinoto.member.bean.SymptomsInfoBean;
import com.brinoto.member.tools.HealthSelfKnowDetail;
import com.brinoto.member.tools.HealthSelfKnowSearch;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class HealthSelfKnowView extends BaseTabViews{

	private HealthXListView leaveMsgView;
	private LeaveMsgAdapter adapterEx;
	private ListView listViewIndex;
	private IndexAdapter adapter;
	private TextView itemAll;
	
	private Button btnDia;
	/**
	 * Rows of the left index list; loadChildParts replaces the whole list rather than editing it.
	 */
	private List<BodyInfoBean> data = new ArrayList<BodyInfoBean>(5);
	/**
	 * Tick state keyed by row index in info, so it must be cleared every time info is cleared or
	 * ticks would land on other symptoms.
	 */
	private SparseBooleanArray selectMap = new SparseBooleanArray(50);
	private int currentItem = 0;
	/**
	 * One-based page number that the worker thread reads when it fetches symptoms.
	 */
	private int nowPage = 1;
	private String nowPartId;
	private String type;
	private String partName;
	private MyReceiver receiver;
	private int sexTag = 1;
	public List<SymptomsInfoBean> info = new ArrayList<SymptomsInfoBean>();
	private String dynamicAction = null;
	/**
	 * The loading dialog is opened only while this is 0, and a successful part load sets it back
	 * to 0.
	 */
	private int loadTimes = 0;
	/**
	 * True while a part or symptom load is running; both load paths return early while it is set.
	 */
	private boolean isLoadView = false;
	private HealthOperateDao dao = null;
	
	public HealthSelfKnowView(Activity context,String place,String partName,String type,int sexTag) {
		super(context);
		this.mContext=context;
		this.type = type;
		this.partName = partName;
		this.sexTag = sexTag;
		initView(R.layout.health_self_know_detail);
		initViewControl(place);
	}

	private void initViewControl(String place) {
		// The suffix lets each instance built with a different place answer only its own trigger
		// broadcast, while the shared action without a suffix reaches all of them.
		dynamicAction = "com.brinoto.member.tools.HealthSelfKnowDetail_"+place;
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(dynamicAction);
		filter.addAction("com.brinoto.member.tools.HealthSelfKnowDetail");
		receiver = new MyReceiver();
		mContext.registerReceiver(receiver, filter);
		dao = new HealthOperateDao(mContext);
		itemAll = (TextView) contentView.findViewById(R.id.item_title);
		btnDia = (Button) contentView.findViewById(R.id.btn_save_config);
		leaveMsgView = (HealthXListView)contentView.findViewById(R.id.pull_listview);
		listViewIndex = (ListView) contentView.findViewById(R.id.msgList_index);
		adapter = new IndexAdapter();
		listViewIndex.setAdapter(adapter);
		listViewIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Selection, ticks and paging are reset before the new part loads, so the right
				// list starts empty at page 1.
				currentItem = position;
				String partId = data.get(position).getPartId();
				adapter.notifyDataSetChanged();
				selectMap.clear();
				info.clear();
				if(adapterEx != null){
					adapterEx.notifyDataSetChanged();
				}
				nowPartId = partId;
				nowPage = 1;
				loadSymptomsinfo(partId);
			}
		});
		leaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try{
					// Skipping while a load runs stops rapid scrolling from raising nowPage past
					// pages that were never fetched.
					if(!isLoadView){
						nowPage++;
						loadSymptomsinfo(nowPartId);
					}
				}catch(Exception e){}
			}
		});
		btnDia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The selected ids are joined with a trailing separator; for example, ticking rows
				// whose ids are 12 and 40 gives "12;40;".
				StringBuffer buf = new StringBuffer();
				if(info != null && info.size() >=1){
					for (int i = 0; i < info.size(); i++) {
						if(selectMap.get(i)){
							buf.append(info.get(i).getId()).append(";");
						}
					}
					if(buf.toString().length() >= 1){
						mContext.startActivity(new Intent(mContext,HealthSelfKnowSearch.class).putExtra("type", "").putExtra("ids", buf.toString()));
						BaseActivity.onStartAnim((Activity)mContext);
					}else{
						Toast.makeText(mContext, "请选择数据再进行诊断", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(mContext, "没有任何数据无法诊断", Toast.LENGTH_LONG).show();
				}
			}
		});
		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Each tap flips the tick for that row, and refreshing the adapter redraws the
				// checkbox from selectMap.
				if(selectMap.get(position)){
					selectMap.put(position, false);
				}else{
					selectMap.put(position, true);
				}
				adapterEx.notifyDataSetChanged();
			}
		});
		itemAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty type makes loadChildParts fetch the top-level parts of type "-3"
				// instead of children of the original type.
				type = "";
				selectMap.clear();
				info.clear();
				if(adapterEx != null){
					adapterEx.notifyDataSetChanged();
				}
				nowPage = 1;
				loadChildParts();
			}
		});
		HealthSelfKnowDetail.isClickNow = false;
	}
	
	private void loadChildParts() {
		try{
			if(!isLoadView){
				// The flag is cleared again before loadSymptomsinfo is called, because that method
				// returns at once while isLoadView is true.
				isLoadView = true ;
				if(loadTimes == 0){
					initDailog();
				}
				if("".equals(type)){
					data = dao.getAllSymptomBodyPartByType("-3");
				}else{
					data = dao.getAllSymptomBodyPartParentPart(type);
				}
				isLoadView = false ;
				if(data != null && data.size() >= 1){
					String str = "";
					if(sexTag == 1){
						str = "女";
					}else{
						str = "男";
					}
					// drop body parts that belong to the other sex
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getPartName().contains(str)) {
							data.remove(i);
							i--;
						}
					}
					// After filtering, the first remaining part is highlighted and its symptoms
					// load as page 1.
					loadTimes = 0;
					currentItem = 0;
					adapter.notifyDataSetChanged();
					nowPartId = data.get(0).getPartId();
					loadSymptomsinfo(data.get(0).getPartId());
				}else{
					// When there are no child parts, a single row is built from the constructor's
					// type and partName so the index still shows one entry to load from.
					BodyInfoBean bean =  new BodyInfoBean();
					bean.setPartId(type);
					nowPartId = type;
					bean.setPartName(partName);
					data = new ArrayList<BodyInfoBean>();
					data.add(bean);
					adapter.notifyDataSetChanged();
					loadSymptomsinfo(type);
				}
				dismissDialog();
			}
		}catch(Exception e){
			e.printStackTrace();
			isLoadView = false;
			dismissDialog();
		}
	}
	
	/**
	 * What 1 carries one page of symptoms to append, and the adapter is created on the first page.
	 * What 2 means the page was empty or the read failed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(msg.obj != null){
					info.addAll((List<SymptomsInfoBean>) msg.obj);
				}
				if(adapterEx==null){
					adapterEx = new LeaveMsgAdapter(mContext);
					leaveMsgView.setAdapter(adapterEx);
				}else{
					adapterEx.notifyDataSetChanged();
				}
				isLoadView = false;
				break;
			case 2:
				// A full list means the user scrolled past the last page, and an empty one means
				// the part has no symptoms.
				if (info.size() >= Constant.pageNumber) {
					showToast(R.string.search_no_more);
				} else if (info.size() < 1) {
					showToast(R.string.query_null);
				}
				// Rolling the page back lets the next scroll ask for the same page again; for
				// example, a failed page 3 leaves nowPage at 2, so the next request is again for
				// page 3.
				if(nowPage > 1){
					nowPage--;
				}
				isLoadView = false;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Reads one page of the part's symptoms on a new thread, using the current nowPage, and
	 * reports through mHandler. The flag is released only when mHandler handles the reply.
	 */
	public void loadSymptomsinfo(final String partId){
		if(!isLoadView){
			isLoadView = true ;
			new Thread(new Runnable() {
				public void run() {
					try {
						// This runs off the UI thread, and results are handed to mHandler, which
						// appends them to info. The list is touched only from mHandler.
						List<SymptomsInfoBean> infox = dao.getSymptomsinfoBybodyPart(partId, nowPage);
						// Empty results are sent as what 2, so the handler can undo the page
						// increment.
						if(infox != null && infox.size() >= 1){
							mHandler.obtainMessage(1, infox).sendToTarget();
						}else{
							mHandler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}
	/**
	 * Draws the body-part list and marks the row at currentItem with a visible indicator and the
	 * pressed background colour.
	 */
	class IndexAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data != null ? data.size() : 0 ;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.self_index_item, null);
				holder = new ViewHolder();
				holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
				holder.itemIndex = (TextView) convertView.findViewById(R.id.item_index);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemTitle.setText(data.get(position).getPartName());
			// Both branches set visibility and background because recycled rows keep whatever a
			// previous position gave them.
			if (position == currentItem) {
				holder.itemIndex.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.list_bg_press));
			} else {
				holder.itemIndex.setVisibility(View.INVISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.list_bg_normal));
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView itemTitle;
			private TextView itemIndex;
		}

	}

	/**
	 * The shared action closes the DAO and unregisters this receiver. The place action starts the
	 * first load, but only while data is still empty and no load is running, so later broadcasts
	 * do nothing.
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getAction();
			if(str != null && str.equals("com.brinoto.member.tools.HealthSelfKnowDetail")){
				try{
					if(dao != null)
						dao.closeAll();
					mContext.unregisterReceiver(receiver);
				}catch(Exception e){}
			}else if(str != null && str.equals(dynamicAction)){
				if(data != null && data.size() < 1){
					if(!isLoadView){
						// For type "0003" the part list is not read; one fixed index row is added
						// and symptoms are loaded directly for "0003".
						if(type.equals("0003")){
							BodyInfoBean bean = new BodyInfoBean();
							bean.setPartId("003");
							bean.setPartName("腹部");
							data.add(bean);
							adapter.notifyDataSetChanged();
							nowPartId = "0003";
							loadSymptomsinfo("0003");
						}else{
							if("".equals(type))
								itemAll.setVisibility(View.GONE);
							loadChildParts();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws one symptom row per entry in info, with a checkbox whose state is read from and
	 * written to selectMap by position.
	 */
	class LeaveMsgAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater;
		
		public LeaveMsgAdapter(Context context){
			this.layoutInflater = LayoutInflater.from(context);
		}
		
		
		@Override
		public int getCount() {
			return info != null ? info.size() : 0 ;
		}

		@Override
		public Object getItem(int arg0) {
			return info.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.self_content_item2, null);
				holder = new ViewHolder();
				holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			convertView.setBackgroundResource(R.drawable.listview_rcolor_selector);
			holder.itemTitle.setText(info.get(position).getSymptomName());
			// detach the recycled row's listener so setChecked doesn't write to its old position
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(selectMap.get(position));
			// The listener captures this call's position, so each row binding records ticks under
			// its current index.
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// SparseBooleanArray.append acts like put when the key is not above the
					// largest existing key, so re-ticking a row overwrites its entry.
					if(isChecked){
						selectMap.append(position, true);
					}else{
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
}
