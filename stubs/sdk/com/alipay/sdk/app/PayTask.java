package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment client (not served; billing, which can't be had here). pay()
 * answers as Alipay does, "resultStatus={code};memo={text};result={}", and the answer is always
 * unpaid (4000).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Blocks until answered, so it runs off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Always unpaid here, whereas Alipay's client opens its payment screen.
		return "resultStatus={4000};memo={支付宝支付不可用};result={}";
	}
}
