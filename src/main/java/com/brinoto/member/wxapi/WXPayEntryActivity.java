package com.brinoto.member.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brinoto.member.util.ChargeUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay's answer comes here. When paid, the action "com.brinoto.member.wxapi.WXPayEntryActivity"
 * is broadcast: the pages that started the payment (AnnouncementDetail, TopicInfoActivity,
 * DonateDialog) wait for it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String ACTION_PAID = "com.brinoto.member.wxapi.WXPayEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, ChargeUtil.WX_APP_ID).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			sendBroadcast(new Intent(ACTION_PAID));
		} else {
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
