/*
 * One tab button: a RelativeLayout holding an inflated layout with a title and an icon, plus
 * either a divider line or an index image. The two-argument constructor uses the layout with the
 * divider. The four-argument constructor uses the layout with the index image and keeps two image
 * resources for the unselected and selected states. A tap on the title, the icon or the whole item
 * reports the index given by setNum to the listener, and changStatu repaints the item as selected
 * (1) or unselected (0).
 */
package com.brinoto.member.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;

/**
 * 带图标的选项卡按钮
 * 
 */
@SuppressLint("ResourceAsColor")
public class TabButtonItem extends RelativeLayout {
    private TextView tabBtn;
    private ImageView tabIcon;
    private ImageView tabIndex;
    public TextView tabLine;
    /**
     * Index reported on tap; it is 0 until setNum is called.
     */
    public int num;
    /**
     * Image resources for the unselected and selected states, set only by the four-argument
     * constructor; 0 makes changStatu leave tabIndex alone.
     */
    public int norView = 0;
    public int preView = 0;
    private Context context;
    private LayoutInflater layoutInflater;
    private View contentView;
    /**
     * Called without a null check, so it must be set before the first tap.
     */
    private OnTabBtnClickListener listener;

    public interface OnTabBtnClickListener {
        public void onClick(int num);
    }

    public TabButtonItem(Context context, String title) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        initView(title);
    }

    public TabButtonItem(Context context, String title, int norView, int preView) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.norView = norView;
        this.preView = preView;
        initView1(title);
    }


    /**
     * This form finds no tabIndex. changStatu reaches tabIndex only for a nonzero norView or
     * preView, and both stay 0 here.
     */
    public void initView(String title) {
        contentView = layoutInflater.inflate(R.layout.tab_button_item, null);
        tabBtn = (TextView) contentView.findViewById(R.id.tab_btn);
        tabLine = (TextView) contentView.findViewById(R.id.tab_line);
        tabBtn.setText(title);
        tabIcon = (ImageView) contentView.findViewById(R.id.tab_icon);
        addView(contentView);

        // One listener serves the title, the icon and the whole item, and it reads num at tap
        // time, so a later setNum still takes effect.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.onClick(num);
            }

        };
        tabBtn.setOnClickListener(clickListener);
        tabIcon.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }
    public void initView1(String title) {
        // This form sets no tabLine, so getTabLines returns null for these buttons.
        contentView = layoutInflater.inflate(R.layout.tab_button_item2, null);
        tabBtn = (TextView) contentView.findViewById(R.id.tab_btn);
        tabBtn.setText(title);
        tabIndex = (ImageView) contentView.findViewById(R.id.tab_index);
        tabIcon = (ImageView) contentView.findViewById(R.id.tab_icon);
        addView(contentView);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.onClick(num);
            }

        };
        tabBtn.setOnClickListener(clickListener);
        tabIcon.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }

    /**
     * 获取底部分割线
     */
    public TextView getTabLines() {
        return tabLine;
    }

    public void setListener(OnTabBtnClickListener lisener) {
        this.listener = lisener;
    }

    /**
     * 设置标签页号码
     * 
     * @param num
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * 改变标签状态
     * 
     * @param statu
     */
    public void changStatu(int statu) {
        // 1 paints the selected look and 0 the unselected one; any other value changes nothing.
        switch (statu) {
        case 0:
            if (norView != 0) {
                tabIndex.setImageResource(norView);
            }
            tabIcon.setBackgroundResource(android.R.color.transparent);

            tabBtn.setTextColor(context.getResources().getColorStateList(
                    R.color.tab_unselect_font));
            break;
        case 1:
            if (preView != 0) {
                tabIndex.setImageResource(preView);
            }
            tabIcon.setBackgroundResource(R.color.tab_line_color);
            tabBtn.setTextColor(context.getResources().getColorStateList(
                    R.color.tab_select_font));
            break;

        default:
            break;
        }
    }  
}
