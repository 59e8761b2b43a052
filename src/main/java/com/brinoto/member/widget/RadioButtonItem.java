/*
 * One tab button: an inflated layout with a title TextView inside a background container. Clicks
 * on the container or on the item itself report num to the listener set through setListener.
 * changStatu switches between the normal (viewNor) and selected (viewPre) background and text
 * colour; the host passes 1 for the selected tab and 0 for every other.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.util.Util;

public class RadioButtonItem extends RelativeLayout {
    private View contentView;
    private TextView tabBtn;
    private LayoutInflater layoutInflater;
    private Context context;
    private RelativeLayout tabBg;
    private int viewNor;
    private int viewPre;
    private OnTabBtnClickListener listener;//这个是监听器
    /**
     * Tab index reported on click, set by the host through setNum.
     */
    public int num;

    public RadioButtonItem(Context context, String title, int viewNor, int viewPre) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.viewNor = viewNor;
        this.viewPre = viewPre;
        initView(title);//这是初始化
    }

    public void initView(String title) {
        contentView = layoutInflater.inflate(R.layout.radio_button_item, null);
        tabBtn = (TextView) contentView.findViewById(R.id.radio_check);
        tabBg = (RelativeLayout) contentView.findViewById(R.id.tab_bg);
        tabBtn.setText(title);
        // 160 raw pixels, unlike setMinWidth, which converts its value.
        tabBg.setMinimumWidth(160);
        addView(contentView);
        
        /**
         * 添加点击事件，设置了监听中的一个接口，相当于设置点击事件
         */
        OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setListener must have been called before the first click, because listener is
				// used without a check.
				listener.onClick(num);
				
			}
		};
		tabBg.setOnClickListener(clickListener);
		setOnClickListener(clickListener);
    }

    /**
     * 设计监听中的一个接口，就是点击事件
     * 
     *
     */
    public interface OnTabBtnClickListener{
    	public void onClick(int num);
    }
    
    /**
     * 监听
     * @param listener
     */
    public void setListener(OnTabBtnClickListener listener) {
    	
        this.listener = listener;
        
    }
    public void setNum(int num){
        this.num = num;
    }
    /**
     * pWidth is converted with Util.dip2px before it becomes the title's minimum width.
     */
    public void setMinWidth(int pWidth){
    	tabBtn.setMinWidth(Util.dip2px(context, pWidth));
    }
	
    /**
     * 0 shows the normal look and 1 the selected look; other values change nothing.
     */
    public void changStatu(int statu){
    	switch (statu) {
    	case 0:
    		tabBg.setBackgroundResource(viewNor);
    		tabBtn.setTextColor(context.getResources().getColorStateList(R.color.tab_unselect_font));
    		break;
    	case 1:
    		tabBg.setBackgroundResource(viewPre);
    		tabBtn.setTextColor(context.getResources().getColorStateList(R.color.white));
    		break;
    	default:
    		break;
		}
    }
    
}
