package com.brinoto.member.util;

/**
 * 网络请求回调
 */
public interface HttpResponse {
	/**
	 * 请求成功回调
	 */
	public void success(String response);

	/**
	 * 请求失败回调
	 */
	public void failure(String errorMessge);
}
