package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat Pay (not served; billing, which can't be had here). A payment request is
 * answered as WeChat answers: by starting the app's own {package}.wxapi.WXPayEntryActivity, whose
 * handleIntent hands the answer to its onResp. The answer is unpaid (errCode -1); only a test may
 * set another with {@link #setStandInPayResult}.
 */
public final class WXAPIFactory {

	private static int payResult = -1;

	/** For tests only: the errCode later payments are answered with (0 = paid). */
	public static void setStandInPayResult(int errCode) {
		payResult = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				String pkg = context.getPackageName();
				Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
						.putExtra("errCode", payResult)
						.putExtra("errStr", payResult == 0 ? "" : "微信支付不可用");
				if (!(context instanceof Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(answer);
				// Always true here; WeChat's sendReq returns false when WeChat is not installed or
				// the request is invalid.
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", -1);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
