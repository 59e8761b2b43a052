package com.tencent.tauth;

/** Stand-in for the Tencent open SDK's result listener (see Tencent): the app implements it. */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
