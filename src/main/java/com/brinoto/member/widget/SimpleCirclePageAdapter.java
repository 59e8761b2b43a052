package com.brinoto.member.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of a CircleViewPager made of ready views; position p shows view p modulo their number.
 */
public class SimpleCirclePageAdapter extends CirclePagerAdapter {

	private final List<View> views;
	/** The position each view stands at now, so a view moved to a new position stays there. */
	private final Map<View, Integer> shownAt = new HashMap<View, Integer>();

	public SimpleCirclePageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getRealCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		shownAt.put(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Integer at = shownAt.get(object);
		if (at != null && at == position) {
			container.removeView((View) object);
			shownAt.remove(object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
