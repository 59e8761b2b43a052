/*
 * Makes every row at once in reset and lays them side by side from x = 0. Scrolling moves the
 * view's own scroll offset, which scrollXPos mirrors, instead of moving the rows. The
 * GestureDetector turns drags into scrollTo, flings into a Scroller that computeScroll moves on
 * each frame, and taps into performItemClick, with the hit test shifted by the scroll offset.
 * Every scroll position goes through scrollTo, which keeps it between 0 and maxScroll.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out from left to right that the finger scrolls sideways (picture strips); a tap on
 * a row goes to the OnItemClickListener. The rows are all made at once: the lists are short.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * After each scrollTo it lies between 0 and maxScroll.
	 */
	private int scrollXPos;
	private final Scroller scroller;
	private final GestureDetector gesture;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A finger coming down stops a running fling.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so adding it scrolls toward
				// the later rows.
				scrollTo(scrollXPos + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated: a fling to the left has a negative velocityX and must
				// increase the scroll. The Scroller is held between 0 and maxScroll.
				scroller.fling(scrollXPos, 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					// Hit rects are in content coordinates, so the scroll is added to the touch:
					// scrolled by 200, a tap at x 50 hits content x 250.
					if (rect.contains((int) e.getX() + scrollXPos, (int) e.getY())) {
						// Child index i is the adapter position, because reset adds the children
						// in adapter order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		reset();
	}

	private void reset() {
		// The InLayout calls add and remove without a layout request for each child; a single
		// requestLayout follows.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// A row without layout params wraps its width and fills the height.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(child.getLeft());
		}
	}

	/** Scrolls so that x (from the start of the first row) is at the left edge. */
	public void scrollTo(int x) {
		scrollXPos = Math.max(0, Math.min(x, maxScroll()));
		super.scrollTo(scrollXPos, 0);
	}

	private int maxScroll() {
		int count = getChildCount();
		if (count == 0) {
			return 0;
		}
		// Right edge of the last row minus the view width: a last right of 900 and a width of 400
		// allow scrolling up to 500.
		return Math.max(0, getChildAt(count - 1).getRight() - getWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass sets this view's own size from the specs; the children are measured
		// below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed height is exact. Under an UNSPECIFIED parent the row gets an unspecified
			// height. Otherwise MATCH_PARENT takes exactly the height and WRAP_CONTENT at most it.
			int hSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
							? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
							: MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT
									? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			// An UNSPECIFIED width lets each row take its natural width, since rows may run past
			// the view's edge.
			int wSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(wSpec, hSpec);
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		// Only when the height is not fixed does the view shrink to its tallest row.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), resolveSize(tallest, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamps again, because new row widths can make the old offset too large.
		scrollTo(scrollXPos);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX());
			// Asks for another frame until the Scroller reports the fling is done.
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		gesture.onTouchEvent(ev);
		// The detector sees every event, including the down. Only moves are taken from the
		// children, so taps still reach the rows' own listeners.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gesture.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
