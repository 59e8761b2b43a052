/*
 * Feeds a ViewPager that pages through a list of AdBean banners without end. getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps each pager position to an ad by taking the position
 * modulo the list size. It inflates one topic_ad_item view per ad index and caches that view in
 * mViews for reuse. Tapping an ad's image opens an expert, post or topic screen, chosen by the
 * ad's type.
 */
package com.brinoto.member.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.AdBean;
import com.brinoto.member.toptic.ExpertIntroduceActivity;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.toptic.TopicTheme;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.List;

public class TopicAdAdapter extends PagerAdapter {
	private SparseArray<View> mViews;
	private LayoutInflater inflater;
	private List<AdBean> mList;

	private Context context;

	public TopicAdAdapter(Context context, List<AdBean> mList) {
		inflater = LayoutInflater.from(context);
		// Keyed by ad index, not by pager position, so the cache holds at most one view for each
		// ad.
		mViews = new SparseArray<View>(mList.size());
		this.mList = mList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop every page and instantiate it again on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	/**
	 * Only detaches the view; it stays in mViews, so the next instantiateItem for the same ad can
	 * add it back.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// With three ads, pager position 7 resolves to index 1; an empty list makes the modulo
		// throw ArithmeticException.
		View view = null;

		// A View can have only one parent, so a cached view that is still attached is not
		// reused and a new view is inflated instead.
		if (mViews.indexOfKey(position % mList.size()) != -1
				&& mViews.get(position % mList.size()) != null
				&& mViews.get(position % mList.size()).getParent() == null) {
			((ViewPager) container).addView(mViews.get(position % mList.size()));
			view = mViews.get(position % mList.size());

		} else {
			view = inflater.inflate(R.layout.topic_ad_item, null);
			HealthSmartImageView imgc = (HealthSmartImageView) view
					.findViewById(R.id.item_pic);
			// The image is loaded only when Util.checkEmpty accepts the ad's filepath.
			if (Util.checkEmpty(mList.get(position % mList.size())
					.getFilepath())) {
				imgc.setImageUrl(
						mList.get(position % mList.size()).getFilepath(), 175,
						0);
			}

			// The listener keeps the position it was created with, and because views are cached
			// per ad index, that position always resolves to the same ad even when the view is
			// reused at another pager position.
			imgc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 广告点的跳转 有三个分别是(医生,帖子,话题)

					String type = mList.get(position % mList.size()).getType();
					// Uses contains, so a type such as "12" opens the expert screen, and a type
					// with neither "1" nor "2" opens the topic screen, which also gets the id
					// under "doctorId"; context must be an Activity for the onStartAnim cast.
					if (type.contains("1")) {
						// 医生简介
						context.startActivity(new Intent(context,
								ExpertIntroduceActivity.class)
								.putExtra(
										"doctorId",
										mList.get(position % mList.size())
												.getTypeId()));
						BaseActivity.onStartAnim((Activity) context);
					} else if (type.contains("2")) {
						// 帖子
						context.startActivity(new Intent(context,
								TopicTheme.class).putExtra("postId", mList
								.get(position % mList.size()).getTypeId()));
						BaseActivity.onStartAnim((Activity) context);
					} else {
						// 话题
						context.startActivity(new Intent(context,
								TopicInfoActivity.class)
								.putExtra(
										"doctorId",
										mList.get(position % mList.size())
												.getTypeId()));
						BaseActivity.onStartAnim((Activity) context);
					}
				}
			});

			mViews.put(position % mList.size(), view);
			((ViewPager) container).addView(view);
		}

		return view;
	}

}
