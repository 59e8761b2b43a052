package com.brinoto.member.widget.pullreflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The app's pull-to-refresh list: a ListView that refreshes when pulled from its top (or bottom)
 * and reports when its last row comes into view, so the screen can load the next page. Click
 * positions count the list's own header row (see createRefreshableView).
 */
public class HealthXListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public HealthXListView(Context context) {
		super(context);
	}

	public HealthXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes (id, visibility, padding...) stay on this view; the list inside
		// gets its own id.
		ListView lv = new InternalListView(context, null);
		lv.setId(android.R.id.list);
		// The list keeps one (empty) header row of its own above the screen's rows, so a
		// clicked row's position is one more than its index in the adapter.
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		return lv.getLastVisiblePosition() == lv.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	/**
	 * Watches its own scrolling for the last row and still hands every scroll event to a listener
	 * that the screen sets on it.
	 */
	class InternalListView extends ListView implements AbsListView.OnScrollListener {
		private OnScrollListener mOuterListener;
		private boolean mLastItemVisible;

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			super.setOnScrollListener(this);
		}

		@Override
		public void setOnScrollListener(OnScrollListener l) {
			mOuterListener = l;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			if (mOuterListener != null) {
				mOuterListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
				mOnLastItemVisibleListener.onLastItemVisible();
			}
			if (mOuterListener != null) {
				mOuterListener.onScrollStateChanged(view, scrollState);
			}
		}
	}
}
