/*
 * Shows the user's own community posts in a pull-to-refresh list that pages by the id of the last
 * loaded post. Pulling down resets to the first page and pulling past the last item asks for the
 * next one. Both gestures go through getPostList, and the isRunning flag lets only one request run
 * at a time. Each reply is URL-decoded and parsed into MyPostBean entries that replace or extend
 * mListMyPostBean, the list the adapter draws from. A timestamp kept in private preferences is
 * read once at creation and sent with every request, and each successful reply stores its date for
 * the next visit.
 */
package com.brinoto.member.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.MyPostAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MyPostBean;
import com.brinoto.member.bean.ParseMyPostBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SystemBean;
import com.brinoto.member.community.CommunityContent;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 帖子信息
 */
public class HealthCommunityInfo extends BaseActivity {

	private List<SystemBean> data = new ArrayList<SystemBean>();
    
    /**
     * Goes up by one on load-more and back down by one on failure, but it is never sent to the
     * server; paging is done with the postId cursor instead.
     */
    private int nowPage=1;
	private int pageShowNums=20;
	/**
	 * True means the next reply replaces the list and the request sends an empty postId; false
	 * means the reply is appended after the last loaded post.
	 */
	private boolean isFirst=true;
	/**
	 * Set before a request is queued and cleared in the success callback, the error callback and
	 * the catch block, so a new load can start once the current one ends.
	 */
	private boolean isRunning=false;

	private RequestQueue mQueue=null;
	private List<MyPostBean> mListMyPostBean = new ArrayList<MyPostBean>();
	private MyPostAdapter myPostAdapter=null;
	/**
	 * Post id to bean for posts opened from this screen; the adapter gets the same map, and
	 * opening a post again replaces its entry.
	 */
	private Map<String,MyPostBean> mapIsRead=new HashMap<String,MyPostBean>();


	
	private HealthXListView xLeaveMsgView;
	private ListView leaveMsgView;
	private RelativeLayout listEmpty;
	private SimpleDateFormat sdf, sdf1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);
		initTitleBar(R.string.me_tiezi, "83");
		initReadTime();
		initView();
	}

	public void initView() {
		sdf=new SimpleDateFormat("MM-dd",Locale.getDefault());
		sdf1=new SimpleDateFormat("HH:mm",Locale.getDefault());
		mQueue = Volley.newRequestQueue(this);
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) findViewById(R.id.msgList);
		leaveMsgView = xLeaveMsgView.getRefreshableView();

		xLeaveMsgView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				String label = DateUtils.formatDateTime(
						HealthCommunityInfo.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// While a request is in flight the pull gesture is closed at once so the spinner
				// does not hang; the request already running supplies the data.
				if(isRunning){
					xLeaveMsgView.onRefreshComplete();
				}else{
					nowPage = 1;
					isFirst=true;
					getPostList();
				}
			}
		});

		xLeaveMsgView
		.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// 上拉加载更多
				try{
					// The last-item callback can fire again while a page is still loading, and
					// this check stops it from skipping pages or sending duplicate requests.
					if (!isRunning) {
						isFirst=false;
						nowPage++;
						getPostList();
					}
				}catch(Exception e){
				}
			}
		});

		myPostAdapter=new MyPostAdapter(this, mListMyPostBean, mapIsRead);
		leaveMsgView.setAdapter(myPostAdapter);

		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The code treats position 0 as a row before the data, so tapping the first post
				// gives position 1 and index 0.
				int i=position-1;
				if(i<mListMyPostBean.size()){
					mapIsRead.put(mListMyPostBean.get(i).getPostId(), mListMyPostBean.get(i));
					Intent in=new Intent(getApplicationContext(),CommunityContent.class);
					// The index is sent along; localDeletePost later treats
					// CommunityContent.delPosition as an index into this same list.
					in.putExtra("newsid", mListMyPostBean.get(i).getPostId());
					in.putExtra("position", i);
					startActivity(in);
					BaseHomeActivity.onStartAnim(HealthCommunityInfo.this);
					// Marks the bean as read in memory, and the notifyDataSetChanged in onResume
					// redraws the row when the user comes back.
					mListMyPostBean.get(i).setIsRead(0L);
				}
			}
		});

		listEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});

		leaveMsgView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i=position-1;
				try{
					if(data.size()>i){
						
					}
				}catch(Exception e){
				}
				return true;
			}
		});

		getPostList();
	}

	/**
	 * Sends one page request unless another is running; isFirst and the last loaded post choose
	 * which page is asked for.
	 */
	public void getPostList() {
		try {
			if(!isRunning){
				isRunning=true;
				initDailog();
				String url = Constant.URL_MAIN + "/api/group/getMyPost";
				StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
						url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 对response进行处理
						try {
							// Decoding happens before logging and parsing; if it fails, the raw
							// response is parsed as is.
							response=URLDecoder.decode(response, "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						System.out.println("获取帖子列表数据-->"+response);
						xLeaveMsgView.onRefreshComplete();
						// The flag is cleared before parsing, so a reply that fails to parse still
						// lets later loads run.
						isRunning=false;
						dismissDialog();
						
						parseMyPostData(response);
						// The unread counter is reset after any reply from the server, even one
						// that then fails to parse.
						Constant.my_post_not_read=0;

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Takes back the increment from load-more; page 1 is never lowered.
						if(nowPage >= 2)
							nowPage--;
						xLeaveMsgView.onRefreshComplete();
						dismissDialog();
						// The empty view appears only when nothing has been loaded, so a failed
						// load-more keeps the posts already on screen.
						if (mListMyPostBean == null || mListMyPostBean.size() < 1) {
							listEmpty.setVisibility(View.VISIBLE);
							leaveMsgView.setVisibility(View.GONE);
						}

						isRunning=false;
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
					@Override
					protected String getParamsNew() {
						String postId="";

						// An empty postId asks for the newest posts; otherwise the id of the last
						// loaded post acts as the cursor. For example, with 20 posts loaded, the
						// 20th post's id is sent.
						if(isFirst){
							postId="";
						}else{
							if(!mListMyPostBean.isEmpty()){
								int size=mListMyPostBean.size();
								MyPostBean bean=mListMyPostBean.get(size-1);
								postId=bean.getPostId();
							}
						}
						System.out.println("postId-->"+postId);

						// LinkedHashMap keeps the parameters in insertion order (pageSize, postId,
						// time) when createParam builds the body.
						Map<String, String> params = new LinkedHashMap<String, String>(2);
						params.put("pageSize", ""+pageShowNums);
						params.put("postId", postId);
						params.put("time", mTime);
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(postRequest);
			}
		} catch (Exception e) {
			// Builds the same state as the error listener, so an exception while building the
			// request does not leave isRunning stuck at true.
			isRunning=false;
			dismissDialog();
			if(nowPage >= 2)
				nowPage--;
			xLeaveMsgView.onRefreshComplete();
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	/**
	 * Preferences file and key that hold the date of the last successful reply.
	 */
	private static final String SharedPreferences_read_msg_time = "SharedPreferences_read_my_post_time";
	private static final String SharedPreferences_read_msg_time_key = "read_my_post_time";
	private String mTime="";
	private void initReadTime(){
		mTime=getLastMsgTime();
	}
	private String getLastMsgTime() {
		SharedPreferences spf = getSharedPreferences(SharedPreferences_read_msg_time,
				Context.MODE_PRIVATE);
		return spf.getString(SharedPreferences_read_msg_time_key, "");
	}
	/**
	 * A static twin of the private reader, so code without an instance of this screen can read the
	 * same stored value.
	 */
	public static String  getLastMsgTime(Context context) {
		SharedPreferences spf =context.getSharedPreferences(SharedPreferences_read_msg_time,
				Context.MODE_PRIVATE);
		return spf.getString(SharedPreferences_read_msg_time_key, "");
	}
	private void  saveLastMsgTime(String time) {
		SharedPreferences spf = getSharedPreferences(SharedPreferences_read_msg_time,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(SharedPreferences_read_msg_time_key, time);
		// commit writes synchronously on the calling thread, here the response callback.
		editor.commit();
	}
	public void parseMyPostData(String response){
		try{
			List<MyPostBean> tempInfo= new ArrayList<MyPostBean>();
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			// Only a head state of "0000" with a non-empty body counts as success; anything else
			// shows the empty view and the mapped message.
			if (rm != null &&  rm.getHead().getState().equals("0000") && Util.checkEmpty(rm.getBody())) {
				// The body is turned back into JSON and parsed again, so its fields can be bound
				// to ParseMyPostBean.
				ParseMyPostBean parseBean=gson.fromJson(gson.toJson(rm.getBody()), ParseMyPostBean.class);
				List<MyPostBean> beanList=parseBean.getList();
				tempInfo.addAll(beanList);
				saveLastMsgTime(""+parseBean.getDate());
				
				// An empty page on a first load shows the empty view; on load-more it shows a "no
				// more" toast and leaves nowPage at its raised value.
				if(tempInfo!=null&&tempInfo.size()>=1){
					if (isFirst )
						mListMyPostBean.clear();
					mListMyPostBean.addAll(mListMyPostBean.size(),
							tempInfo);
					myPostAdapter.notifyDataSetChanged();
					listEmpty.setVisibility(View.GONE);
					xLeaveMsgView.setVisibility(View.VISIBLE);
				}else{
					if (isFirst ) {
						listEmpty.setVisibility(View.VISIBLE);
						xLeaveMsgView.setVisibility(View.GONE);
					}else{
						showToast(getString(R.string.str_not_more));
					}
				}

			} else {
				listEmpty.setVisibility(View.VISIBLE);
				xLeaveMsgView.setVisibility(View.GONE);
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			listEmpty.setVisibility(View.VISIBLE);
			xLeaveMsgView.setVisibility(View.GONE);
			showToast("获取数据失败,请检查网络连接!");
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// A post deleted in CommunityContent is removed before the list is redrawn.
		localDeletePost();
		if(myPostAdapter!=null)
			myPostAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if(mQueue!=null)
			mQueue.stop();
		super.onDestroy();
	}
	private void localDeletePost(){
		int delPosition=CommunityContent.delPosition;
		// -1 means nothing was deleted; the field is reset to -1 even when the index is out of
		// range, so the same deletion is never applied twice.
		if(delPosition>-1){
			if(delPosition<mListMyPostBean.size()){
				mListMyPostBean.remove(delPosition);
				if(myPostAdapter!=null)
					myPostAdapter.notifyDataSetChanged();
			}
			CommunityContent.delPosition=-1;
		}
	}
}
