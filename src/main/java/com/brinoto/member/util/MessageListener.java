package com.brinoto.member.util;

/**
 *@Description: 自定义接收的广播，用于处理问题消息时用到
 */
public interface MessageListener {
	/**
	 * 接收到消息后的处理方法
	 * @param message 消息体
	 * @param extras 扩展参数用于接收提醒用户的类型和提醒的问题id
	 */
	public void receive( String message, String extras );
}
