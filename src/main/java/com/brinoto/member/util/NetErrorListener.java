package com.brinoto.member.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinoto.member.base.BaseActivity;

/**
 *@Description: 网络请求返回错误时执行
 */
public class NetErrorListener implements Response.ErrorListener {
	private BaseActivity context;
	
	public NetErrorListener( BaseActivity context ){
		this.context = context;
	}

	@Override
	public void onErrorResponse( VolleyError arg0 ) {
		try {
			context.dismissDialog();
			// When a network is present, a failed request shows an error toast and the page stays
			// open; without one, the page stays open too. The finally block dismisses the dialog
			// again, even after an exception.
			if( Util.hasNetwork( context ) ){
				context.showToastLong( "请求失败,请稍后再试!" );
			}else{
				context.showToast("无有效网络,请稍后再试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			context.dismissDialog();
		}
	}
}
