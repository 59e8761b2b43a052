/*
 * Shows the member's chat contact list. Rows come from the local HealthOperateDao, are filtered by
 * prepareData, can have a synthetic friend-request row put in front, and are bound through
 * MyAdapter. Pull-to-refresh calls loadHealthReport, which posts to getFriendList; dealwithOp then
 * stores returned contacts, deletes removed ones, saves the server timestamp and reloads through
 * getLocalData(false). mHandler runs list updates and the loading dialog on the main thread.
 * onActivityCreated must run first, because it creates mQueue, dao and the views that every later
 * path uses.
 */
package com.brinoto.member.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.FriendsApplyListActivity;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.AdverApply;
import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.AdverMainBean;
import com.brinoto.member.bean.ResMsgNew;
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

public class ChatFragment extends BaseFragment {
	private RelativeLayout listEmpty;// 数据空界面
	private HealthXListView xLeaveMsgView;// 数据展示listview
	private ListView leaveMsgView;// 数据展示listview

	/**
	 * Rows the adapter shows. prepareData replaces the whole list, and MyAdapter reads this field
	 * on every call, so a new list appears after notifyDataSetChanged.
	 */
	private List<AdverFriend> data = new ArrayList<AdverFriend>();// listview数据集合
	/**
	 * Synthetic "new friends" rows that getLocalData puts before the contacts. refleshData sets
	 * it, and dealwithOp rebuilds it after each successful response.
	 */
	private List<AdverFriend> applyList = new ArrayList<AdverFriend>();// listview数据集合
	private MyAdapter adapter = null;// 数据展示Adapter
	private boolean isRunning = false;
	private HealthOperateDao dao;
	private SimpleDateFormat sdf, sdf1;
	/**
	 * Number of local contacts before prepareData filters them, sent to the server as appLocalNum.
	 */
	private int totalNum = 0;
	
	public static ChatFragment newInstance() {
		return new ChatFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_listview_2, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue and dao are created before initView because the refresh and click listeners
		// set up there use both.
		mQueue = Volley.newRequestQueue(getActivity());
		dao = new HealthOperateDao(getActivity(), true);
		initView();
	}

	/**
	 * 加载页面
	 */
	private void initView() {
		// sdf gives month-day for older messages, and sdf1 gives hour:minute for today's.
		sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
		sdf1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
		listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) getView().findViewById(
				R.id.msgList);
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// When the request flag is already set, only the spinner is stopped, so no second
				// request starts.
				if (isRunning) {
					xLeaveMsgView.onRefreshComplete();
				} else {
					loadHealthReport();
				}
			}
		});
		leaveMsgView = xLeaveMsgView.getRefreshableView();
		adapter = new MyAdapter(getActivity());
		leaveMsgView.setAdapter(adapter);
		// 点击进入好友申请列表或聊天对象详情
		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Header rows shift adapter positions. With one header, position 1 maps to data
				// index 0, and positions past the end of data are ignored.
				int i = position - leaveMsgView.getHeaderViewsCount();
				if(i < data.size()) {
					Intent intent = new Intent();
					// friendType 3 marks the request row built in dealwithOp, so the tap opens the
					// apply list with userType "1" instead of a chat.
					if (data.get(i).getFriendType() == 3) {
						intent.setClass(getActivity(), FriendsApplyListActivity.class);
						intent.putExtra("userType", "1");//用户身份
					} else {
						AdverFriend bb = data.get(i);
						// 点击的是正常的聊天对象
						bb.setFriendType(1);
						intent.setClass(getActivity(),
								HealthAdviserDetail.class);
						// The row is passed as friend type 1 together with isFriend true, so the
						// detail screen treats it as an existing friend.
						intent.putExtra("bean", bb);
						intent.putExtra("isFriend", true);
						// 修改本地待阅读的条数;
						try {
							// Clears the local unread count for this friend; a failure is
							// swallowed so navigation still happens.
							dao.updateChatContractRead(bb.getFriendId());
						} catch (Exception e) {
						}
					}
					startActivity(intent);
					BaseActivity.onStartAnim(getActivity());
				}
			}
		});
		// 长按删除聊天记录
		leaveMsgView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						int i = position - leaveMsgView.getHeaderViewsCount();
						try {
							if (i < data.size()) {
								showDeleteOK(i);
							}
						} catch (Exception e) {
						}
						// Returning true consumes the long press, so the item click does not also
						// fire.
						return true;
					}
				});
	}



	/**
	 * 删除私信
	 */
	public void showDeleteOK(final int position) {
		new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示")
				.setMessage("确定要删除聊天记录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming only changes local data. The contact's time is updated and
						// its chat info deleted by friend id, then the row is removed from data
						// and the list redrawn.
						dao.updateChatContractTime("" + data.get(position)
								.getFriendId());
						dao.delChatInfo("" + data.get(position).getFriendId());
						data.remove(position);
						adapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	/**
	 * 数据展示Adapter
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * 获得LayoutInflater
		 */
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// data may be replaced but is never set to null here; the check keeps the count at
			// zero if it ever is.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.layout_adver_main_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.item_text_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_text_time);

				holder.content = (EmoticonsTextView) convertView
						.findViewById(R.id.item_text_content);
				holder.icon = (HealthSmartCircleImageView) convertView
						.findViewById(R.id.item_name_pic);
				holder.tagRead = (ImageView) convertView
						.findViewById(R.id.item_top_read);
				holder.tagLove = (ImageView) convertView
						.findViewById(R.id.item_top_love);
				holder.addFriend = (TextView) convertView
						.findViewById(R.id.agree_add);
				holder.topIndex = (RelativeLayout) convertView.findViewById(R.id.top_index);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(data.get(position).getNickNameNew());
			//数据处理
			holder.topIndex.setVisibility(View.GONE);
			String contentType = data.get(position).getContentType();
			// A draft saved under "draft_" plus the friend id takes precedence over the last
			// message when Util.checkEmpty accepts it.
			String draft = PrefTool.getStringData("draft_"
					+ data.get(position).getFriendId(), "");
			if (Util.checkEmpty(draft)) {
				holder.content.setText("[草稿]" + draft);
			} else {
				// Types are tested with contains in the order 1, 3, 2, then plain text. For
				// example, readCount 3 with type "1" shows "【3】未读消息", while readCount 1 shows the
				// type label; text rows prefix the count to the content.
				if (contentType.contains("1")) {
					if (data.get(position).getReadCount() >= 2) {
						holder.content.setText("【"
								+ data.get(position).getReadCount() + "】未读消息");
					} else {
						holder.content.setText("图片消息");
					}
				} else if (contentType.contains("3")) {
					if (data.get(position).getReadCount() >= 2) {
						holder.content.setText("【"
								+ data.get(position).getReadCount() + "】未读消息");
					} else {
						holder.content.setText("图片表情");
					}
				} else if (contentType.contains("2")) {
					if (data.get(position).getReadCount() >= 2) {
						holder.content.setText("【"
								+ data.get(position).getReadCount() + "】未读消息");
					} else {
						holder.content.setText("语音消息");
					}
				} else {
					if (data.get(position).getReadCount() >= 2) {
						holder.content.setText("【"
								+ data.get(position).getReadCount() + "】"
								+ data.get(position).getContent());
					} else {
						holder.content.setText(data.get(position).getContent());
					}
				}
			}
			holder.addFriend.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.VISIBLE);
			// The request row uses a fixed drawable; other rows load their image URL at 50×50.
			if(data.get(position).getFriendType() == 3) {
				holder.icon.setImageResource(R.drawable.friend_recommend);
			} else {
				holder.icon.setImageUrl(data.get(position).getImgUrl(), 50, 50, 0);
			}
			
			// createTime is used when getCreateTimeB is true, otherwise cTime. When
			// Util.isYeaterday returns 1 the row shows HH:mm, 2 shows "昨天", and anything else
			// shows MM-dd.
			if (data.get(position).getCreateTimeB()) {
				int xx = Util.isYeaterday(data.get(position).getCreateTime(), null);
				if (xx == 1) {
					holder.time.setText(sdf1.format(data.get(position)
							.getCreateTime()));
				} else if (xx == 2) {
					holder.time.setText("昨天");
				} else {
					holder.time.setText(sdf.format(data.get(position)
							.getCreateTime()));
				}
			} else if (data.get(position).getCTimeB()) {
				int xx = Util.isYeaterday(data.get(position).getcTime(), null);
				if (xx == 1) {
					holder.time.setText(sdf1.format(data.get(position).getcTime()));
				} else if (xx == 2) {
					holder.time.setText("昨天");
				} else {
					holder.time.setText(sdf.format(data.get(position).getcTime()));
				}
			}

			holder.tagLove.setVisibility(View.INVISIBLE);
			// The red dot appears from one unread message, while the count text above appears only
			// from two.
			if (data.get(position).getReadCount() >= 1) {
				holder.tagRead.setVisibility(View.VISIBLE);
			} else {
				holder.tagRead.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			/** 标题 **/
			private TextView title;
			/** 时间 **/
			private TextView time;
			/** 内容 **/
			private EmoticonsTextView content;
			private HealthSmartCircleImageView icon;
			private TextView addFriend;// 是否加好友了或同意，
			private ImageView tagRead, tagLove;// 小红点
			private RelativeLayout topIndex;
		}
	}

	/**
	 * Message 1 loads local data and then the network, 2 shows the loading dialog, and 10 redraws
	 * the list and hides the empty view.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取本地
				getLocalData(true);
				break;
			case 2:// 显示dialog
				initDailog();
				break;
			case 10:
				adapter.notifyDataSetChanged();
				listEmpty.setVisibility(View.GONE);
				xLeaveMsgView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 申请数据
	public void refleshData(List<AdverFriend> dataApply){
		// Replaces the request rows from outside and reloads from the local store without calling
		// the server.
		this.applyList = dataApply;
		getLocalData(false);
	}
	// 获取本地数据
	public void getLocalData(final boolean loadNet) {
		try {
			// Posting to mHandler runs the database read and the swap of data on the main thread.
			// Contacts of type 1 are counted into totalNum, filtered, and applyList is put at
			// index 0. The network load is optional, and message 10 then redraws the list.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(dao != null) {
						dao = new HealthOperateDao(getActivity(), true);
					}
					List<AdverFriend> getData = dao.getChatContractInfo(1);
					totalNum = getData.size();
					prepareData(getData);
					if(applyList != null && applyList.size() >= 1) {
						data.addAll(0, applyList);
					}
					if (loadNet) {
						loadHealthReport();
					}
					mHandler.sendEmptyMessage(10);
				}
			});
		} catch (Exception e) {
		}
	}


	// 获取数据
	public void loadHealthReport() {
		try {
			if (isRunning) {
				return;
			}
			isRunning = true;
			// The dialog is delayed 10 ms and both callbacks remove message 2, so a reply that
			// arrives first never shows it.
			mHandler.sendEmptyMessageDelayed(2, 10);
			// 自定义的Post请求，其中包括多参数的请求
			String url = Constant.URL_MAIN + "/api/friend/getFriendList";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							mHandler.removeMessages(2);
							resend();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// 服务器异常,或者无网络连接
					mHandler.removeMessages(2);
					resend();
					if (data == null || data.size() < 1) {
						listEmpty.setVisibility(View.VISIBLE);
						xLeaveMsgView.setVisibility(View.GONE);
					}
					showToast("无有效网络连接,请确认后重试!");
				}
			}) {
				@Override
				protected String getParamsNew() {
					// Asks for page 1 of up to 2000 type-1 contacts. It sends the local count and
					// the last saved server timestamp, which defaults to 0 before any sync.
					Map<String, Object> params = new LinkedHashMap<String, Object>(
							4);
					params.put("pageNo", "1");
					params.put("pageSize", "2000");
					params.put("type", "1");
					params.put("appLocalNum", totalNum);
					params.put("lastUpdateTime",
							PrefTool.getLongDataPer("contracts_1", 0L));
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			isRunning = false;
			mHandler.removeMessages(2);
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			resend();
		}
	}

	// 结束
	public void resend() {
		isRunning = false;
		xLeaveMsgView.post(new Runnable() {
			@Override
			public void run() {
				xLeaveMsgView.onRefreshComplete();
			}
		});
		dismissDialog();
	}

	// 处理返回的数据
	public void dealwithOp(String response) {
		try {
			List<AdverFriend> msgList = new ArrayList<AdverFriend>();
			// The body is URL-decoded as UTF-8 and parsed into ResMsgNew. Its body part is
			// serialized again with Gson and read as AdverMainBean.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			// 解析最顶级的实体类
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Head state "0000" means success; any other state shows the empty view and a failure
			// toast.
			if (rm.getHead().getState().equals("0000")) {
				// 0为成功
				AdverMainBean homeResMsg = gson.fromJson(gson.toJson(rm.getBody()), AdverMainBean.class);
				// applyList is reset on each success, so the request row disappears once the
				// server reports no applications.
				applyList = new ArrayList<AdverFriend>();
				if (homeResMsg != null) {
					List<AdverFriend> tempList = homeResMsg.getFriendListDto();
					// Builds the synthetic request row. For example, applyCount 2 gives content
					// "【2条】好友申请" with friendType 3, the application's time, and readCount 2.
					if(homeResMsg.getApplyCount() >= 1) {
						// 设置当前需要申请的数据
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
					// 以前存在的联系信息
					boolean reflesh = false;
					if (tempList != null && tempList.size() >= 1) {
						// Returned contacts are written to the local store as type 1 before the
						// reload reads them back.
						dao.setChatContact(tempList, 1);
						reflesh = true;
					}
					// 已经删除的联系人
					List<Integer> delFriendList = homeResMsg.getDelFriendList();
					if (delFriendList != null
							&& delFriendList.size() >= 1) {
						// Builds a string such as '12_<userNo>', with a comma after each entry,
						// from the deleted friend ids and the current user number, then passes it
						// to delContractInfo.
						StringBuffer buf = new StringBuffer();
						for (Integer s1 : delFriendList) {
							buf.append("'")
									.append(s1 + "_"
											+ Constant.getUserBean().getUser_no())
									.append("'").append(",");
						}
						dao.delContractInfo(buf.toString());
						reflesh = true;
					}
					// The server timestamp is saved even when nothing changed, so the next request
					// sends it as lastUpdateTime.
					PrefTool.putLongDataPer("contracts_1", rm.getHead()
							.getTimestamp());
					// The refresh broadcast is sent only when contacts were stored or deleted.
					if(reflesh) {
						// 通知刷新
						getActivity().sendBroadcast(
								new Intent("com.brinoto.member.advser.refleshChat"));
					}
					// Reloads from the local store without calling the network again, which shows
					// the merged result.
					getLocalData(false);
				} else {
					listEmpty.setVisibility(View.VISIBLE);
					xLeaveMsgView.setVisibility(View.GONE);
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

	// 数据处理
	public void prepareData(List<AdverFriend> data1) {
		// Keeps only entries whose checkEmptyTime is true in a fresh list. Because data is
		// replaced, request rows have to be added again afterwards, as getLocalData does.
		data = new ArrayList<AdverFriend>();
		for (int i = 0; i < data1.size(); i++) {
			AdverFriend b = data1.get(i);
			if (b.checkEmptyTime()) {
				data.add(b);
			}
		}
	}
}
