/*
 * Shows the member's contacts in two tabs, a chat tab and a friends tab, backed by a local
 * database and refreshed from the server. onResume and the refresh broadcast call getLocalData,
 * which reads stored contacts, splits them through prepareData and then calls loadHealthReport.
 * The response goes to dealwithOp, which writes changes to the database and calls
 * getLocalData(false) to redraw without sending a second request. Server recommendations and the
 * friend-request row are kept in their own lists and prepended on each rebuild. The field data
 * points at the list the current tab shows, and MyAdapter reads it directly.
 */
package com.brinoto.member.advser;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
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
import com.brinoto.member.bean.AdverApply;
import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.AdverMainBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.EmoticonsTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 咨询主页面
 * 
 */
public class HealthAdviserMain extends BaseActivity {
	/**
	 * Holds at most one synthetic "new friends" row built in dealwithOp; it is prepended to the
	 * chat list on every local rebuild.
	 */
	private List<AdverFriend> applyList = null;
	private MyAdapter adapter;
	private HealthXListView xLeaveMsgView;
	private ListView leaveMsgView;
	private RelativeLayout listEmpty;
	/**
	 * Every stored contact, with recommendations prepended; shown when hasHealthManager is 1.
	 */
	private List<AdverFriend> dataFriend = new ArrayList<AdverFriend>();
	/**
	 * Only contacts whose checkEmptyTime is true, with the apply row prepended; shown when
	 * hasHealthManager is 2.
	 */
	private List<AdverFriend> dataChat = new ArrayList<AdverFriend>();

	private List<AdverFriend> dataRecommend = new ArrayList<AdverFriend>();
	/**
	 * The list the adapter currently renders; it is reassigned to dataFriend or dataChat rather
	 * than copied.
	 */
	private List<AdverFriend> data = new ArrayList<AdverFriend>();

	/**
	 * Reset to 1 on pull and decremented on failure, but the request itself always sends pageNo 1.
	 */
	private int nowPage = 1;
	private MyReceiver receiver;
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf1;
	/**
	 * True after a pull-down and false after scrolling to the end; it decides between showing the
	 * empty view and a "no more" toast when the body is null.
	 */
	private boolean isFirst = true;
	/**
	 * Guards loadHealthReport so only one friend-list request is in flight; it is cleared in the
	 * response, error and exception paths.
	 */
	private boolean isRunning = false;

	/**
	 * Tab selector and request type: 2 is the chat tab (the default), 1 is the friends tab.
	 */
	private int hasHealthManager = 2;

	private RequestQueue mQueue = null;
	/**
	 * Text and file paths handed in by the starting intent; they are forwarded to the first chat
	 * opened and then dropped so later taps do not resend them.
	 */
	private String comeContent = null;
	private ArrayList<String> filePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_adver_info);
		Intent intent = getIntent();
		filePath = intent.getStringArrayListExtra("listPath");
		comeContent = intent.getStringExtra("content");

		IntentFilter filter1 = new IntentFilter();
		// The high priority only matters for ordered broadcasts; both actions are handled by
		// MyReceiver.
		filter1.setPriority(1000);
		filter1.addAction("com.brinoto.member.advser.HealthAdviserMain");
		filter1.addAction("com.brinoto.member.advser.refleshChat");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter1);
		mQueue = Volley.newRequestQueue(this);
		// The DAO must exist before initView, because its callbacks and getLocalData use it.
		dao = new HealthOperateDao(this, true);
		pageInfo("600");
		initTopBar();
		initView();
		// Recommendations are fetched once here and only appear after the next getLocalData
		// rebuild.
		loadRecommend();
	}

	public void initView() {
		// sdf gives month-day for older entries; sdf1 gives hour-minute for entries
		// Util.isYeaterday reports as 1.
		sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
		sdf1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) findViewById(R.id.msgList);
		leaveMsgView = xLeaveMsgView.getRefreshableView();

		xLeaveMsgView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(HealthAdviserMain.this, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						// A pull while a request is running just closes the spinner instead of
						// queueing a second request.
						if (isRunning) {
							xLeaveMsgView.onRefreshComplete();
						} else {
							nowPage = 1;
							isFirst = true;
							loadHealthReport();
						}
					}
				});
		xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try {
					if (!isRunning) {
						isFirst = false;
						loadHealthReport();
					}
				} catch (Exception e) {
				}

			}
		});
		adapter = new MyAdapter(this);
		leaveMsgView.setAdapter(adapter);

		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Converts the list position to an index into data by skipping the pull-list
				// header rows.
				position = position - leaveMsgView.getHeaderViewsCount();
				if (position < data.size()) {
					Intent intent = new Intent();
					// Friend type 3 is the synthetic apply row, so it opens the request list
					// instead of a contact.
					if (data.get(position).getFriendType().intValue() == 3) {
						intent.setClass(HealthAdviserMain.this, FriendsApplyListActivity.class);
						intent.putExtra("userType", "1");
					} else {
						if (hasHealthManager == 1) {
							intent.setClass(HealthAdviserMain.this, FriendBasicInfo.class);
							intent.putExtra("userId", "" + data.get(position).getFriendId());
							intent.putExtra("fromplace", 2);
						} else {
							AdverFriend bb = data.get(position);
							// The bean's friendType is overwritten with the tab value (2 here)
							// before it is passed to the detail screen.
							bb.setFriendType(hasHealthManager);
							intent.setClass(HealthAdviserMain.this, HealthAdviserDetail.class);
							intent.putExtra("bean", bb);
							intent.putExtra("isFriend", true);
							if (Util.checkEmpty(comeContent)) {
								intent.putExtra("content", comeContent);
							}
							if (filePath != null && filePath.size() >= 1) {
								intent.putExtra("listPath", filePath);
							}
							try {
								// Marks the contact's messages read locally; a database failure is
								// ignored so navigation still happens.
								dao.updateChatContractRead(bb.getFriendId());
							} catch (Exception e) {
							}
						}
					}
					startActivity(intent);
					HealthAdviserMain.this.onStartAnim(HealthAdviserMain.this);
					// Forwarded content and paths are cleared after the first launch, so only one
					// chat receives them.
					if (Util.checkEmpty(comeContent))
						comeContent = null;
					if (filePath != null) {
						filePath.clear();
						filePath = null;
					}
				}
			}
		});
		listEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		leaveMsgView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final int postion1 = position
						- leaveMsgView.getHeaderViewsCount();
				try {
					// Only rows whose friend type is not 2, 10 or 3 can be deleted; the apply row
					// (3) is one of the excluded types.
					if (postion1 < data.size()
							&& data.get(postion1).getFriendType()
									.intValue() != 2
							&& data.get(postion1).getFriendType()
									.intValue() != 10
							&& data.get(postion1).getFriendType()
									.intValue() != 3) {
						showDeleteOK(postion1);
					}
				} catch (Exception e) {

				}
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		sendBroadcast(new Intent("com.brinoto.member.advser.HealthAdviserCommon"));
	}

	public void initTopBar() {
		backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					HealthAdviserMain.this.finish();
					BaseHomeActivity.onFinishAnim(HealthAdviserMain.this);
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
				Intent inten = new Intent(HealthAdviserMain.this, MainQueryFriendsActivity.class);
				startActivity(inten);
				BaseHomeActivity.onStartAnim(HealthAdviserMain.this);
			}
		});
		toolsChat = (TextView) findViewById(R.id.tool_doctor);
		toolsFriend = (TextView) findViewById(R.id.tool_desease);
		toolsChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toolsChat.setBackgroundResource(R.drawable.tab_left_pre);
				toolsChat.setTextColor(getResources().getColor(R.color.white));
				toolsFriend.setBackgroundResource(R.drawable.tab_right_nor);
				toolsFriend.setTextColor(getResources().getColor(
						R.color.text_bar_select));
				hasHealthManager = 2;
				// When the list is empty, a fetch is started and data stays empty, so the empty
				// view shows until the response rebuilds it through getLocalData.
				if (data == null || data.size() < 1) {
					loadHealthReport();
				} else {
					data = dataChat;
				}
				if (data == null || data.size() < 1) {
					listEmpty.setVisibility(View.VISIBLE);
					xLeaveMsgView.setVisibility(View.GONE);
				} else {
					listEmpty.setVisibility(View.GONE);
					xLeaveMsgView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
		});
		toolsFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toolsChat.setBackgroundResource(R.drawable.tab_left_nor);
				toolsChat.setTextColor(getResources().getColor(
						R.color.text_bar_select));
				toolsFriend.setBackgroundResource(R.drawable.tab_right_pre);
				toolsFriend.setTextColor(getResources().getColor(R.color.white));
				hasHealthManager = 1;
				if (data == null || data.size() < 1) {
					loadHealthReport();
				} else {
					data = dataFriend;
				}

				if (data == null || data.size() < 1) {
					listEmpty.setVisibility(View.VISIBLE);
					xLeaveMsgView.setVisibility(View.GONE);
				} else {
					listEmpty.setVisibility(View.GONE);
					xLeaveMsgView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Rebuilds both tab lists from the database on the main thread, optionally starts a server
	 * sync, then points data at the active tab and asks mHandler to redraw.
	 */
	public void getLocalData(final boolean loadNet) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Reads contacts stored under type 1; dealwithOp writes the server list under the
				// same type.
				data = dao.getChatContractInfo(1);
				prepareData();
				// prepareData creates fresh lists, so prepending applyList and dataRecommend here
				// never duplicates them across rebuilds.
				if (applyList != null && applyList.size() >= 1) {
					dataChat.addAll(0, applyList);
				}
				if (dataRecommend != null && dataRecommend.size() >= 1) {
					dataFriend.addAll(0, dataRecommend);
				}
				// loadHealthReport only queues the request, so the tab list assigned below is
				// shown now and replaced when the response arrives.
				if (loadNet)
					loadHealthReport();
				if (hasHealthManager == 1)
					data = dataFriend;
				else
					data = dataChat;
				mHandler.sendEmptyMessage(10);
			}
		});
	}

	/**
	 * Message 1 comes from onResume, 10 redraws after a local rebuild, and 2 shows the loading
	 * dialog after a short delay.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getLocalData(true);
				break;
			case 10:
				adapter.notifyDataSetChanged();
				listEmpty.setVisibility(View.GONE);
				xLeaveMsgView.setVisibility(View.VISIBLE);
				break;
			case 2:
				initDailog();
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void loadHealthReport() {
		try {
			if (isRunning) {
			} else {
				isRunning = true;
				// The loading dialog is scheduled 10 ms out; the response removes message 2, so a
				// faster reply never shows it.
				mHandler.sendEmptyMessageDelayed(2, 10);
				String url = Constant.URL_MAIN + "/api/friend/getFriendList";
				StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								HealthAdviserMain.this.xLeaveMsgView.post(new Runnable() {
									@Override
									public void run() {
										HealthAdviserMain.this.xLeaveMsgView.onRefreshComplete();
									}
								});
								isRunning = false;
								mHandler.removeMessages(2);
								HealthAdviserMain.this.dismissDialog();
								HealthAdviserMain.this.dealwithOp(response);
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Undoes the page advance on failure, so 1 stays 1 and 3 drops
								// back to 2.
								if (nowPage >= 2) {
									nowPage--;
								}
								mHandler.removeMessages(2);
								HealthAdviserMain.this.dismissDialog();
								xLeaveMsgView.onRefreshComplete();
								if (data == null || data.size() < 1) {
									listEmpty.setVisibility(View.VISIBLE);

									xLeaveMsgView.setVisibility(View.GONE);
								}
								isRunning = false;
								showToast("无有效网络连接,请确认后重试!");
							}
						}) {
					protected String getParamsNew() {
						Map<String, Object> params = new LinkedHashMap<String, Object>(4);
						params.put("pageNo", "1");// 页号
						params.put("pageSize", "2000");// 每页数量
						// Type tells the server which tab's list to return: 1 for friends, 2 for
						// chat.
						params.put("type", hasHealthManager + "");// 1/2
																	// 联系人类型获取列表
						params.put("lastUpdateTime",
								PrefTool.getLongDataPer("contracts_" + hasHealthManager, 0L));
						return StringZipRequest.createParam2(params);
					}
				};
				mQueue.add(postRequest);
			}
		} catch (Exception e1) {
			isRunning = false;
			mHandler.removeMessages(2);
			HealthAdviserMain.this.dismissDialog();
			if (nowPage >= 2)
				nowPage--;
			xLeaveMsgView.onRefreshComplete();
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			// A finally block runs as soon as the request is queued, not when it completes, so
			// this closes the pull spinner right away.
			xLeaveMsgView.post(new Runnable() {
				@Override
				public void run() {
					xLeaveMsgView.onRefreshComplete();
				}
			});
			HealthAdviserMain.this.dismissDialog();
		}
	}

	/**
	 * Parses a friend-list response: the body is re-serialized and parsed again as AdverMainBean,
	 * and its friends, deletions and pending requests are merged into the local store.
	 */
	public void dealwithOp(String response) {
		try {
			new ArrayList<Object>();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// State "0000" is the only state treated as success; any other state shows the empty
			// view.
			if (rm.getHead().getState().equals("0000")) {
				String content = gson.toJson(rm.getBody());
				AdverMainBean homeResMsg = gson.fromJson(content, AdverMainBean.class);
				// Recreated on every successful response, so a count that drops to 0 removes the
				// apply row.
				applyList = new ArrayList<AdverFriend>();
				if (homeResMsg != null) {
					List<AdverFriend> tempList = homeResMsg.getFriendListDto();
					if (homeResMsg.getApplyCount() >= 1) {
						AdverApply apply = homeResMsg.getApplyDto();
						AdverFriend bean = new AdverFriend();
						// Builds the apply row text from the count; a count of 4 gives "【4条】好友申请",
						// and the same count drives the unread badge.
						bean.setContent("【" + homeResMsg.getApplyCount() + "条】好友申请");
						bean.setNickName("新的朋友");
						bean.setFriendType(3);
						bean.setType(3);
						bean.setCreateTime(apply.getaTime());
						bean.setReadCount(homeResMsg.getApplyCount());
						applyList.add(bean);
					}

					if (tempList != null && tempList.size() >= 1) {
						dao.setChatContact(tempList, 1);
					}
					List<Integer> delFriendList = homeResMsg.getDelFriendList();// 删除的
					if (delFriendList != null && delFriendList.size() >= 1) {
						StringBuffer buf = new StringBuffer();
						for (Integer s1 : delFriendList) {
							// Builds quoted keys of the form id_userNo separated by commas; ids 12
							// and 15 give 'a','b' style entries with a trailing comma after the
							// last one.
							buf.append("'")
									.append(s1 + "_" + Constant.getUserBean().getUser_no()).append("'")
									.append(",");
						}
						dao.delContractInfo(buf.toString());
					}
					// Stores the server timestamp so the next request can ask only for changes
					// made after it.
					PrefTool.putLongDataPer("contracts_1", rm.getHead().getTimestamp());// 保存本次的时间戳
					// Passing false redraws from the database without starting another request,
					// which would otherwise loop.
					getLocalData(false);
				} else {
					if (isFirst) {
						listEmpty.setVisibility(View.VISIBLE);
						xLeaveMsgView.setVisibility(View.GONE);
					} else {
						showToast(getString(R.string.str_not_more));
					}
				}
			} else {
				listEmpty.setVisibility(View.VISIBLE);
				xLeaveMsgView.setVisibility(View.GONE);
				showToast("获取数据失败");
			}
		} catch (Exception e) {
			listEmpty.setVisibility(View.VISIBLE);
			xLeaveMsgView.setVisibility(View.GONE);
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * Renders rows from the outer data field and uses each row's first sort letter as its section,
	 * so a header shows only on the first row of each letter.
	 */
	class MyAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Row views are inflated once and their child views cached in a ViewHolder tag for
				// reuse when rows scroll back into view.
				convertView = layoutInflater.inflate(R.layout.layout_adver_main_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.item_text_title);
				holder.time = (TextView) convertView.findViewById(R.id.item_text_time);
				holder.content = (EmoticonsTextView) convertView.findViewById(R.id.item_text_content);
				holder.icon = (HealthSmartCircleImageView) convertView.findViewById(R.id.item_name_pic);
				holder.tagRead = (ImageView) convertView.findViewById(R.id.item_top_read);
				holder.tagLove = (ImageView) convertView.findViewById(R.id.item_top_love);
				holder.addFriend = (TextView) convertView.findViewById(R.id.agree_add);
				holder.tvLetter = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A non-empty nickName1 takes priority over nickName for the title.
			if (Util.checkEmpty(data.get(position).getNickName1())) {
				holder.title.setText(data.get(position).getNickName1());
			} else {
				holder.title.setText(data.get(position).getNickName());
			}

			String contentType = data.get(position).getContentType();
			// A saved draft for this friend replaces the message preview.
			String draft = PrefTool.getStringData("draft_" + data.get(position).getFriendId(), "");
			if (Util.checkEmpty(draft)) {
				holder.content.setText("[草稿]" + draft);
			} else if (contentType.contains("1")) {
				// With two or more unread messages the count replaces the preview, for example
				// "【5】未读消息" for 5.
				if (data.get(position).getReadCount() >= 2) {
					holder.content.setText("【" + data.get(position).getReadCount() + "】未读消息");
				} else {
					holder.content.setText("图片消息");
				}
			} else if (contentType.contains("3")) {
				if (data.get(position).getReadCount() >= 2) {
					holder.content.setText("【" + data.get(position).getReadCount() + "】未读消息");
				} else {
					holder.content.setText("图片表情");
				}
			} else if (contentType.contains("2")) {
				if (data.get(position).getReadCount() >= 2) {
					holder.content.setText("【" + data.get(position).getReadCount() + "】未读消息");
				} else {
					holder.content.setText("语音消息");
				}
			} else {
				if (data.get(position).getReadCount() >= 2) {
					holder.content.setText("【" + data.get(position).getReadCount() + "】"
							+ data.get(position).getContent());
				} else {
					holder.content.setText(data.get(position).getContent());
				}

			}
			// Type -2 marks recommendation rows from dealRecomOp; they show the add button in
			// place of the time.
			if (contentType.equals("-2")) {
				holder.addFriend.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.GONE);
			} else {
				holder.addFriend.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
			}
			// On the chat tab only recommendation rows show their content line; on the friends tab
			// every row shows it.
			if (hasHealthManager == 2) {
				if (contentType.equals("-2")) {
					holder.content.setVisibility(View.VISIBLE);
				} else {
					holder.content.setVisibility(View.GONE);
				}

			} else {
				holder.content.setVisibility(View.VISIBLE);
			}
			holder.icon.setImageUrl(data.get(position).getImgUrl(), R.drawable.center_my_family_head_icon);
			// Prefers createTime and falls back to cTime; the time is set only when one of the two
			// flags is true.
			if (data.get(position).getCreateTimeB()) {
				// Util.isYeaterday returning 1 shows hour:minute, 2 shows "昨天", and any other
				// result shows month-day.
				int xx = Util.isYeaterday(data.get(position).getCreateTime(), null);
				if (xx == 1) {
					holder.time.setText(sdf1.format(data.get(position).getCreateTime()));
				} else if (xx == 2) {
					holder.time.setText("昨天");
				} else {
					holder.time.setText(sdf.format(data.get(position).getCreateTime()));
				}
			} else {
				if (data.get(position).getCTimeB()) {
					int xx = Util.isYeaterday(data.get(position).getcTime(), null);
					if (xx == 1) {
						holder.time.setText(sdf1.format(data.get(position).getcTime()));
					} else if (xx == 2) {
						holder.time.setText("昨天");
					} else {
						holder.time.setText(sdf.format(data.get(position).getcTime()));
					}
				}
			}
			holder.tagLove.setVisibility(View.INVISIBLE);
			if (data.get(position).getReadCount() >= 1) {
				holder.tagRead.setVisibility(View.VISIBLE);
			} else {
				holder.tagRead.setVisibility(View.INVISIBLE);
			}
			// The header shows when this row is the first with its letter; rows A, A, B get
			// headers at positions 0 and 2.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.tvLetter.setVisibility(View.VISIBLE);
				// Recommendation rows are sorted under "#", which is displayed with its own label.
				if (data.get(position).getSortLetters().equals("#")) {
					holder.tvLetter.setText("推荐好友");
				} else {
					holder.tvLetter.setText(data.get(position).getSortLetters());
				}
			} else {
				holder.tvLetter.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public Object[] getSections() {
			// Returning null means no section index list is offered to the fast scroller.
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			// Linear scan comparing the upper-cased first sort letter with the section character;
			// -1 when no row matches.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = data.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The first character of the sort letters is the section; charAt(0) requires a
			// non-empty value.
			return data.get(position).getSortLetters().charAt(0);
		}

		class ViewHolder {
			private TextView addFriend;
			private TextView time;
			private TextView title;
			private EmoticonsTextView content;
			private HealthSmartCircleImageView icon;
			private ImageView tagLove;
			private ImageView tagRead;
			private TextView tvLetter;
		}
	}

	public void prepareData() {
		// Both lists are replaced rather than cleared, so the adapter keeps its old list until
		// data is reassigned.
		dataChat = new ArrayList<AdverFriend>();
		dataFriend = new ArrayList<AdverFriend>();
		for (int i = 0; i < data.size(); i++) {
			AdverFriend b = data.get(i);
			// Sort letters come from the first spelling of the nickname and drive the section
			// headers.
			b.setSortLetters(CommonUtil.converterToFirstSpell(data.get(i).getNickName()));
			dataFriend.add(b);
			// Every contact goes into the friends list; only those with checkEmptyTime true also
			// go into the chat list.
			if (b.checkEmptyTime()) {
				dataChat.add(b);
			}
		}
	}

	// 推荐
	private void loadRecommend() {
		String url = Constant.URL_MAIN + "/api/friend/getRecommends";
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						HealthAdviserMain.this.dealRecomOp(response);
						HealthAdviserMain.this.dismissDialog();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(1);
				// The recommendation request sends an empty parameter map.
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	public void dealRecomOp(String response) {

		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				String content = gson.toJson(rm.getBody());
				AdverMainBean homeResMsg = gson.fromJson(content, AdverMainBean.class);
				// Replaces the stored recommendations and tags each one with type -2 and the "#"
				// section, so getView renders them as addable entries.
				dataRecommend = homeResMsg.getFriendListDto();
				for (AdverFriend bean : dataRecommend) {
					bean.setContentType("-2");
					bean.setSortLetters("#");
					bean.setType(4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to remove one friend; on success it drops the row at the given index from
	 * data and deletes the matching id_userNo database entry.
	 */
	private void loadDelete(final String ids, final int position) {
		String url = Constant.URL_MAIN + "/api/friend/removeFriend";
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 处理返回结果

						try {
							String s = URLDecoder.decode(response, "UTF-8");
							Gson gson = new Gson();
							ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
							if (rm.getHead().getState().equals("0000")) {
								// The index is the one captured when the long press opened the
								// dialog.
								data.remove(position);
								try {
									dao.delContractInfo("'" + ids + "_"
											+ Constant.getUserBean().getUser_no() + "'");
								} catch (Exception e) {
								}
								adapter.notifyDataSetChanged();
								showToast("删除好友成功");
							} else {
								showToast("删除好友失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("删除好友失败");
						}
						dismissDialog();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
			/*** 传递请求参数,覆写getParamsNew方法 **/
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(1);
				params.put("friendId", ids);
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	/** 删除好友确认 **/
	public void showDeleteOK(final int position) {
		new AlertDialog.Builder(HealthAdviserMain.this).setTitle("温馨提示")
				.setMessage("确定要删除好友吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The friend id is read from data at the moment the user confirms.
						loadDelete("" + data.get(position).getFriendId(), position);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen triggers a local rebuild followed by a server sync, 100 ms
		// later through message 1.
		mHandler.sendEmptyMessageDelayed(1, 100);
	}

	@Override
	protected void onDestroy() {
		try {
			// The receiver may already be unregistered by MyReceiver, and the resulting exception
			// is swallowed.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * The refresh action rebuilds the lists and syncs; any other registered action closes this
	 * screen and unregisters the receiver.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Matched with contains, so any action string that includes the refresh action
				// takes this branch.
				if (intent.getAction().contains("com.brinoto.member.advser.refleshChat")) {
					getLocalData(true);
				} else {
					HealthAdviserMain.this.finish();
					unregisterReceiver(receiver);
				}
			} catch (Exception e) {
			}
		}
	}

	public TextView btnRight;
	/**
	 * Local contact store shared by the list rebuild, the sync response, read marking and
	 * deletion.
	 */
	private HealthOperateDao dao;
	public TextView toolsChat, toolsFriend;
}
