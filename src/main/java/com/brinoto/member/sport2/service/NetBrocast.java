/*
 * Broadcast receiver that, when triggered and a network is available, posts the locally stored
 * sport data to the pedometer upload endpoint. Both callbacks ignore the result, so a failed
 * upload is neither retried nor reported. Any exception while reading or posting is only logged.
 */
package com.brinoto.member.sport2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinoto.member.bean.SportLocalBean;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.Util;

public class NetBrocast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (Util.hasNetwork(context)) {
				SportLocalBean bean = SportUtil.getLocalData(context);
				HttpUtil.post(Constant.URL_MAIN + "/pedometer/uploadData.xhtml",
						SportUtil.getUploadParam(context, bean),
						new HttpResponse() {

							@Override
							public void success(String result) {

							}

							@Override
							public void failure(String error) {

							}
						});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
