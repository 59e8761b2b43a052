package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for WeChat's answer to a request (see com.tencent.mm.opensdk.openapi.WXAPIFactory):
 * errCode 0 when paid.
 */
public class BaseResp {
	public int errCode;
	public String errStr;
}
