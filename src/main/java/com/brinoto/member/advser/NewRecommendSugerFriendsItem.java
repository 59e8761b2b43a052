/*
 * Shows a pull-to-refresh list of recommended friends, fetched page by page from a friend-scan
 * endpoint, and lets the user send each one a friend request with a typed note. getView inflates
 * the layout, and initReflesh wires up the pull, last-item and item-click listeners; the pull and
 * last-item listeners call loadPage. The isRunning flag keeps only one page request in flight, and
 * nowPage and isFirst decide whether dealwithData replaces mList or appends to it. The adapter
 * draws mList, keeps each row's note in info by position, and picks the add or added button from
 * addedIds. Tapping add marks the id at once and calls AddFriends, whose response goes to
 * dealWithAdd, which either confirms the request or undoes the mark through restoreAdd.
 */
package com.brinoto.member.advser;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.RecommendFriendsBean;
import com.brinoto.member.bean.RecommendFriendsValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.sport2.tabview.BaseListItem;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * getView must run before any loading, because it sets activity and queue, and both request
 * methods use them.
 */
public class NewRecommendSugerFriendsItem extends BaseListItem {
	private BaseActivity activity;
	private RequestQueue queue;

	private RelativeLayout listEmpty;
	private RecommendFriendsBean bean = new RecommendFriendsBean();

	private RecommendFriendsAdapter adapter;
	/**
	 * The pull-to-refresh wrapper; xLeaveMsgView below is its inner ListView, fetched in
	 * initReflesh.
	 */
	private HealthXListView xxLeaveMsgView;
	private ListView xLeaveMsgView;
	// 每页显示的条数
	private int pageShowNums = 20;
	// 当前的页数
	private int nowPage = 1;
	// 是否是第一次取数据
	private boolean isFirst = true;
	// 是否正在刷新
	private boolean isRunning = false;

	/**
	 * Rows backing the adapter: cleared when page one arrives, then extended by each later page.
	 */
	private List<RecommendFriendsValueBean> mList = new ArrayList<RecommendFriendsValueBean>();
	/**
	 * Note text typed into each row's validate field, keyed by adapter position as a string, so a
	 * note outlives view recycling; typing "hi" in row 3 stores "3" -> "hi".
	 */
	private Map<String, String> info = new HashMap<String, String>();
	// Account ids whose friend request is pending or accepted, so recycled rows show the right button.
	private Set<String> addedIds = new HashSet<String>();

	/**
	 * Undoes the mark made when add was tapped, after a failed request, so the row shows the add
	 * button again; notifyDataSetChanged re-binds the rows on screen, which read addedIds.
	 */
	private void restoreAdd(String accountId) {
		addedIds.remove(accountId);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View getView(BaseActivity ctx) {
		this.activity = ctx;
		// A new request queue is made on each getView call; loadPage and AddFriends both post to
		// it.
		queue = Volley.newRequestQueue(ctx);
		View v = LayoutInflater.from(ctx).inflate(R.layout.activity_recommend_friends, null);
		xxLeaveMsgView = (HealthXListView) v.findViewById(R.id.list_home);
		// 空列表提示
		listEmpty = (RelativeLayout) v.findViewById(R.id.list_empty);
		// Must follow the assignment of activity, since the adapter and the date label both use
		// it.
		initReflesh();
		return v;
	}

	public void initReflesh() {

		xxLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		xxLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后的刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull while a load is running only stops the spinner; it starts no second
				// request.
				if (isRunning == true) {
					xxLeaveMsgView.onRefreshComplete();
				} else {
					// Restarts at page one with isFirst set, so dealwithData replaces mList
					// instead of appending.
					nowPage = 1;
					isFirst = true;
					loadPage();
				}
			}

		});
		xLeaveMsgView = xxLeaveMsgView.getRefreshableView();

		adapter = new RecommendFriendsAdapter(activity);
		xLeaveMsgView.setAdapter(adapter);
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // The position counts list headers, so subtract them to index mList.
				 int realPos = position-xLeaveMsgView.getHeaderViewsCount();
				 RecommendFriendsValueBean valueBean=mList.get(realPos); 
				 Intent intent=new Intent(NewRecommendSugerFriendsItem.this, InviteFriendActivity.class);
				 intent.putExtra("userNo", valueBean.getUserNo());
				 startActivity(intent);
				 BaseHomeActivity.onStartAnim(NewRecommendSugerFriendsItem.this);
			}
			
		});

		/**
		 * 设置滑动到底部时的监听
		 */
		xxLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					if (isRunning == false) {
						// The page number goes up before the request; on failure the error
						// handlers step it back when it is 2 or more, so a failed page 3 returns
						// to 2 and the next scroll asks for 3 again.
						isFirst = false;
						nowPage++;
						loadPage();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void loadPage() {
		if (isRunning == false) {
			// Set before the delayed dialog and the request, so repeat calls return at once and
			// the response handlers can clear it.
			isRunning = true;
			try {

				// The progress dialog appears after 50 ms only if the request is still running, so
				// a reply within that time never shows it.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						 if (isRunning) {
							 initDailog();
						 }
					}
				}, 50);

				String url = Constant.URL_MAIN + "/api/friend/scanFriend";
				StringZipRequest zipRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						xxLeaveMsgView.onRefreshComplete();
						// Cleared before dealwithData, so the next pull or scroll can load again
						// even if parsing fails.
						isRunning = false;
						dealwithData(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						if (nowPage >= 2) {
							nowPage--;
						}
						xxLeaveMsgView.onRefreshComplete();
						// bean still holds the last page that loaded; with no rows at all, the
						// empty view replaces the list.
						if (bean.getAccountInfos() == null || bean.getAccountInfos().size() < 1) {
							listEmpty.setVisibility(View.VISIBLE);
							xxLeaveMsgView.setVisibility(View.GONE);
						}
						isRunning = false;
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {

					@Override
					protected String getParamsNew() {
						// Page number, the page size of 20 and type "1", serialized through
						// StringZipRequest.createParam.
						Map<String, String> params = new LinkedHashMap<String, String>(3);
						params.put("pageNo", "" + nowPage);
						params.put("pageSize", "" + pageShowNums);
						params.put("type", "1");
						return StringZipRequest.createParam(params);
					}
				};
				queue.add(zipRequest);
			} catch (Exception e) {
				isRunning = false;
				if (nowPage >= 2) {
					nowPage--;
				}
				xxLeaveMsgView.onRefreshComplete();
				showToast("无有效网络连接,请确认后重试!");
			}
		}
	}

	public void dealwithData(String response) {
		try {
			// The body arrives URL-encoded and is decoded as UTF-8 before the JSON parse.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();

			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Util.checkEmpty is used across this class as a has-content test, so this branch runs
			// when the head or body is missing.
			if (rm == null || !Util.checkEmpty(rm.getBody()) || !Util.checkEmpty(rm.getHead())) {
				listEmpty.setVisibility(View.VISIBLE);
				xxLeaveMsgView.setVisibility(View.GONE);
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				return;
			}
			// The body comes back as a generic Gson value; writing it out and parsing it again
			// turns it into a RecommendFriendsBean.
			bean = gson.fromJson(gson.toJson(rm.getBody()), RecommendFriendsBean.class);

			// An empty page shows the empty view when it is page one and a no-more toast when it
			// is a later page.
			if (bean.getAccountInfos() == null || bean.getAccountInfos().size() < 1) {
				if (isFirst) {
					listEmpty.setVisibility(View.VISIBLE);
					xxLeaveMsgView.setVisibility(View.GONE);
				} else {
					showToast(getString(R.string.str_not_more));
				}
			} else {
				if (isFirst) {
					mList.clear();
				}
				mList.addAll(bean.getAccountInfos());

				if (bean != null) {
					adapter.notifyDataSetChanged();
					listEmpty.setVisibility(View.GONE);
					xxLeaveMsgView.setVisibility(View.VISIBLE);
				} else {
					listEmpty.setVisibility(View.VISIBLE);
					xxLeaveMsgView.setVisibility(View.GONE);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}
	
	/**
	 * Shows the dialog at once with no delay, then posts the friend id and the trimmed note from
	 * this row's validate field; network errors undo the optimistic mark by account id.
	 */
	public void AddFriends(final RecommendFriendsValueBean valueBean,final ViewHolder holder){
		try {
			 
			initDailog();
			String url = Constant.URL_MAIN + "/api/friend/addFriendApply";
			StringZipRequest zipRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dealWithAdd(response,holder);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					restoreAdd("" + valueBean.getAccountId());
					showToast("网络不稳定，数据获取失败。");
				}
			}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("friendId", "" + valueBean.getAccountId());
					params.put("remark",holder.friends_validate_info.getText().toString().trim());
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(zipRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}
	
	/**
	 * A head state of "0000" counts as success; a missing head, any other state or an exception
	 * undoes the mark through holder.pendingId.
	 */
	public void dealWithAdd(String response,ViewHolder holder){
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();

			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm == null || !Util.checkEmpty(rm.getHead())) {
				restoreAdd(holder.pendingId);
				activity. showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				return;
			}
			if(rm.getHead().getState().equals("0000")){
				activity. showToast("邀请好友成功!");
				// addedIds already holds the id from the click, so a re-bind shows the same
				// buttons.
				holder.agree_add.setVisibility(View.INVISIBLE);
				holder.already_add.setVisibility(View.VISIBLE);
			}else{
				restoreAdd(holder.pendingId);
				activity. showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			restoreAdd(holder.pendingId);
			activity.showToast("服务器异常,请稍后重试!");
		}
	}

	/**
	 * Views cached for one row; pendingId is the account id of the last add tapped in that row,
	 * which dealWithAdd needs for undoing the mark.
	 */
	class ViewHolder {
		HealthSmartCircleImageView head_icon;
		TextView agree_add;
		TextView already_add;
		TextView apply_nickname;
		TextView friends_age;
		TextView friends_address;
		EditText friends_validate_info;
		EditText friends_remark_name;
		TextView state_des;
		String pendingId;
	}

	class RecommendFriendsAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		/**
		 * Position of the validate field last touched, or -1 for none, so focus can be put back
		 * after rows re-bind.
		 */
		private Integer index = -1;

		public RecommendFriendsAdapter(Context d) {
			layoutInflater = LayoutInflater.from(NewRecommendSugerFriendsItem.this.activity);
		}

		@Override
		public int getCount() {
			return (null != mList ? mList.size() : 0);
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
		public View getView(int position, View convertView, ViewGroup parents) {
			final ViewHolder holder;

			// New rows get one touch listener and one text watcher each; recycled rows only update
			// the position tag these read.
			if (null == convertView) {
				holder = new ViewHolder();

				convertView = layoutInflater.inflate(R.layout.item_recommend_friends, null);

				holder.head_icon = (HealthSmartCircleImageView) convertView.findViewById(R.id.friends_icon);
				holder.agree_add = (TextView) convertView.findViewById(R.id.agree_add);
				holder.apply_nickname = (TextView) convertView.findViewById(R.id.apply_nickname);
				holder.friends_age = (TextView) convertView.findViewById(R.id.friends_age);
				holder.friends_address = (TextView) convertView.findViewById(R.id.friends_address);
				holder.already_add = (TextView) convertView.findViewById(R.id.already_add);
				holder.friends_validate_info = (EditText) convertView.findViewById(R.id.friends_validate_info);
				holder.friends_remark_name = (EditText) convertView.findViewById(R.id.friends_remark_name);
				holder.state_des = (TextView) convertView.findViewById(R.id.state_des);
				holder.friends_validate_info.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Records the touched row on finger-up; returning false lets the
							// EditText still handle the touch itself.
							index = (Integer) v.getTag();
						}
						return false;
					}
				});
				holder.friends_validate_info.setTag(position);

				holder.friends_validate_info.addTextChangedListener(new MyTextWatcher(holder));
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.friends_validate_info.setTag(position);
			}

			// setText fires MyTextWatcher; clearing a row with no saved note writes nothing to
			// info, because the watcher skips empty text.
			String value = info.get("" + position);
			if (Util.checkEmpty(value)) {
				holder.friends_validate_info.setText(value);
			} else {
				holder.friends_validate_info.setText("");
			}
			final RecommendFriendsValueBean valueBean = mList.get(position);
			// Button state comes from addedIds on every bind, not from whatever a recycled view
			// last showed.
			boolean added = addedIds.contains("" + valueBean.getAccountId());
			holder.agree_add.setVisibility(added ? View.INVISIBLE : View.VISIBLE);
			holder.already_add.setVisibility(added ? View.VISIBLE : View.INVISIBLE);
			// Replaced on every bind so the listener holds this row's bean, not one from a past
			// position.
			holder.agree_add.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Marks the id and swaps the buttons before the request, so the row shows
					// added at once; failure paths reverse this.
					holder.pendingId = "" + valueBean.getAccountId();
					addedIds.add(holder.pendingId);
					holder.agree_add.setVisibility(View.INVISIBLE);
					holder.already_add.setVisibility(View.VISIBLE);
					AddFriends(valueBean,holder);
				}
				
			});

			holder.head_icon.setImageUrl(valueBean.getUserPhoto());
			holder.apply_nickname.setText(valueBean.getNickName());
			// The sex code maps 2 and 1 to their own labels; any other value gets the third label.
			if(valueBean.getSex()==2){
				holder.state_des.setText("女");
			}else if(valueBean.getSex()==1){
				holder.state_des.setText("男");
			}else{
				holder.state_des.setText("未知");
			}
			
			holder.friends_age.setText("" + valueBean.getAge());
			// With both province and city present, equal values print once and different ones are
			// joined, so province "A" and city "B" give the prefix plus "AB"; city alone prints
			// the city; neither hides the field.
			if (Util.checkEmpty(valueBean.getProvince()) && Util.checkEmpty(valueBean.getCity())) {
				holder.friends_address.setVisibility(View.VISIBLE);
				if (valueBean.getCity().equals(valueBean.getProvince())) {
					holder.friends_address.setText("来自" + valueBean.getProvince());
				} else {
					holder.friends_address.setText("来自" + valueBean.getProvince() + valueBean.getCity());
				}

			} else if (Util.checkEmpty(valueBean.getCity()) && !Util.checkEmpty(valueBean.getProvince())) {
				holder.friends_address.setVisibility(View.VISIBLE);
				holder.friends_address.setText("来自" + valueBean.getCity());
			} else if(!Util.checkEmpty(valueBean.getCity()) && !Util.checkEmpty(valueBean.getProvince())){
				holder.friends_address.setVisibility(View.INVISIBLE);
			}

			// Focus is cleared on every bind and put back only on the row at the touched position,
			// so it follows the data and not the recycled view.
			holder.friends_validate_info.clearFocus();
			if (index != -1 && index == position) {
				holder.friends_validate_info.requestFocus();
			}
			return convertView;
		}
	}

	/**
	 * One watcher per holder; it saves text under whatever position the field is tagged with at
	 * that moment.
	 */
	class MyTextWatcher implements TextWatcher {

		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is never written, so clearing the field leaves the earlier entry in info.
			if (s != null && !"".equals(s.toString())) {
				int position = (Integer) mHolder.friends_validate_info.getTag();
				info.put("" + position, s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

}
