/*
 * Declares a start callback and a stop callback for an action, with no arguments and no return
 * values.
 */
package com.brinoto.member.widget.drop;

public interface RenderActionInterface {

	public void actionStart();
	
	public void actionStop();
}
