/*
 * Shows a list of improvement schemes read from the local HealthOperateDao and overlays per-user
 * subscription data fetched from the server. The rows come from arr. mList is filled by
 * dealwithLogin after loginReq posts the user id, and it supplies each row's subscription button
 * and count at the same position, so the two lists are read in parallel. A fetch is triggered by
 * pull-to-refresh, by onResume and by the fragment becoming visible. onActivityCreated must run
 * before any fetch, because it creates the request queue, the DAO and the list widgets that the
 * callbacks use. Tapping a row opens either ImproveInformation or ImproveSchemeDetails, depending
 * on mList.
 */
package com.brinoto.member.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ImproveSchemeBean;
import com.brinoto.member.bean.SchemeBean;
import com.brinoto.member.home.ImproveInformation;
import com.brinoto.member.home.ImproveSchemeDetails;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragmentNewScheme extends BaseFragment

{
	private RequestQueue mQueue;
	private HealthXListView xListView;
	private ListView listView;
	private RelativeLayout emptyView;
	private MainFragmentNewSchemeAdapter adapter;
	/**
	 * Rows shown by the adapter, loaded once from the DAO in initView; the adapter holds this same
	 * list.
	 */
	private ArrayList<SchemeBean> arr;
	private HealthOperateDao dao;
	/**
	 * Server subscription entries parallel to arr by index; null until the first successful
	 * response, and replaced as a whole by each later one.
	 */
	private ArrayList<ImproveSchemeBean> mList = null;
	/**
	 * Last value passed to onHiddenChanged; onResume skips the fetch while it is true.
	 */
	private boolean hidden;

	public static MainFragmentNewScheme newInstance()
	{
		return new MainFragmentNewScheme();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.layout_news_page, container, false);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// loginReq needs the queue and initView needs the DAO, so both depend on this having run
		// first.
		mQueue = Volley.newRequestQueue(getActivity());
		dao = new HealthOperateDao(getActivity());
		initView();

	}

	private void initView()
	{
		emptyView = (RelativeLayout) getView().findViewById(R.id.list_empty);

		xListView = (HealthXListView) getView().findViewById(R.id.list_home);
		// Row clicks and the adapter go to the inner ListView, whose positions include header
		// views; the click handler subtracts those.
		listView = xListView.getRefreshableView();
		xListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
				{

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView)
					{
						// The label is the current date and time in abbreviated form, shown as the
						// last-updated text of the pull header.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Starts the server fetch; the refresh indicator is closed in either the
						// success or the error callback.
						loginReq(false);
					}
				});

		arr = new ArrayList<SchemeBean>();
		// The empty list created just above is replaced at once by the DAO result, and that list
		// is what the adapter then holds.
		arr = dao.getScheme(0, "");
		adapter = new MainFragmentNewSchemeAdapter(arr);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Click positions count header rows, so subtracting headCount gives the index into
				// arr and mList; for example, with one header a tap at position 3 reads index 2.
				int headCount = listView.getHeaderViewsCount();

				// mList is consulted only when it holds at least two entries and covers the
				// clicked index; otherwise the row opens the details screen with data from arr
				// alone.
				if (mList != null && mList.size() >= 2
						&& position - headCount < mList.size())
				{

					// A subscribed scheme (issub "1") opens ImproveInformation and also passes
					// plantime and pcount from mList, which the range check above guards.
					if ("1".equals(mList.get(position - headCount).getIssub()))
					{
						Intent in = new Intent(getActivity(),
								ImproveInformation.class);
						in.putExtra("id", arr.get(position - headCount).getId());
						in.putExtra("day", arr.get(position - headCount)
								.getAllday());
						in.putExtra("title", arr.get(position - headCount)
								.getTitle());
						in.putExtra("time", mList.get(position - headCount)
								.getPlantime());
						in.putExtra("pcount", mList.get(position - headCount)
								.getPcount());

						startActivity(in);
						BaseActivity.onStartAnim(getActivity());
					} else
					{
						Intent in = new Intent(getActivity(),
								ImproveSchemeDetails.class);
						in.putExtra("id", arr.get(position - headCount).getId());
						in.putExtra("day", arr.get(position - headCount)
								.getAllday());
						in.putExtra("title", arr.get(position - headCount)
								.getTitle());
						startActivity(in);
						BaseActivity.onStartAnim(getActivity());
					}
				} else
				{
					Intent in = new Intent(getActivity(),
							ImproveSchemeDetails.class);
					in.putExtra("id", arr.get(position - headCount).getId());
					in.putExtra("day", arr.get(position - headCount).getAllday());
					in.putExtra("title", arr.get(position - headCount)
							.getTitle());
					startActivity(in);
					BaseActivity.onStartAnim(getActivity());
				}

			}
		});

	}

	public void loginReq(boolean isFirst)
	{
		try
		{
			String url = Constant.URL_MAIN + "/planuser/planUserCount.xhtml";

			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url,
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							// Both callbacks dismiss the dialog and end the pull-to-refresh
							// animation, so a failed request also leaves the list idle.
							dismissDialog();
							xListView.onRefreshComplete();
							dealwithLogin(response);

						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{

							dismissDialog();

							xListView.onRefreshComplete();
						}
					})
			{
				@Override
				protected Map<String, String> getParams()
				{
					Map<String, String> params = new HashMap<String, String>();
					// Constant.getUserBean() must be non-null when Volley builds the body, since
					// getId() is called on it here.
					params.put("userId", Constant.getUserBean().getId());
					return params;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e)
		{
			dismissDialog();
			e.printStackTrace();
			xListView.onRefreshComplete();
		}

	}

	/**
	 * Expects a JSON object with an int state, a msg code and, on state 0, an rs value that is
	 * read as text and parsed as a JSON array; each element becomes an ImproveSchemeBean appended
	 * in server order.
	 */
	public void dealwithLogin(String response)
	{
		try
		{
			JSONObject firstEvent = new JSONObject(response);

			int state = firstEvent.getInt("state");
			// msg is translated before the state check, so a missing msg key throws and ends in
			// the generic failure toast even when state is 0.
			String msgMean = ErrorMessage.getMsgMean(firstEvent
					.getString("msg"));

			if (state == 0)
			{
				String rsJson = firstEvent.getString("rs");

				JSONArray jsonArr = new JSONArray(rsJson);

				// A new list replaces the old one only when state is 0, and an error state keeps
				// the previous entries; an exception partway through the loop leaves mList holding
				// the entries parsed so far.
				mList = new ArrayList<ImproveSchemeBean>();
				for (int i = 0; i < jsonArr.length(); i++)
				{
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					ImproveSchemeBean bean = new ImproveSchemeBean();
					bean.setPlanid(jsonObject.getString("planid"));
					bean.setPcount(jsonObject.getString("pcount"));
					bean.setIssub(jsonObject.getString("issub"));
					bean.setPlantime(jsonObject.getLong("plantime"));
					// userid may be JSON null and is then stored as an empty string; the other
					// four keys must be present, or the whole parse fails.
					bean.setUserid(jsonObject.isNull("userid") ? ""
							: jsonObject.getString("userid"));
					mList.add(bean);
				}

				// The row count stays at arr's size; this only redraws the rows so getView picks
				// up the new mList values.
				adapter.notifyDataSetChanged();

			} else
			{
				showToast(msgMean);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			showToast("加载失败,请重试");
		}
	}

	/**
	 * Adapter over the DAO list: the row count and texts come from mdata, and the subscription
	 * button and count come from the outer mList at the same position.
	 */
	class MainFragmentNewSchemeAdapter extends BaseAdapter
	{
		private List<SchemeBean> mdata;

		public MainFragmentNewSchemeAdapter(List<SchemeBean> data)
		{
			mdata = data;
		}

		@Override
		public int getCount()
		{
			return mdata.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip the
			// lookups.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.improve_scheme_item, null);
				holder = new ViewHolder();
				holder.join = (Button) convertView
						.findViewById(R.id.improve_scheme_item_btn);
				holder.tvtitle = (TextView) convertView
						.findViewById(R.id.item_text_title);
				holder.tvjianjie = (TextView) convertView
						.findViewById(R.id.item_text_content);
				holder.tvjday = (TextView) convertView
						.findViewById(R.id.item_text_zan);
				holder.improve_scheme_ym = (TextView) convertView
						.findViewById(R.id.improve_scheme_ym);
				holder.imagview = (HealthSmartImageView) convertView
						.findViewById(R.id.item_pic);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			try
			{

				// Subscription data is applied only when mList has two or more entries; otherwise
				// the button and count keep what the layout or a recycled row already had.
				if (mList != null && mList.size() >= 2)
				{

					// In both planid branches, issub "1" shows a visible red "已订阅" button, and any
					// other value hides the button with the text "订阅".
					if ("1".equals(mList.get(position).getPlanid()))
					{
						if ("1".equals(mList.get(position).getIssub()))
						{
							holder.join
									.setBackgroundResource(R.drawable.scheme_btn_red);
							holder.join.setText("已订阅");
							holder.join.setVisibility(View.VISIBLE);
							holder.join.setTextColor(Color.parseColor("#ff0000"));
						} else
						{
							holder.join.setText("订阅");
							holder.join.setVisibility(View.GONE);
						}
					} else
					{
						if ("1".equals(mList.get(position).getIssub()))
						{
							holder.join
									.setBackgroundResource(R.drawable.scheme_btn_red);
							holder.join.setText("已订阅");
							holder.join.setVisibility(View.VISIBLE);
							holder.join.setTextColor(Color.parseColor("#ff0000"));
						} else
						{
							holder.join.setText("订阅");
							holder.join.setVisibility(View.GONE);
						}

					}
					holder.tvjday.setText(mList.get(position).getPcount());

				}
			} catch (Exception e)
			{

			}
			holder.tvtitle.setText(mdata.get(position).getTitle());
			holder.tvjianjie.setText(mdata.get(position).getBecarful());
			holder.imagview.setImageUrl(mdata.get(position).getImg());
			holder.improve_scheme_ym.setText(mdata.get(position).getTime());

			return convertView;
		}

	}

	/**
	 * Caches one row's child views and is stored as that row view's tag.
	 */
	class ViewHolder
	{
		HealthSmartImageView imagview;
		Button join;
		TextView tvtitle;
		TextView tvjianjie;
		TextView tvjday;
		TextView improve_scheme_ym;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden)
			refresh();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (!hidden)
			refresh();
	}

	public void refresh()
	{
		try
		{
			// The fetch is posted to the UI thread; if the fragment is detached, getActivity()
			// returns null and the resulting exception is printed instead of propagating.
			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					loginReq(false);
				}
			});

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
