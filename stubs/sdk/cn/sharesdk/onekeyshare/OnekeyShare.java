package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK's one-key share sheet (see cn.sharesdk.framework.ShareSDK). show() lists
 * the app's own entries (setCustomerLogo) and the platforms in a plain dialog. An own entry runs
 * the app's click listener; a platform gets its content from the app's customize callback and is
 * shared through Platform, which answers the callback's onError (no platform can be had here);
 * closing the dialog answers onCancel. Nothing is reported as shared.
 */
public class OnekeyShare {

	private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
	private static final String[] PLATFORM_LABELS = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};

	private final Platform.ShareParams params = new Platform.ShareParams();
	private final List<String> customerLabels = new ArrayList<String>();
	private final List<View.OnClickListener> customerListeners = new ArrayList<View.OnClickListener>();
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	/**
	 * Comment, site, site url, address, silent and dialog mode are all ignored by this stub.
	 */
	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setAddress(String address) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	/**
	 * The logo is ignored and entries appear as text labels only, unlike ShareSDK's sheet, which
	 * shows each logo.
	 */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLabels.add(label);
		customerListeners.add(listener);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	public void show(Context context) {
		ShareSDK.initSDK(context);
		final int own = customerLabels.size();
		String[] items = new String[own + PLATFORMS.length];
		for (int i = 0; i < own; i++) {
			items[i] = customerLabels.get(i);
		}
		System.arraycopy(PLATFORM_LABELS, 0, items, own, PLATFORMS.length);
		// A plain text list replaces ShareSDK's grid of platform icons and its edit page.
		new AlertDialog.Builder(context)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which < own) {
							customerListeners.get(which).onClick(null);
						} else {
							share(ShareSDK.getPlatform(PLATFORMS[which - own]));
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.onCancel(null, Platform.ACTION_SHARE);
						}
					}
				})
				.show();
	}

	private void share(Platform platform) {
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		platform.setPlatformActionListener(callback);
		platform.share(params);
	}
}
