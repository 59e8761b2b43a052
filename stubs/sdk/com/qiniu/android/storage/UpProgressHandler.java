package com.qiniu.android.storage;

/** Stand-in for Qiniu's progress handler (see UploadManager): percent from 0.0 to 1.0. */
public interface UpProgressHandler {
	void progress(String key, double percent);
}
