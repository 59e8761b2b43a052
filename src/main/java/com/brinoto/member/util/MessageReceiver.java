/*
 * Forwards broadcasts whose action is MESSAGE_RECEIVED_ACTION to the listener given at
 * construction, passing the message and extras strings; other actions are ignored.
 */
package com.brinoto.member.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *@Description: 自定义接收的广播，用于处理问题消息时用到
 */
public class MessageReceiver extends BroadcastReceiver {
	 public MessageListener listener;
	 public static final String MESSAGE_RECEIVED_ACTION = "com.brinoto.member.MESSAGE_RECEIVED_ACTION";

	  public static final String KEY_TITLE = "title";
	  public static final String KEY_MESSAGE = "message";
	  public static final String KEY_EXTRAS = "extras";

	  public MessageReceiver( MessageListener listener ){
		  this.listener = listener;
	  }
	  @Override
	  public void onReceive( Context context, Intent intent ) {
	    if ( MESSAGE_RECEIVED_ACTION.equals( intent.getAction() ) ) {
	      // listener must be non-null here, and an absent extra arrives as null.
	      listener.receive( intent.getStringExtra( KEY_MESSAGE ), intent.getStringExtra( KEY_EXTRAS ) );
	    }
	  }
}
