/*
 * Volley request that sends either form parameters or a signed JSON envelope and returns the
 * response body as a string, unzipping it when it is gzip data. createParam and createParam2 wrap
 * caller parameters in a head/body object; the head carries device, channel and token fields plus
 * an MD5 sign from getFiveStr. Subclasses return that string from getParamsNew, and getBody sends
 * it as UTF-8. On the network thread, parseNetworkResponse decodes the body and, when its head
 * lists point awards, passes them to HealthApplication.showGolden before the string reaches the
 * listener.
 */
package com.brinoto.member.util;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ResMsgNew;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 字符串解压请求
 */
public class StringZipRequest extends Request<String> {
	private Response.Listener<String> listener;

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// Asks the server for compressed bodies. parseNetworkResponse tries gunzip first and falls
		// back to plain text, so uncompressed replies still work.
		headers.put("Accept-Encoding", "uzip,deflate,gzip");
		headers.put("Charset", "UTF-8");
		return headers;
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// 60 s initial timeout, one retry and backoff multiplier 1.0, so the retry waits up to 120
		// s (60 + 60 × 1.0).
		return new DefaultRetryPolicy(60 * 1000, 1, 1.0f);
	}

	public StringZipRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	public StringZipRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	/**
	 * 新接口的请求体: createParam/createParam2 生成的JSON串; 为null时按表单发送getParams()
	 */
	protected String getParamsNew() throws AuthFailureError {
		return null;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		String params = getParamsNew();
		if (params == null) {
			return super.getBody();
		}
		try {
			return params.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}

	/**
	 * Flat map of the same device fields that createParam puts in its head, under partly different
	 * keys (phoneCode rather than phone_code). The device id falls back to "other" if it cannot be
	 * read.
	 */
	public static Map<String,String> getParamMap() {
		Map<String,String> map = new HashMap<String, String>(7);
		map.put("clientType", "1");
		map.put("phoneCode", Util.getPhoneModel());
		map.put("channelCode", Util.getAppChannel());
		map.put("version", ""+Util.getVerCode());
		map.put("net", Util.getNetworkType());
		try {
			map.put("omeid", Util.getDeviceID(HealthApplication
					.getInstance()));
		} catch (Exception e) {
			map.put("omeid","other");
		};
		return map;
	}
	
	public static String createParam(Map<String,String> paraMap) {
		Gson gson = new Gson();
		Map<String,Map<String,String>> mapAll = new LinkedHashMap<String, Map<String,String>>(2);
		String sign = "";
		String key = "";
		String finalData = "";
		String data = "";
		try {
			// The sign covers only the body. Its JSON has every space removed, including spaces
			// inside values; it is then URL-encoded, the channel key is appended, and the result
			// is hashed. The body sent below is serialized again with its spaces kept.
			String org1 = gson.toJson(paraMap).replace(" ", "");
			key = Constant.getOperateChannel();
			data = URLEncoder.encode(org1, "UTF-8");
			String orgStr = data + key;
			sign = getFiveStr(orgStr);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			// Insertion order fixes the key order in the serialized head, and mapAll keeps head
			// before body.
			Map<String,String> map1 = new LinkedHashMap<String, String>(9);
			map1.put("partner", Util.getAppChannel());
			map1.put("sign", sign);
			map1.put("platform", "ANDROID");
			map1.put("net", Util.getNetworkType());
			map1.put("version", ""+Util.getVerCode());
			map1.put("phone_code", Util.getPhoneModel());
			map1.put("clientType", "1");
			try {
				map1.put("omeid", Util.getDeviceID(HealthApplication
						.getInstance()));
			} catch (Exception e) {
				map1.put("omeid","other");
			}
			map1.put("token", PrefTool.getStringData("token", ""));
			mapAll.put("head", map1);
			mapAll.put("body", paraMap);
			finalData = gson.toJson(mapAll);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalData;
	}
	
	/**
	 * Same envelope as createParam, but it accepts non-string body values and adds an appVersion
	 * field to the head.
	 */
	public static String createParam2(Map<String,Object> paraMap) {
		Gson gson = new Gson();
		Map<String,Map<String,Object>> mapAll = new LinkedHashMap<String,Map<String,Object>>(2);
		String sign = "";
		String key = "";
		String finalData = "";
		String data = "";
		try {
			String org1 = gson.toJson(paraMap).replace(" ", "");
			key = Constant.getOperateChannel();
			data = URLEncoder.encode(org1, "UTF-8");
			String orgStr = data + key;
			sign = getFiveStr(orgStr);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			Map<String,Object> map1 = new LinkedHashMap<String,Object>(9);
			map1.put("partner", Util.getAppChannel());
			map1.put("sign", sign);
			map1.put("platform", "ANDROID");
			map1.put("net", Util.getNetworkType());
			map1.put("version", ""+Util.getVerCode());
			map1.put("phone_code", Util.getPhoneModel());
			map1.put("appVersion", "4");
			map1.put("clientType", "1");
			try {
				map1.put("omeid", Util.getDeviceID(HealthApplication
						.getInstance()));
			} catch (Exception e) {
				map1.put("omeid","other");
			}
			map1.put("token", PrefTool.getStringData("token", ""));
			mapAll.put("head", map1);
			mapAll.put("body", paraMap);
			finalData = gson.toJson(mapAll);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalData;
	}
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// gunzip returns null when the bytes are not gzip. Plain bodies are then decoded with the
		// charset from the response headers, or with the platform default if that fails.
		String parsed = gunzip(response.data);
		if(parsed == null) {
			try {
				parsed = new String(response.data,
				HttpHeaderParser.parseCharset(response.headers));
			} catch (Exception e) {
				parsed = new String(response.data);
			}
		}
		
		/**每个接口都会经过此方法，若接口返回中有积分，将其展示*/
		try {
			// URL-decoding and JSON parsing serve only the point check; the listener receives the
			// undecoded parsed text. A body that fails either step is still delivered.
			String response2 = URLDecoder.decode(parsed,
					"UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response2, ResMsgNew.class);
			//积分列表
			if(rm!=null&&rm.getHead()!=null&&rm.getHead().getPointList() != null&&rm.getHead().getPointList().size() >= 1) {
				HealthApplication.showGolden(rm.getHead().getPointList());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * 解压
	 */
	public String gunzip(byte[] source) {
		if (source == null) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = null;
		GZIPInputStream ginzip = null;
		byte[] compressed = source;
		String decompressed = null;

		// A GZIPInputStream over non-gzip bytes throws on its header, and the catch below swallows
		// it. That leaves decompressed null, which is the caller's signal to fall back to plain
		// text.
		try {
			in = new ByteArrayInputStream(compressed);
			ginzip = new GZIPInputStream(in);

			byte[] buffer = new byte[1024];
			int offset = -1;
			while ((offset = ginzip.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}

			try {
				// Converts with the platform default charset, not the charset from the response
				// headers.
				decompressed = out.toString();
			} catch (Exception e1) {
				decompressed = "";
			}
		} catch (Exception e) {
		} finally {
			if (ginzip != null) {
				try {
					ginzip.close();
				} catch (IOException e) {
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return decompressed;

	}

	/**
	 * 获取32位MD5加密，小写
	 */
	public static String getFiveStr(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			// Without an MD5 implementation the process exits instead of returning.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Pads single-digit bytes so each byte yields two characters, e.g. 0x0a becomes "0a",
			// not "a". The 16-byte digest thus gives 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}

}
