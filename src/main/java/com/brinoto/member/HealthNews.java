/*
 * Loads a list of news categories from the server and shows one page per category in a ViewPager,
 * with a ShanxueFloatTab strip above it. LoadingNewsLists skips the request once two or more pages
 * exist and uses isLoading to avoid overlapping requests. dealwithOp turns each category into a
 * MainFragmentNewScheme when islocal is "1", and otherwise into a MainFragmentNewsChild built from
 * the category id. It then builds the adapter and shows the list. showEmpty handles every failure:
 * it switches to the empty view and clears isLoading so a later call can retry.
 */
package com.brinoto.member;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.NewTopBean;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.fragment.MainFragmentNewScheme;
import com.brinoto.member.fragment.MainFragmentNewsChild;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.widget.ShanxueFloatTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthNews extends BaseActivity {
	
	private ArrayList<Fragment> fragmentsList = null;
	private List<String> title =new ArrayList<String>();

	private ShanxueFloatTab tabs;
	private ViewPager mTabPager = null;
	private boolean isLoading = false;

	private RelativeLayout listContent, emptyView;
	
	public RequestQueue mQueue = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_new);
		
		initTitleBar("悦行发现","111");
		initView();
		initDailog();
		LoadingNewsLists();
	}
	

	private void initView() {
		listContent = (RelativeLayout) findViewById(R.id.list_content);
		emptyView = (RelativeLayout) findViewById(R.id.list_empty);
		tabs = (ShanxueFloatTab) findViewById(R.id.tabs);
		tabs.setBackgroundColor(getMyColor(R.color.main_bg));
		mTabPager = (ViewPager) findViewById(R.id.tab_pager);
		// Keeps up to five pages on each side of the current one alive instead of recreating them.
		mTabPager.setOffscreenPageLimit(5);
		tabs.setTextSize(17);
		tabs.setBackgroundColor(getMyColor(R.color.main_bg));
		tabs.setDividerColor(0);
		tabs.setTextColor(getMyColor(R.color.topbar));
		tabs.setTextColorSelect(getMyColor(R.color.transparent));
	}


	public void LoadingNewsLists() {
		try {
			// A result with a single category does not block later reloads; only two or more pages
			// do.
			if ((fragmentsList != null) && (fragmentsList.size() >= 2)) {
				return;
			}
			
			if (isLoading) return;
			
			isLoading = true;
			
			if(mQueue==null) {
				mQueue = Volley.newRequestQueue(this);
			}

			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + "/news/getSubfieldList.xhtml", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showEmpty();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					return StringZipRequest.getParamMap();
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
			// Only the failure path resets isLoading here; on success dealwithOp or showEmpty
			// clears it.
			isLoading = false;
			
		}
		finally {
			// This runs as soon as the request is queued, before any reply arrives.
			dismissDialog();
		}
	}

	protected void dealwithOp(String response) {
		
		try {
			List<NewTopBean> tempInfo = new ArrayList<NewTopBean>();
			
			TypeToken<ResMsg1<NewTopBean>> typeToken = new TypeToken<ResMsg1<NewTopBean>>() {};
			ResMsg1<NewTopBean> rm = ResultParser.parseJSON(response, typeToken);
			
			// A non-zero state counts as failure. If parseJSON returns null, the
			// NullPointerException reaches the catch below, which also shows the empty view.
			if(rm.getState()!=0) {
				showEmpty();
				return;
			}
			
			tempInfo = rm.getRs();
			
			if(tempInfo==null||tempInfo.size()<1) {
				showEmpty();
			}
			else {
				if (fragmentsList != null && fragmentsList.size() >= 1) {
					fragmentsList.clear();
				}
				
				// Fresh lists are built for each result and handed to a new adapter; the capacity
				// of 5 only sizes them initially.
				fragmentsList = new ArrayList<Fragment>(5);
				title =new ArrayList<String>(5);
				
				for(int i=0;i<tempInfo.size();i++) {
					// A null islocal throws here, and the catch turns the whole load into the
					// empty view.
					if(tempInfo.get(i).getIslocal().equals("1")) {
						fragmentsList.add(MainFragmentNewScheme.newInstance());
					}
					else {
						fragmentsList.add(MainFragmentNewsChild.newInstance(tempInfo.get(i).getId()));
					}
					
				
					title.add(tempInfo.get(i).getName());
				}
				
				mTabPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList,title));

				// With more than five categories the tab strip is not expanded; five or fewer set
				// it to expand.
				if (fragmentsList.size() > 5) {
					tabs.setShouldExpand(false);
				} else {
					tabs.setShouldExpand(true);
				}

				tabs.setViewPager(mTabPager);// 加载到一起
				isLoading = false;
				
				listContent.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				
			}
			
		}  catch (Exception e) {
			e.printStackTrace();
			showEmpty();
		}
	}
	
	public void showEmpty() {
		dismissDialog();
		isLoading = false;
		listContent.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Position 1 gets 17.8 and every other position 15.8.
	 */
	public float getTextSize(int position) {
		if(position==1) {
			return 17.8f;
		}
		else {
			return 15.8f;
		}
	}
	
	public int getColors(int position) {
		if(position==1) {
			return getResources().getColor(R.color.tab_select_font);
		}
		else {
			return getResources().getColor(R.color.text_minor);
		}
	}
	
	
	// 添加viewpage数据
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		
		/**
		 * The one-argument constructor leaves both lists null, so getPageTitle, getCount and
		 * getItem need the three-argument form.
		 */
		private List<String> title = null;
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments,List<String> title) {
			super(fm);
			this.fragmentsList = fragments;
			this.title = title;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed whenever the data set
			// changes, so pages are rebuilt rather than reused.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}
}
