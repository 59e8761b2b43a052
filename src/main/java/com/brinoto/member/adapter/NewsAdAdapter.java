/*
 * Supplies ViewPager pages for a list of AdBean items. Each page shows the item's title image and,
 * when tapped, opens NewsInfoActivity with the item's id, title, image URL and content. Built
 * pages are cached by position and re-added rather than inflated again. notifyDataSetChanged
 * clears that cache, and getItemPosition returns POSITION_NONE, so any data change makes the pager
 * rebuild every page from the current list.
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
import com.brinoto.member.toptic.NewsInfoActivity;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.List;

public class NewsAdAdapter extends PagerAdapter {

	/**
	 * Pages are cached by position until the data set changes. destroyItem only detaches the view, and a
	 * cached page keeps the image and click data bound when it was first built.
	 */
	private SparseArray<View> mViews;
	private LayoutInflater inflater;
	private List<AdBean> mList;
	private Context context;

	public NewsAdAdapter(Context context, List<AdBean> mList) {
		inflater = LayoutInflater.from(context);
		// The list must be non-null here even though getCount allows null, because its size sets
		// the cache's initial capacity.
		mViews = new SparseArray<View>(mList.size());
		this.mList = mList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public void notifyDataSetChanged() {
		// The cache is cleared before the pager is told to refresh, so rebuilt pages are inflated
		// from the new data rather than taken from stale views.
		mViews.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as gone, so after a data change the pager
		// destroys and re-instantiates them all.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		Object o = null;
		// A page is built on a cache miss: the position is absent or maps to null.
		if (mViews.indexOfKey(position) == -1 || mViews.get(position) == null) {
			View view = inflater.inflate(R.layout.news_ad_item, null);
			o = view;
			HealthSmartImageView imgc = (HealthSmartImageView) view
					.findViewById(R.id.item_pic);
			if (Util.checkEmpty(mList.get(position).getTitleFilepath())) {
				// 图片要显示的宽度
				int length = 175;
				imgc.setImageUrl(mList.get(position).getTitleFilepath(),
						length, 0);
			}
			// The listener keeps the position and reads mList when tapped, so it opens whatever
			// item is at that index at that moment.
			imgc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, NewsInfoActivity.class);
					in.putExtra("id", mList.get(position).getId());
					in.putExtra("title", mList.get(position).getTitle());
					in.putExtra("imageUrl", mList.get(position)
							.getTitleFilepath());
					in.putExtra("content", mList.get(position).getContent());

					context.startActivity(in);
					// The cast requires the adapter's context to be an Activity.
					BaseActivity.onStartAnim((Activity) context);
				}
			});
			mViews.put(position, view);
			((ViewPager) container).addView(view);
		} else {
			((ViewPager) container).addView(mViews.get(position));
			o = mViews.get(position);
		}
		return o;
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		// Works by identity because instantiateItem returns the page view itself as the key
		// object.
		return container == object;
	}
}
