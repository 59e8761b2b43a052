package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform's account record (see Platform): no sign-in ever completes
 * here, so it holds no account.
 */
public class PlatformDb {

	public String getUserId() {
		// Always null here, unlike ShareSDK's record after a sign-in.
		return null;
	}

	public String getUserName() {
		return null;
	}
}
