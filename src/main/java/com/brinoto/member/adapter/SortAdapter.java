/*
 * Feeds a list view with drugs sorted by letter. getView hands each row's letter and the previous
 * row's letter to bindSortRow, which shows the letter header only where it changes; DiseaseAdapter
 * uses the same helper. getPositionForSection maps a letter to the first row that carries it.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.DrupLibBean;

import java.util.List;

/**
 * The A–Z sorted drug list: each row shows the name; the first row of each letter also shows the
 * letter above it. getPositionForSection finds where a letter starts, for MyLetterView.
 */
public class SortAdapter extends BaseAdapter {

	private final Context context;
	private final List<DrupLibBean> list;

	public SortAdapter(Context context, List<DrupLibBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The first position whose letter is section, -1 when none. */
	public int getPositionForSection(int section) {
		// Linear scan from the top: for a touched 'C' (67) it returns the first row whose letters
		// start with 'c' or 'C', or -1 when no drug does, which the caller has to handle before
		// scrolling.
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sort, null);
		}
		DrupLibBean bean = list.get(position);
		bindSortRow(convertView, bean.getSortLetters(),
				position == 0 ? null : list.get(position - 1).getSortLetters(), bean.getName());
		return convertView;
	}

	/** Fills an item_sort row: the letter shows only where it differs from the row before. */
	static void bindSortRow(View row, String letter, String letterBefore, String name) {
		TextView catalog = (TextView) row.findViewById(R.id.item_sort_catalog);
		// Example: letters A, A, B give a header on rows 0 and 2 only; a null letter never shows
		// one. The comparison is case-sensitive, unlike getPositionForSection.
		if (letter != null && !letter.equals(letterBefore)) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		} else {
			// Recycled rows keep their old visibility, so the header is set on every bind; GONE
			// also removes its space.
			catalog.setVisibility(View.GONE);
		}
		((TextView) row.findViewById(R.id.item_sort_title)).setText(name);
	}
}
