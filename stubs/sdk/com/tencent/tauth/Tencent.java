package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Tencent open SDK's QQ sign-in (not served; QQ sign-in is a service that can't be
 * had here). login never signs anyone in: it answers the listener's onError. A session the app
 * restores itself (setAccessToken + setOpenId, from a token it kept) is kept and counts as valid
 * until its expiry, as the app reads it back through isSessionValid.
 */
public class Tencent {

	private String accessToken;
	private String openId;
	private long expiresAt;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** expiresIn: seconds from now, as text. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn.trim());
		} catch (RuntimeException e) {
		}
		expiresAt = System.currentTimeMillis() + seconds * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId) && System.currentTimeMillis() < expiresAt;
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "QQ登录不可用",
						"QQ sign-in can't be had on this machine"));
			}
		});
		return 0;
	}

	/** Hands on a sign-in result from an activity; login starts none here, so there is none. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
