/*
 * A dialog that pages through pictures in a ViewPager, one page per PictureBean, each loading its
 * image from the bean's URL. It opens at the given position, takes 60 % of the screen height and
 * closes on touches outside it. Selecting a page updates a "current/total" label.
 */
package com.brinoto.member.widget;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.adapter.MyViewPagerAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.PictureBean;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图查看
 */
public class PictrueDialog extends Dialog {
	private BaseActivity context;
	private ViewPager paper = null;
	private List<View> pictureList;
	private TextView pageInfo = null;
	private List<PictureBean> data;
	private MyViewPagerAdapter adapter = null;
	private int position;
	
    public PictrueDialog(final BaseActivity context,List<PictureBean> data,int position) {
		super(context, R.style.loadingDialogStyle);
		// The layout is set first because initView looks up vPager and page_info in it; data and
		// position are stored before initView because the adapter and the first page read them.
		this.setContentView(R.layout.activity_message_picture);
		this.position = position;
		this.context = context;
		this.data = data;
		initView();
        initData();
        setData();
	}

    public void initView() {
    	paper = (ViewPager)findViewById(R.id.vPager);
    	pageInfo = (TextView)findViewById( R.id.page_info);
    	adapter = new MyViewPagerAdapter(loadPageItem());
    	paper.setAdapter(adapter);
    	paper.setCurrentItem(position);
    	// 设置显示的位置
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		lp.x = 0;  //  设置x坐标
		DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽高用
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// E.g. a 1920 px tall screen gives 1152 px.
		lp.height = (int) (dm.heightPixels * 1F * 0.6F); // 高度设置为屏幕的0.6
		
		// lp is the window's own attributes object, so the changes stay on the window even before
		// it is shown.
		onWindowAttributesChanged(lp);
		// 点击窗口外关闭
		this.setCanceledOnTouchOutside(true);
		
		paper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// Shows the 1-based page over the total, e.g. index 2 of 5 pictures reads 3/5.
				pageInfo.setText((index+1) + "/" + data.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

    public void initData() {
    	
	}

    public void setData() {
    	
	}
	
	public List<View> loadPageItem() {
		// Pages are built in list order, so a page index equals its data index.
		pictureList = new ArrayList<View>();
		for (int i = 0; i < data.size(); i++) {
			PictureBean p = data.get(i);
			View view = LayoutInflater.from(context).inflate(R.layout.activity_message_item, null);
			HealthSmartImageView photoView = (HealthSmartImageView)view.findViewById(R.id.family_photo);
			photoView.setImageUrl(p.getUrl());
			pictureList.add(view);
		}
		
		return pictureList;
	}
}
