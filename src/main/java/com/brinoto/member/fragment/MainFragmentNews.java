/*
 * Builds a tab bar whose sections are requested from the server, with each section becoming one
 * ViewPager page titled by its name. Sections flagged islocal "1" get a MainFragmentNewScheme
 * page, and the rest get a MainFragmentNewsChild for the section id. A fetch starts from onResume
 * or when the fragment is shown. The isLoading flag and the current page count stop repeat
 * requests. Views looked up in initView must exist before a response arrives, since dealwithOp and
 * showEmpty use them.
 */
package com.brinoto.member.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.NewTopBean;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.widget.ShanxueFloatTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 领域
 */
public class MainFragmentNews extends BaseFragment
{
	private RelativeLayout listContent;
	private RelativeLayout emptyView;
	/**
	 * Pages currently given to the pager adapter; its size decides whether LoadingNewsLists
	 * fetches again.
	 */
	private ArrayList<Fragment> fragmentsList = null;
	private ShanxueFloatTab tabs;
	private List<String> title = new ArrayList<String>();
	private ViewPager mTabPager = null;
	/**
	 * True while a section request is outstanding; it is cleared on success, in showEmpty and when
	 * building the request throws.
	 */
	private boolean isLoading = false;
	private boolean hidden;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_news_new, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView()
	{
		initTopBar("示例发现");

		listContent = (RelativeLayout) getView().findViewById(R.id.list_content);
		emptyView = (RelativeLayout) getView().findViewById(R.id.list_empty);
		tabs = (ShanxueFloatTab) getView().findViewById(R.id.tabs);
		// This class's getColor returns tab_select_font only for an argument of 1 and text_minor
		// otherwise; the getMyColor call below sets the background again, so its value is the one
		// that remains.
		tabs.setBackgroundColor(getColor(R.color.main_bg));
		mTabPager = (ViewPager) getView().findViewById(R.id.tab_pager);
		// Keeps up to five pages on each side of the current one alive, so switching among nearby
		// tabs does not recreate them.
		mTabPager.setOffscreenPageLimit(5);
		tabs.setTextSize(17);
		tabs.setBackgroundColor(getMyColor(R.color.main_bg));
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setTextColor(getMyColor(R.color.topbar));
		tabs.setTextColorSelect(getMyColor(R.color.transparent));
	}

	public void initTopBar(String topTitle)
	{
		TextView title = (TextView) getView().findViewById(R.id.title);
		LinearLayout backBtn = (LinearLayout) getView().findViewById(
				R.id.btn_left_back_view);
		TextView btnRight = (TextView) getView().findViewById(R.id.btn_right);
		title.setText(topTitle);
		btnRight.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.INVISIBLE);

	}

	public void LoadingNewsLists()
	{
		try
		{

			// Fetches only when fewer than two pages exist and no request is pending: with zero or
			// one page and isLoading false it sets the flag and proceeds, and with two or more
			// pages, or a request in flight, it returns at once.
			if (fragmentsList == null || fragmentsList.size() < 2)
			{
				if (!isLoading)
				{
					isLoading = true;
				}
				else
				{
					return;
				}
			}
			else
			{
				return;
			}
			// The queue is created on the first fetch and reused afterwards.
			if (mQueue == null)
			{
				mQueue = Volley.newRequestQueue(getActivity());
			}

			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, Constant.URL_MAIN
							+ "/news/getSubfieldList.xhtml",
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							dismissDialog();
							dealwithOp(response);
						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							// A network failure shows the empty view and clears isLoading, so the
							// next resume can retry.
							showEmpty();
						}
					})
			{
				@Override
				protected Map<String, String> getParams()
				{
					// Sends the parameter map built by StringZipRequest.getParamMap, with nothing
					// added here.
					Map<String, String> params = StringZipRequest
							.getParamMap();
					return params;
				}
			};
			mQueue.add(postRequest);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			isLoading = false;
		}

	}

	protected void dealwithOp(String response)
	{
		try
		{

			List<NewTopBean> tempInfo = new ArrayList<NewTopBean>();

			// The anonymous TypeToken subclass keeps the generic type ResMsg1<NewTopBean> at
			// runtime so the parser can build typed beans.
			TypeToken<ResMsg1<NewTopBean>> typeToken = new TypeToken<ResMsg1<NewTopBean>>()
			{
			};
			ResMsg1<NewTopBean> rm = ResultParser.parseJSON(response,
					typeToken);

			if (rm.getState() == 0)
			{
				tempInfo = rm.getRs();
				// A null or empty rs list is handled like an error state and shows the empty view.
				if (tempInfo != null && tempInfo.size() >= 1)
				{
					if (fragmentsList != null && fragmentsList.size() >= 1)
					{
						// Empties the old list that the previous adapter was built on, before the
						// field is pointed at a new list.
						fragmentsList.clear();
					}
					fragmentsList = new ArrayList<Fragment>(5);
					title = new ArrayList<String>(5);
					for (int i = 0; i < tempInfo.size(); i++)
					{
						// A null islocal throws here, and the whole response then falls through to
						// showEmpty.
						if (tempInfo.get(i).getIslocal().equals("1"))
						{
							fragmentsList
									.add(MainFragmentNewScheme.newInstance());
						}
						else
						{
							fragmentsList
									.add(MainFragmentNewsChild
											.newInstance(tempInfo.get(i)
													.getId()));
						}


						title.add(tempInfo.get(i).getName());
					}

					mTabPager.setAdapter(new MyFragmentPagerAdapter(
							getChildFragmentManager(), fragmentsList, title));
					// Up to five tabs are expanded to fill the strip; with six or more, expansion
					// is turned off.
					if (fragmentsList.size() > 5)
					{
						tabs.setShouldExpand(false);
					}
					else
					{
						tabs.setShouldExpand(true);
					}
					tabs.setViewPager(mTabPager);
					// On success, isLoading is cleared only after the pager and tabs are wired.
					isLoading = false;
					listContent.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				else
				{
					showEmpty();
				}
			}
			else
			{
				showEmpty();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			showEmpty();
		}
	}

	/**
	 * Serves the fetched pages and titles; returning POSITION_NONE makes the pager treat every
	 * existing page as removed when the adapter data changes, so the pages are recreated.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter
	{
		private ArrayList<Fragment> fragmentsList;
		private List<String> title = null;

		/**
		 * This form leaves the page list and titles unset; only the three-argument form is used in
		 * this class.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments, List<String> title)
		{
			super(fm);
			fragmentsList = fragments;
			this.title = title;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return title.get(position);
		}

		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		@Override
		public int getCount()
		{
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragmentsList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
		}
	}

	/**
	 * Shared failure path: it hides the pager content, shows the empty view and clears isLoading
	 * so a later refresh can try again.
	 */
	public void showEmpty()
	{
		dismissDialog();
		isLoading = false;
		listContent.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	public float getTextSize(int x)
	{

		if (x == 1) { return 17.8f; }
		return 15.8f;
	}

	public int getColor(int x)
	{

		if (x == 1) { return getResources()
				.getColor(R.color.tab_select_font); }
		return getResources().getColor(R.color.text_minor);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Each time the fragment becomes visible it asks for sections again, which
		// LoadingNewsLists ignores once two or more pages exist.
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
			// Posted to the UI thread; after detaching, getActivity() returns null, and the
			// exception is printed instead of propagating.
			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					LoadingNewsLists();
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
