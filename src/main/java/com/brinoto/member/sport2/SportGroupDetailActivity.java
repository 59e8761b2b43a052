/*
 * Shows one sport group's details with a paged list of its members, and lets a non-member join.
 * onCreate turns the intent id into an integer string, mGroupId, then sends two requests on a
 * shared Volley queue: one for the group details and one for the first page of members. The detail
 * response fills in the header, sets isGroupMember and shows or hides the join button. Each member
 * page is appended to mListGroupMember, which the adapter displays, and advances mPageNo.
 * Pull-down reloads from page 1, while pull-up and reaching the last item load the next page
 * unless a member request is already in progress. A successful join hides the button, marks the
 * user as a member and reloads the list.
 */
package com.brinoto.member.sport2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.SportGroupDetailAdapter;
import com.brinoto.member.adapter.SportGroupMemberListAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.GoGroupDetailInfoBean;
import com.brinoto.member.bean.GoGroupDetailInfoParseBean;
import com.brinoto.member.bean.GroupMemberBean;
import com.brinoto.member.bean.GroupMemberListBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportGroupDetailActivity extends BaseActivity {
	private HealthXListView xLeaveMsgView;
	/**
	 * This is the same list object handed to the adapter, so changing it in place and calling
	 * notifyDataSetChanged updates the view.
	 */
	private List<GroupMemberBean> mListGroupMember = new ArrayList<GroupMemberBean>();;
	private SportGroupDetailAdapter adapter = null;
	private SportGroupMemberListAdapter mGroupMemberListAdapter = null;
	private boolean isFirst = true;
	/**
	 * Set when a member request starts and cleared on every completion path; loadMemberList skips
	 * while it is true, but reLoadMemberList does not check it.
	 */
	private boolean isRunning = false;
	/**
	 * Comes from the detail's joined flag, or is set after a successful join; item clicks open
	 * member details only when it is true.
	 */
	private boolean isGroupMember = false;
	private String mGroupId = null;
	/**
	 * The next page to request, starting at 1. It goes up only when a page returns members, and
	 * reLoadMemberList resets it to 1.
	 */
	private int mPageNo = 1;
	/**
	 * Page size, also used as the default for `total` when the intent has no value.
	 */
	private final int mPageSize = 50;
	private GoGroupDetailInfoBean mDetailBean = null;
	private RelativeLayout listEmpty;

	private String groupCode;
	private String status;
	private String total;
	private TextView sportGroupName;
	private TextView sportGroupTime;
	private TextView sportGroupArea;
	private TextView sportGroupAddress;
	private TextView sport_person_count;

	/**
	 * One queue serves the detail, member-list and join requests.
	 */
	private RequestQueue queue;
	private int userCnt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_group_detail);
		// The queue must exist before the two requests at the end of onCreate.
		queue = Volley.newRequestQueue(this);
		initTitle();
		// Must run before the requests, because they read mGroupId.
		getIntentValue();
		pageInfo("196");
		initView();
		initData();
		setData();
		initListener();
		getGroupDetail(mGroupId);
		getGroupList(mGroupId, mPageNo, mPageSize);// mPageNo从1开始
	}

	private void initTitle() {
		initTitleBar(getIntent().getStringExtra("name"), "1008");
	}

	public void initView() {
		// Creates the adapter and the list listeners before any response can arrive.
		initPullToRefresh();

		// The join button stays hidden until the detail response shows the user has not joined.
		btnRight.setVisibility(View.GONE);
		btnRight.setText("加入");

		sportGroupName = (TextView) findViewById(R.id.sport_group_name);
		sportGroupTime = (TextView) findViewById(R.id.sport_group_time);
		sportGroupArea = (TextView) findViewById(R.id.sport_group_area);
		sportGroupAddress = (TextView) findViewById(R.id.sport_group_address);
		sport_person_count = (TextView) findViewById(R.id.sport_person_count);
	}

	private void getIntentValue() {
		// The id may arrive as float text such as "12.0". If it is missing or cannot be parsed,
		// mGroupId stays null.
		String idStr = getIntent().getStringExtra("id");
		System.out.println("圈子id转换前-->" + idStr);
		if (idStr != null) {
			try {

				// 将此浮点数格式化为最接近的整数。
				DecimalFormat df = new DecimalFormat("0");

				// 格式化解析的数字。
				float fId = Float.parseFloat(idStr);
				// Pattern "0" formats with no decimals using DecimalFormat's default half-even
				// rounding, so "12.0" becomes "12" and "12.6" becomes "13".
				mGroupId = df.format(fId);

			} catch (Exception numExp) {
				System.out.println("数字格式化圈子id异常！！！");
				numExp.printStackTrace();
			}
		}
		System.out.println("圈子id-->" + mGroupId);
	}

	public void initData() {
		groupCode = getIntent().getStringExtra("groupCode");
		status = getIntent().getStringExtra("status");
		// Int extra with a default of 50, stored as a string.
		total = getIntent().getIntExtra("total", mPageSize) + "";

	}

	public void setData() {
	}

	public void initListener() {
		btnRight.setOnClickListener(this);
	}

	// 获取小组成员列表
	// id 活动id,pageSize 每页条数， pageNo 当前第几页
	public void getGroupList(final String groupId, final int pageNo, final int pageSize) {
		// Set before the request is built so that pull-up and last-item events arriving meanwhile
		// are skipped.
		isRunning = true;
		try {
			initDailog();

			String url = Constant.URL_MAIN + "/api/pedometer/getActivityMember";

			StringZipRequest stringRequest = new StringZipRequest(StringZipRequest.Method.POST, url,

			new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					dealWithResult(response);

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					isRunning = false;
					xLeaveMsgView.onRefreshComplete();
					showToast("无有效网络连接,请确认后重试!");
				}
			}) {

				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(3);
					// Sends the field mGroupId rather than the groupId argument; page number and
					// page size come from the captured arguments.
					params.put("id", mGroupId);
					params.put("pageNo", pageNo + "");
					params.put("pageSize", pageSize + "");

					return StringZipRequest.createParam(params);
				}
			};
			// The request runs asynchronously, and Volley delivers the callbacks on the main
			// thread.
			queue.add(stringRequest);

		} catch (Exception e) {
			// This catch only covers building and queueing the request, not the response.
			isRunning = false;
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	public void dealWithResult(String str) {
		try {
			String result = URLDecoder.decode(str, "UTF-8");
			System.out.println("团列表返回的值-->" + result);
			Gson gs = new Gson();
			ResMsgNew jr = gs.fromJson(result, ResMsgNew.class);
			// Members are processed only when the envelope has both a head and a body.
			if (jr != null && Util.checkEmpty(jr.getHead()) && Util.checkEmpty(jr.getBody())) {
				if (jr.getHead().getState().equals("0000")) {
					// The body is serialized again so Gson can map it onto the typed list bean.
					GroupMemberListBean bean = gs.fromJson(gs.toJson(jr.getBody()), GroupMemberListBean.class);

					List<GroupMemberBean> list = bean.getResultSet();

					GroupMemberBean gBean = null;
					// Writes each member's fields to standard output.
					for (int i = 0; i < list.size(); i++) {
						gBean = list.get(i);
						System.out.println("level-->" + gBean.getLevel());
						System.out.println("nickName-->" + gBean.getNickName());
						System.out.println("realStepCnt-->" + gBean.getRealStepCnt());
						System.out.println("userPhoto-->" + gBean.getUserPhoto());
						System.out.println("-------------------------------------------------");

					}

					// A page number of 1 means a fresh load, so the old members are dropped before
					// the new ones are added.
					if (mPageNo == 1) {
						mListGroupMember.clear();
					}

					// An empty page leaves mPageNo unchanged. With 120 members, pages 1 to 3
					// return 50, 50 and 20 and mPageNo reaches 4; page 4 returns nothing, so the
					// next pull-up asks for page 4 again.
					if (list != null && !list.isEmpty()) {
						mListGroupMember.addAll(list);
						if (mGroupMemberListAdapter != null) {
							mGroupMemberListAdapter.notifyDataSetChanged();
						}
						mPageNo++;
					}

					xLeaveMsgView.onRefreshComplete();

				} else {
					dismissDialog();
					showToast(ErrorMessage.getMsgMean(jr.getHead().getMsg()));
					xLeaveMsgView.onRefreshComplete();
				}
			} else {
				dismissDialog();
				showToast(ErrorMessage.getMsgMean(jr.getHead().getMsg()));
				xLeaveMsgView.onRefreshComplete();
			}
		} catch (Exception e) {
			System.out.println("解析成员列表数据异常！！！");

			dismissDialog();
		} finally {
			// The finally block clears the running flag, the dialog and the refresh indicator on
			// every outcome, parse errors included.
			isRunning = false;
			dismissDialog();
			xLeaveMsgView.onRefreshComplete();
		}

	}

	// 获取小组详细信息
	public void getGroupDetail(final String groupId) {
		try {
			initDailog();

			String url = Constant.URL_MAIN + "/api/pedometer/getActivityInfo";

			StringZipRequest stringRequest = new StringZipRequest(StringZipRequest.Method.POST, url,

			new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					dealWithOp(response);

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("无有效网络连接,请确认后重试!");
				}
			}) {

				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					// The detail request sends only the group id.
					params.put("id", mGroupId);

					return StringZipRequest.createParam(params);
				}
			};
			queue.add(stringRequest);

		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}

	}

	/**
	 * 解析小组信息详情
	 * 
	 */
	public void dealWithOp(String str) {
		try {

			String result = URLDecoder.decode(str, "UTF-8");
			System.out.println("团详细信息返回的值-->" + result);
			Gson gs = new Gson();
			ResMsgNew jr = gs.fromJson(result, ResMsgNew.class);
			// Same envelope check as the member list: a head and a body are required.
			if (jr != null && Util.checkEmpty(jr.getHead()) && Util.checkEmpty(jr.getBody())) {
				if (jr.getHead().getState().equals("0000")) {
					// 解析详情数据
					System.out.println("rm.getBody().toString()-->" + jr.getBody().toString());
					GoGroupDetailInfoParseBean bean = gs.fromJson(gs.toJson(jr.getBody()),
							GoGroupDetailInfoParseBean.class);

					System.out.println("团详细信息bean-->" + bean);

					// The detail sits in the nested data object of the parsed body.
					mDetailBean = bean.getData();

					// 设置界面上的信息
					setGroupDetailInfo(mDetailBean);
				} else {
					dismissDialog();
					showToast(ErrorMessage.getMsgMean(jr.getHead().getMsg()));
				}
			} else {
				dismissDialog();
				showToast(ErrorMessage.getMsgMean(jr.getHead().getMsg()));
			}
		} catch (Exception e) {
			System.out.println("解析团详细信息，数据异常！！！");

			e.printStackTrace();
		} finally {
			// The dialog is dismissed whatever the outcome.
			dismissDialog();
		}
	}

	// 设置界面上的信息
	private void setGroupDetailInfo(GoGroupDetailInfoBean bean) {

		if (bean != null) {
			sportGroupName.setText(bean.getManifesto());// 名称
			sportGroupAddress.setText(bean.getActivityAddress());// 地址
			sportGroupArea.setText(bean.getActivityArea());// 区域

			// memberCount arrives as float text; "8.0" with a total of 50 shows as "8/50".
			String personCount = bean.getMemberCount().replace(".0", "") + "/" + bean.getTotal();
			sport_person_count.setText(personCount);// 活动人数 =memberCount/total

			// 格式化运动时间(将long转换为日期格式)
			SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm");// 24小时制
			// sportsTime is parsed as epoch milliseconds and shown as hour:minute in the device's
			// default time zone. Text that is not an integer throws and is caught in dealWithOp.
			String time = dateFormat.format(Long.valueOf(bean.getSportsTime()));
			sportGroupTime.setText(time);// 运动时间

			// 设置是不是团成员
			isGroupMember = bean.isJoined();

			// 设置加入按钮的隐藏显示问题
			if (bean.isJoined()) {
				btnRight.setVisibility(View.GONE);
			} else {
				btnRight.setVisibility(View.VISIBLE);
			}

		}
	}

	// 加入团
	private void joinGroup(final String guropId) {
		try {
			initDailog();

			String url = Constant.URL_MAIN + "/api/pedometer/joinActivityApply";

			StringZipRequest stringRequest = new StringZipRequest(StringZipRequest.Method.POST, url,

			new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						String result = URLDecoder.decode(response, "UTF-8");
						System.out.println("加入团 返回的值-->" + result);
						Gson gs = new Gson();
						ResMsgNew jr = gs.fromJson(result, ResMsgNew.class);
						// Joining needs only the head's state; the body is not checked.
						if (jr != null && Util.checkEmpty(jr.getHead())) {
							if (jr.getHead().getState().equals("0000")) {

								dismissDialog();
								showToast(R.string.join_group_success);

								// 加入按钮隐藏
								btnRight.setVisibility(View.GONE);
								isGroupMember = true;
								// Reloads from page 1 so the list reflects the membership change.
								reLoadMemberList();

							} else {

								dismissDialog();
								showToast(ErrorMessage.getMsgMean(jr.getHead().getMsg()));

							}
						} else {
							dismissDialog();
							showToast(ErrorMessage.getMsgMean(jr.getHead().getMsg()));
						}
					} catch (Exception e) {

						dismissDialog();
						showToast("加入团失败，请检查网络后重试!");
					} finally {
						dismissDialog();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("无有效网络连接,请确认后重试!");
				}
			}) {

				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("id", guropId);

					return StringZipRequest.createParam(params);

				}
			};
			queue.add(stringRequest);

		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			joinGroup(mGroupId);
			break;
		default:
			break;
		}
	}

	public void initPullToRefresh() {

		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		listEmpty.setVisibility(View.GONE);

		xLeaveMsgView = (HealthXListView) findViewById(R.id.list_info);
		// 设置上拉下拉监听
		xLeaveMsgView.setMode(PullToRefreshBase.Mode.BOTH);
		// 监听被拉取的数据
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// Resets to page 1 even while another request is running.
				reLoadMemberList();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// Loads the next page; skipped if a member request is in progress.
				loadMemberList();

			}
		});
		// 当浏览到列表最后一个item的时候回触发此方法
		xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					// Exceptions from loading on last-item are ignored.
					loadMemberList();
				} catch (Exception e) {

				}
			}
		});

		// 团成员的点击事件
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				// Non-members get a prompt instead of member details.
				if (!isGroupMember) {
					initConfirmDailog("申请团员才能查看成员信息哦");
				} else {
					// Subtracts one from position, treating position 1 as the first member.
					GroupMemberBean bean = mListGroupMember.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(SportGroupDetailActivity.this, SportArchivesActivity.class);
					intent.putExtra("name", bean.getNickName());
					// Removes ".0" from the float-style id before passing it on.
					intent.putExtra("accountId", bean.getAccountId().replace(".0", ""));

					// Compares the raw accountId with the current user's id; on a match the extra
					// "source" is set to 0.
					if (Constant.getUserBean().getId().equals(bean.getAccountId())) {
						intent.putExtra("source", 0);

					}

					startActivity(intent);
					BaseHomeActivity.onStartAnim(SportGroupDetailActivity.this);
				}
			}

		});

		// The adapter receives mListGroupMember, the list that dealWithResult fills.
		mGroupMemberListAdapter = new SportGroupMemberListAdapter(SportGroupDetailActivity.this, mListGroupMember);
		xLeaveMsgView.setAdapter(mGroupMemberListAdapter);
	}

	private void loadMemberList() {
		// Prevents overlapping page loads while a member request is in progress.
		if (isRunning) {
			return;
		}
		getGroupList(mGroupId, mPageNo, mPageSize);// mPageNo从1开始
	}

	private void reLoadMemberList() {
		// Restarting at page 1 makes dealWithResult clear the list before adding members.
		mPageNo = 1;
		getGroupList(mGroupId, mPageNo, mPageSize);// mPageNo从1开始
	}

}
