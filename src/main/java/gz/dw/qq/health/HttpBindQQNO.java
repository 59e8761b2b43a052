/*
 * Sends the code built by getBindQQNOParam through KxHttp to a fixed path under Constant.URL_MAIN
 * and acts on the reply. The caller builds the parameters and passes them to bindQQNO. Only the
 * success callback does any work: when the decoded head state is "0000", it clears the QQInfoBean
 * stored in HealthApplication.
 */
package gz.dw.qq.health;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.http.KxHttp;
import com.brinoto.member.http.KxHttpBase;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpBindQQNO {

	private final String URL_BIND_QQ_NO = Constant.URL_MAIN+"/api/user/update_account_third_msg";
	private Context mContext = null;
	private KxHttp mHttpBindQQNO = null;

	public HttpBindQQNO(Context context) {
		mContext = context;
		mHttpBindQQNO = new KxHttp(context, URL_BIND_QQ_NO);
		mHttpBindQQNO.setOnHttpStateListener(new KxHttpBase.OnHttpStateListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String response, String url) {
				String mResponse;
				try {
					// The reply is URL-decoded as UTF-8 before Gson parses it into ResMsgNew. A
					// null result or a missing head skips both the success and the failure log.
					mResponse = URLDecoder.decode(response, "utf-8");
					Gson gson = new Gson();
					ResMsgNew resMsg = gson.fromJson(mResponse,ResMsgNew.class);
					if(resMsg != null)
					{
					   if(resMsg.getHead() != null)
					    {
    					    if(resMsg.getHead().getState().equals("0000"))
    					    {
    					    	// On success the stored QQInfoBean is cleared; any other state is
    					    	// only logged.
    					    	HealthApplication.getInstance().setQQInfoBean(null);
    					    	GZUtil.mySystemOut("绑定QQ成功");
    					    }
    					    else
    					    {
    					    	GZUtil.mySystemOut("绑定QQ失败");
    					    }
					    }
					}
					GZUtil.mySystemOut("绑定QQ账号接口返回的值-->" + mResponse);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
			}

			// Start, finish and failure are ignored, so nothing reports a failed request to the
			// caller.
			@Override
			public void onFail(VolleyError error) {
			}
		});
	}

	public void bindQQNO(Map<String, String> requestParams)
	{
		mHttpBindQQNO.requestSimpleHttp(requestParams);
	}
	
	
	/**
	 * Builds a one-entry map whose only key is code, holding the given value.
	 */
	public Map<String, String> getBindQQNOParam(String qqno)
	{
		   Map<String, String> mQQNOParam = new LinkedHashMap<String, String>(1);
		   mQQNOParam.put("code", qqno); // openId
		   return mQQNOParam;
	}
}
