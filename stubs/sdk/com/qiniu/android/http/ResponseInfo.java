package com.qiniu.android.http;

/**
 * Stand-in for Qiniu's upload response info (see com.qiniu.android.storage.UploadManager): the
 * HTTP status (-1 when the server could not be reached) and the error text, or null.
 */
public final class ResponseInfo {
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}
}
