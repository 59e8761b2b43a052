/*
 * Declares a tab page as a BaseActivity that builds its own view from a host activity and loads
 * its content.
 */
package com.brinoto.member.sport2.tabview;

import android.view.View;

import com.brinoto.member.base.BaseActivity;

public abstract class BaseListItem extends BaseActivity{
	
	public abstract View getView(BaseActivity context);
	
	public abstract void loadPage();
}
