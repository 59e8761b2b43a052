/*
 * Shows one recommended meal as a card: its picture or a placeholder, the meal name with its
 * serving window, and a link to the full recipe. The RecommendFood given to newInstance travels in
 * the arguments bundle and is read back in onCreate. initView uses it once the view exists.
 * Tapping the detail text or the picture builds a recipe page address from the scheduling date,
 * the current user id and the hug count, and opens it in AnnouncementDetail.
 */
package com.brinoto.member.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.RecommendFood;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartImageView;

public class FoodFragment extends BaseFragment {

	private TextView tvDetail;
	private TextView tvToday;
	
	private HealthSmartImageView itemPic;

	private RecommendFood bean;

	public static FoodFragment newInstance(RecommendFood recommendFood) {

		FoodFragment mFragment = new FoodFragment();
		Bundle mBundle = new Bundle();// 创建Bundle对象
		// The recipe is stored as a Serializable under "tagId", the key onCreate reads back; a
		// fragment created any other way has null arguments.
		mBundle.putSerializable("tagId", recommendFood);
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (RecommendFood) getArguments().getSerializable("tagId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.food_home_item, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
		initView();
	}

	private void initView() {
		itemPic = (HealthSmartImageView) getView().findViewById(
				R.id.item_image);
		tvToday = (TextView) getView().findViewById(R.id.item_text_today);
		tvDetail = (TextView) getView().findViewById(R.id.item_text_detail);
		
		// Falls back to the bundled loading image when Util.checkEmpty rejects the picture
		// address.
		if (Util.checkEmpty(bean.getPicture_url())) {
			itemPic.setImageUrl(bean.getPicture_url());
		}else{
			itemPic.setImageResource(R.drawable.loading_logo);
		}
		
		
		String meal;
		// Meal codes: 2 is lunch, 3 dinner and 4 an extra meal; any other code, including 1, is
		// shown as breakfast.
		String timeType = bean.getTime_type();
		if (timeType.equals("4")) {
			meal = "加餐";
		}else if (timeType.equals("2")) {
			meal = "午餐";
		}else if (timeType.equals("3")) {
			meal = "晚餐";
		}else{
			meal = "早餐";
		}
		
		// Hours and minutes are joined exactly as returned; no zero padding is added here.
		tvToday.setText(meal + " : " + bean.getStart_hours() + ":"+ bean.getStart_minute() + "-" + bean.getEnd_hours() +":" + bean.getEnd_minute());
		
		tvDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page address puts the scheduling date, the id from Constant.getUserBean()
				// and the hug count into the query. The extras give the detail screen its title,
				// date, subtitle and text.
				String url = "http://share.example/static/share_recipe/index.html?time="
						+ bean.getScheduling_date()
						+ "&userid="
						+ Constant.getUserBean().getId()
						+ "&hug="
						+ bean.getHug_count();
				Intent intent = new Intent();

				intent.setClass(getActivity(), AnnouncementDetail.class);
				intent.putExtra("url", url);
				intent.putExtra("title", bean.getTod() + "推荐");
				intent.putExtra("sub_date", bean.getScheduling_date());
				intent.putExtra("sub_title", bean.getName());
				intent.putExtra("content", bean.getSub_title());

				startActivity(intent);
				BaseActivity.onStartAnim(getActivity());
			}
		});
		
		itemPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same address and extras as the detail text handler, so a change to one must be
				// made to both.
				String url = "http://share.example/static/share_recipe/index.html?time="
						+ bean.getScheduling_date()
						+ "&userid="
						+ Constant.getUserBean().getId()
						+ "&hug="
						+ bean.getHug_count();
				Intent intent = new Intent();

				intent.setClass(getActivity(), AnnouncementDetail.class);
				intent.putExtra("url", url);
				intent.putExtra("title", bean.getTod() + "推荐");
				intent.putExtra("sub_date", bean.getScheduling_date());
				intent.putExtra("sub_title", bean.getName());
				intent.putExtra("content", bean.getSub_title());

				startActivity(intent);
				BaseActivity.onStartAnim(getActivity());
			}
		});
	}

}
