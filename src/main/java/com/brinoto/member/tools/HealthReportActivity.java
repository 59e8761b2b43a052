/*
 * Shows a drug library as a list sorted by the first pinyin letter of each name, loading it a page
 * at a time or replacing it with keyword search results. getData and queryData query
 * HealthOperateDao on a new thread. filledData then builds a sorted copy and posts it into
 * SourceDateList on the main thread, and a Handler message binds or refreshes the SortAdapter.
 * isLoading lets only one load run at a time and is cleared only by the Handler. Reaching the last
 * row advances nowPage. Touching the side letter bar jumps to that letter's section.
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

/**
 * 药库表
 */
@SuppressLint("HandlerLeak")
public class HealthReportActivity extends BaseActivity {

	/**
	 * Popup text view handed to the side letter bar for it to use.
	 */
	private TextView dialog;
	private SortAdapter adapter;
	private HealthXListView xLeaveMsgView;
	private MyLetterView sideBar;
	private HealthOperateDao dao;
	private ListView mListView;
	/**
	 * Page number passed to getDrupQueryLib; starts at 1, is incremented before each
	 * scroll-triggered load and decremented again by message 2.
	 */
	private int nowPage = 1;
	/**
	 * Set before a worker thread starts and cleared only in handleMessage, so a second getData or
	 * queryData is ignored until the first reports back.
	 */
	private boolean isLoading = false;
	/**
	 * Set in onDestroy; worker threads then send no message and handleMessage skips touching the
	 * adapter.
	 */
	private boolean isDestory = false;

	/**
	 * Backing list given to SortAdapter; the shown code changes it only inside the Runnable posted
	 * by filledData, so it is always modified on the main thread.
	 */
	private List<DrupLibBean> SourceDateList = new ArrayList<DrupLibBean>();

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;
	private CommonSearch commonSearch;

	/**
	 * Result codes from the worker threads: 1 means data was merged, 2 means a page was empty or
	 * failed, 3 means a search was empty or failed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The first result creates the adapter over SourceDateList; later results only notify
			// it, because the same list object is refilled in place.
			case 1: {
				if (!isDestory) {
					if (adapter == null) {
						adapter = new SortAdapter(HealthReportActivity.this,
								SourceDateList);
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				isLoading = false;
				break;
			}
			case 2: {
				showToast(R.string.query_null);
				// Rolls back the increment made by the scroll listener, so if page 3 returns
				// nothing, nowPage goes back to 2 and the next scroll asks for page 3 again.
				nowPage--;
				isLoading = false;
				break;
			}
			case 3: {
				// Search failure leaves nowPage and the current list unchanged.
				showToast(R.string.search_null);
				isLoading = false;
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initTitleBar(R.string.drugquery, "0");
		dao = new HealthOperateDao(this);
		characterParser = new CharacterParser();
		initViews();
		// The first page is requested right after the views exist, since the handler needs
		// mListView to attach the adapter.
		getData();
	}

	private void initViews() {
		pinyinComparator = new PinyinComparator();
		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		xLeaveMsgView = (HealthXListView) findViewById(R.id.pull_listview);
		mListView = xLeaveMsgView.getRefreshableView();
		sideBar = (MyLetterView) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new LetterListViewListener());

		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		commonSearch.setTextHint(R.string.search);
		commonSearch
				.setOnSearchListener(new CommonSearch.onSearchListener() {

					@Override
					public void searchSuccess(String keyWord) {
						queryData(keyWord);
					}

					@Override
					public void searchEmpty() {
						showToast(R.string.search_empty);
					}

					@Override
					public void searchClear() {
					}

					@Override
					public void searchVoice() {

					}

				});
		xLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						try {
							// Ignores the event while a load is in flight, so nowPage is not
							// advanced twice for one request.
							if (isLoading) {
								return;
							}
							nowPage++;
							getData();
						} catch (Exception e) {
						}
					}
					
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(HealthReportActivity.this,DrugQueryInfo.class);
				// Subtracts one from the list position before indexing SourceDateList, so list row
				// 1 opens element 0.
				in.putExtra("name", SourceDateList.get(position-1).getName());
				startActivity(in);
			}
			
		});
	}

	/**
	 * Replaces the list with the matches for keyWord; it returns silently if another load is
	 * running.
	 */
	public void queryData(final String keyWord) {
		if (!isLoading) {
			isLoading = true;
			new Thread(new Runnable() {
				public void run() {
					try {
						List<DrupLibBean> mList = dao
								.getDrugQuerySearch(keyWord);
						if (!isDestory) {
							if (mList != null&&mList.size()>=1) {
								// isOverride is false, so the search results replace the shown
								// entries rather than being appended.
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

	/**
	 * Loads page nowPage and merges it into the existing entries; it returns silently if another
	 * load is running.
	 */
	public void getData() {
		if (!isLoading) {
			isLoading = true;
			new Thread(new Runnable() {
				public void run() {
					try {
						List<DrupLibBean> mList = dao
								.getDrupQueryLib(nowPage);
						if (!isDestory) {
							if (mList != null&&mList.size()>=1) {
								// filledData is called before sendEmptyMessage, so its posted list
								// swap is queued first on the same Handler and runs before message
								// 1 refreshes the adapter.
								filledData(mList, true);
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(2);
							}
						}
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
	private void filledData(List<DrupLibBean> date, boolean isOverride) {
		// Gives each bean a sort letter: the upper-cased first character of its name's pinyin when
		// that is A to Z, otherwise "#". A null name also gets "#". For example, pinyin starting
		// with "b" gives "B" and pinyin starting with a digit gives "#".
		List<DrupLibBean> newLists = new ArrayList<DrupLibBean>();
		for (DrupLibBean bean : date) {
			// 汉字转换成拼音
			String username = bean.getName();
			if (username != null) {
				String pinyin = characterParser.getSelling(username);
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
		// The sorted list is built off the main thread and swapped in by a posted Runnable, so the
		// adapter's list never changes outside the main thread.
		final List<DrupLibBean> sorted = new ArrayList<DrupLibBean>();
		// When paging, the current entries are copied in first so the new page is merged and
		// re-sorted with them.
		if (isOverride)
			sorted.addAll(this.SourceDateList);
		sorted.addAll(newLists);
		// 根据a-z进行排序源数据
		Collections.sort(sorted, pinyinComparator);
		mHandler.post(new Runnable() {
			public void run() {
				SourceDateList.clear();
				SourceDateList.addAll(sorted);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Must be set before super.onDestroy so worker threads that finish later skip their
		// results.
		isDestory = true;
		adapter = null;
		super.onDestroy();
	}

	/**
	 * Orders by sort letter: "@" before everything, "#" after everything, and letters
	 * alphabetically. For example, comparing "#" with "A" returns 1, so "#" entries go last.
	 */
	class PinyinComparator implements Comparator<DrupLibBean> {

		public int compare(DrupLibBean o1, DrupLibBean o2) {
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
		public void onTouchingLetterChanged(String s) {
			// 列表尚未加载数据时没有适配器
			if (adapter == null) {
				return;
			}
			// Looks up the first row of the touched letter's section; -1 means no entry has that
			// letter, and the list is not moved.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				mListView.setSelection(position);
			}

		}

	}
}
