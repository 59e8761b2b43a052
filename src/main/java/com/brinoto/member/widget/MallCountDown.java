/*
 * Shows one points-mall promotion: a header row filled from a TheSecondPartDto and a goods row
 * filled from a LimitedGoodsDto, with a countdown when the goods is time-limited. The
 * attribute-set constructor inflates the layout and wires both click handlers, and setShowList
 * then supplies the two beans that reflesh copies into the views and that the handlers read at
 * click time. As the CountdownView's end listener, this view swaps the timer for an ended label in
 * onEnd and shows whole days left in onDay. Both rows open AnnouncementDetail with a title and url
 * extra.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.LimitedGoodsDto;
import com.brinoto.member.bean.TheSecondPartDto;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.widget.image.HealthSmartImageView;

/**
 * 积分商城优惠性活动
 */

public class MallCountDown extends FrameLayout implements CountdownView.OnCountdownEndListener{
	private Context mContext;
	private CountdownView countView;
	private RelativeLayout topView, bottomView;
    private HealthSmartImageView mImageView;
	private TextView countTitle, itemRight, itemTitle, title, desc1, desc2,desc3;
	private LimitedGoodsDto bean;
	private TheSecondPartDto titleBean;
	private int nowPosition;
    
	/**
	 * Builds no child views, because initView runs only from the attribute-set constructor, so
	 * every view field stays null on this path.
	 */
	public MallCountDown(Context context) {
		super(context);
	}

	public MallCountDown(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext must be set before initView, which inflates the layout with it.
		mContext = context;
		initView();
	}

	/**
	 * Stores the beans that the click handlers read later, then fills the views at once.
	 */
	public void setShowList(LimitedGoodsDto bean,TheSecondPartDto titleBean) {
		this.bean = bean;
		this.titleBean=titleBean;
		reflesh();
	}

	/**
	 * 加载布局
	 */
	public void initView() {

		// Inflated with no parent, so the root's layout_ attributes are not applied; addView at
		// the end then gives it FrameLayout's default params.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_mall_active, null);
		itemTitle=(TextView) view.findViewById(R.id.item_text_logo);
		mImageView=(HealthSmartImageView) view.findViewById(R.id.item_pic);
		title=(TextView) view.findViewById(R.id.item_text_title);
		desc1=(TextView) view.findViewById(R.id.item_text_desc1);
		desc2=(TextView) view.findViewById(R.id.item_text_desc2);
		desc3=(TextView) view.findViewById(R.id.item_text_desc3);
		countTitle=(TextView) view.findViewById(R.id.count_title);
		itemRight=(TextView) view.findViewById(R.id.item_text_right);
		countView = (CountdownView) view.findViewById(R.id.count_down);
		bottomView=(RelativeLayout) view.findViewById(R.id.bottom_view);
		topView = (RelativeLayout) view.findViewById(R.id.top_view);
		countView.setOnCountdownEndListener(this);
		// The day label starts hidden, and only onDay or onEnd reveal it.
		countTitle.setVisibility(GONE);
		topView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// titleBean is read when the click happens, so the header opens whatever
				// setShowList last supplied, and its right-hand text doubles as the detail page
				// title.
				getContext().startActivity(new Intent(getContext(), AnnouncementDetail.class).putExtra("title", titleBean.getRightString()).putExtra("url", titleBean.getUrl()));
				 // The cast needs the view's context to be an Activity, because onStartAnim takes
				 // one.
				 BaseActivity.onStartAnim((Activity) getContext());
			}
		});
		bottomView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), AnnouncementDetail.class).putExtra("title", bean.getTitle()).putExtra("url", bean.getUrl()));
				 BaseActivity.onStartAnim((Activity) getContext());	
			}
		});
		addView(view);
	}

	/**
	 * 刷新数据
	 */
	public void reflesh() {
		// An exception from any bean field, such as a null getIsTimelimit unboxed by intValue, is
		// caught and ignored, so the views keep whatever was set before it.
		try {
			itemTitle.setText(titleBean.getLeftString());
			itemRight.setText(titleBean.getRightString());
            title.setText(bean.getTitle());
            desc1.setText(bean.getScoresPrefix());
            desc2.setText(bean.getScores()+"");
            desc3.setText(bean.getScoresSuffix());
            mImageView.setImageUrl(bean.getIconUrl(), 80, 100, 0);
			if (bean.getIsTimelimit().intValue() == 1) {
				//说明此时是优惠商品活动
				countView.setTag("time1");
				// Scaled by 1000 in long arithmetic before start, so a value of 90 becomes 90000.
				countView.start(bean.getResidualTime() * 1000L);
				countView.setVisibility(VISIBLE);
			} else {
				countView.setVisibility(GONE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 得到颜色
	 * @param colorId 颜色资源ID
	 * @return 颜色值
	 */
	public int getMyColor(int colorId) {
		return getContext().getResources().getColor(colorId);
	}


	@Override
	public void onEnd(CountdownView cv) {
		try {
			// Posted to countTitle's queue, so the visibility changes run on the UI thread.
			countTitle.post(new Runnable() {
				@Override
				public void run() {
					countTitle.setVisibility(VISIBLE);
					countTitle.setText("活动已结束");
					countView.setVisibility(GONE);
				}
			});
		} catch (Exception e) {

		}

	}

	@Override
	public void onDay(CountdownView cv, int mDay) {
		try {
			// For mDay 2 the label reads 2天, and below one day it is hidden so only the timer
			// shows.
			if(mDay>=1){
				countTitle.setVisibility(VISIBLE);
				countTitle.setText(mDay+"天");
			}else{
				countTitle.setVisibility(GONE);
			}
		} catch (Exception e) {

		}
	}
	
}
