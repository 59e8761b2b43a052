/*
 * Comment image grid that behaves exactly like MediaGridViewAdapter: the constructor passes every
 * argument through unchanged, and nothing is overridden.
 */
package com.brinoto.uploadimage;

import android.content.Context;

import java.util.List;

/**
 * The image grid of a comment (CommunityContent): the same grid as MediaGridViewAdapter.
 */
public class MediaGridViewAdapterSmall extends MediaGridViewAdapter {

	public MediaGridViewAdapterSmall(Context context, int totalCount, int textViewResourceId, List<String> mediaFile,
			boolean loaddingNet, boolean modifer) {
		super(context, totalCount, textViewResourceId, mediaFile, loaddingNet, modifer);
	}
}
