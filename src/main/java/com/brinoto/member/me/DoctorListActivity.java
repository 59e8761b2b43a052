/*
 * Shows the signed-in user's history of doctor binding requests and lets them open a doctor,
 * withdraw a pending request, end an accepted binding or delete a record. Each onResume posts
 * bindHistoryList, and dealwithLogin puts the parsed rows into mList, which MyAdapter renders.
 * Long-click or a row's cancel label starts a POST through the shared Volley queue. Its reply
 * handler then edits or removes the row at the captured position and refreshes the adapter,
 * without reloading. The add button is hidden by default and shown only when the list is empty,
 * its first row is closed, or a withdraw or unbind succeeds.
 */
package com.brinoto.member.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.DoctorListBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.home.MyExpertIntroduce;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专家列表
 */
public class DoctorListActivity extends BaseActivity {

	/**
	 * Placeholder view shown instead of the list when the server returns no rows.
	 */
	private RelativeLayout listEmpty;
	private ListView mListView;
	/**
	 * Stays null until the first non-empty successful load; MyAdapter.getCount treats null as zero
	 * rows, so the list can be bound before any data arrives.
	 */
	private List<DoctorListBean> mList = null;
	/**
	 * One request queue for this screen; every network call here is added to it, and its callbacks
	 * run on the main thread.
	 */
	private RequestQueue mQueue;
	private MyAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		initTitleBar(R.string.me_doctor, "110");
		mQueue = Volley.newRequestQueue(this);
		mListView = (ListView) findViewById(R.id.msgList);
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
       // Hidden at start; dealwithLogin and dealwithQQUnbind decide later whether adding a new
       // doctor is offered.
       btnRight.setVisibility(View.GONE);
       btnRight.setText("添加");
       btnRight.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The onlyFinish extra is passed to DoctorActiveActivity; on return, onResume reloads
			// this list.
			startActivity(new Intent(DoctorListActivity.this, DoctorActiveActivity.class).putExtra("onlyFinish", 1));
			onStartAnim(DoctorListActivity.this);
		}
	});
		listEmpty.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(DoctorListActivity.this, MyExpertIntroduce.class);
				// Position indexes mList directly, which matches because getItem and getCount are
				// backed by the same list.
				intent.putExtra("doctorId", mList.get(position).getDoctorId());
				startActivity(intent);
               BaseHomeActivity.onStartAnim(DoctorListActivity.this);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Status is tested with contains, not equals, and in this order, so a status
				// containing "0" always counts as pending, whatever else it holds. For example,
				// "1" maps to type 2 (unbind), and "3" maps to type 3 (delete the history record).
				if(mList.get(position).getBindStauts().contains("0")) {
					showDeleteOK(1,position);
				}else if(mList.get(position).getBindStauts().contains("1")) {
					showDeleteOK(2,position);
				}
				else {
					showDeleteOK(3,position);
				}
				
				// Returning true consumes the long press so the ordinary item click does not also
				// open the doctor page.
				return true;
			}
			
		});
		
	}

	/**
	 * Builds a one-entry dialog whose label depends on type; types 1 and 2 share a label but later
	 * call different endpoints.
	 */
	public void showDeleteOK(final int type,final int position) {
		String str = "";
		if(type==1) {
			str = "取消绑定";
		}else if(type==2) {
			str = "取消绑定";
		}else {
			str = "删除该记录";
		}
		new AlertDialog.Builder(this)
		.setTitle("温馨提示")
		.setItems(new String[] { str }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses any dialog held in pDialog before the network call, which shows its
				// own progress dialog.
				if (pDialog != null) {
					pDialog.cancel();
				}
				// Type 1 withdraws a pending request (cancelBind), type 2 ends an accepted binding
				// (unBundling), anything else deletes the history row by its historyId rather than
				// the doctorId.
				if(type==1) {
					qqBindDoctor(mList.get(position).getDoctorId(),position);
				}else if(type==2) {
					unBindDoctor(mList.get(position).getDoctorId(),position);
				}else {
				deleteMsg(mList.get(position).getHistoryId(),position);
				}
			}
		}).create().show();
	}

	/**
	 * Loads the binding history: shows the progress dialog, then posts userId with page 1 and
	 * pageSize 100, so only that first page is requested.
	 */
	public void activeDevice() {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/applyBind/bindHistoryList.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithLogin(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("获取失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", Constant.getUserBean().getId());
					
					params.put("page", "1");
					params.put("pageSize", "100");
					return params;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("获取失败，请检查网络后重试!");
		}
	}

	public void dealwithLogin(String response) {
		// The add button is hidden first; the branches below show it again only when their
		// conditions hold.
		btnRight.setVisibility(View.GONE);
		try {
			List<DoctorListBean> ml = new ArrayList<DoctorListBean>();
			TypeToken<ResMsg1<DoctorListBean>> typeToken = new TypeToken<ResMsg1<DoctorListBean>>() {
			};
			ResMsg1<DoctorListBean> rm = ResultParser
					.parseJSON(response, typeToken);
			// A state of 0 means success; any other state shows the message that ErrorMessage maps
			// from msg, and the current list and its visibility stay as they were.
			if (rm.getState() == 0) {
				List<DoctorListBean> tempInfo = rm.getRs();
				if (tempInfo != null && tempInfo.size()>=1) {
					// The parsed list replaces mList itself, so later edits from the reply
					// handlers change this object.
					mList =tempInfo;
					adapter.notifyDataSetChanged();
					if(mList.size()>=1) {
						DoctorListBean bean = mList.get(0);
						// Only the first row is checked. For example, if row 0 is "3" (withdrawn),
						// the add button appears even when a later row is still pending.
						if("2".equals(bean.getBindStauts())||"3".equals(bean.getBindStauts())||"4".equals(bean.getBindStauts())) {
							btnRight.setVisibility(View.VISIBLE);
						}
					}
					listEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else {
					// An empty or missing result shows the placeholder and the add button, and
					// mList is left as it was.
					btnRight.setVisibility(View.VISIBLE);
					listEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}

			} else {
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast("获取失败，请检查网络后重试!");
		}

	}
	/**
	 * Posts doctorNum and the user id to request a new binding; its reply goes to dealwithLogin
	 * and is parsed as a history list response.
	 */
	public void bindDoctor(String doctorNum) {
		try {
			initDailog("申请绑定中");
			String url = Constant.URL_MAIN + "/applyBind/user/applyBind.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithLogin(response);
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("申请绑定失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("doctorNum", doctorNum);
					params.put("userId", Constant.getUserBean().getId());
					return params;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("申请绑定失败，请检查网络后重试!");
		}
	}
	/**
	 * Reads state and msg from the JSON reply; on state 0 it shows a success toast and closes the
	 * activity, otherwise it shows the mapped error text.
	 */
	public void dealwithBind(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			String message = ErrorMessage.getMsgMean(firstEvent
					.getString("msg"));
			if (state == 0) {
				showToast("申请绑定成功!");
				finish();
			} else {
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			showToast("申请绑定失败,请重试");
		}
	}
	
	/**
	 * Ends an accepted binding. The position is captured as final so the reply handler updates the
	 * same row, and type 2 tells dealwithQQUnbind which status to set.
	 */
	public void unBindDoctor(String doctorId,final int position) {
		try {
			initDailog("取消绑定中");
			String url = Constant.URL_MAIN + "/applyBind/user/unBundling.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithQQUnbind(response,position,2);
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("解除绑定失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("doctorId", doctorId);
					params.put("userId", Constant.getUserBean().getId());
					return params;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("激活失败，请检查网络后重试!");
		}
	}
	/**
	 * Same parsing as dealwithBind, with unbind messages: state 0 shows success and finishes the
	 * activity.
	 */
	public void dealwithUnbind(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			String message = ErrorMessage.getMsgMean(firstEvent
					.getString("msg"));
			if (state == 0) {
				showToast("解除绑定成功!");
				finish();
			} else {
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			showToast("解除绑定失败,请重试");
		}
	}
	
	/**
	 * Withdraws a pending request through cancelBind. Both the long-press dialog (type 1) and the
	 * row's cancel label call this, and the reply is handled as type 1.
	 */
	public void qqBindDoctor(String doctorId,final int position) {
		try {
			initDailog("取消绑定中");
			String url = Constant.URL_MAIN + "/applyBind/cancelBind.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithQQUnbind(response,position,1);
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("解除绑定失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("doctorId", doctorId);
					params.put("userId", Constant.getUserBean().getId());
					return params;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("激活失败，请检查网络后重试!");
		}
	}
	
	/**
	 * Updates the row on the client instead of reloading the list: type 1 sets the status to "3"
	 * and type 2 sets it to "4". For example, withdrawing row 2 makes getView show it as cancelled
	 * with the cancel label hidden. The add button is then shown, since the doctor slot is free.
	 */
	public void dealwithQQUnbind(String response,int position,int types) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			String message = ErrorMessage.getMsgMean(firstEvent
					.getString("msg"));
			if (state == 0) {
				if(types==1) {
				showToast("成功取消申请!");
				mList.get(position).setBindStauts("3");
				}else {
					showToast("解除绑定成功!");
					mList.get(position).setBindStauts("4");
					
				}
				adapter.notifyDataSetChanged();
				btnRight.setVisibility(View.VISIBLE);
			} else {
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			showToast("解除绑定失败,请重试");
		}
	}
	
	/**
	 * Deletes one history record; only historyId is sent, with no userId.
	 */
	public void deleteMsg(String historyId,final int position) {
		try {
			initDailog("取消绑定中");
			String url = Constant.URL_MAIN + "/applyBind/deleteBindHistory.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithDelete(response,position);
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("解除绑定失败，请检查网络后重试!");
						}
					}){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params2 = new HashMap<String, String>();
					params2.put("historyId", historyId);
					return params2;
					
					
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("激活失败，请检查网络后重试!");
		}
	}
	public void dealwithDelete(String response,int position) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			String message = ErrorMessage.getMsgMean(firstEvent
					.getString("msg"));
			if (state == 0) {
				showToast("删除成功!");
				// Removes by the position captured when the dialog opened. This is correct only if
				// mList has not been replaced or reordered since then, for example by a reload in
				// onResume.
				mList.remove(position);
				adapter.notifyDataSetChanged();
			} else {
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			showToast("解除绑定失败,请重试");
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first after onCreate, so the list reloads after
		// returning from the add or detail screens.
		activeDevice();
		super.onResume();
		
	}

	

	/**
	 * Renders mList rows; it holds no copy, so every call reads the activity's current list, and
	 * notifyDataSetChanged must follow any change to it.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mList != null) {
				count = mList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index serves as the id, which is why the click listeners index mList with
			// position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder pattern: the row layout is inflated and its children looked up only for
			// new views; recycled views reuse the holder saved in their tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.doctor_list_item, null);
				holder = new ViewHolder();
				holder.image = (HealthSmartCircleImageView) convertView.findViewById(R.id.item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.state= (TextView) convertView.findViewById(R.id.item_state);
				holder.place= (TextView) convertView.findViewById(R.id.item_place);
				holder.work= (TextView) convertView.findViewById(R.id.item_work);
				holder.cancel = (TextView) convertView.findViewById(R.id.item_cancel);
				holder.stateTitle= (TextView) convertView.findViewById(R.id.item_state_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Util.checkEmpty returning true keeps the server's value; otherwise fixed fallback
			// text is shown, so name, post and work unit are never left blank.
			if(Util.checkEmpty(mList.get(position).getDoctorName())) {
			holder.name.setText(mList.get(position).getDoctorName());
			}else {
				holder.name.setText("张医生");
			}
			if(Util.checkEmpty(mList.get(position).getPost())) {
				holder.work.setText(mList.get(position).getPost());
				}else {
					holder.work.setText("健康专家");
				}
			if(Util.checkEmpty(mList.get(position).getWorkUnit())) {
				holder.place.setText(mList.get(position).getWorkUnit());
				}else {
					holder.place.setText("示例医疗机构");
				}
			
			
			if(Util.checkEmpty(mList.get(position).getDoctorFilePath())) {
				// Loads the photo URL at 65 by 65; with no path the bundled loading_logo drawable
				// is shown so a recycled row does not keep another doctor's photo.
				holder.image.setImageUrl(mList.get(position).getDoctorFilePath(),65,65,0);	
			}else{
				holder.image.setImageResource(R.drawable.loading_logo);
			}
			// A new listener is set on every bind, so a recycled view always acts on its current
			// position.
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirm view returned by initConfirmDailogEvent2 gets a listener that
					// closes pDialog and then withdraws this row's request, the same path as
					// long-press type 1.
					initConfirmDailogEvent2("是否要取消与该医生的绑定").setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (pDialog != null) {
								pDialog.cancel();
							}
							qqBindDoctor(mList.get(position).getDoctorId(),position);
						}
					});
				}
			});
			// Status is matched by substring in the order 0 to 4, and the first match wins. Cancel
			// visibility is set in each branch because recycled views keep their old state. The
			// cancel label is shown only for a pending status ("0"), and the other matched
			// statuses use the red colour.
			if(Util.checkEmpty(mList.get(position).getBindStauts())) {
				
				if(mList.get(position).getBindStauts().contains("0")) {
					holder.state.setText("申请中");
					holder.stateTitle.setTextColor( getMyColor(R.color.text_minor));
					holder.state.setTextColor( getMyColor(R.color.text_minor));
					holder.cancel.setVisibility(View.VISIBLE);
				}else if(mList.get(position).getBindStauts().contains("1")) {
					holder.state.setText("已同意");
					holder.cancel.setVisibility(View.GONE);
					holder.stateTitle.setTextColor( getMyColor(R.color.red));
					holder.state.setTextColor( getMyColor(R.color.red));
				}else if(mList.get(position).getBindStauts().contains("2")) {
					holder.state.setText("已拒绝");
					holder.cancel.setVisibility(View.GONE);
					holder.stateTitle.setTextColor( getMyColor(R.color.red));
					holder.state.setTextColor( getMyColor(R.color.red));
				}else if(mList.get(position).getBindStauts().contains("3")) {
					holder.state.setText("已取消");
					holder.cancel.setVisibility(View.GONE);
					holder.stateTitle.setTextColor( getMyColor(R.color.red));
					holder.state.setTextColor( getMyColor(R.color.red));
				}else if(mList.get(position).getBindStauts().contains("4")) {
					holder.state.setText("已解除");
					holder.cancel.setVisibility(View.GONE);
					holder.stateTitle.setTextColor( getMyColor(R.color.red));
					holder.state.setTextColor( getMyColor(R.color.red));
				}
			}else {
				// A missing status hides cancel and shows the unknown label; the text colours are
				// left as they were.
				holder.cancel.setVisibility(View.GONE);
				holder.state.setText("未知");
			}
			return convertView;
		}
	}
	
	/**
	 * Caches the row's child views so getView skips repeated findViewById calls on recycled rows.
	 */
	class ViewHolder{
		HealthSmartCircleImageView image;
		TextView name;
		TextView state;
		TextView place;
		TextView work;
		TextView cancel;
		TextView stateTitle;
	}

}
