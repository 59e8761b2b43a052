/*
 * Shows the current user's saved assessment reports from the local HealthOperateDao store.
 * onCreate loads the list once into arr, the same list the adapter holds, and shows an empty view
 * when nothing is stored. A long press asks for confirmation, then deletes the record by user id
 * and time from both the database and arr. A tap opens TextResultActivity with an arg extra chosen
 * from the record's score.
 */
package com.brinoto.member.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.EstimateBean;
import com.brinoto.member.home.TextResultActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

/*评估报告列表*/
public class AssessReport extends BaseActivity {
	private ListView mListView;
	private RelativeLayout listEmpty;
	private ToolsSportsAdapter adapter; 
	private HealthOperateDao dao;
	private List<EstimateBean> arr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		initTitleBar("评估报告", "100");
		mListView=(ListView) findViewById(R.id.msgList);
		listEmpty=(RelativeLayout) findViewById(R.id.list_empty);
		dao=new HealthOperateDao(this);
		
		arr=new ArrayList<EstimateBean>();
		// The new empty list is replaced at once by the dao result, which the check below also
		// allows to be null.
		arr = dao.getText(Constant.getUserBean().getId()+"");
		// With no records the adapter is never created and the list is hidden behind the empty
		// view.
		if (arr!=null&&arr.size()>=1) {
			adapter = new ToolsSportsAdapter(this,arr);
			mListView.setAdapter(adapter);
		}else{
			listEmpty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		// 长按删除记录
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    final int arg2, long arg3) {
                // arg2 is the pressed position, kept final so the confirm button deletes that same
                // row.
                initConfirmDailogEvent2("是否删除该记录?").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes from the database first, keyed by user id and the record's time,
                        // then removes the same index from arr; arr is also the adapter's list, so
                        // notifyDataSetChanged redraws without the row.
                        dao.deleteEstimate(Constant.getUserBean().getId(), arr.get(arg2).getTime());
                        arr.remove(arg2);
                        adapter.notifyDataSetChanged();
                        if (pDialog != null) {
                            pDialog.cancel();
                        }
                    }
                }) ;
                return true;
            }
        });
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Score "1" sends arg "2", and any other score, including null, sends arg "1";
				// only this flag is passed, not the record itself.
				if("1".equals(arr.get(arg2).getScore())){
					Intent in=new Intent();
					in.setClass(AssessReport.this, TextResultActivity.class);
					in.putExtra("arg", "2");
					startActivity(in);
				}else{
					Intent in=new Intent();
					in.setClass(AssessReport.this, TextResultActivity.class);
					in.putExtra("arg", "1");
					startActivity(in);
				}
			}
			
		});
	}
	
	
	/**
	 * Holds the same list object as arr, so removals made there show after notifyDataSetChanged.
	 */
	class ToolsSportsAdapter extends BaseAdapter{

		 private List<EstimateBean> mdata;
		 private Context mContext;
		 private LayoutInflater mInflater;

	        public ToolsSportsAdapter(Context context, List<EstimateBean> data) {
	            mContext = context;
	            mdata = data;
	            mInflater = LayoutInflater.from(mContext);
	        }

	        @Override
	        public int getCount() {
	            return mdata.size();
	        }

	        @Override
	        public Object getItem(int arg0) {
	            return arg0;
	        }

	        @Override
	        public long getItemId(int arg0) {
	            return arg0;
	        }
	        
	        private class ViewHolder {
	        	 public TextView name;
	        	 public TextView title;
	        	 RelativeLayout rela;
	        }

	        @Override
	        public View getView(final int pos, View view, ViewGroup arg2) {
	            ViewHolder mHolder = null;
	           
	                // Only new rows are inflated and get a ViewHolder stored as the tag; recycled
	                // rows reuse that tag.
	                if (view == null) {
	                	view = mInflater.inflate(R.layout.activity_reportlist, null);
	                	 mHolder = new ViewHolder();
	                	 mHolder.rela=(RelativeLayout) view.findViewById(R.id.rela);
	                	 mHolder.name=(TextView)view.findViewById(R.id.tv1);
	                	 mHolder.title=(TextView)view.findViewById(R.id.tv2);
	                   
	                    view.setTag(mHolder);
	                } else {
	                    mHolder = (ViewHolder) view.getTag();
	                }
	                // The first text view shows the record's title and the second its time.
	                mHolder.name.setText(mdata.get(pos).getTitle());
	                mHolder.title.setText(mdata.get(pos).getTime());
	                return view;
	            }
	}
}
