/*
 * Holds the state shared by the HTTP helpers: a Volley queue, the context, a default URL and
 * parameters, and an optional result listener. Every constructor creates its own RequestQueue, so
 * each instance owns a separate queue. Subclasses build requests against these fields, and when
 * the listener is null all callbacks are skipped.
 */
package com.brinoto.member.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class KxHttpBase {

	public static final String STATE_CODE_HEAD_SUCCESS = "0000";

	protected RequestQueue mQueue = null;
	protected Context mContext = null;
	protected String mUrl = null;
	protected Map<String, String> mParams = null;
	protected OnHttpStateListener onHttpStateListener = null;




	public KxHttpBase(Context context){
		mContext = context;
		// Each instance gets a fresh queue, so creating many instances creates many queues.
		mQueue = Volley.newRequestQueue(mContext);

	}


	public KxHttpBase(Context context, String url){
		mContext = context;
		mQueue = Volley.newRequestQueue(mContext);

		mUrl = url;
	}

	public KxHttpBase(Context context, String url, Map<String, String> params){
		mContext = context;
		mQueue = Volley.newRequestQueue(mContext);

		mUrl = url;
		mParams = params;
	}

	//设置监听
	public void setOnHttpStateListener(OnHttpStateListener listener){
		// Replaces any previous listener, including for requests already in flight, because the
		// callbacks look up this field when they run.
		onHttpStateListener = listener;
	}


	//http请求结果接口
	public interface OnHttpStateListener {
		//开始请求时的回调
		public void onStart();

		//请求回调成功
		public void onSuccess(String data, String url);

		//请求结束无论成功失败
		public void onFinish();

		//请求失败
		public void onFail(VolleyError error);
	}
}
