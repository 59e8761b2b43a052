/*
 * Reacts to any broadcast it receives by passing the entries in ShowWindow.newinlist to
 * showToastFull and then opening RateDialogActivity. It does nothing when that list is null or
 * empty, and it prints any exception instead of throwing it.
 */
package com.brinoto.member.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinoto.member.RateDialogActivity;
import com.brinoto.member.util.ShowWindow;

public class MessagerBrocast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (ShowWindow.newinlist != null && ShowWindow.newinlist.size() >= 1) {

				ShowWindow.getShowWindow().showToastFull(ShowWindow.newinlist,
						1);
				Intent mIntent = new Intent();
				mIntent.setClass(context, RateDialogActivity.class);
				// A receiver's context is not an activity, so the new activity has to start in a
				// new task.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
