/*
 * Adds nothing to MyViewPagerAdapter: each given view, a grid of faces, becomes one page in list
 * order.
 */
package com.brinoto.member.adapter;

import android.view.View;

import java.util.List;

/**
 * The pages of the face panel, one grid of faces a page (see MyViewPagerAdapter).
 */
public class EmoViewPagerAdapter extends MyViewPagerAdapter {

	public EmoViewPagerAdapter(List<View> views) {
		super(views);
	}
}
