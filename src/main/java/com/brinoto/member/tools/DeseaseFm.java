/*
 * Shows a letter-grouped list of diseases, loaded from HealthOperateDao on a background thread and
 * handed back to the main thread through mHandler. getData reads a page and merges it into
 * sourceDateList, while queryData replaces the list with keyword search results. Both pass the
 * rows through filledData, which gives each row a sort letter and sorts the list. The isLoading
 * flag is set when a load starts and cleared in every handler branch, so only one load runs at a
 * time. The side letter bar jumps to a letter's first row, and tapping a row opens
 * HealthDeseaseDetail with that disease's name.
 */
package com.brinoto.member.tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.adapter.DiseaseAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.DiseaseBeanInfo;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.Util;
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

public class DeseaseFm extends BaseFragment{

	private CommonSearch commonSearch;
	private HealthXListView xLeaveMsgView;
	private ListView sortListView;

	private MyLetterView sideBar;
	private TextView dialog;
	private DiseaseAdapter adapter;
	/**
	 * Page number passed to getHealthDesease by getData.
	 */
	private int nowPage = 1;

	private PinyinComparator pinyinComparator;

	/**
	 * True from the start of a load until mHandler handles its result message; while true, getData
	 * and queryData return without doing anything.
	 */
	private boolean isLoading = false;

	/**
	 * The rows on screen, sorted by sort letter; item clicks index into this list, and filledData
	 * replaces it with a new list on each load.
	 */
	private List<DiseaseBeanInfo> sourceDateList = new ArrayList<DiseaseBeanInfo>();
	private HealthOperateDao dao;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return inflater.inflate(R.layout.activity_fm, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		dao = new HealthOperateDao(getActivity());

		pinyinComparator = new PinyinComparator();

		commonSearch = (CommonSearch) getView().findViewById(R.id.top_search);

		xLeaveMsgView = (HealthXListView)getView().findViewById(R.id.pull_listview);

		sideBar = (MyLetterView)getView().findViewById(R.id.sidrbar);
		dialog = (TextView) getView().findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new LetterListViewListener());

		
		commonSearch = (CommonSearch) getView().findViewById(R.id.top_search);
		commonSearch.setTextHint("请输入要查询的疾病名称");
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {
			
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
				// The list is reset only when no load is running, so a running load's data is not
				// cut off; getData then reloads, but it does nothing if a load is still running.
				if (!isLoading) {
					sourceDateList = new ArrayList<DiseaseBeanInfo>();
				}
				getData();
			}
			
			@Override
			public void searchVoice() {
				
			}
		});

		xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});

		sortListView = xLeaveMsgView.getRefreshableView();
		// Each row's position is one greater than its index in sourceDateList, so one is
		// subtracted before the lookup.
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(getActivity(), HealthDeseaseDetail.class);
				in.putExtra("name", sourceDateList.get(position - 1).getDisease());
				startActivity(in);
				BaseActivity.onStartAnim(getActivity());
			}
		});

		getData();

	}

	public void queryData(final String keyWord) {

		// Runs the keyword search off the main thread; a non-empty result replaces the whole list
		// (override false) and posts message 1, while an empty result or an exception posts
		// message 3.
		if (!isLoading) {
			isLoading = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<DiseaseBeanInfo> mList = dao
								.getHealthDeseaseSearch(keyWord);
						if (mList != null && mList.size() >= 1) {
							filledData(mList, false);
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(3);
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
						// Loads page nowPage; a non-empty page is merged with the rows already
						// shown (override true) and posts message 1, while an empty page or an
						// exception posts message 2.
						List<DiseaseBeanInfo> mList = dao
								.getHealthDesease(nowPage);
						if (mList != null && mList.size() >= 1) {
							filledData(mList, true);
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(2);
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
	private void filledData(List<DiseaseBeanInfo> datas, boolean override) {
		// Tags each bean with a sort letter, merges the beans with the current list when override
		// is true, sorts the result and stores it as sourceDateList.
		List<DiseaseBeanInfo> newLists = new ArrayList<DiseaseBeanInfo>();
		for (DiseaseBeanInfo bean : datas) {
			String username = bean.getDisease();
			
			if(username!=null){
				String pinyin = CommonUtil.converterToFirstSpell(username.trim());
				
				String sortString = "";
				// The first character is taken only when the spelling passes Util.checkEmpty and
				// has at least one character; otherwise sortString stays empty, fails the [A-Z]
				// check below and the row gets "#".
				if (Util.checkEmpty(pinyin)&&pinyin.length()>=1) {
					sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
				}else{
					System.out.println(username);
				}
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					// For example, a spelling that starts with "g" gives sortString "G", so the
					// row is grouped under G; a spelling that starts with a digit gives "#".
					bean.setSortLetters(sortString.toUpperCase(Locale
							.getDefault()));
				} else {
					bean.setSortLetters("#");
				}
			}else{
				bean.setSortLetters("#");
			}
			newLists.add(bean);
		}

		// The old rows are copied into a new list before the new page is added, so the list
		// currently held by the adapter is not changed.
		if (override) {
			List<DiseaseBeanInfo> merged = new ArrayList<DiseaseBeanInfo>(sourceDateList);
			merged.addAll(newLists);
			newLists = merged;
		}

		// 根据a-z进行排序源数据
		Collections.sort(newLists, pinyinComparator);
		// Assigned only after sorting, so message 1 hands the adapter a list that is already
		// complete and ordered.
		sourceDateList = newLists;

	}

	/**
	 * Runs on the thread that created the fragment. What 1 builds the adapter the first time and
	 * pushes the new list to it after that; 2 means an empty or failed page; 3 means a search
	 * found nothing. Every branch clears isLoading.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter == null) {
					adapter = new DiseaseAdapter(getActivity(), sourceDateList);
					sortListView.setAdapter(adapter);
				} else {
					adapter.updateListView(sourceDateList);
				}
				isLoading = false;
				break;
			case 2:
				// After an empty page, a list holding at least Constant.pageNumber rows gets the
				// "no more" toast, an empty list gets the "nothing found" toast, and a list size
				// in between gets no toast.
				if (sourceDateList.size() >= Constant.pageNumber) {
					showToast(R.string.search_no_more);
				} else if (sourceDateList.size() < 1) {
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
	 * Orders rows by sort letter, with "@" first, "#" last and letters in alphabetical order; for
	 * example ("B", "#") returns -1, ("#", "A") returns 1 and ("A", "C") returns a negative
	 * number.
	 */
	class PinyinComparator implements Comparator<DiseaseBeanInfo> {

		@Override
		public int compare(DiseaseBeanInfo o1, DiseaseBeanInfo o2) {
			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			}
			// These checks come after the equality test, so two "#" rows compare equal rather than
			// each being placed before the other.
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

	private class LetterListViewListener implements MyLetterView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// 该字母首次出现的位置
			try {
				// Before the first load finishes, adapter is null; the exception that follows is
				// caught and ignored, so touches on the letter bar do nothing until then.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			} catch (Exception e) {

			}

		}
	}

}
