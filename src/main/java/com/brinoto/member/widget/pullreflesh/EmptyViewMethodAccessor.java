package com.brinoto.member.widget.pullreflesh;

import android.view.View;

/**
 * A simple interface that Views supporting an empty view have to implement.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the view shown when the content is empty.
	 * 
	 * @param emptyView
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Changes the View being shown when the content is empty.
	 * 
	 * @param emptyView - Either the Empty View or null
	 */
	public void setEmptyViewInternal(View emptyView);

}
