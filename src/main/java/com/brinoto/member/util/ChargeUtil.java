/*
 * Starts payments through the Alipay and WeChat SDKs. The Alipay call blocks, so it runs on a new
 * thread and posts its result back to the main thread, where success is recognised by status 9000
 * in the result text. Both WeChat entry points build a PayReq in payWeixin and send it through the
 * WeChat API; their answer does not come back to this class.
 */
package com.brinoto.member.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brinoto.member.bean.PayWxBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付: Alipay and WeChat Pay. An Alipay payment that goes through sends the caller's handler 10099
 * (the pages reload on it); a WeChat payment's answer comes back through wxapi.WXPayEntryActivity,
 * which broadcasts its action when paid.
 */
public class ChargeUtil {

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/** Message the caller's handler gets once paid: reload the page. */
	private static final int PAY_FINISH = 10099;

	public void startAlipy(final Activity activity, String name, String desc, String price, String goodId,
			final Handler handler) {
		// The order is quoted key=value pairs joined by &, e.g.
		// out_trade_no="1"&subject="A"&body="B"&total_fee="0.01", with values put in as given.
		final String orderInfo = "out_trade_no=\"" + goodId + "\"&subject=\"" + name + "\"&body=\"" + desc
				+ "\"&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This SDK call blocks until the payment ends, so it must stay off the main
				// thread.
				final String result = new PayTask(activity).pay(orderInfo, true);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result.contains("resultStatus={9000}")) {
							handler.sendEmptyMessage(PAY_FINISH);
						} else {
							Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	public void startWeixin(Activity activity, String name, String desc, String price, String goodId,
			Handler handler) {
		payWeixin(activity, goodId);
	}

	/** A tip whose order the server made (DonateDialog). */
	public void startWeixin(Context context, PayWxBean bean) {
		payWeixin(context, null);
	}

	private void payWeixin(Context context, String goodId) {
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.extData = goodId;
		WXAPIFactory.createWXAPI(context, WX_APP_ID).sendReq(req);
	}
}
