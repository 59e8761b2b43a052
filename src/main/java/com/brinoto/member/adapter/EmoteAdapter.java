/*
 * Backs a grid of faces: each cell resolves the face's imgName to a drawable id at draw time and
 * sets it on the cell's image. EmoteBigAdapter extends it, reusing drawableOf and the shared
 * context and list.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinoto.member.R;
import com.brinoto.member.bean.FaceText;

import java.util.List;

/**
 * The small faces of the face panel: each cell shows the drawable named by the face's imgName.
 */
public class EmoteAdapter extends BaseAdapter {

	protected final Context context;
	protected final List<FaceText> list;

	public EmoteAdapter(Context context, List<FaceText> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is; only a missing one is inflated.
			convertView = View.inflate(context, R.layout.item_emote, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_emote_image);
		image.setImageResource(drawableOf(list.get(position)));
		return convertView;
	}

	protected int drawableOf(FaceText face) {
		// Looks up the drawable by name in this app's package; getIdentifier returns 0 when no
		// drawable has that name.
		return context.getResources().getIdentifier(face.imgName, "drawable", context.getPackageName());
	}
}
