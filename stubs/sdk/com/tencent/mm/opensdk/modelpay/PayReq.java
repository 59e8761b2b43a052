package com.tencent.mm.opensdk.modelpay;

/**
 * Stand-in for WeChat Pay's payment request (see com.tencent.mm.opensdk.openapi.WXAPIFactory): the
 * app id and the order it is for.
 */
public class PayReq {
	public String appId;
	public String extData;
}
