/*
 * Input screen for the diet tool. The user picks an avatar in an ImageSwitcher with the left and
 * right buttons, and sets height and weight through NumberPicker dialogs that write each scrolled
 * value straight into the EditTexts. Four inflated intro pages sit in a ViewPager that toasts each
 * page's first text when it is selected. One View.OnClickListener, dispatching on view id, handles
 * every button and field. Submit opens FoodLibaryActivity and finishes this screen.
 */
package com.brinoto.member.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brinoto.member.R;
import com.brinoto.member.adapter.MyPagerAdapter;
import com.brinoto.member.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FoodOpTools extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

	private Button submit;
	private EditText height,weight;
	private ImageSwitcher imageSwitcher;
	/**
	 * Because this is static, the chosen avatar survives the activity being finished and
	 * recreated, and every instance shares it.
	 */
	private static int index = 0;  
	private ViewPager pager;
	private Button left,right;
 
	private MyPagerAdapter adapter;
	private List<View> list;

	public Dialog dialog;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.activity_catering_tools);
	 initTitleBar(R.string.shanshipeican, "0");
	 init();
	 }
	 
	 @Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so height and weight go back to 170 and 60 whenever the
		// screen returns, replacing any value picked earlier.
		height.setText("170");
		weight.setText("60");
	 }

	private void init() {
		submit = (Button) findViewById(R.id.catering_tools_butsubmit);
		submit.setOnClickListener(this);

		height = (EditText) findViewById(R.id.catering_tools_height);
		height.setOnClickListener(this);
		weight = (EditText) findViewById(R.id.catering_tools_weight);
		weight.setOnClickListener(this);
		left = (Button) findViewById(R.id.catering_tools_left);
		left.setOnClickListener(this);
		right = (Button) findViewById(R.id.catering_tools_right);
		right.setOnClickListener(this);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.catering_tools_userim);
		imageSwitcher.setFactory(this);// 提供图片现在界面 需要添加上面设置factory属性的ViewFactory对象
		// The factory has to be set first, because the switcher builds its image views through
		// makeView before it can show a resource.
		imageSwitcher.setImageResource(imagelist[index]);
		
		
		
		//viewpager
		pager=(ViewPager) findViewById(R.id.viewpager);
	    //准备数据源集合
	    list = new ArrayList<View>();
		 View v1=getLayoutInflater().inflate(R.layout.one_layout, null);
	     View v2=getLayoutInflater().inflate(R.layout.two_layout, null);
	     View v3=getLayoutInflater().inflate(R.layout.three_layout, null);
	     View v4=getLayoutInflater().inflate(R.layout.four_layout, null);
	 	 list.add(v1);
	     list.add(v2);
	     list.add(v3);
	     list.add(v4);
	 
	    //初始化PagerAdapter
	    adapter=new MyPagerAdapter(FoodOpTools.this, list);
	    //绑定适配器
	    pager.setAdapter(adapter);
	    //设置默认选择页面
	    pager.setCurrentItem(0);
	    //设置滑动事件的监听器
	    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    //表示ViewPager选择的时候会调用的方法
	    	
	    public void onPageSelected(int position) {
			
			// Assumes each page layout's root is a ViewGroup whose first child is a TextView; any
			// other first child would make this cast throw.
			TextView te=(TextView) ((ViewGroup)list.get(position)).getChildAt(0);
			
			showToast(te.getText().toString());
		}
	    
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
			
		}

	});

	}

	/**
	 * Because this is static, it is initialized when the class loads, so init can use it even
	 * though it is declared later.
	 */
	private final static Integer[] imagelist = {R.drawable.catering_tools_user1, R.drawable.catering_tools_user2, R.drawable.catering_tools_user3};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.catering_tools_left:
			// The index wraps around: from index 0 the left button goes to 2, and from 2 the right
			// button goes back to 0.
			index--;
			if (index < 0) {
				index = imagelist.length - 1;
			}
			imageSwitcher.setImageResource(imagelist[index]);
			break;
		case R.id.catering_tools_right:
			index++;
			if (index >= imagelist.length) {
				index = 0;
			}
			imageSwitcher.setImageResource(imagelist[index]);
			break;
		case R.id.catering_tools_height:
			final NumberPicker mPicker = new NumberPicker(this);
			// The picker starts at its minimum, 0, not at the current field text. Each scroll step
			// writes the new value at once, and the "ok" button has no listener, so it only closes
			// the dialog.
			mPicker.setMinValue(0);
			mPicker.setMaxValue(200);
			///设置每次上下滑动之后回调方法
			mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				public void onValueChange(NumberPicker picker,int oldVal, int newVal) {
					height.setText(String.valueOf(newVal));
				}
			});
			final AlertDialog mAlertDialog = new AlertDialog.Builder(this)
			.setTitle("请输入您的身高：（单位cm）")
			.setView(mPicker)
			.setPositiveButton("ok", null)
			.create();
	        mAlertDialog.show();
			break;
		case R.id.catering_tools_weight:
			// Same pattern as the height picker, with a range of 0 to 100.
			final NumberPicker mPicker1 = new NumberPicker(this);
			mPicker1.setMinValue(0);
			mPicker1.setMaxValue(100);
			///设置每次上下滑动之后回调方法
			mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				public void onValueChange(NumberPicker picker,int oldVal, int newVal) {
					weight.setText(String.valueOf(newVal));
				}
			});
			final AlertDialog mAlertDialog1 = new AlertDialog.Builder(this)
			.setTitle("请输入您的体重：（单位kg）")
			.setView(mPicker1)
			.setPositiveButton("ok", null)
			.create();
	        mAlertDialog1.show();
			break;
		case R.id.catering_tools_butsubmit:
			Intent intent = new Intent(this,FoodLibaryActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public View makeView() {
		return new ImageView(this);
	}
	
	
	

}
