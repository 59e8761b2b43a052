package com.qiniu.android.storage;

/** Stand-in for Qiniu's cancellation signal (see UploadManager): an upload checks it before sending. */
public interface UpCancellationSignal {
	boolean isCancelled();
}
