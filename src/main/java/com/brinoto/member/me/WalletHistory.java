/*
 * Shows the wallet's total income, its total withdrawn amount and a list of entries fetched from
 * the server. onCreate binds the views, creates the Volley queue, shows 0 for both totals and
 * calls getTimeSet straight away. Its listener dismisses the waiting dialog and passes the
 * response to dealwithOp, which fills mList and the totals and then notifies HistoryAdapter.
 * HistoryAdapter reads mList directly, so any replacement of that list must be followed by
 * notifyDataSetChanged. The right title button opens an AnnouncementDetail page about withdrawing.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.brinoto.member.bean.WalletHistoryBean;
import com.brinoto.member.bean.WalletHistoryBean1;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletHistory extends BaseActivity {

	private ListView mGridView;
	private HistoryAdapter adapter;
	private TextView tvMoney;
	private TextView tvScore;
	

	public RequestQueue mQueue = null;
	/**
	 * Starts empty so the list shows no rows before the first response. dealwithOp replaces it
	 * with the server's details list, which may be null, and getCount treats null as zero rows.
	 */
	private List<WalletHistoryBean1> mList=new ArrayList<WalletHistoryBean1>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_wallet_history);
		initTitleBar("收支明细","502");
		initView();
		mQueue = Volley.newRequestQueue(this);
		// These are placeholders that stay on screen until dealwithOp writes the fetched totals.
		tvMoney.setText("0");
		tvScore.setText("0");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("如何提现");
		btnRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent in=new Intent(WalletHistory.this,AnnouncementDetail.class);
				in.putExtra("title","如何提现");
				in.putExtra("url","http://wx.wallet.example/static/activity/withdraw_des.html");
				
				startActivity(in);
				BaseActivity.onStartAnim(WalletHistory.this);
			}
			
		});
		getTimeSet();
	}

	public void initView() {
		tvMoney=(TextView) findViewById(R.id.wallet_money);
		tvScore=(TextView) findViewById(R.id.wallet_score);
		
		mGridView = (ListView) findViewById(R.id.main_grid);
		adapter = new HistoryAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {}
		});
	}

	// 获取收支明细
	public void getTimeSet() {
		try {
			initDailog();
			String mainUrl = Constant.URL_MAIN+ "/api/wallet/cash/list_change";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					mainUrl, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog(); // dimiss dialog with waiting
					dealwithOp(response);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
				}
			}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	public void dealwithOp(String response){
		try {
			String s = URLDecoder.decode(response, "UTF-8");

			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) &&
					Util.checkEmpty(rm.getHead())) {
				WalletHistoryBean bb=gson.fromJson(gson.toJson(rm.getBody()), WalletHistoryBean.class);
				// The field is reassigned rather than copied into. Because the adapter reads mList
				// itself, the notifyDataSetChanged below is what makes the new rows appear.
				mList=bb.getDetails();
				DecimalFormat df=new DecimalFormat("0.00");
				// Totals arrive as strings in hundredths; each is divided by 100 and shown with
				// two decimals. For example, "12345" becomes 123.45 and "5" becomes 0.05. A
				// non-numeric total throws, and the exception is caught below without a toast.
				tvMoney.setText(""+df.format(Double.parseDouble(bb.getTotal_income())/100));
				tvScore.setText(""+df.format(Double.parseDouble(bb.getTotal_withdraw())/100));
				adapter.notifyDataSetChanged();
			} else {
				showToast(R.string.fail_load);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class HistoryAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			return mList!=null?mList.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry, so callers must read the data
			// from mList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1;
			// A row is inflated only when no recycled view is passed in. Its three text views are
			// cached in the tag, so later bindings skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(WalletHistory.this).inflate(
						R.layout.main_wallet_history_item, null);
				holder1 = new ViewHolder1();
				holder1.tvTitle = (TextView) convertView
						.findViewById(R.id.item_title);
				holder1.tvMoney = (TextView) convertView
						.findViewById(R.id.item_money);
				holder1.tvTime = (TextView) convertView
						.findViewById(R.id.item_time);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}

			holder1.tvTitle.setText(mList.get(position).getDesc());
			holder1.tvTime.setText(mList.get(position).getTime());
			DecimalFormat df=new DecimalFormat("0.00");
			// Each entry's value is also in hundredths, so "250" is shown as 2.50.
			String str=df.format(Double.parseDouble(mList.get(position).getValue())/100);

			// Type "A" is shown with a plus sign in red-orange. Any other type gets a minus sign
			// in blue.
			if(mList.get(position).getType().equals("A")){
				holder1.tvMoney.setText("+"+str);	
				holder1.tvMoney.setTextColor(Color.parseColor("#ff5232"));
			}else{
				holder1.tvMoney.setText("-"+str);	
				holder1.tvMoney.setTextColor(Color.parseColor("#56b2ff"));
			}
			
			
			return convertView;
		}

		public class ViewHolder1 {
			private TextView tvTitle;
			private TextView tvMoney;
			private TextView tvTime;
		}

	}

}
