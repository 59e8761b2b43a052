package com.brinoto.member.widget.wheel;

/**
 * wheel滚动事件
 */
public interface OnWheelChangedListener {
	/**
	 * 在wheel的item改变的时候调用
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
