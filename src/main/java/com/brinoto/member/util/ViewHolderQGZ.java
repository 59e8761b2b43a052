/*
 * One static lookup serves every adapter: the first call on a row creates its holder, and each id
 * is resolved only once per row.
 */
package com.brinoto.member.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Row view holder for adapters: the child views of a row are looked up once and kept in a
 * SparseArray stored as the row's tag, so a recycled row finds them again without findViewById.
 */
public class ViewHolderQGZ {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getItem(View convertView, int id) {
		// The row's tag must be empty or a holder made here; any other tag makes this cast fail.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
