/*
 * Lists improvement schemes read from the local HealthOperateDao and overlays per-user
 * subscription state fetched from the server. init builds the list from dao.getScheme(0,"") and
 * shares it with ImproveSchemeAdapter. Every onResume posts the user id to planUserCount.xhtml,
 * and dealwithLogin fills mList from the reply. The adapter and the click listener both pair arr
 * and mList entries by list position, so row i takes its subscription flag and count from reply
 * entry i. A tap opens ImproveInformation for a subscribed row and ImproveSchemeDetails otherwise.
 */
package com.brinoto.member.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ImproveSchemeBean;
import com.brinoto.member.bean.SchemeBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我要改善界面的方案
 */
public class ImproveScheme extends BaseActivity{
	/**
	 * Local scheme rows in on-screen order; the adapter holds this same list object.
	 */
	private ArrayList<SchemeBean> arr;
	private ImproveSchemeAdapter adapter;
	private ListView listView;
	private RelativeLayout relayout;
	private RequestQueue mQueue;
	private HealthOperateDao dao;
	/**
	 * Server subscription data, one entry per reply item. It stays null until the first successful
	 * reply, so before then rows show no button state and every tap goes to the details screen.
	 */
	private ArrayList<ImproveSchemeBean> mList=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		// The queue is created before init and before onResume's loginReq adds its request to it.
		mQueue=Volley.newRequestQueue(this);
		dao = new HealthOperateDao(this);
		initTitleBar(R.string.home_text_met,"20");
		init();
	}
	private void init() {
		listView = (ListView) findViewById(R.id.msgList);
		arr = new ArrayList<SchemeBean>();
		// This replaces the empty list created just above. The adapter is built on the returned
		// list, so a later reassignment of arr would not reach the adapter.
		arr=dao.getScheme(0,"");
		relayout=(RelativeLayout) findViewById(R.id.relayout);
		adapter=new ImproveSchemeAdapter(this, arr);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reply data is used only when it has at least two entries and one of them covers
				// this position. For example, with three entries a tap at position 1 whose issub
				// is "1" opens ImproveInformation, while a tap at position 4 falls to the last
				// branch.
				if(mList!=null&&mList.size()>=2&&position<mList.size()){
					if("1".equals(mList.get(position).getIssub())){  
						Intent in = new Intent(ImproveScheme.this, ImproveInformation.class);
						in.putExtra("id", arr.get(position).getId());
						in.putExtra("day", arr.get(position).getAllday());
						in.putExtra("title",arr.get(position).getTitle());
						// Only this branch sends time and pcount, both taken from the reply entry
						// at the same position.
						in.putExtra("time",mList.get(position).getPlantime());
						in.putExtra("pcount", mList.get(position).getPcount());
						startActivity(in);
						BaseHomeActivity.onStartAnim(ImproveScheme.this);
					}else{
						Intent in = new Intent(ImproveScheme.this, ImproveSchemeDetails.class);
						in.putExtra("id", arr.get(position).getId());
						in.putExtra("day", arr.get(position).getAllday());
						in.putExtra("title",arr.get(position).getTitle());
						startActivity(in);
						BaseHomeActivity.onStartAnim(ImproveScheme.this);
					}
				}else{
					// Fallback when no usable reply data exists; it sends the same extras as the
					// unsubscribed branch.
					Intent in = new Intent(ImproveScheme.this, ImproveSchemeDetails.class);
					in.putExtra("id", arr.get(position).getId());
					in.putExtra("day", arr.get(position).getAllday());
					in.putExtra("title",arr.get(position).getTitle());
					startActivity(in);
					BaseHomeActivity.onStartAnim(ImproveScheme.this);
				}
			}
		});
	}
	/**
	 * Runs on first show and each time the screen returns to the foreground, so subscription state
	 * is fetched again each time.
	 */
	protected void onResume() {
		super.onResume();
		loginReq(false); 
	}
	/**
	 * Shows a progress dialog that both the success listener and the error listener dismiss. The
	 * catch only covers building and queueing the request, not the reply.
	 */
	public void  loginReq(final boolean isFirst){
		try {
			initDailog("查找中");
			String url = Constant.URL_MAIN+"/planuser/planUserCount.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
				public void onResponse(String response) {
					dismissDialog();
					dealwithLogin(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("加载失败，请检查网络后重试!");
				}
			}){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", Constant.getUserBean().getId());
					return params;
				} 
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		}
	}
	/**
	 * Expects a JSON object with state, msg and rs, where rs is a JSON array encoded as a string.
	 * msg is translated before state is checked, so a missing msg fails the parse even on success.
	 */
	public void dealwithLogin(String response) {
		JSONObject firstEvent;
		try {
			firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			String str=ErrorMessage.getMsgMean(firstEvent.getString("msg"));
			if (state == 0) {
				String s=firstEvent.getString("rs");
				JSONArray jsonArr=new JSONArray(s);
				// mList is replaced before the loop, so a malformed entry leaves a partial list
				// that the adapter still reads.
				mList=new ArrayList<ImproveSchemeBean>();
				for(int i=0 ;i<jsonArr.length();i++){
					JSONObject jsonObject=(JSONObject) jsonArr.get(i);  
					ImproveSchemeBean bean=new ImproveSchemeBean();
					bean.setPlanid(jsonObject.getString("planid"));
					bean.setPcount(jsonObject.getString("pcount"));
					bean.setIssub(jsonObject.getString("issub"));
					bean.setPlantime(jsonObject.getLong("plantime"));
					// userid may be JSON null and is stored as an empty string. The other four
					// fields are required, and a missing one aborts parsing.
					bean.setUserid(jsonObject.isNull("userid")?"":jsonObject.getString("userid"));
					mList.add(bean);
				}
				// The adapter's own list is unchanged; this redraw makes getView read the new
				// mList.
				adapter.notifyDataSetChanged();
			} else {
				showToast(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载失败,请重试");
		}
	}

	/**
	 * The row count comes from the local list, while the subscription button and count come from
	 * mList at the same position.
	 */
	class ImproveSchemeAdapter extends BaseAdapter {
		private Context mContext;
		private List<SchemeBean> mdata;

		public ImproveSchemeAdapter(Context context,List<SchemeBean> data) {
			this.mContext = context;
			mdata = data;
		}
		public int getCount() {
			return mdata.size();
		}
		/**
		 * Returns the position rather than the bean, so callers index arr themselves.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Child views are looked up once per inflated view, and the holder stored in the
				// tag saves repeating findViewById on reuse.
				convertView = LayoutInflater.from(ImproveScheme.this).inflate(	R.layout.improve_scheme_item, null);
				holder = new ViewHolder();
				holder.join = (Button) convertView.findViewById(R.id.improve_scheme_item_btn);
				holder.tvtitle = (TextView) convertView.findViewById(R.id.item_text_title);
				holder.tvjianjie = (TextView) convertView.findViewById(R.id.item_text_content);
				holder.tvjday = (TextView) convertView.findViewById(R.id.item_text_zan);
				holder.improve_scheme_ym =(TextView) convertView.findViewById(R.id.improve_scheme_ym);
				holder.imagview = (HealthSmartImageView) convertView.findViewById(R.id.item_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An exception here, such as a position past mList's end, is swallowed and only skips
			// the subscription part of the row.
			try {
				// Uses the same two-entry threshold as the click listener. planid "1" and other
				// plans are treated identically: issub "1" shows a red 已订阅 button, and anything
				// else hides it.
				if(mList!=null&&mList.size()>=2){
					if("1".equals(mList.get(position).getPlanid())){
						if("1".equals(mList.get(position).getIssub())){ 
							holder.join.setBackgroundResource(R.drawable.scheme_btn_red);
							holder.join.setText("已订阅"); 
							holder.join.setVisibility(Button.VISIBLE);
							holder.join.setTextColor(Color.parseColor("#ff0000"));
						}else{
							holder.join.setText("订阅");  
							holder.join.setVisibility(Button.GONE); 
						}  
					}else{
						if("1".equals(mList.get(position).getIssub())){ 
							holder.join.setBackgroundResource(R.drawable.scheme_btn_red);
							holder.join.setText("已订阅"); 
							holder.join.setVisibility(Button.VISIBLE);
							holder.join.setTextColor(Color.parseColor("#ff0000"));
						}else{
							holder.join.setText("订阅");  
							holder.join.setVisibility(Button.GONE); 
						}   
					}
					// pcount from the reply fills this field. Without reply data, the view keeps
					// whatever text it already has.
					holder.tvjday.setText(mList.get(position).getPcount());
				}
			}catch(Exception e){

			}
			// Local fields are set outside the try, so they are drawn even when the subscription
			// data fails.
			holder.tvtitle.setText(mdata.get(position).getTitle());
			holder.tvjianjie.setText(mdata.get(position).getBecarful());
			holder.imagview.setImageUrl(mdata.get(position).getImg());
			holder.improve_scheme_ym.setText(mdata.get(position).getTime());
			return convertView;
		}
	}
	class ViewHolder {
		Button join;
		HealthSmartImageView imagview;
		TextView tvtitle,tvjianjie,tvjday,improve_scheme_ym;
	} 
}
