/*
 * Supplies wheel items as strings by index, plus their count and maximum length.
 */
package com.brinoto.member.widget.wheel;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
