/*
 * Sends form POST requests through Volley's StringZipRequest and reports each one to the
 * OnHttpStateListener held in KxHttpBase. The three requestSimpleHttp overloads differ only in
 * where the URL and the parameter map come from: arguments, or the mUrl and mParams fields set by
 * the constructor. For every call the listener sees onStart, then onSuccess or onFail, then
 * onFinish. An empty URL skips onStart and sends nothing. The callbacks read the listener field
 * when they fire, so a listener set or replaced after the call still receives them.
 */
package com.brinoto.member.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinoto.member.util.StringZipRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class KxHttp extends KxHttpBase{


	
	public KxHttp(Context context){
		super(context);
		
	}
	
	
	public KxHttp(Context context, String url){
		super(context,url);
		
	}
	
	public KxHttp(Context context, String url, Map<String, String> params){
		super(context, url, params);
		
	}
	
	
	
	
	/**
	 * Returns the queue that the base constructor created, which every request from this instance
	 * is added to.
	 */
	public RequestQueue getVolleyQueue() {
		return mQueue;
	}
	
	
	
	
	/**
	 * Uses the url argument rather than mUrl, and passes that same url back to onSuccess so a
	 * shared listener can tell which request answered.
	 */
	public void requestSimpleHttp(final String url, final Map<String, String> params){
		if(TextUtils.isEmpty(url)){
			if(onHttpStateListener!=null){
				onHttpStateListener.onFail(null);
				onHttpStateListener.onFinish();
			}
		}else{
			if(onHttpStateListener!=null) onHttpStateListener.onStart();
			StringZipRequest stringZipRequest = new StringZipRequest(
					Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// A null body is reported as onFail(null), the same signal as an empty
							// URL, so the listener cannot tell the two apart.
							if (response == null) {
								if(onHttpStateListener!=null){
									onHttpStateListener.onFail(null);
									onHttpStateListener.onFinish();
								}
							} else {
								if(onHttpStateListener!=null){
									onHttpStateListener.onSuccess(response, url);
									onHttpStateListener.onFinish();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if(onHttpStateListener!=null){
								onHttpStateListener.onFail(error);
								onHttpStateListener.onFinish();
							}
						}
					}) {

				// The params map is captured by reference, not copied, so its contents are
				// whatever they are when StringZipRequest calls this method. A null map is encoded
				// as an empty LinkedHashMap instead.
				@Override
				protected String getParamsNew() throws AuthFailureError {

					if(params == null){
						return StringZipRequest.createParam(new LinkedHashMap<String, String>());
					}else{
						return StringZipRequest.createParam(params);	
					}
				}
			};
			// The request runs asynchronously, so this method returns before any callback other
			// than onStart has fired.
			mQueue.add(stringZipRequest);
		}
	}
	
	
	/**
	 * Takes the URL from mUrl but the parameters only from the argument, so mParams set by the
	 * constructor is ignored here.
	 */
	public void requestSimpleHttp(final Map<String, String> params){
		if(TextUtils.isEmpty(mUrl)){
			if(onHttpStateListener!=null){
				onHttpStateListener.onFail(null);
				onHttpStateListener.onFinish();
			}
		}else{
			if(onHttpStateListener!=null) onHttpStateListener.onStart();
			StringZipRequest stringZipRequest = new StringZipRequest(
					Method.POST, mUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (response == null) {
								if(onHttpStateListener!=null){
									onHttpStateListener.onFail(null);
									onHttpStateListener.onFinish();
								}
							} else {
								if(onHttpStateListener!=null){
									onHttpStateListener.onSuccess(response, mUrl);
									onHttpStateListener.onFinish();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if(onHttpStateListener!=null){
								onHttpStateListener.onFail(error);
								onHttpStateListener.onFinish();
							}
						}
					}) {

				@Override
				protected String getParamsNew() throws AuthFailureError {
					if(params == null){
						return StringZipRequest.createParam(new LinkedHashMap<String, String>());
					}else{
						return StringZipRequest.createParam(params);	
					}
				}
			};
			mQueue.add(stringZipRequest);
		}
	}
	
	
	/**
	 * Uses both constructor fields. Changing mParams after this call, before the body is built,
	 * changes what is sent.
	 */
	public void requestSimpleHttp(){
		if(TextUtils.isEmpty(mUrl)){
			if(onHttpStateListener!=null){
				onHttpStateListener.onFail(null);
				onHttpStateListener.onFinish();
			}
		}else{
			if(onHttpStateListener!=null) onHttpStateListener.onStart();
			StringZipRequest stringZipRequest = new StringZipRequest(
					Method.POST, mUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (response == null) {
								if(onHttpStateListener!=null){
									onHttpStateListener.onFail(null);
									onHttpStateListener.onFinish();
								}
							} else {
								if(onHttpStateListener!=null){
									onHttpStateListener.onSuccess(response, mUrl);
									onHttpStateListener.onFinish();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if(onHttpStateListener!=null){
								onHttpStateListener.onFail(error);
								onHttpStateListener.onFinish();
							}
						}
					}) {

				@Override
				protected String getParamsNew() throws AuthFailureError {
					// Reads the field through KxHttp.this at body-building time rather than
					// capturing it when the request is created.
					if(KxHttp.this.mParams == null){
						return StringZipRequest.createParam(new LinkedHashMap<String, String>());
					}else{
						return StringZipRequest.createParam(KxHttp.this.mParams);	
					}
				}
			};
			mQueue.add(stringZipRequest);
		}
	}
	
}
