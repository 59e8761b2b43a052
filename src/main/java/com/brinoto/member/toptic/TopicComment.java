/*
 * Shows a paged list of comments for the item whose id arrives as the "newsid" extra, lets the
 * user post a new comment or a reply, and changes hug counts, all through Volley POST requests to
 * Constant.URL_MAIN. LoadingCommentList fetches a page, dealwithOp merges it into datas, and
 * prepareData binds datas through MyAdapter, whose rows show nested replies through SubAdapter,
 * built by addSubFloors. Tapping a row or a nested reply stores a reply target in mdiscussId,
 * mbycommonUser and mbycommonUsertype, and the send button then posts a reply instead of a
 * top-level comment; the target is cleared when the soft keyboard hides or a send succeeds. The
 * flags isRunning and isSendMsg allow one list load and one send at a time, while nowPage,
 * isFirstLoad and canLoadMore decide between refreshing and appending.
 */
package com.brinoto.member.toptic;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.CommentBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.SoftListenerReleaiveView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicComment extends BaseActivity implements SoftListenerReleaiveView.SoftListener {
	private ListView mListView;
	/**
	 * Backing list for MyAdapter: replaced on a first-page load, appended to on later pages, and
	 * indexed by position in the row, click and hug-count code.
	 */
	private List<CommentBean> datas = new ArrayList<CommentBean>();

	private HealthXListView xLeaveMsgView;
	private Button sendMsg;
	private EditText content;

	private RequestQueue mQueue;

	private String newsId;
	/**
	 * 1-based page sent as pageNo; it is reset to 1 on refresh or after a send and raised by one
	 * when the last row becomes visible.
	 */
	private int nowPage = 1;
	private MyAdapter adapter;

	/**
	 * When true, the next successful page replaces datas instead of being appended to it.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Set while a comment POST is in flight, so a second tap on send only shows a toast.
	 */
	private boolean isSendMsg = false;

	/**
	 * Reply target chosen by writePersonComment; a non-empty mdiscussId makes the send button post
	 * a reply (type 1), and all three fields are cleared on keyboard hide and after a successful
	 * send.
	 */
	private String mdiscussId;
	private String mbycommonUser;
	private String mbycommonUsertype;

	private String value;

	/**
	 * Keeps LoadingCommentList to one page request at a time; both Volley callbacks clear it.
	 */
	private boolean isRunning = false;
	/**
	 * True when the last page came back full (20 rows), which lets the last-item listener ask for
	 * another page.
	 */
	private boolean canLoadMore = true;
	/**
	 * Position to scroll to after the next prepareData; -1 leaves the scroll position alone.
	 */
	private int selectPo = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		initTitleBar("评论", "511");
		mQueue = Volley.newRequestQueue(this);
		newsId = getIntent().getStringExtra("newsid");
		// When the id check fails, only a confirm dialog is shown, and setup still continues below
		// with that id.
		if (!Util.checkEmpty(newsId)) {
			initConfirmDailog("无法查看此评论!");
		}
		initView();
		LoadingCommentList(true);

		SoftListenerReleaiveView softListenerView = (SoftListenerReleaiveView) findViewById(R.id.soft_listener_holder_view);
		softListenerView.setSoftListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position runs one ahead of the datas index, so 1 is subtracted; the
				// index is also kept in selectPo so that a later prepareData scrolls back to it.
				int i = arg2 - 1;
				selectPo = i;

				// Tapping a top-level row makes that row's own id the discussId of the reply.
				writePersonComment(i, datas.get(i).getId(), datas.get(i)
						.getCommonUser(), datas.get(i).getCommonUsertype());
			}
		});

		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the keyboard, which through onSoftChange also drops
				// a pending reply target; returning false leaves scrolling and clicks to the list.
				Util.showOrHideSoftInput(TopicComment.this, false);
				return false;
			}
		});

	}

	/**
	 * Posts the text as a new comment (type 0) or as a reply (type 1). On success, or on an error
	 * while the network is up, it reloads page 1 so the list shows the server's state.
	 */
	private void Loading(final String contentText, boolean isFirsts,
			final int type, final String discussId, final String bycommonUser,
			final String bycommonUsertype) {
		try {
			if (isFirsts)
				initDailog("加载中");
			// A second send while one is in flight returns here with a toast and posts nothing.
			if (isSendMsg) {
				showToast("正在发送中...");
				return;
			}
			isSendMsg = true;
			initDailog("发送中");
			String url = null;
			if (type == 1) {
				url = "/discuss/addDiscussDetail.xhtml";
			} else {
				// A top-level post sets selectPo to 1, so the list scrolls there after the reload.
				selectPo = 1;
				url = "/discuss/addDiscuss.xhtml";
			}
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							xLeaveMsgView.onRefreshComplete();
							isSendMsg = false;
							try {
								JSONObject json = new JSONObject(response);
								int resultCode = json.getInt("state");
								// State 0 means success. State 1 carries a msg code that
								// ErrorMessage maps to text, and a text containing 异常 is replaced
								// by a fixed message. Any other state only closes the dialog.
								if (resultCode == 0) {
									mdiscussId = "";
									mbycommonUser = "";
									mbycommonUsertype = "";
									showToast("发送成功!");
									content.setText("");
									// Resetting isFirstLoad and nowPage before the reload makes
									// dealwithOp replace datas with page 1 instead of appending to
									// it.
									isFirstLoad = true;
									nowPage = 1;
									LoadingCommentList(false);
								} else if (resultCode == 1) {
									String msgX = ErrorMessage.getMsgMean(json
											.getString("msg"));
									if (msgX != null && msgX.contains("异常")) {
										showToast("服务器异常,请稍后访问");
									} else {
										showToast(msgX);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							isSendMsg = false;
							xLeaveMsgView.onRefreshComplete();
							if (Util.hasNetwork(TopicComment.this)) {
								showToast("发送失败!");
								// On an HTTP error the typed text is put back so it is not lost,
								// and the list is still reloaded; without a network only a toast
								// is shown.
								content.setText(contentText);
								isFirstLoad = true;
								nowPage = 1;
								LoadingCommentList(false);
							} else
								showToast("加载失败,请检查网络连接!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("newsid", newsId);
					params.put("content", contentText);
					params.put("clientType", "1");
					params.put("commonUsertype", "1");
					params.put("commonUser", Constant.getUserBean()
							.getId());
					if (type == 1) {
						params.put("discussId", discussId);
						params.put("bycommonUser", bycommonUser);
						params.put("bycommonUsertype", bycommonUsertype);
					}
					return params;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			isSendMsg = false;
			xLeaveMsgView.onRefreshComplete();
			if (Util.hasNetwork(TopicComment.this)) {
				showToast("发送失败!");
				content.setText("");
				isFirstLoad = true;
				nowPage = 1;
				LoadingCommentList(false);
			} else
				showToast("加载失败,请检查网络连接!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Requests page nowPage of 20 comments for newsId and hands the response to dealwithOp;
	 * isFirsts only decides whether a loading dialog is shown.
	 */
	private void LoadingCommentList(boolean isFirsts) {
		if (isRunning) {
			return;
		}
		isRunning = true;
		if (isFirsts)
			initDailog("加载中");

		StringZipRequest postRequest = new StringZipRequest(
				Request.Method.POST, Constant.URL_MAIN + "/discuss/getDiscussListByid.xhtml",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						isRunning = false;
						xLeaveMsgView.onRefreshComplete();
						dealwithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						isRunning = false;
						// A failed append steps nowPage back, so the next last-item event asks for
						// the same page again: if page 3 fails, nowPage returns to 2 and the next
						// scroll requests 3. A failed first-page load leaves nowPage unchanged.
						if (!isFirstLoad && nowPage > 1)
							nowPage = nowPage - 1;
						xLeaveMsgView.onRefreshComplete();
						showToast("加载失败,请检查网络连接!");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("newsid", newsId);
				params.put("pageNo", String.valueOf(nowPage));
				params.put("pageSize", "20");
				return params;
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * Parses the page with ResultParser into ResMsg1<CommentBean> and merges it into datas; only
	 * state 0 is acted on, and any exception ends in a toast.
	 */
	public void dealwithOp(String response) {
		try {
			List<CommentBean> datas2 = new ArrayList<CommentBean>();
			TypeToken<ResMsg1<CommentBean>> typeToken = new TypeToken<ResMsg1<CommentBean>>() {
			};
			ResMsg1<CommentBean> mlist = ResultParser.parseJSON(response,
					typeToken);
			if (mlist.getState() == 0) {
				datas2 = mlist.getRs();
				// An empty or null page leaves datas untouched; the no-more toast appears only if
				// rows are already shown, so an empty first load is silent.
				if (datas2 != null && datas2.size() >= 1) {
					if (isFirstLoad)
						datas.clear();
					// A page of at least 20 rows matches the requested pageSize, so another page
					// may exist; a shorter page turns paging off.
					if (datas2.size() >= 20) {
						canLoadMore = true;
					} else
						canLoadMore = false;

					for (CommentBean mo : datas2) {
						// contains relies on CommentBean equality, so a row that comes back again
						// on a later page is not added twice.
						if (!datas.contains(mo)) {
							datas.add(mo);
						}
					}
					prepareData();
				} else {
					if (datas != null && datas.size() >= 1)
						showToast(getResources()
								.getString(R.string.str_not_more));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("获取数据失败,请检查网络连接!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Creates and attaches MyAdapter on the first call and only notifies it afterwards, then
	 * applies and clears any pending selectPo scroll.
	 */
	public void prepareData() {
		if (adapter == null) {
			adapter = new MyAdapter();
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (selectPo != -1) {
			mListView.setSelection(selectPo);
			selectPo = -1;
		}
	}

	private void initView() {
		xLeaveMsgView = (HealthXListView) findViewById(R.id.msgList);
		xLeaveMsgView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = xLeaveMsgView.getRefreshableView();
		sendMsg = (Button) findViewById(R.id.sendMsg);
		content = (EditText) findViewById(R.id.content);
		sendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is checked for emptiness and then with Util.checkEmojUtf before
				// anything is sent.
				value = content.getText().toString().trim();
				if (!Util.checkEmpty(value)) {
					initConfirmDailog("评论内容不能为空");
				} else if (!Util.checkEmojUtf(value)) {
					initConfirmDailog("不支持表情输入!");
				} else {
					Util.showOrHideSoftInput(TopicComment.this, false);

					// With no stored reply target the text goes out as a top-level comment (type
					// 0); otherwise the stored target is sent as a reply (type 1).
					if (!Util.checkEmpty(mdiscussId)) {
						Loading(value, false, 0, null, null, null);
					} else {
						Loading(value, false, 1, mdiscussId, mbycommonUser,
								mbycommonUsertype);
					}
				}
			}
		});

		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(TopicComment.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// While a load is already running, the pull is ended at once, because
				// LoadingCommentList would drop a second call and the indicator would stay up.
				if (isRunning) {
					xLeaveMsgView.onRefreshComplete();
				} else {
					nowPage = 1;
					isFirstLoad = true;
					selectPo = -1;
					LoadingCommentList(false);
				}
			}
		});

		xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try {
					// Appending happens only when no load is running and the last page was full;
					// isFirstLoad false makes dealwithOp append, and selectPo -1 keeps the scroll
					// position.
					if (!isRunning) {
						if (canLoadMore) {
							isFirstLoad = false;
							nowPage = nowPage + 1;
							selectPo = -1;
							LoadingCommentList(false);
						}
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Stores the reply target and opens the keyboard on the input box. A target whose bycommonUser
	 * equals the current user's id is refused with a toast, and nothing is stored.
	 */
	public void writePersonComment(int position, String discussId,
			String bycommonUser, String bycommonUsertype) {
		if (bycommonUser.equals(Constant
				.getUserBean().getId())) {
			showToast("不能给自己评论哦");
		} else {
			mdiscussId = discussId;
			mbycommonUser = bycommonUser;
			mbycommonUsertype = bycommonUsertype;
			content.requestFocus();
			content.setFocusable(true);
			Util.showOrHideSoftInput(TopicComment.this, true);
		}
	}

	// 自增楼层
	private List<CommentBean> addSubFloors(String detail) {
		// Turns a comment's detail string into nested reply rows: records are split on ★ and
		// fields on ☆, and field j goes to the setter in case j. For example, "a☆b☆hi★c☆b☆ok"
		// gives two rows with floor numbers 1 and 2, ids a and c, discussId b, and contents hi and
		// ok.
		List<CommentBean> dataNew = null;
		try {
			String[] subFloors = null;
			dataNew = new ArrayList<CommentBean>();
			subFloors = detail.split("\\★");
			String[] subFields = null;
			for (int i = 0; i < subFloors.length; i++) {
				subFields = subFloors[i].split("\\☆");

				CommentBean subFloor = new CommentBean();
				subFloor.setFloorNumber(i + 1);

				for (int j = 0; j < subFields.length; j++) {
					String value = "";
					// A blank field or the literal "empty" becomes an empty string, and the field
					// still counts toward j, so later fields keep their positions.
					if (Util.checkEmpty(subFields[j])) {
						if (subFields[j].equals("empty")) {
							value = "";
						} else {
							value = subFields[j];
						}
					} else {
						value = "";
					}
					switch (j) {
					case 0:
						subFloor.setId(value);
						break;
					case 1:
						subFloor.setDiscussId(value);
						break;
					case 2:
						subFloor.setContent(value);
						break;
					case 3:
						subFloor.setCommonUser(value);
						break;
					case 4:
						subFloor.setUserName(value);
						break;
					case 5:
						subFloor.setUserFilePath(value);
						break;
					case 6:
						subFloor.setBycommon_user(value);
						break;
					case 7:
						// A missing time in field 7 falls back to the current time. A non-numeric
						// value throws NumberFormatException, the whole result becomes null, and
						// the row then hides its reply list.
						if (!Util.checkEmpty(value))
							value = System.currentTimeMillis() + "";
						subFloor.setCreateTime(Long.parseLong(value));
						break;
					case 8:
						subFloor.setByUserName(value);
						break;
					case 9:
						subFloor.setByUserFilePath(value);
						break;
					case 10:
						subFloor.setCommonUsertype(value);
						break;
					case 11:
						subFloor.setBycommonUsertype(value);
						break;
					default:
						break;
					}
				}
				dataNew.add(subFloor);
			}
		} catch (Exception e) {
			// Any exception drops every parsed row, not just the bad one.
			dataNew = null;
		}
		return dataNew;
	}

	/**
	 * Binds datas rows to comment_list_item using a ViewHolder kept in the view tag; getItem and
	 * getItemId return placeholders, so rows are always reached through datas by position.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (datas != null ? datas.size() : 0);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(TopicComment.this).inflate(
						R.layout.comment_list_item, null);
				holder = new ViewHolder();
				holder.love = (ImageView) convertView
						.findViewById(R.id.floor_love);
				holder.time = (TextView) convertView
						.findViewById(R.id.floor_time);
				holder.loveNum = (TextView) convertView
						.findViewById(R.id.floor_love_number);
				holder.icon = (HealthSmartCircleImageView) convertView
						.findViewById(R.id.floor_avater);
				holder.uname = (TextView) convertView
						.findViewById(R.id.floor_username);
				holder.content = (TextView) convertView
						.findViewById(R.id.floor_content);
				holder.floor = (EXListView) convertView
						.findViewById(R.id.sub_floors);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The click listener is set on every bind because a recycled view may have been bound
			// to another position.
			holder.love.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dianZhan(position);
				}
			});

			holder.icon.setImageUrl(datas.get(position).getUserFilePath());

			// A positive hug count shows the pressed icon and the count; zero or less shows the
			// normal icon and 0.
			if (datas.get(position).getHugCount() >= 1) {
				holder.love.setImageResource(R.drawable.conversation_icon_praise_pressed);
				holder.loveNum.setText("" + datas.get(position).getHugCount());
			} else {
				holder.loveNum.setText("0");
				holder.love.setImageResource(R.drawable.conversation_icon_praise_normal);
			}

			if (Util.checkEmpty(datas.get(position).getNickName())) {
				holder.uname.setText(datas.get(position).getNickName());
			} else {
				holder.uname.setText("示例应用");
			}
			holder.time.setText(Util.dateToString(
					new Date(datas.get(position).getCreateTime()),
					"yyyy-MM-dd HH:mm"));
			if (Util.checkEmpty(datas.get(position).getContent()))
				holder.content.setText(datas.get(position).getContent());
			else
				holder.content.setText("示例应用 专家");

			String strData = datas.get(position).getDetail();
			List<CommentBean> dataNew = null;
			// Each bind rebuilds the nested reply list from the row's detail string, and hides it
			// when there is no detail or parsing gives no rows, so a recycled view does not keep
			// another row's replies.
			if (Util.checkEmpty(strData)) {
				holder.floor.setVisibility(View.VISIBLE);
				dataNew = addSubFloors(strData);
				if (dataNew != null && dataNew.size() >= 1) {
					// Old child views are removed before a new SubAdapter is attached.
					if (holder.floor.getChildCount() >= 1) {
						holder.floor.removeAllViewsInLayout();
					}
					holder.floor.setBoundDrawer(getResources().getDrawable(
							R.drawable.bound));
					holder.floor.setAdapter(new SubAdapter(dataNew), true);
				} else {
					holder.floor.setVisibility(View.GONE);
				}
			} else {
				holder.floor.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			private HealthSmartCircleImageView icon;
			private TextView uname;
			private TextView content;
			private EXListView floor;
			private ImageView love;
			private TextView loveNum;
			private TextView time;
		}
	}

	/**
	 * Lists the parsed replies under one comment and numbers them from 1 by position.
	 */
	class SubAdapter extends BaseAdapter {
		List<CommentBean> dataNew = null;

		public SubAdapter(List<CommentBean> dataNew2) {
			dataNew = dataNew2;
		}

		@Override
		public int getCount() {
			return (dataNew != null ? dataNew.size() : 0);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(TopicComment.this).inflate(
						R.layout.comment_sub_floor, null);
				holder = new ViewHolder();
				holder.uname = (TextView) convertView
						.findViewById(R.id.sub_floor_username);
				holder.content = (TextView) convertView
						.findViewById(R.id.sub_floor_content);
				holder.floorNum = (TextView) convertView
						.findViewById(R.id.sub_floor_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (Util.checkEmpty(dataNew.get(position).getUserName()))
				holder.uname.setText(dataNew.get(position).getUserName());
			else
				holder.uname.setText("示例应用");

			if (Util.checkEmpty(dataNew.get(position).getContent()))
				holder.content.setText(dataNew.get(position).getContent());
			else
				holder.content.setText("示例应用专家");

			holder.floorNum.setText(String.valueOf(position + 1));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on a nested reply passes that reply's discussId, so a reply to a reply
					// stays attached to the same parent discussion while targeting that reply's
					// author.
					writePersonComment(position, dataNew.get(position)
							.getDiscussId(), dataNew.get(position)
							.getCommonUser(), dataNew.get(position)
							.getCommonUsertype());
				}
			});

			return convertView;
		}

		public class ViewHolder {
			private TextView uname;
			private TextView floorNum;
			private TextView content;
		}
	}

	/**
	 * Posts a hug for the row at position with type 3, sending the row id as newsid and the
	 * current user as userid; dianzanOp handles the answer.
	 */
	public void dianZhan(final int position) {
		try {
			initDailog("发送中");
			String url = Constant.URL_MAIN + "/hug/addHug.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dianzanOp(response, position);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("加载失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("newsid", datas.get(position).getId());
					params.put("type", "3");
					params.put("userid", Constant.getUserBean().getId());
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

	protected void dianzanOp(String response, int position) {
		try {
			JSONObject js = new JSONObject(response);
			// Here state is compared as a string. On success the local count rises by one and only
			// the adapter is refreshed, without reloading the page.
			if (js.getString("state").equals("0")) {
				showToast("点赞成功");
				datas.get(position).setHugCount(
						datas.get(position).getHugCount() + 1);
				adapter.notifyDataSetChanged();
			} else {
				String msg = ErrorMessage.getMsgMean(js.getString("msg"));
				showToast(msg);
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * Same request shape as dianZhan, but sent to delHug with type 5; quxiaodianzanOp lowers the
	 * local count by one on success.
	 */
	public void quxiaodainzan(final int position) {
		try {
			initDailog("取消中");
			String url = Constant.URL_MAIN + "/hug/delHug.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							quxiaodianzanOp(response, position);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("加载失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("newsid", datas.get(position).getId());
					params.put("type", "5");
					params.put("userid", Constant.getUserBean().getId());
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

	protected void quxiaodianzanOp(String response, int position) {
		try {
			JSONObject js = new JSONObject(response);
			if (js.getString("state").equals("0")) {
				showToast("取消成功");
				datas.get(position).setHugCount(
						datas.get(position).getHugCount() - 1);
				adapter.notifyDataSetChanged();
			} else {
				String msg = ErrorMessage.getMsgMean(js.getString("msg"));
				showToast(msg);
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	@Override
	public void onSoftChange(SoftListenerReleaiveView.SoftState softState, int softHeight) {
		// Hiding the keyboard ends reply mode: the target is cleared and the hint reset, so the
		// next send becomes a top-level comment.
		if (softState == SoftListenerReleaiveView.SoftState.HIDE) {
			mdiscussId = "";
			content.setHint("发表评论");
			mbycommonUser = "";
			mbycommonUsertype = "";
		}
	}
}
