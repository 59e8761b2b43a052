/*
 * Shows a two-page screen of chat conversations and friends, fed from a local contact table and
 * kept in step with a server friend list. On resume, cached contacts are read through the DAO and
 * split into chat and friend lists. A POST then asks for changes since the last stored timestamp.
 * The response is written back to the DAO, followed by a local-only reload, and message 10 passes
 * the lists to both fragments. A receiver either triggers the same reload-and-fetch or closes the
 * screen.
 */
package com.brinoto.member.advser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.MyFragmentPagerAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AdverApply;
import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.AdverMainBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.fragment.ChatFragment;
import com.brinoto.member.fragment.ChatFriendFragment;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.db.HealthOperateDao;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友聊天
 */
public class HealthAdviserMainFriend extends BaseActivity{
	private HealthOperateDao dao;
	private MyReceiver receiver;
	/**
	 * Records the selected tab: 1 for the chat page and 2 for the friend page, as set in
	 * MyOnPageChangeListener.
	 */
	private int hasHealthManager=2;
	private RequestQueue mQueue = null;
	private boolean isRunning = false;
	private ViewPager mViewPager;
	public TextView toolsChat, toolsFriend, btnRight;
	private ChatFragment chatFragment;
	private ChatFriendFragment friendFragment;
	
	/**
	 * applyList stays null until the first successful server response, so readers must check for
	 * null; dataChat and dataFriend are rebuilt by prepareData on every local load.
	 */
	private List<AdverFriend> applyList = null, dataFriend = new ArrayList<AdverFriend>(),
			dataChat = new ArrayList<AdverFriend>(), dataRecommend = new ArrayList<AdverFriend>(), data = new ArrayList<AdverFriend>();
	
	/**
	 * All loading work is posted to this handler, so the lists are read and replaced on the main
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //启动时，取本地运作结果数据
				getLocalData(true);
				break;
			case 2: //显示加载......
				initDailog();
				break;
				case 10: //刷新
				chatFragment.refleshData(applyList);
				friendFragment.refleshData();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_adver_info_friend);
		
		IntentFilter it1 = new IntentFilter();
		// Priority 1000 places this receiver early among ordered-broadcast receivers for these two
		// actions.
		it1.setPriority(1000);
		it1.addAction("com.brinoto.member.advser.HealthAdviserMain");
		it1.addAction("com.brinoto.member.advser.refleshChat");
		receiver = new MyReceiver();
		registerReceiver(receiver, it1);
		// Sent after registration, so this screen does not catch its own broadcast; the two
		// actions it listens for are different.
		Intent in = new Intent("com.brinoto.member.advser.HealthAdviserCommon");
		sendBroadcast(in);
		mQueue = Volley.newRequestQueue(this);
		dao = new HealthOperateDao(this, true);
		
		pageInfo("600");
		
		initTopBar();
		initView();
	}
	
	public void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vPager1);

		chatFragment = new ChatFragment();
		friendFragment = new ChatFriendFragment();

		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(chatFragment);
		fragmentsList.add(friendFragment);

		MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mViewPager.setAdapter(myFragmentPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public void initTopBar() {
		backBtn = (LinearLayout)findViewById(R.id.btn_left_back_view);
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finishes on the first touch event rather than waiting for a full click;
				// returning false leaves the event unconsumed.
				try {
					finish();
					BaseHomeActivity.onFinishAnim(HealthAdviserMainFriend.this);
				} catch (Exception e) {
				}
				return false;
			}
		});

		btnRight = (TextView) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("添加");
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HealthAdviserMainFriend.this, MainQueryFriendsActivity.class));
				BaseHomeActivity.onStartAnim(HealthAdviserMainFriend.this);
			}
		});
		
		toolsChat = (TextView) findViewById(R.id.tool_doctor);
		toolsFriend = (TextView) findViewById(R.id.tool_desease);

		toolsChat.setOnClickListener(new MyOnClickListener(0));
		toolsFriend.setOnClickListener(new MyOnClickListener(1));
	}
	
	/**
	 * Order matters: prepareData replaces dataChat and dataFriend with new lists, so the
	 * application entry and recommendations can only be put at the front afterwards. Message 10
	 * then pushes the results to the fragments.
	 */
	public void getLocalData(final boolean loadNet) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				data = dao.getChatContractInfo(1);
				prepareData();
				if(applyList != null && applyList.size() >= 1) {
					dataChat.addAll(0, applyList);
				}
				if(dataRecommend != null && dataRecommend.size() >= 1) {
					dataFriend.addAll(0, dataRecommend);
				}
				// Passing false after a server response keeps this reload from starting another
				// request.
				if(loadNet) {
					loadHealthReport();
				}
				mHandler.sendEmptyMessage(10);
			}
		});
	}
	
	/**
	 * 请求服务器数据
	 */
	public void loadHealthReport() {
		try {
			// Only one request runs at a time; a second call returns until a response or error
			// clears the flag.
			if(isRunning) {
				return;
			}
			isRunning = true;
			// The loading dialog appears only if no reply arrives within 50 ms, because both
			// callbacks remove message 2.
			mHandler.sendEmptyMessageDelayed(2, 50);
			String strUrl = Constant.URL_MAIN + "/api/friend/getFriendList";			
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, strUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					isRunning = false;
					mHandler.removeMessages(2);
					dismissDialog();
					dealwithOp(arg0);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
  					dismissDialog();
  					isRunning = false;
					mHandler.removeMessages(2);
					showToast("无有效网络连接,请确认后重试!");
				}
			}) {
			@Override
			protected String getParamsNew() {
				Map<String, Object> params = new LinkedHashMap<String, Object>(4);   
				params.put("pageNo", "1");
				params.put("pageSize", "2000");
				params.put("type", "1");
				// Asks only for changes since the server timestamp saved by dealwithOp; 0 on first
				// run requests everything.
				params.put("lastUpdateTime", PrefTool.getLongDataPer("contracts_1", 0));  //最后更新时间
				// Sends the size of the local cache, e.g. 35 cached contacts gives appLocalNum 35,
				// or 0 if nothing was loaded.
				if(data != null) {
					params.put("appLocalNum", data.size());
				} else {
					params.put("appLocalNum", 0);
				}
				return StringZipRequest.createParam2(params);  
			} 
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			isRunning = false;
			mHandler.removeMessages(2);
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		} finally{
			dismissDialog();
		}
	}
	

	
	/**
	 * Only a head state of "0000" is handled; any other state changes nothing. A parse or DAO
	 * exception shows a toast instead.
	 */
	public void dealwithOp(String msgHeader) {
		try {
			List<AdverFriend> tempList = new ArrayList<AdverFriend>();
			msgHeader = URLDecoder.decode(msgHeader, "UTF-8");

			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(msgHeader, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				AdverMainBean homeResMsg = gson.fromJson(gson.toJson(rm.getBody()), AdverMainBean.class);
				// Replaced on each successful reply, so a pending-application entry disappears
				// once the server reports no applications.
				applyList = new ArrayList<AdverFriend>();
				if(homeResMsg!=null){
					tempList = homeResMsg.getFriendListDto();
					// Builds a synthetic "new friends" row: for an applyCount of 3, its content is
					// "【3条】好友申请" and its readCount is 3, with type and friendType both set to 3.
					if(homeResMsg.getApplyCount() >= 1) {
						AdverApply apply = homeResMsg.getApplyDto();
						AdverFriend bean = new AdverFriend();
						bean.setContent("【" + homeResMsg.getApplyCount() + "条】好友申请");
						bean.setNickName("新的朋友");
						bean.setFriendType(3);
						bean.setType(3);
						bean.setCreateTime(apply.getaTime());
						bean.setReadCount(homeResMsg.getApplyCount());
						applyList.add(bean);
					}
					if (tempList!=null && tempList.size()>=1){
						// Changed friends are persisted under type 1, the same type getLocalData
						// reads back.
						dao.setChatContact(tempList, 1);
					}
					List<Integer> delFriendList = homeResMsg.getDelFriendList();
					if(delFriendList != null && delFriendList.size() >= 1) {
						// For deleted ids 7 and 12 and user number U, buf1 becomes "7,12," for
						// chat records and buf becomes "'7_U','12_U'," for contact keys.
						StringBuffer buf = new StringBuffer(), buf1 = new StringBuffer();
						for(Integer delId : delFriendList) {
							buf1.append(delId).append(",");
							buf.append("'").append(delId + "_" + Constant.getUserBean().getUser_no()).append("'").append(",");
						}
						dao.delChatInfos(buf1.toString());
						dao.delContractInfo(buf.toString());
					}
					// The server timestamp is stored only after the DAO writes, so a failure
					// part-way leaves the old timestamp and the next request asks again.
					PrefTool.putLongDataPer("contracts_1", rm.getHead().getTimestamp());
					getLocalData(false);
				} 
			} 
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}
	
	/**
	 * Every cached contact gets sort letters from its nickname's first spelling and goes into the
	 * friend list. Only contacts whose checkEmptyTime() returns true also go into the chat list,
	 * in the same order as the cache.
	 */
	public void prepareData() {
		dataChat = new ArrayList<AdverFriend>();
		dataFriend = new ArrayList<AdverFriend>();
		for(int index=0;index<data.size();index++){
			AdverFriend bean = data.get(index);
			bean.setSortLetters(CommonUtil.converterToFirstSpell(data.get(index).getNickName()));
			dataFriend.add(bean);
			if(bean.checkEmptyTime()) {
				dataChat.add(bean);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fires message 1 after 100 ms, so each return to the screen reloads the cache and queries
		// the server.
		mHandler.sendEmptyMessageDelayed(1, 100);
	}
	
	@Override
	protected void onDestroy() {
		try {
		// Wrapped because the receiver may already have been unregistered by MyReceiver, and
		// unregistering twice throws IllegalArgumentException.
		unregisterReceiver(receiver);
		} catch (Exception e) {}
		super.onDestroy();
	}
	
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Any action other than the refresh action closes the screen and unregisters the
				// receiver.
				if(intent.getAction().contains("com.brinoto.member.advser.refleshChat")) { //刷新
					getLocalData(true);
				} else { //退出
					finish();
					unregisterReceiver(receiver);
				}
			} catch (Exception e) {
			}
			
		}
	}
	
	/**
	 * 头标点击监听
	 * 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * index is the ViewPager page this tab opens: 0 for chat, 1 for friends.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// Restyles the two tabs so the selected one uses the pressed background with white
			// text, whether the page changed by swipe or by a tab click.
			switch (arg0) {
			case 0:
				hasHealthManager = 1;
				toolsChat.setBackgroundResource(R.drawable.tab_left_pre);
				toolsChat.setTextColor(getResources().getColor(R.color.white));

				toolsFriend.setBackgroundResource(R.drawable.tab_right_nor);
				toolsFriend.setTextColor(getResources().getColor(R.color.text_bar_select));
				break;
			case 1:
				hasHealthManager = 2;
				toolsChat.setBackgroundResource(R.drawable.tab_left_nor);
				toolsChat.setTextColor(getResources().getColor(R.color.text_bar_select));

				toolsFriend.setBackgroundResource(R.drawable.tab_right_pre);
				toolsFriend.setTextColor(getResources().getColor(R.color.white));
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

}
