/*
 * Feeds a list view with diseases sorted by letter, drawing each row through
 * SortAdapter.bindSortRow so the letter header appears only on the first disease of each letter.
 * updateListView swaps the whole list and redraws; getPositionForSection gives the row that a
 * letter index should jump to.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinoto.member.R;
import com.brinoto.member.bean.DiseaseBeanInfo;

import java.util.List;

/**
 * The A–Z sorted disease list, rows as in SortAdapter.
 */
public class DiseaseAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Not final so updateListView can replace it; a null list counts as zero rows.
	 */
	private List<DiseaseBeanInfo> list;

	public DiseaseAdapter(Context context, List<DiseaseBeanInfo> list) {
		this.context = context;
		this.list = list;
	}

	/** Shows another list. */
	public void updateListView(List<DiseaseBeanInfo> list) {
		this.list = list;
		notifyDataSetChanged();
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
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			// Upper-cases the first character and compares it with the character code in section,
			// so section 'B' (66) matches "b..." as well as "B..."; the list must be sorted for
			// the first match to be the letter's start.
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
		DiseaseBeanInfo bean = list.get(position);
		// Row 0 gets null as the letter before, so its header shows whenever it has a letter.
		SortAdapter.bindSortRow(convertView, bean.getSortLetters(),
				position == 0 ? null : list.get(position - 1).getSortLetters(), bean.getDisease());
		return convertView;
	}
}
