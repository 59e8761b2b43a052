/*
 * Serializable holder of a QQ sign-in reply. Token, openid, expiry, platform fields and costs are
 * each set separately, but only access_token, openid, expires_in and pf can be read back, together
 * with a consumer key that is the same for every instance.
 */
package gz.dw.qq.health;

import java.io.Serializable;

/**
 * QQ登录信息: what QQ sign-in hands back (BaseUiListener), kept with LocalStorageUtil, so it is
 * Serializable.
 */
public class QQInfoBean implements Serializable {

	/**
	 * A fixed serialVersionUID lets objects written earlier by LocalStorageUtil still be read
	 * after compatible changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	/** The app id the app is registered with at QQ (the APP_ID of the QQ sign-in screens). */
	private static final String OAUTH_CONSUMER_KEY = "YOUR_QQ_APP_ID";

	private String access_token;
	private int authority_cost;
	private int expires_in;
	private int login_cost;
	private String msg;
	private String openid;
	private String pay_token;
	private String pf;
	private String pfkey;
	private int query_authority_cost;
	private int ret;

	/**
	 * The key is static, so it is not part of the serialized form, and this always returns the
	 * class constant.
	 */
	public String getOauth_consumer_key() {
		return OAUTH_CONSUMER_KEY;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAuthority_cost(int authority_cost) {
		this.authority_cost = authority_cost;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}

	public void setLogin_cost(int login_cost) {
		this.login_cost = login_cost;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setPay_token(String pay_token) {
		this.pay_token = pay_token;
	}

	public String getPf() {
		return pf;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public void setPfkey(String pfkey) {
		this.pfkey = pfkey;
	}

	public void setQuery_authority_cost(int query_authority_cost) {
		this.query_authority_cost = query_authority_cost;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
}
