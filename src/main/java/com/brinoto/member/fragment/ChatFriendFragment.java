/*
 * Shows the user's friend list, which is read from a local database and grouped under letter
 * headers, with server-recommended friends placed in a "#" section at the top. A pull-to-refresh
 * posts getFriendList with the local contact count and the last sync timestamp. dealwithOp writes
 * the changed and deleted contacts into the database, stores the new timestamp, and rebuilds the
 * list through getLocalData. Recommendations load when the view is set up and whenever the change
 * button is tapped; each one has an add-friend button that posts an application and marks the row.
 * List changes and the refresh of the adapter are posted through mHandler, whose message 10
 * notifies the adapter and message 2 shows the loading dialog.
 */
package com.brinoto.member.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.FriendBasicInfo;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.AdverApply;
import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.AdverMainBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.EmoticonsTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 聊天中好友列表及好友推荐的Fragment
 */
public class ChatFriendFragment extends BaseFragment {
	/**
	 * Empty-state layout that replaces the list when loading fails and nothing is shown.
	 */
	private RelativeLayout listEmpty;

	private HealthXListView xLeaveMsgView;
	private ListView leaveMsgView;
	private HealthOperateDao dao;
	/**
	 * Rows the adapter reads directly; prepareData replaces the whole list, then getLocalData
	 * inserts recommendations at the front.
	 */
	private List<AdverFriend> data = new ArrayList<AdverFriend>();
	/**
	 * Rebuilt on each successful friend-list response; it holds at most one entry that summarises
	 * pending friend applications.
	 */
	private List<AdverFriend> applyList = new ArrayList<AdverFriend>();
	/**
	 * Recommended friends, each tagged with content type "-2", sort letter "#" and type 4 by
	 * dealRecomOp.
	 */
	private List<AdverFriend> dataRecommend = new ArrayList<AdverFriend>();

	private MyAdapter adapter = null;
	/**
	 * Set at the start of loadHealthReport and cleared by resend, which the finally block and both
	 * response callbacks call.
	 */
	private boolean isRunning = false;
	private boolean hasAddRecom = false;

	private PinyinComparator pinyinComparator;
	/**
	 * Number of local contacts from the last getLocalData, sent to the server as appLocalNum.
	 */
	private int totalNum = 0;

	public static ChatFriendFragment newInstance() {
		
		return new ChatFriendFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_listview_2, container,
				false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue must exist before initView, because initView calls loadRecommend, which adds a
		// request to it.
		mQueue = Volley.newRequestQueue(getActivity());
		dao = new HealthOperateDao(getActivity(), true);

		// Created before initView because getLocalData sorts with it through prepareData.
		pinyinComparator = new PinyinComparator();
		initView();
	}

	private void initView() {
		listEmpty = (RelativeLayout) getView()
				.findViewById(R.id.list_empty);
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
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// If a request is already in flight, only the pull animation is ended and no
				// second request is sent.
				if (isRunning) {
					xLeaveMsgView.onRefreshComplete();
					return;
				}
				loadHealthReport();
			}
		});

		leaveMsgView = xLeaveMsgView.getRefreshableView();
		adapter = new MyAdapter(getActivity());
		leaveMsgView.setAdapter(adapter);
		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Subtracts header views so the list position becomes an index into data; with one
				// header, position 1 maps to data[0]. The size check ignores footer rows.
				int i = position - leaveMsgView.getHeaderViewsCount();
				if (i < data.size()) {
					Intent intent = new Intent();
					AdverFriend bean = data.get(i);
					bean.setFriendType(1);
					intent.setClass(getActivity(), FriendBasicInfo.class);
					intent.putExtra("fromplace", 0);
					intent.putExtra("hasApply", data.get(i).isHasApply());
					intent.putExtra("userId", "" + bean.getFriendId());
					intent.putExtra("bean", bean);
					intent.putExtra("isFriend", true);
					// A failure to mark the chat as read is swallowed so that opening the profile
					// still happens.
					try {
						dao.updateChatContractRead(bean.getFriendId());
					} catch (Exception e) {

					}
					startActivity(intent);
					BaseActivity.onStartAnim(getActivity());
				}
			}
		});

		loadRecommend();
	}

	public void refleshData() {
		getLocalData(false);
	}

	/**
	 * Posts to mHandler so data is replaced and re-sorted on the handler's thread, the same thread
	 * that reads it in the adapter. It loads type-1 contacts, sorts them, prepends
	 * recommendations, optionally starts a network refresh, and then sends message 10 to redraw.
	 */
	public void getLocalData(final boolean loadNet) {
		if (dao == null) {
			dao = new HealthOperateDao(getActivity(), true);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<AdverFriend> localData = dao.getChatContractInfo(1);
				totalNum = localData.size();
				prepareData(localData);
				if (dataRecommend != null && dataRecommend.size() >= 1) {
					// Recommendations sit at index 0, so the first "#" row is a recommendation;
					// local contacts sorted to "#" at the end then fall under the same "好友推送"
					// header.
					data.addAll(0, dataRecommend);
					hasAddRecom = true;
				} else {
					hasAddRecom = false;
				}

				// 刷新
				if (loadNet) {
					loadHealthReport();
				}
				mHandler.sendEmptyMessage(10);
			}
		});
	}

	public void loadHealthReport() {
		try {
			if (isRunning) {
				return;
			} else {
				isRunning = true;
			}
			// The loading dialog appears after 10 ms unless a callback removes message 2 first.
			mHandler.sendEmptyMessageDelayed(2, 10);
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
					Map<String, Object> params = new LinkedHashMap<String, Object>(
							4);
					// Requests the first page of up to 2000 type-1 contacts. lastUpdateTime is the
					// server timestamp saved under "contracts_1", or 0 when none has been stored.
					params.put("pageNo", "1");
					params.put("pageSize", "2000");
					params.put("type", "1");
					params.put("appLocalNum", totalNum);
					params.put("lastUpdateTime",
							PrefTool.getLongDataPer("contracts_" + 1, 0L));
					return StringZipRequest.createParam2(params);
				}
			};

			mQueue.add(postRequest);
		} catch (Exception e) {
			isRunning = false;
			mHandler.removeMessages(2);
			showToast("无有效网络连接,请确认后重试!");
			return;
		} finally {
			resend();
		}
	}

	/**
	 * Clears the running flag, ends the pull animation on the list view's own thread, and closes
	 * any dialog.
	 */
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

	public void dealwithOp(String response) {
		try {
			List<AdverFriend> tempList = new ArrayList<AdverFriend>();
			// The body arrives URL-encoded, so it is decoded as UTF-8 before Gson parses the head;
			// a state of "0000" means success.
			String json = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resMsg = gson.fromJson(json, ResMsgNew.class);
			if (resMsg.getHead().getState().equals("0000")) {
				// The body is re-serialised to JSON and parsed again to turn the generic body into
				// an AdverMainBean.
				final AdverMainBean homeResMsg = gson.fromJson(
						gson.toJson(resMsg.getBody()), AdverMainBean.class);
				applyList = new ArrayList<AdverFriend>();
				if (homeResMsg != null) {
					tempList = homeResMsg.getFriendListDto();

					// 处理申请添加数据
					if (homeResMsg.getApplyCount() >= 1) {
						AdverApply apply = homeResMsg.getApplyDto();
						AdverFriend bean = new AdverFriend();
						bean.setContent("【" + homeResMsg.getApplyCount()
								+ "条】好友申请");
						bean.setNickName("新的朋友");
						bean.setFriendType(3);
						bean.setType(3);
						bean.setCreateTime(apply.getaTime());
						bean.setReadCount(homeResMsg.getApplyCount());
						applyList.add(bean);
					}

					boolean reflesh = false;

					// 插入联系人更新记录
					if (tempList != null && tempList.size() >= 1) {
						// Changed contacts are written to the database as type 1; the list itself
						// is rebuilt from the database later.
						dao.setChatContact(tempList, 1);
						reflesh = true;
					}

					List<Integer> delFriendList = homeResMsg
							.getDelFriendList();
					if (delFriendList != null && delFriendList.size() >= 1) {
						// Builds quoted, comma-separated keys of the form id_userNo; ids 7 and 9
						// give "'7_u','9_u'," for user number u, trailing comma included.
						StringBuffer buf = new StringBuffer();
						for (Integer delId : delFriendList) {
							buf.append("'")
									.append(delId + "_"
											+ Constant.getUserBean()
													.getUser_no())
									.append("'").append(",");
						}
						dao.delContractInfo(buf.toString());
						reflesh = true;
					}

					if (reflesh) {
						// Notifies other receivers that chat contacts changed, but only when
						// something was inserted or deleted.
						getActivity()
								.sendBroadcast(
										new Intent(
												"com.brinoto.member.advser."
														+ "refleshChat"));
					}

					// Saves the server timestamp for the next incremental request, then rebuilds
					// the visible list from the database.
					PrefTool.putLongDataPer("contracts_" + 1,
							resMsg.getHead().getTimestamp());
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

	/**
	 * 获取推荐
	 */
	private void loadRecommend() {
		// Sends an empty parameter map. A failure only shows a toast and leaves any earlier
		// recommendations in place.
		String url = Constant.URL_MAIN + "/api/friend/getRecommends";
		StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dealRecomOp(response);
						dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(
						1);
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	public void dealRecomOp(String response) {
		try {
			String json;
			json = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resMsg = gson.fromJson(json, ResMsgNew.class);
			if (resMsg.getHead().getState().equals("0000")) {

				final AdverMainBean homeResMsg = gson.fromJson(
						gson.toJson(resMsg.getBody()), AdverMainBean.class);
				// Replaces the previous recommendations. Content type "-2" makes the adapter show
				// the add button, and "#" gives them the "好友推送" header.
				dataRecommend = homeResMsg.getFriendListDto();
				for (AdverFriend bean : dataRecommend) {
					bean.setContentType("-2");
					bean.setSortLetters("#");
					bean.setType(4);
				}
				// Rebuilds the list so the new recommendations are prepended to the local
				// contacts.
				getLocalData(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assigns each contact a section letter from the first character of its nickname's pinyin,
	 * upper-cased. If that character is not A–Z, or the nickname is null, the letter is "#".
	 */
	private void prepareData(List<AdverFriend> datas) {
		List<AdverFriend> newLists = new ArrayList<AdverFriend>();
		for (AdverFriend bean : datas) {
			String sortString;
			// 名字转换拼音 转换失败放到#
			String username = bean.getNickNameNew();
			if (username != null) {
				username = username.trim();
				sortString = CommonUtil.converterToFirstSpell(username)
						.substring(0, 1).toUpperCase(Locale.getDefault());
				if (sortString.matches("[A-Z]")) {
					bean.setSortLetters(sortString.toUpperCase(Locale
							.getDefault()));
				} else {
					bean.setSortLetters("#");
				}
			} else {
				bean.setSortLetters("#");
			}
			newLists.add(bean);
		}
		// Replaces data with local contacts only; getLocalData adds the recommendations again
		// afterwards.
		data = newLists;

		// Collections.sort is stable, so contacts that share a letter keep the order the database
		// returned.
		Collections.sort(this.data, pinyinComparator);
	}

	/**
	 * 添加好友
	 */
	public void addFriend(final String friendId, final String remark,
			final int position) {
		try {
			// Shows the loading dialog before the request; both callbacks and the catch block
			// dismiss it.
			initDailog();

			String url = Constant.URL_MAIN + "/api/friend/addFriendApply";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							addFriendOp(response, position, friendId);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("添加失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					params.put("friendId", "" + friendId);
					params.put("remark", remark);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending id in FriendBasicInfo.addToFriend marks the matching recommendation as
		// applied; clearing it afterwards stops it being applied again on the next resume.
		if (FriendBasicInfo.addToFriend != null) {
			checkApply(FriendBasicInfo.addToFriend);
			FriendBasicInfo.addToFriend = null;
		}
	}

	/**
	 * position is the data index of the tapped recommendation row. Success, or a server message
	 * containing "已存在", both mark that row and the matching recommendation as applied and redraw
	 * the list.
	 */
	protected void addFriendOp(String response, int position, String friendId) {
		try {
			String json = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resMsg = gson.fromJson(json, ResMsgNew.class);
			if (resMsg.getHead().getState().equals("0000")) {
				showToast("好友申请发送成功！");
				data.get(position).setHasApply(true);
				checkApply(friendId);
				adapter.notifyDataSetChanged();
			} else if (resMsg.getHead().getMsg().contains("已存在")) {
				showToast("好友申请发送成功！");
				data.get(position).setHasApply(true);
				checkApply(friendId);
				adapter.notifyDataSetChanged();
			} else {
				showToast("操作失败,请稍后重试!");
			}
		} catch (Exception e) {
			showToast("操作失败,请检查网络连接!");
		}
	}

	/**
	 * 选择糖尿病类型
	 * 
	 * @param type
	 *            类型编码
	 * @return 类型名称，无匹配时原样返回
	 */
	public String choiceDeseaseType(String type) {
		if (type.contains("3")) {
			type = "糖尿病前期";
		} else if (type.contains("2")) {
			type = "Ⅱ型糖尿病";
		} else if (type.contains("5")) {
			type = "无糖尿病";
		} else if (type.contains("1")) {
			type = "Ⅰ型糖尿病";
		} else if (type.contains("4")) {
			type = "妊娠糖尿病";
		} else if (type.contains("6")) {
			type = "特殊类型糖尿病";
		} else if (type.contains("0")) {
			type = "未记录";
		}
		return type;
	}

	/**
	 * Compares the recommendation's friendId as a string with id and marks only the first match;
	 * no match changes nothing.
	 */
	public void checkApply(String id) {
		int i = 0;
		for (i = 0; i < dataRecommend.size(); i++) {
			if (("" + dataRecommend.get(i).getFriendId()).equals(id)) {
				dataRecommend.get(i).setHasApply(true);
				break;
			}
		}

	}

	/**
	 * 排序分类规则
	 */
	class PinyinComparator implements Comparator<AdverFriend> {

		/**
		 * Equal letters tie, "@" sorts first and "#" sorts last, and all other letters compare as
		 * strings. For example, "B" against "#" returns -1, so "#" ends up after "B".
		 */
		@Override
		public int compare(AdverFriend o1, AdverFriend o2) {
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(
						o2.getSortLetters());
			}
		}
	}

	/**
	 * Reads the fragment's data list directly; each section is the character code of a row's sort
	 * letter.
	 */
	class MyAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater layoutInflater = null;

		public MyAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return data == null ? 0 : data.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = this.layoutInflater.inflate(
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
				holder.tvLetter = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);
				holder.tvChange = (TextView) convertView
						.findViewById(R.id.btn_change);
				holder.topIndex = (RelativeLayout) convertView
						.findViewById(R.id.top_index);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(data.get(position).getNickNameNew());
			holder.time.setVisibility(View.GONE);
			// Only recommendation rows (content type "-2") show the diabetes type and the add or
			// applied button; ordinary rows hide both.
			if (data.get(position).getContentType().equals("-2")) {
				holder.addFriend.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(choiceDeseaseType(data.get(position)
						.getContent()));
				if (data.get(position).isHasApply()) {
					holder.addFriend.setText(" 已申请 ");
					holder.addFriend.setTextColor(getMyColor(R.color.text_minor));
					holder.addFriend.setBackgroundResource(R.drawable.btn_gray);
				} else {
					holder.addFriend.setText("添加好友");
					holder.addFriend.setTextColor(getMyColor(R.color.white));
					holder.addFriend.setBackgroundResource(R.drawable.btn_green);
				}
			} else {
				holder.addFriend.setVisibility(View.GONE);
				holder.content.setVisibility(View.GONE);
			}
			holder.icon.setImageUrl(data.get(position).getImgUrl(), 50, 50, 0);
			// The listener is set again on every bind so that a recycled view uses the current
			// position; a tap sends an application only if none has been sent.
			holder.addFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (!data.get(position).isHasApply()) {
							addFriend(data.get(position).getFriendId() + "", "",
									position);
						}
					} catch (Exception e) {

					}
				}
			});

			// Reloads recommendations; the button is visible only on the "#" header.
			holder.tvChange.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadRecommend();
				}
			});
			holder.tagLove.setVisibility(View.INVISIBLE);
			holder.tagRead.setVisibility(View.INVISIBLE);

			// A header appears only on the first row of each letter section; letters [#, #, A, A,
			// B] put headers at positions 0, 2 and 4.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.topIndex.setVisibility(View.VISIBLE);
				if (data.get(position).getSortLetters().equals("#")) {
					holder.tvLetter.setText("好友推送");
					holder.tvChange.setVisibility(View.VISIBLE);
				} else {
					holder.tvChange.setVisibility(View.GONE);
					holder.tvLetter
							.setText(data.get(position).getSortLetters());
				}
			} else {
				holder.topIndex.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			private HealthSmartCircleImageView icon;
			private TextView title;
			private TextView time;
			private EmoticonsTextView content;
			private ImageView tagLove;
			private ImageView tagRead;
			private TextView addFriend;
			private RelativeLayout topIndex;
			private TextView tvLetter;
			private TextView tvChange;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the letter's character code, for example 65 for "A", which
			// getPositionForSection matches against.
			return data.get(position).getSortLetters().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {

			// A linear scan for the first row whose upper-cased letter equals the section,
			// returning -1 when no row matches.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = data.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase(Locale.getDefault())
						.charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;

		}

		@Override
		public Object[] getSections() {
			// No section objects are provided, so only the position-to-section mapping is used.
			return null;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. Message 1 reloads with a
	 * network refresh, 10 redraws the list and shows it, and 2 shows the loading dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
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
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
