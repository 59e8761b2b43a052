package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for WeChat's answer handler (see WXAPIFactory): the app's WXPayEntryActivity implements it. */
public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
