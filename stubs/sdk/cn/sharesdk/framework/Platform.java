package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for a ShareSDK platform (see ShareSDK). Neither the platform's client nor its service
 * can be had here, so sign-in (showUser) and share answer the listener's onError with a
 * "ClientNotExist" error; nothing is reported as done.
 */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	/** What the app puts into a share. */
	public static class ShareParams {
		private int shareType;
		private String text;
		private String title;
		private String titleUrl;
		private String url;
		private String imageUrl;
		private Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disableSSO) {
	}

	public void removeAccount() {
	}

	/**
	 * Always ends in onError and never in onComplete, whereas ShareSDK fetches the user's profile
	 * and reports it to onComplete.
	 */
	public void showUser(String account) {
		fail(ACTION_USER_INFOR);
	}

	/**
	 * Fails the same way, whereas ShareSDK sends the share and reports success to onComplete.
	 */
	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	private void fail(int action) {
		if (listener != null) {
			listener.onError(this, action, new Throwable(getName()
					+ "ClientNotExist: neither the client nor the service of this platform can be had here"));
		}
	}
}
