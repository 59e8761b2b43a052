/*
 * One tab page of a group's post list, filtered by the postType held in state, with
 * pull-to-refresh and paging on scroll. loadData posts a paged request, and dealWithData parses
 * the reply into data, the live list shared with PostAdapter. It replaces that list on refresh or
 * appends to it when isDir is set. isRunning allows one request at a time and is cleared by the
 * response, error and parse paths. The set...Position methods patch single rows after actions on
 * other screens, then reset the static field that carried the index. getView must run before
 * loading, since it supplies the activity, request queue and list views.
 */
package com.brinoto.member.community;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.PostAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.CommunityListValueBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.GroupPostListNewResDto;
import com.brinoto.member.bean.PostListNewResDtoBean;
import com.brinoto.member.bean.PublishPostBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.sport2.tabview.BaseListItem;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostListItem extends BaseListItem {

	private BaseActivity activity;
	/**
	 * Sent as postType in every request; setState changes it for later loads.
	 */
	private int state;
	private HealthXListView xxLeaveMsgView;
	private ListView xLeaveMsgView;
	private RelativeLayout listEmpty;
	private boolean isFirstLoad=true;

	/**
	 * Guard against overlapping requests, set in loadData and cleared when the response, error or
	 * parse path finishes.
	 */
	private boolean isRunning = false;
	/**
	 * Cleared when a page returns fewer than 20 posts; pull-to-refresh sets it again.
	 */
	private boolean canLoadMore = true;
	/**
	 * 1-based page number; page 1 also receives pinned posts and sends an empty postId.
	 */
	private int nowPage = 1;
	private PostListNewResDtoBean postListBean = new PostListNewResDtoBean();
	private PostAdapter adapter;
	/**
	 * The same list object is handed to PostAdapter, so edits here appear after a notify call;
	 * pinned posts sit at the front.
	 */
	List<GroupPostListNewResDto> data = new ArrayList<GroupPostListNewResDto>();
	private CommunityListValueBean bean;
	private CommunityPostListActivity mActivity;
	private RequestQueue queue;
	
	public PostListItem(int state) {
		super();
		this.state = state;
	}
	
	public PostListItem(int state, RequestQueue queue, CommunityListValueBean bean,CommunityPostListActivity mActivity) {
		super();
		this.state = state;
		this.queue = queue;
		this.bean = bean;
		this.mActivity=mActivity;
	}
	
	/**
	 * 发帖成功后添加数据
	 * 
	 * @param publishBean
	 */
	public void setData(PublishPostBean publishBean) {

		GroupPostListNewResDto p = new GroupPostListNewResDto();
		p.setPosterName(publishBean.getPosterName());
		p.setPostName(publishBean.getPostName());
		// Ids arrive as strings that may carry ".0", so "123.0" becomes "123" before parsing; a
		// non-numeric id throws NumberFormatException to the caller.
		p.setGroupId(Long.parseLong(publishBean.getGroupId().replace(".0", "")));
		p.setLabel("");
		p.setPosterPicture(Constant.getUserBean().getHead_img());
		p.setShareTitle(publishBean.getShareTitle());
		p.setCreateTime(publishBean.getCreateTime());
		p.setHugFlag(0);
		p.setCommentsCount(0);
		p.setPostId(Long.parseLong(publishBean.getPostId().replace(".0", "")));
		p.setNewPraiseCount(0);
		p.setPictures(publishBean.getPicList());
		p.setIsDel("0");
		p.setIsSystem("1");

		// The new post goes right after the pinned block. invidataIndex returns the count of
		// "1,"-labelled rows minus one, so with two such rows the post lands at index 2, and with
		// none at index 0.
		int index = invidataIndex();

		data.add(index + 1, p);

		// Before any load there is no adapter yet, so setDatas builds one over data.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			setDatas();
		}
	}

	/**
	 * 找到正常帖子显示的位置
	 * 
	 * @return
	 */
	public int invidataIndex() {
		// Starting from -1, this counts every row whose label passes Util.checkEmpty and contains
		// "1,", wherever it sits. The result equals the last such row's index only when they are
		// all at the front.
		int index = -1;
		for (int i = 0; i < data.size(); i++) {
			if (Util.checkEmpty(data.get(i).getLabel())) {
				if (data.get(i).getLabel().contains("1,")) {
					index = index + 1;
				}
			}

		}
		return index;

	}

	/**
	 * 删除帖子后，刷新数据
	 * 
	 * @param position
	 */
	public void setDelPosition(int position) {
		// -1 means nothing pending; the static CommunityContent.delPosition is reset only when a
		// row was actually removed.
		if (position != -1) {
			if (position < data.size()) {
				data.remove(position);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				CommunityContent.delPosition = -1;
			}

		}

	}
	
	/**
	 * 点赞成功后，刷新数据
	 * 
	 * @param position
	 */
	public void setZanPosition(int position) {
		// Marks the row hugged and adds one praise, then sets CommunityContent.dianZanPosition
		// back to -1, the no-pending value the guard checks.
		if (position != -1) {
			if (position < data.size()) {
				data.get(position).setNewPraiseCount(data.get(position).getNewPraiseCount() + 1);
				data.get(position).setHugFlag(1);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				CommunityContent.dianZanPosition = -1;
			}

		}

	}
	
	/**
	 * 评论成功后，刷新数据
	 * 
	 * @param position
	 */
	public void setCommentPosition(int position) {
		if (position != -1) {
			if (position < data.size()) {
				data.get(position).setCommentsCount(data.get(position).getCommentsCount() + 1);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				CommunityContent.commentsPosition = -1;
			}

		}

	}
	
	/**
	 * 收藏成功后，刷新数据
	 * 
	 * @param position
	 */
	public void setCollectPosition(int position) {
		if (position != -1) {
			if (position < data.size()) {
				// Collecting also raises newPraiseCount by one alongside the collect flag, and
				// setQuXiaoCollectPosition lowers it by one.
				data.get(position).setNewPraiseCount(data.get(position).getNewPraiseCount() + 1);
				data.get(position).setColletFlag(1);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				TopicInfoActivity.CollectPosition = -1;
			}

		}

	}
	
	/**
	 * 取消收藏成功后，刷新数据
	 * 
	 * @param position
	 */
	public void setQuXiaoCollectPosition(int position) {
		if (position != -1) {
			if (position < data.size()) {
				data.get(position).setNewPraiseCount(data.get(position).getNewPraiseCount() - 1);
				data.get(position).setColletFlag(0);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				TopicInfoActivity.QuxiaoCollectionPosition = -1;
			}

		}

	}
	

	@Override
	public View getView(BaseActivity activity) {
		this.activity = activity;
		// The one-argument constructor leaves queue null, so a queue is created from the activity
		// here.
		if (queue == null) {
			queue = Volley.newRequestQueue(activity);
		}
		View view = activity.getLayoutInflater()
				.inflate(R.layout.item_post, null);
		
		initPullToRefresh(view);
		return view;
	}

	private void initPullToRefresh(View view) {
		listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
		listEmpty.setVisibility(View.GONE);
		xxLeaveMsgView = (HealthXListView) view.findViewById(R.id.listview);
		xxLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		xxLeaveMsgView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						
						// A pull while a request runs only closes the spinner; otherwise paging
						// state is reset so the reply replaces data from page 1.
						if (isRunning) {
							xxLeaveMsgView.onRefreshComplete();
						} else {
							isDir = false;
							canLoadMore = true;
							nowPage = 1;
							isFirstLoad = true;
							loadData(true);
						}

					}
				});
		xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				try {
					// ListView positions include header rows, so headers are subtracted to index
					// data; an out-of-range index throws and the empty catch drops the click.
					int i = position - xLeaveMsgView.getHeaderViewsCount();
					GroupPostListNewResDto postBean = data.get(i);
					
					Intent intent = new Intent(activity,CommunityContent.class);

					String  postType = postBean.getIsSystem();
					
					Intent in = null;
					
					System.out.println("postBean::" + postBean.getPostId());
					System.out.println("postBean.getPostName::" + postBean.getPostName());

					// isSystem containing "2" or "3" opens TopicInfoActivity. Anything else opens
					// CommunityContent. Any exception here is caught and the click opens nothing.
					if (Util.checkEmpty(postBean.getIsSystem())) {
						if (postType.contains("2") || postType.contains("3")) {
							in = new Intent(activity,TopicInfoActivity.class);
							in.putExtra("postId", postBean.getPostId() + "".replace(".0", ""));					
							in.putExtra("title", bean.getGroupName());
							in.putExtra("content", postBean.getShareTitle());
							if (postBean.getPictures().size() >= 1 && Util.checkEmpty(postBean.getPictures().get(0))) {
								in.putExtra("imageUrl", postBean.getPictures()
										.get(0));
							}
							// i is the index into data, the same kind of index the set...Position
							// methods take.
							in.putExtra("position", i);
							in.putExtra("trans", 0);
						} else {
							in = new Intent(activity,
									CommunityContent.class);
							in.putExtra("newsid", postBean.getPostId() + "");
							in.putExtra("fromplace", 1);
							in.putExtra("title", bean.getGroupName());
							in.putExtra("position", i);
						}

					} else {
						in = new Intent(activity,
								CommunityContent.class);
						in.putExtra("newsid", data.get(i).getPostId() + "");
						in.putExtra("fromplace", 1);
						in.putExtra("title", bean.getGroupName());
						in.putExtra("position", i);

					}

					activity.startActivity(in);
					BaseActivity.onStartAnim(activity);

				} catch (Exception e) {

				}
			}
		});

		// 滑动到最后一个item
		xxLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

						try {
							
							// The next page is requested only when idle and the last page was
							// full; isDir switches dealWithData to appending.
							if (!isRunning && canLoadMore) {
								isDir = true;
								isFirstLoad = false;
								nowPage = nowPage + 1;
								loadData(false);
							}
						} catch (Exception e) {

						}

					}
				});

	}


	private void setDatas() {
		// Used by setData when a post is added before any load created the adapter.
		adapter=new PostAdapter(mActivity, data, bean, queue,mActivity);
		xxLeaveMsgView.setAdapter(adapter);
	}
	
	private boolean isDir = false;
	private String lastPostId = "";
	
	@Override
	public void loadPage() {
		loadData(true);
	}

	public List<GroupPostListNewResDto> getData() {
		return data;
	}
	
	/**
	 * 获取话题下的内容
	 * 
	 * @param isFirsts
	 */
	public void loadData(final boolean isFirsts) {
		
		// A call while another request is in flight is ignored.
		if(!isRunning){
			isRunning = true;
	
			try {
				String url = Constant.URL_MAIN
						+ "/api/group/getGroupPostListForFourThree";
	
				StringZipRequest request = new StringZipRequest(Request.Method.POST,
						url, new Response.Listener<String>() {
	
							@Override
							public void onResponse(String response) {
								isRunning = false;
								xxLeaveMsgView.onRefreshComplete();
								dealWithData(response);
							}
						}, new Response.ErrorListener() {
	
							@Override
							public void onErrorResponse(VolleyError arg0) {
								activity.dismissDialog();
								isRunning = false;
								// Only paging calls advanced nowPage, so only they roll it back.
								// For example, a failed page 3 returns nowPage to 2, and the next
								// scroll retries 3.
								if (!isFirsts) {
									nowPage--;
								}
								xxLeaveMsgView.onRefreshComplete();
								activity.showToast("网络出现异常，请检查网络后重试!");
							}
						}) {
	
							@Override
							protected String getParamsNew()
									throws AuthFailureError {
								// Parameters are kept in insertion order for createParam.
								Map<String, String> params = new LinkedHashMap<String, String>(
										6);
	
								params.put("groupId", bean.getGroupId() + "");
								params.put("keyWorld", "");
								params.put("postType", state + "");
								// Later pages send the id of the last regular post from the
								// previous reply as a cursor, together with the page number.
								if (nowPage == 1) {
									params.put("postId", "");
								} else {
									params.put("postId", lastPostId + "");
								}
	
								params.put("pageNumber", nowPage + "");
								// A page size of 20 matches the >= 20 test in dealWithData that
								// decides whether more pages exist.
								params.put("pageSize", "20" + "");
								return createParam(params);
							}
						};
				queue.add(request);
			} catch (Exception e) {
				activity.dismissDialog();
				activity.showToast("出现异常，请稍后重试！");
			}
		}
	}
	
	/**
	 * 对数据进行再次解析
	 * @param response
	 */
	public void dealWithData(String response){
		try {
			System.out.println("加载数据返回结果了");
			
			// The reply is URL-encoded JSON; the body is serialized back to JSON and parsed again
			// as PostListNewResDtoBean.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson=new Gson();
			ResMsgNew rm = gson.fromJson(s,ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				postListBean=gson.fromJson(gson.toJson(rm.getBody()), PostListNewResDtoBean.class);
				
				if (rm.getHead().getState().equals("0000")) {
					activity.dismissDialog();
					
					// Once paging has ended, a reply only shows the no-more toast; the finally
					// block still clears isRunning and the spinner.
					if (!canLoadMore) {
						activity.showToast(activity.getString(R.string.str_not_more));
						return;
					}
					
					if (postListBean!=null && postListBean.getList().size() >= 1) {
						// A full page keeps paging on: 20 posts gives true, 13 gives false.
						if (postListBean.getList().size() >= 20) {
							canLoadMore = true;
						} else {
							canLoadMore = false;
						}
						xxLeaveMsgView.onRefreshComplete();
						listEmpty.setVisibility(View.GONE);
						xxLeaveMsgView.setVisibility(View.VISIBLE);
						
						// A refresh replaces the list, while a paged load keeps it and appends.
						if(isDir){
							
						}else{
							data.clear();
						}
						
						data.addAll(postListBean.getList());
						if (nowPage == 1) { // 如果是第一页需要置顶内容
							// Pinned posts from titleList are inserted at the head in their own
							// order and flagged top, ahead of the regular posts.
							for (int i = 0; i < postListBean.getTitleList().size(); i ++) {
								GroupPostListNewResDto iteamDto = postListBean.getTitleList().get(i);
								iteamDto.setTop(true);
								data.add(i, iteamDto); // 加入置顶消息
							}
						}
						
						// The cursor comes from the last regular post rather than a pinned one, so
						// the next page continues the normal list.
						lastPostId = ""+postListBean.getList().get(postListBean.getList().size()-1).getPostId();

						if (adapter == null) {
							adapter = new PostAdapter(activity, data, bean, queue,mActivity);
							xLeaveMsgView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged(data);
						}
					} else {
						// An empty page leaves data unchanged; only a paged load tells the user
						// there is nothing more.
						xxLeaveMsgView.onRefreshComplete();
						if(isDir){
							activity.showToast(activity.getString(R.string.str_not_more));
						}
					}
				} else {
					// A state other than "0000" hides the list and shows the message mapped by
					// ErrorMessage.
					xxLeaveMsgView.setVisibility(View.GONE);
					activity.showToast(ErrorMessage.getMsgMean(rm
						.getHead().getMsg()));
				}
			}else{
				xxLeaveMsgView.setVisibility(View.GONE);
				activity.showToast(ErrorMessage.getMsgMean(rm
						.getHead().getMsg()));
			}
		} catch (Exception e) {
			activity.dismissDialog();
			xxLeaveMsgView.setVisibility(View.GONE);
			xxLeaveMsgView.onRefreshComplete();
			activity.showToast("获取数据失败,请检查网络连接!");
		} finally {
			// Runs on every path, including the early return, so the spinner, dialog and isRunning
			// are released.
			xxLeaveMsgView.onRefreshComplete();
			activity.dismissDialog();
			isRunning = false;
		}

	}
	
	/**
	 * Affects later requests, because getParamsNew reads this field each time it builds
	 * parameters.
	 */
	public void setState(int state) {
		this.state = state;
	}

}
