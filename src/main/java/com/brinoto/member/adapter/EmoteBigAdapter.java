/*
 * Draws big faces with a larger cell layout that adds a caption: the picture comes from the
 * parent's drawableOf, the text from the face's text field. Only the layout and the caption differ
 * from EmoteAdapter.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.FaceText;

import java.util.List;

/**
 * The big faces of the face panel: the picture named by imgName with its name under it.
 */
public class EmoteBigAdapter extends EmoteAdapter {

	public EmoteBigAdapter(Context context, List<FaceText> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells come from this adapter, so they already have the item_emote_big views
			// looked up below.
			convertView = View.inflate(context, R.layout.item_emote_big, null);
		}
		FaceText face = list.get(position);
		((ImageView) convertView.findViewById(R.id.item_emote_image)).setImageResource(drawableOf(face));
		((TextView) convertView.findViewById(R.id.item_emote_text)).setText(face.text);
		return convertView;
	}
}
