/*
 * Rebuilds all rows from the adapter when the adapter is set, when its data changes, or when the
 * click listener changes. fill removes every child and calls getView for each position with no
 * convertView, so no row is reused. The rows are plain children of the LinearLayout, so the view
 * measures to the full height of all its rows.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list that does not scroll: it lays out one row per adapter item, all at once, so it can stand
 * inside a list row or a scrolling page (pictures of a comment, the replies under a comment).
 */
public class EXListView extends LinearLayout {

	private BaseAdapter adapter;
	private Drawable boundDrawer;
	private boolean bound;
	private AdapterView.OnItemClickListener onItemClickListener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public EXListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public EXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads android:orientation from the XML and sets vertical only when it is missing, since
		// LinearLayout would otherwise be horizontal.
		if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
			setOrientation(VERTICAL);
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		setAdapter(adapter, false);
	}

	/** With bound, each row is framed by the drawable given to setBoundDrawer (reply floors). */
	public void setAdapter(BaseAdapter adapter, boolean bound) {
		if (this.adapter != null) {
			// Unregisters from the old adapter so that its changes stop rebuilding this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		this.bound = bound;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	/** A tap on a row goes to listener with the row's position (and no AdapterView). */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
		fill();
	}

	public void setBoundDrawer(Drawable boundDrawer) {
		// Does not rebuild the rows, so it must come before setAdapter(adapter, true) for the
		// frame to appear.
		this.boundDrawer = boundDrawer;
	}

	private void fill() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, this);
			if (bound && boundDrawer != null && boundDrawer.getConstantState() != null) {
				// Each row gets its own drawable from the constant state, so the rows do not share
				// one drawable's bounds.
				row.setBackground(boundDrawer.getConstantState().newDrawable());
			}
			if (onItemClickListener != null) {
				final int position = i;
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The parent is passed as null; the id comes from the adapter for the same
						// position.
						onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				});
			}
			addView(row);
		}
	}
}
