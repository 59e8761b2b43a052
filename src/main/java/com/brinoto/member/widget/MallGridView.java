/*
 * Shows a points-mall goods section: a header with a title, a coloured tag and a right-hand text,
 * above a list of goods rows built from a PointShopGoodsListDto. The attribute-set constructor
 * inflates the frame and wires the header click. setShowList stores the bean and its goods list
 * and calls reflesh, which fills the header, recolours the tag and rebuilds one child row per
 * goods item through getItem. Each row and the header open AnnouncementDetail with a url and title
 * extra.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.PointShopGoodsDto;
import com.brinoto.member.bean.PointShopGoodsListDto;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.List;

/**
 * 积分商城中的商品兑换列表版式
 */

public class MallGridView extends LinearLayout {
	private Context mContext;
	private RelativeLayout topView;
	private LinearLayout mListView;
	private List<PointShopGoodsDto> dataList;
	private TextView itemTitle,desc1,desc2,itemMore;
	private PointShopGoodsListDto bean;
	private int nowPosition;

	public MallGridView(Context context) {
		super(context);
	}

	public MallGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * bean and its goods list must be non-null, since bean is read here and reflesh iterates the
	 * list right away.
	 */
	public void setShowList(PointShopGoodsListDto bean) {
		this.dataList = bean.getGoodsList();
		this.bean = bean;
		reflesh();
	}

	/**
	 * 加载布局
	 */
	public void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_mall_drug, null);
		itemTitle=(TextView) view.findViewById(R.id.item_text_logo);
		desc1=(TextView) view.findViewById(R.id.item_text_logo_tip);
		desc2=(TextView) view.findViewById(R.id.item_text_more);
		mListView = (LinearLayout) view.findViewById(R.id.bottom_view);
		topView = (RelativeLayout) view.findViewById(R.id.top_view);
		topView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This guards a header click made before setShowList has run. The row handlers
				// need no guard, because each captures its own goods object.
				if(bean!=null){
					  getContext().startActivity(new Intent(getContext(), AnnouncementDetail.class).putExtra("title", bean.getRightString()).putExtra("url", bean.getUrl()));
					   BaseActivity.onStartAnim((Activity) getContext()); 
				}
			}
		});
		addView(view);
	}

	public void reflesh() {
		itemTitle.setText(bean.getHeaderTitle());
		desc1.setText(bean.getSpecialTitle());
		desc2.setText(bean.getRightString());
		// For this cast the tag's background in the layout must be a GradientDrawable.
		GradientDrawable myGrad = (GradientDrawable) desc1.getBackground();  
		// parseColor throws IllegalArgumentException on a string it can't parse, and reflesh does
		// not catch it, so the rows below are then not rebuilt.
		myGrad.setColor(Color.parseColor(bean.getSpecialTitleColour()));  
		// A single params object (full width, weight 1) is shared by every row added below.
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		 // Clears rows from an earlier call, so repeated setShowList calls don't stack duplicate
		 // rows.
		 if(mListView.getChildCount()>=1){
        	 mListView.removeAllViewsInLayout();
         }
        for(int i=0;i<dataList.size();i++){
        	 mListView.addView(getItem(dataList.get(i)),params);
        } 
	}

	/**
	 * Returns the item at nowPosition, which this class never changes from 0. An out-of-range
	 * index or a null list is caught; the fallback is the first item when the list is non-empty,
	 * otherwise null.
	 */
	public PointShopGoodsDto getHomeBean() {

		PointShopGoodsDto dto = null;
		try {
			dto = dataList.get(nowPosition);
		} catch (Exception e) {
			if (dataList != null && dataList.size() >= 1) {
				dto = dataList.get(0);
			}
		}
		return dto;
	}

	/**
	 * Builds one detached row. The bean parameter shadows the section field, so the click opens
	 * this goods item's own url and name.
	 */
	public View getItem(final PointShopGoodsDto bean){
		 View view=LayoutInflater.from(getContext()).inflate(R.layout.layout_mall_drug_item, null);
		 TextView tvTitle=(TextView) view.findViewById(R.id.item_text_more);
		 HealthSmartImageView pic=(HealthSmartImageView) view.findViewById(R.id.item_pic);
		 TextView tvmoney=(TextView) view.findViewById(R.id.item_text_money);
		 tvTitle.setText(bean.getGoodsName());
		 pic.setImageUrl(bean.getIconUrl(), 90, 90,1);
		 tvmoney.setText("\uffe5"+bean.getPrice());
		 view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent=new Intent();
				 intent.setClass(getContext(), AnnouncementDetail.class);
				 intent.putExtra("url", bean.getUrl());
				 intent.putExtra("title", bean.getGoodsName());
				 getContext().startActivity(intent);
				 BaseActivity.onStartAnim((Activity) getContext());
			}
		});
		 return view;
	}
	/**
	 * 得到颜色
	 * @param colorId 颜色资源ID
	 * @return 颜色值
	 */
	public int getMyColor(int colorId) {
		return getContext().getResources().getColor(colorId);
	}

}
