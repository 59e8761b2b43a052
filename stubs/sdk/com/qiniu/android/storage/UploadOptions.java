package com.qiniu.android.storage;

import java.util.Map;

/** Stand-in for Qiniu's upload options (see UploadManager): its progress handler and cancel signal. */
public final class UploadOptions {
	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	/**
	 * Ignores params, mimeType and checkCrc; Qiniu uses them.
	 */
	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
