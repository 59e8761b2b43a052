/*
 * When any broadcast arrives, starts the step service through SportUtil, but only if the saved
 * step state is non-zero and StepService is not already running. Exceptions are printed.
 */
package com.brinoto.member.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.sport2.service.StepService;

public class StepBrocast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (SportUtil.getStepState(context) != 0
					&& !SportUtil.isServiceRunning(context, StepService.class
							.getName())) {
				SportUtil.startSportService(context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
