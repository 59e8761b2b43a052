package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment client (not served; billing, which can't be had here). pay()
 * answers as Alipay does, "resultStatus={code};memo={text};result={}", and the answer is unpaid
 * (4000); only a test may set another with {@link #setStandInResultStatus} ("9000" = paid).
 */
public class PayTask {

	private static String resultStatus = "4000";

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus later payments are answered with. */
	public static void setStandInResultStatus(String status) {
		resultStatus = status;
	}

	/** Blocks until answered, so it runs off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String memo = "9000".equals(resultStatus) ? "" : "支付宝支付不可用";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
	}
}
