/*
 * Adapts the SDK's IUiListener callbacks into the simpler QQUiListener. A successful login
 * response is parsed into a QQInfoBean on the main thread and passed on. Cancel and error are
 * forwarded at once, each followed by onFinish. The QQUiListener is optional and is set after
 * construction through setQQUiListener; with none set, events are only logged.
 */
package gz.dw.qq.health;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录Listener
 */
public class BaseUiListener implements IUiListener
{
	/**
	 * Callbacks the owner implements. onFinish follows onCancel and onError, but onComplete is not
	 * followed by onFinish in this class.
	 */
	public interface QQUiListener
	{
		public void onComplete(QQInfoBean QQInfoBean);

		public void onError(UiError uiError);

		public void onCancel();

		public void onFinish();
	}

	private QQUiListener qqUiListener = null;
	private Context mContext = null;

	/**
	 * The context is used only for its main looper, which onComplete needs to deliver the parsed
	 * result.
	 */
	public BaseUiListener(Context context)
	{
		mContext = context;
	}

	@Override
	public void onCancel()
	{
		System.out.println("onCancel()");

		if (qqUiListener != null)
		{
			this.qqUiListener.onCancel();
			this.qqUiListener.onFinish();
		}
	}

	@Override
	public void onComplete(final Object response)
	{
		System.out.println("onComplete()");
		// A null response is dropped: no callback reaches the listener, not even onFinish.
		if (response != null)
		{
			// Parsing runs in handleMessage on the main looper, so the listener's onComplete is
			// called on the UI thread whatever thread the SDK calls from. The empty message sent
			// below only triggers it.
			Handler handler = new Handler(mContext.getMainLooper()) {
				@Override
				public void handleMessage(Message messg)
				{
					// The cast expects the SDK to pass a JSONObject. optString and optInt give an
					// empty string and 0 for missing keys, so absent fields never throw.
					JSONObject jsonObj = (JSONObject) response;

					QQInfoBean qqBean = new QQInfoBean();

					String access_token = jsonObj.optString("access_token");
					int authority_cost = jsonObj.optInt("authority_cost");
					int expires_in = jsonObj.optInt("expires_in");
					int login_cost = jsonObj.optInt("login_cost");
					String msg = jsonObj.optString("msg");
					String openid = jsonObj.optString("openid");
					String pay_token = jsonObj.optString("pay_token");
					String pf = jsonObj.optString("pf");
					String pfkey = jsonObj.optString("pfkey");
					int query_authority_cost = jsonObj.optInt("query_authority_cost");
					int ret = jsonObj.optInt("ret");

					qqBean.setAccess_token(access_token);
					qqBean.setAuthority_cost(authority_cost);
					qqBean.setExpires_in(expires_in);
					qqBean.setLogin_cost(login_cost);
					qqBean.setMsg(msg);
					qqBean.setOpenid(openid);
					qqBean.setPay_token(pay_token);
					qqBean.setPf(pf);
					qqBean.setPfkey(pfkey);
					qqBean.setQuery_authority_cost(query_authority_cost);
					qqBean.setRet(ret);

					if (qqUiListener != null)
					{
						qqUiListener.onComplete(qqBean);
					}

					System.out.println("authority_cost-->" + authority_cost);
					System.out.println("expires_in-->" + expires_in);
					System.out.println("login_cost-->" + login_cost);
					System.out.println("msg-->" + msg);
					System.out.println("openid-->" + openid);
					System.out.println("pf-->" + pf);
					System.out.println("query_authority_cost-->" + query_authority_cost);
					System.out.println("ret-->" + ret);
				}
			};
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onError(UiError error)
	{
		System.out.println("onError()");
		if (qqUiListener != null)
		{
			this.qqUiListener.onError(error);
			this.qqUiListener.onFinish();
		}
	}

	public void setQQUiListener(QQUiListener qqUiListener)
	{
		this.qqUiListener = qqUiListener;
	}
}
