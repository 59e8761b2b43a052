/*
 * Hosts two list pages, food (page 0) and cookbook (page 1), in a ViewPager under one shared
 * search bar. The field flag tracks the selected page, and typed searches, clears and voice
 * results are all routed to the fragment for that page. Voice search opens a PopVoiceSearch dialog
 * whose state callbacks start, stop or cancel the speech recognizer. Recognized chunks build up in
 * voiceText until the last one arrives, and then a single search runs. Tab clicks only move the
 * pager; the page listener then updates flag, the search hint and the tab styling.
 */
package com.brinoto.member.tools;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.brinoto.member.R;
import com.brinoto.member.adapter.MyFragmentPagerAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.CookBookBean;
import com.brinoto.member.bean.FoodGroupBean;
import com.brinoto.member.util.JsonParser;
import com.brinoto.member.widget.CommonSearch;
import com.brinoto.member.widget.PopVoiceSearch;

import java.util.ArrayList;

public class SugarCheck extends BaseActivity {
	private TextView food;
	private TextView cookbook;
	private CommonSearch commonSearch;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * 0:食材，1：菜谱
	 */
	private int flag = 0;
	private SugarCheckFood foodCheck;
	private SugarCheckCookBook cookBook;
	SugarCheckFood.SugarCheckFoodAdapter foodAdapter;
	SugarCheckCookBook.SugarCheckCookBookAdapter cookBookAdapter;
	ArrayList<CookBookBean> cookBookLists;
	ArrayList<FoodGroupBean> foodLists;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音会话框
	private PopVoiceSearch popWindow;
	// Text of the current recognition session, collected until its last chunk arrives.
	private StringBuilder voiceText = new StringBuilder();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sugar_check);
		initTitleBar(R.string.home_text_cha, "12");
		// This call comes before createRecognizer on the next line.
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID"); 
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// InitTextView must run before InitViewPager. The page listener registered there restyles
		// the food and cookbook tabs, which are looked up here.
		InitTextView();
		InitViewPager();
	}

	/**
	 * 显示语音搜索会话框
	 */
	public void voiceSearch() {
		try {
			// Acts as a toggle: a second call while the dialog is showing closes it, and its
			// dismiss listener then cancels recognition.
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				popWindow = new PopVoiceSearch(SugarCheck.this);
				popWindow.setCanceledOnTouchOutside(true);
				popWindow
						.setOnPoPVoiceSearch(new PopVoiceSearch.OnPoPVoiceSearch() {
							@Override
							public void changeState(int state) {
								// State 0 stops listening so the recognizer can still deliver a
								// result. State 2 starts a new session. Any other state cancels
								// the session without a result.
								if (state == 0)
									mIat.stopListening();
								else if (state == 2) {
									// Clearing the buffer here keeps text from a cancelled or
									// unfinished session from being put in front of the new
									// result.
									voiceText.setLength(0);
									mIat.startListening(recognizerListener);
								} else
									mIat.cancel();
							}
						});
				// Every way of closing the dialog, including touching outside it, ends up
				// cancelling the recognizer.
				popWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mIat.cancel();
					}
				});
				popWindow.setCanceledOnTouchOutside(true);
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = popWindow.getWindow()
						.getAttributes();
				// Makes the dialog as wide as the default display.
				lp.width = display.getWidth(); // 设置宽度;
				popWindow.getWindow().setAttributes(lp);
				popWindow.show();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 初始化搜索
	 */
	private void InitViewPager() {
		cookBook=new SugarCheckCookBook();
		foodCheck=new SugarCheckFood();
		commonSearch=(CommonSearch) findViewById(R.id.top_search);
		commonSearch.setTextHint(R.string.search_food);
		mPager=(ViewPager)findViewById(R.id.vPager1);
		commonSearch.setVoiceSearch();
		fragmentsList=new ArrayList<Fragment>();
		fragmentsList.add(foodCheck);
		fragmentsList.add(cookBook);
		//默认第一页
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		// The page listener is attached after this call. The starting state of page 0 therefore
		// comes from flag's default of 0 and the search_food hint set above, not from
		// onPageSelected.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {
			@Override
			public void searchVoice() {//语音搜索
				voiceSearch();
			}
			@Override
			public void searchSuccess(String text) {//搜索
				// Text is sent only to the page that is visible now. The other page keeps whatever
				// list it last showed.
				if(1==flag){//菜谱
					cookBook.searchData(text);
				}
				else{//食材
					foodCheck.searchData(text);
				}
			}
			@Override
			public void searchEmpty() {
			}
			@Override
			public void searchClear() {//清除搜索项(食材或者是菜谱的某个学名)
				if(1==flag){
					cookBook.getData();
				}
				else{
					foodCheck.getData();
				}
			}
		});
	}

	/**
	 * 初始化顶部标题
	 */
	private void InitTextView() {
		food=(TextView) findViewById(R.id.sugar_check_food);
		cookbook=(TextView) findViewById(R.id.sugar_check_cookbook);
		food.setOnClickListener(new MyOnClickListener(0));
		cookbook.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * 标题点击切换页面
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Styling and flag are not touched here. setCurrentItem leads to onPageSelected, which
			// updates both when the page actually changes.
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 页面变化改变颜色
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int page) {
			switch (page) {
			case 0:
				flag=0;
				commonSearch.setTextHint(R.string.search_food);
				food.setBackgroundResource(R.drawable.tab_left_pre);
				food.setTextColor(getResources().getColor(R.color.white));
				cookbook.setBackgroundResource(R.drawable.tab_right_nor);
				cookbook.setTextColor(getResources().getColor(R.color.text_minor));
				break;
			case 1:
				flag=1;
				commonSearch.setTextHint(R.string.search_cookbook);
				food.setBackgroundResource(R.drawable.tab_left_nor);
				food.setTextColor(getResources().getColor(R.color.text_minor));
				cookbook.setBackgroundResource(R.drawable.tab_right_pre);
				cookbook.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The session is cancelled before the recognizer is destroyed, so a session still running
		// at teardown is ended first.
		try{
			mIat.cancel();
			mIat.destroy();
		}catch(Exception e){
		}
	
	}
	
	//获取识别监听器,语音搜索结果
	private RecognizerListener recognizerListener=new RecognizerListener(){
		@Override
		public void onBeginOfSpeech() {
			
		}

		@Override
		public void onError(SpeechError error) {
			dismissDialog();
		}
		
		@Override
		public void onEndOfSpeech() {
			dismissDialog();
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each chunk is parsed and appended. Nothing is searched until isLast. For example,
			// chunks "苹果" and "。" build "苹果。", which then passes the filter below and is searched
			// as "苹果".
			voiceText.append(JsonParser.parseIatResult(results.getResultString()));
			if(!isLast)
				return;
			String text = voiceText.toString();
			// The buffer is reset before the text is used, so the next session starts empty.
			voiceText.setLength(0);
    		// Only a result made up entirely of one of these marks is dropped. A mark that follows
    		// real words does not match.
    		if(text.equals("。")
    				||text.equals(".")
					||text.equals("！")
    				||text.equals("？")
    				||text.equals("!")
    				||text.equals("?")
    				||text.equals(",")
    				||text.equals("，")){//防止无效语音识别
    			dismissDialog();
    			return;
    		}
    		if(popWindow!=null)
    		popWindow.cancel();
    		// Only full-width and ASCII periods are removed. The whole utterance that gets past
    		// the filter above runs one search.
    		text=text.replace("。", "");
    		text=text.replace(".", "");
    		// The recognized text is written into the search bar so that it shows what is being
    		// searched for.
    		commonSearch.setText(text);
    		if(1==flag){
				cookBook.searchData(text);
			}
			else{
				foodCheck.searchData(text);
			}	
    		dismissDialog();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle data) {
			
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			
		}
	};
	
	/**
	 * 初始化语音识别器,
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};
}
