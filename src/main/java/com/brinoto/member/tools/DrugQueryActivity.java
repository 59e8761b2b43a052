/*
 * Shows a paged, letter-grouped drug list read from HealthOperateDao. Loads run on a background
 * thread, and results reach the main thread through mHandler. getData appends page nowPage, and
 * reaching the last row moves to the next page; queryData replaces the list with keyword search
 * results. filledData sorts a fresh list and posts a copy into SourceDateList before the result
 * message is sent. The isDestory flag stops finished loads from touching the screen after
 * onDestroy.
 */
package com.brinoto.member.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.adapter.SortAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.DrupLibBean;
import com.brinoto.member.util.CharacterParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;
import com.brinoto.member.widget.MyLetterView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class DrugQueryActivity extends BaseActivity{

	private CommonSearch commonSearch;
	private HealthXListView xLeaveMsgView;
	private ListView sortListView;

	private MyLetterView sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	/**
	 * Current page for getDrupQueryLib; increased by one each time the last row becomes visible
	 * while no load is running.
	 */
	private int nowPage = 1;
	private boolean isLoading = false;
	/**
	 * Set in onDestroy; background loads check it after the dao returns and then skip filling the
	 * list and sending a message.
	 */
	private boolean isDestory=false;

	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;

	/**
	 * Only ever cleared and refilled, never reassigned, so the list given to SortAdapter when it
	 * is built stays the same object, and notifyDataSetChanged is enough to refresh it.
	 */
	private List<DrupLibBean> SourceDateList = new ArrayList<DrupLibBean>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		initTitleBar(R.string.drugquery, "131");
		dao = new HealthOperateDao(this);
		characterParser = new CharacterParser();
		initViews();
		getData();
	}

	private void initViews() {

		pinyinComparator = new PinyinComparator();

		commonSearch = (CommonSearch) findViewById(R.id.top_search);

		xLeaveMsgView = (HealthXListView) findViewById(R.id.pull_listview);

		sideBar = (MyLetterView) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new LetterListViewListener());

		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		commonSearch.setTextHint(R.string.search);
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {

			@Override
			public void searchSuccess(String keyWord) {
				queryData(keyWord);
			}

			@Override
			public void searchVoice() {

			}

			@Override
			public void searchEmpty() {
				showToast(R.string.search_empty);
			}

			@Override
			public void searchClear() {

			}
		});

		xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					// The page number goes up only when a load can actually start, so no page is
					// skipped while an earlier load is still running.
					if (!isLoading) {
						nowPage++;
						getData();
					}
				} catch (Exception e) {
				}
			}
		});

		sortListView = xLeaveMsgView.getRefreshableView();
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one greater than indexes in SourceDateList, so one is
				// subtracted to get the tapped drug's name.
				Intent in = new Intent(DrugQueryActivity.this, DrugQueryInfo.class);
				in.putExtra("name", SourceDateList.get(position - 1).getName());
				startActivity(in);
			}
		});

	}

	public void queryData(final String keyWord) {

		if (!isLoading) {
			isLoading = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<DrupLibBean> mList = dao
								.getDrugQuerySearch(keyWord);
						// After destruction, nothing is filled or sent, so the handler never
						// touches a destroyed activity.
						if(!isDestory){
							if (mList != null && mList.size() >= 1) {
								filledData(mList, false);
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(3);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(3);
					}

				}
			}).start();
		}
	}

	public void getData() {
		if (!isLoading) {
			isLoading = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<DrupLibBean> mList = dao
								.getDrupQueryLib(nowPage);
						if(!isDestory){
							if (mList != null && mList.size() >= 1) {
								// override true merges the new page with the rows already shown;
								// an empty page or an exception sends message 2 instead.
								filledData(mList, true);
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(2);
							}}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private void filledData(List<DrupLibBean> datas, boolean override) {
		List<DrupLibBean> newLists = new ArrayList<DrupLibBean>();
		for (DrupLibBean bean : datas) {
			String username = bean.getName();
			if (username != null) {
				String pinyin = characterParser.getSelling(username);
				// The first character of the spelling decides the group, for example "a..." gives
				// "A". A character outside A–Z falls to "#" below.
				String sortString = pinyin.substring(0, 1).toUpperCase(
						Locale.getDefault());

				// 正则表达式，判断首字母是否是英文字母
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

		// result is built and sorted off the main thread; SourceDateList itself is changed only
		// inside the posted Runnable, on the handler's thread.
		final List<DrupLibBean> result = new ArrayList<DrupLibBean>();
		if (override) {
			result.addAll(SourceDateList);
		}
		result.addAll(newLists);

		// 根据a-z进行排序源数据
		Collections.sort(result, pinyinComparator);
		// This post is queued on mHandler before the worker sends message 1, so the list is
		// already refilled when message 1 calls notifyDataSetChanged.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SourceDateList.clear();
				SourceDateList.addAll(result);
			}
		});

	}

	/**
	 * What 1 builds the SortAdapter the first time, or notifies it after that, unless the activity
	 * is destroyed; 2 means an empty or failed page; 3 means a search found nothing. Every branch
	 * clears isLoading.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(!isDestory){
					if (adapter == null) {
						adapter = new SortAdapter(DrugQueryActivity.this, SourceDateList);
						xLeaveMsgView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				isLoading = false;
				break;
			case 2:
				// After an empty page, a list of at least Constant.pageNumber rows shows "no
				// more", an empty list shows "nothing found", and a size in between shows nothing.
				if (SourceDateList.size() >= Constant.pageNumber) {
					showToast(R.string.search_no_more);
				} else if (SourceDateList.size() < 1) {
					showToast(R.string.query_null);
				}
				isLoading = false;
				break;
			case 3:
				showToast(R.string.search_null);
				isLoading = false;
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Sorts by sort letter, with "@" before everything, "#" after everything, and letters in
	 * alphabetical order; for example ("#", "Z") returns 1.
	 */
	class PinyinComparator implements Comparator<DrupLibBean> {

		@Override
		public int compare(DrupLibBean o1, DrupLibBean o2) {
			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			}
			if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}

	private class LetterListViewListener implements
			MyLetterView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// adapter is null until the first page has loaded and again after onDestroy, so letter
			// touches are ignored then.
			if (adapter == null) {
				return;
			}
			// 该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				sortListView.setSelection(position);
			}

		}
	}

	@Override
	protected void onDestroy() {
		isDestory=true;
		// Cleared so the letter bar listener returns early after destruction.
		adapter=null;
		super.onDestroy();
	}
}
