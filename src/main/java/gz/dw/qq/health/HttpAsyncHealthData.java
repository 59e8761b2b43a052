/*
 * Uploads one blood sugar record as a form POST and reports the outcome through
 * HttpRequestListener. getUpBlsBean first converts a BloodSugarRecord40Bean into an
 * UpdateBloodSugarBean, mapping the reading, warning, timestamp and time bucket to the fields that
 * are sent; a record that fails conversion is never sent. asyncData sends through a raw
 * HttpURLConnection on a new thread, loadData goes through the Volley queue, and asyncData2 posts
 * mostly fixed values with no callbacks. The first two pass the reply to dealWithData, which picks
 * the listener callback from the JSON ret field.
 */
package gz.dw.qq.health;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.StringZipRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * QQ-http异步数据
 */
public class HttpAsyncHealthData
{
	/**
	 * The result handed to the listener. Its defaults, ret -1 and msg empty, reach onFailure
	 * unchanged when there is no response.
	 */
	public class AsyncResultBean
	{
		/**
		 * The JSON keys that dealWithData reads from the reply.
		 */
		public static final String json_ret = "ret";
		public static final String json_msg = "msg";

		private int ret = -1;
		private String msg = "";

		public int getRet()
		{
			return ret;
		}

		public void setRet(int ret)
		{
			this.ret = ret;
		}

		public String getMsg()
		{
			return msg;
		}

		public void setMsg(String msg)
		{
			this.msg = msg;
		}
	}

	private Context mContext = null;
	private final String urls = "https://openmobile.qq.com/v3/health/report_blood_sugar";
	/**
	 * The connection shared by syncData, which writes the request body, and the worker thread in
	 * HttpURL, which reads the reply. HttpURL replaces it inside its synchronized block before
	 * each upload.
	 */
	HttpURLConnection urlConn = null;
	private RequestQueue queue = null;

	private HttpRequestListener mHttpRequestListener = null;

	/**
	 * syncData and loadData call onStart before sending. Each dealWithData call then gives one of
	 * onSuccess, onFailure or onTokenInvalid, followed by onFinish; a reply that is not valid JSON
	 * gets only onFinish. In the asyncData path these calls run on the worker thread, and in the
	 * loadData path on Volley's delivery thread.
	 */
	public interface HttpRequestListener
	{
		public void onStart();

		public void onSuccess(AsyncResultBean arb);

		public void onFailure(AsyncResultBean arb);

		public void onFinish();
		
		public void onTokenInvalid();
	}

	/**
	 * Creates one Volley queue per instance and a connection object; openConnection does not
	 * connect. If URL setup throws, the error is printed and urlConn stays null until HttpURL
	 * replaces it.
	 */
	public HttpAsyncHealthData(Context context)
	{
		mContext = context;
		queue = Volley.newRequestQueue(context);
		try
		{
			URL url = new URL(urls);
			urlConn = (HttpURLConnection) url.openConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 异步调用数据
	 * 
	 * @param qqInfoBean
	 * @param bls40Bean
	 */
	public void asyncData(QQInfoBean qqInfoBean, BloodSugarRecord40Bean bls40Bean)
	{
		// Both beans are required and the record must convert; otherwise nothing is sent and no callback fires.
		if ((qqInfoBean != null) && (bls40Bean != null) && (getUpBlsBean(bls40Bean) != null))
		{
		   HttpURL(qqInfoBean, bls40Bean);
		}
	}

	/**
	 * Converts the record, calls onStart and writes the form body on urlConn, but does not read
	 * the reply; HttpURL reads it afterwards. A record that fails conversion returns before
	 * onStart. qqInfoBean must be non-null, because it is used before the try.
	 */
	public void syncData(QQInfoBean qqInfoBean, BloodSugarRecord40Bean bls40Bean)
	{
		int itemCount = 8;
		UpdateBloodSugarBean upBlsBean = getUpBlsBean(bls40Bean);
		if (upBlsBean == null)
		{
			return;
		}
		
		if (mHttpRequestListener != null)
		{
			mHttpRequestListener.onStart();
		}
		Map<String, String> params = new LinkedHashMap<String, String>(itemCount);
		params.put("oauth_consumer_key", qqInfoBean.getOauth_consumer_key());
		params.put("access_token", qqInfoBean.getAccess_token());
		params.put("openid", qqInfoBean.getOpenid());
		params.put("pf", qqInfoBean.getPf());
		params.put("time", "" + upBlsBean.getTime());
		params.put("blood_sugar", "" + upBlsBean.getBlood_sugar());
		params.put("test_type", "" + upBlsBean.getTest_type());
		params.put("result", "" + upBlsBean.getResult());
		
		// These setters sit outside the try and must come before connect, so urlConn must be a
		// connection that has not been used yet.
		urlConn.setDoOutput(true);
		urlConn.setDoInput(true);
		try
		{
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false); /*post请求不使用缓存*/
			urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

			urlConn.connect();
			
			DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());

			// Each value is URL-encoded as UTF-8 and the key=value pairs are joined with &. pf is
			// prefixed with an empty string, so a null pf is sent as the text null. A null token,
			// consumer key or openid makes encode throw; the exception is printed and nothing is
			// written.
			String content = "oauth_consumer_key" + "=" + URLEncoder.encode(qqInfoBean.getOauth_consumer_key(), "UTF-8")+ "&" +
							 "access_token" + "=" + URLEncoder.encode(qqInfoBean.getAccess_token(), "UTF-8")+ "&" +
							 "openid" + "=" + URLEncoder.encode(qqInfoBean.getOpenid(), "UTF-8")+ "&" +
							 "pf" + "=" + URLEncoder.encode("" + qqInfoBean.getPf(),"UTF-8")+ "&" +
							 "time" + "=" + URLEncoder.encode("" + upBlsBean.getTime(), "UTF-8")+ "&" +
							 "blood_sugar" + "=" + URLEncoder.encode("" + upBlsBean.getBlood_sugar(), "UTF-8")+ "&" +
							 "test_type" + "=" + URLEncoder.encode("" + upBlsBean.getTest_type(), "UTF-8")+ "&" +
							 "result" + "=" + URLEncoder.encode("" + upBlsBean.getResult(), "UTF-8");
			
			out.writeBytes(content);
			out.flush();
			out.close(); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs one upload on a new thread. Locking on the instance makes concurrent uploads take
	 * turns, since they share urlConn and resultData.
	 */
	private void HttpURL(final QQInfoBean qqInfoBean, final BloodSugarRecord40Bean bls40Bean)
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				synchronized (HttpAsyncHealthData.this)
				{
				try
				{
					// syncData needs a connection that is not yet connected, so a new one is
					// opened for each upload.
					urlConn = (HttpURLConnection) new URL(urls).openConnection();
					resultData = "";
					syncData(qqInfoBean, bls40Bean);

					// getInputStream waits for the reply. An HTTP error status or an I/O failure
					// throws into the catch below.
					InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
					BufferedReader buffer = new BufferedReader(in);

					String inputLine = null;

					while (((inputLine = buffer.readLine()) != null))
					{
						// After each line, the text accumulated so far is passed to dealWithData.
						// A one-line JSON reply is therefore handled once, and a reply spread over
						// several lines is parsed again with each new line.
						resultData += inputLine + "\n";
						dealWithData(resultData);
					}
					in.close();
				}
				catch (Exception e)
				{
					// Any failure while connecting, writing or reading ends in dealWithData(null),
					// which gives onFailure with the default result and then onFinish. The text
					// stored in resultData is not passed on.
					resultData = "连接超时";
					e.printStackTrace();
					dealWithData(null);
				}
				finally
				{
					try
					{
						// disconnect runs after success and failure alike; an exception it throws
						// is only printed.
						urlConn.disconnect();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Reply text built up by HttpURL; it is reset to empty before each upload.
	 */
	String resultData = "";

	/**
	 * Volley sender: converts the record, calls onStart and queues a POST. dealWithData handles
	 * the reply or the error. A record that fails conversion returns before onStart.
	 */
	public void loadData(final QQInfoBean qqInfoBean, final BloodSugarRecord40Bean bls40Bean)
	{
		final int itemCount = 8;
		final UpdateBloodSugarBean upBlsBean = getUpBlsBean(bls40Bean);
		if (upBlsBean == null)
		{
			return;
		}

		if (mHttpRequestListener != null)
		{
			mHttpRequestListener.onStart();
		}
		try
		{
			StringZipRequest request = new StringZipRequest(Request.Method.POST, urls, new Response.Listener<String>() {
				@Override
				public void onResponse(String resp)
				{
					String data = resp;

					dealWithData(data);

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError paramVolleyError)
				{
					// Network errors show a toast, then onFailure and onFinish are called.
					Toast.makeText(mContext, "网络出现异常，请检查网络后重试!", Toast.LENGTH_SHORT).show();
					dealWithData(null);
				}
			}) {
				// Builds the same eight fields as syncData in a fixed order, which LinkedHashMap
				// keeps, and serializes them with StringZipRequest.createParam.
				protected String getParamsNew()
				{
					Map<String, String> params = new LinkedHashMap<String, String>(itemCount);
					params.put("oauth_consumer_key", qqInfoBean.getOauth_consumer_key());
					params.put("access_token", qqInfoBean.getAccess_token());
					params.put("openid", qqInfoBean.getOpenid());
					params.put("pf", qqInfoBean.getPf());
					params.put("time", "" + upBlsBean.getTime());
					params.put("blood_sugar", "" + upBlsBean.getBlood_sugar());
					params.put("test_type", "" + upBlsBean.getTest_type());
					params.put("result", "" + upBlsBean.getResult());
					return StringZipRequest.createParam(params);
				}
			};

			queue.add(request);
		}
		catch (Exception e1)
		{
			// If building or queueing the request throws, only a toast is shown: the listener has
			// had onStart but gets neither onFailure nor onFinish.
			Toast.makeText(mContext, "服务器出现异常，请稍后重试!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理返回的数据
	 * 
	 * @param response
	 */
	private void dealWithData(String response)
	{
		try
		{
			AsyncResultBean arb = new AsyncResultBean();
			// A null response gives onFailure with ret -1. The return still passes through
			// finally, so onFinish follows.
			if (response == null)
			{
				if (mHttpRequestListener != null)
				{
					mHttpRequestListener.onFailure(arb);
				}
				return;
			}
			System.out.println("response::" + response);
			// A reply that is not JSON throws here. The catch prints it and finally still calls
			// onFinish, with no result callback.
			JSONObject jsonObj = new JSONObject(response);

			// optInt returns 0 when ret is missing or not numeric, so a reply such as {} counts as
			// success.
			int ret = jsonObj.optInt(arb.json_ret);
			String msg = jsonObj.optString(arb.json_msg);
			
			arb.setMsg(msg);
			arb.setRet(ret);

			GZUtil.mySystemOut("ret-->" + ret);
			GZUtil.mySystemOut("msg-->" + msg);
			
			if (mHttpRequestListener != null)
			{
			   // ret 0 is success, a negative ret goes to onTokenInvalid, and any positive ret is
			   // a failure. For example, ret 100 gives onFailure with msg taken from the reply.
			   if(ret == 0)
			   {
			       mHttpRequestListener.onSuccess(arb);
			   }
			   else if(ret < 0)
			   {
			       mHttpRequestListener.onTokenInvalid();
			   }
			   else
			   {
                  mHttpRequestListener.onFailure(arb);
			   }
			}

			GZUtil.mySystemOut("onSuccess-->" + response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		finally
		{
			if (mHttpRequestListener != null)
			{
				mHttpRequestListener.onFinish();
			}
		}
	}

	/**
	 * The defaults are the current time in seconds, blood sugar 5, and type and result 1; a
	 * record whose conversion fails is not returned.
	 */
	private class UpdateBloodSugarBean
	{
		private int time = (int) (System.currentTimeMillis() / 1000);
		private float blood_sugar = 5f;
		private int test_type = 1;
		private int result = 1;

		public int getTime()
		{
			return time;
		}

		public void setTime(int time)
		{
			this.time = time;
		}

		public float getBlood_sugar()
		{
			return blood_sugar;
		}

		public void setBlood_sugar(float blood_sugar)
		{
			this.blood_sugar = blood_sugar;
		}

		public int getTest_type()
		{
			return test_type;
		}

		public void setTest_type(int test_type)
		{
			this.test_type = test_type;
		}

		public int getResult()
		{
			return result;
		}

		public void setResult(int result)
		{
			this.result = result;
		}
	}

	/**
	 * Returns null for a null bean or any conversion failure. asyncData, syncData and loadData all
	 * treat null as nothing to send.
	 */
	private UpdateBloodSugarBean getUpBlsBean(BloodSugarRecord40Bean bls40Bean)
	{
		if (bls40Bean == null)
		{
			return null;
		}

		UpdateBloodSugarBean upBean = new UpdateBloodSugarBean();
		long executionTime = 0l;// 执行时间
		String record = "";// 值
		String warning = "";// 警告
		int timeBucket = 0;// 时间
		// Steps run in order and the first exception stops the rest. An unmapped timeBucket makes
		// get return null and unboxing throw. Any exception returns null.
		try
		{
			executionTime = bls40Bean.getExecutionTime();
			record = bls40Bean.getRecord();
			warning = bls40Bean.getWarning();
			timeBucket = bls40Bean.getTimeBucket();

			// parseFloat throws for a null or non-numeric record, which makes this method return
			// null.
			upBean.setBlood_sugar(Float.parseFloat(record));
			upBean.setResult(getUpBloodResult(warning));
			upBean.setTime(getUpTime(executionTime));
			upBean.setTest_type(getTimeFrameMap().get(timeBucket));

			GZUtil.mySystemOut("executionTime-->" + executionTime);
			GZUtil.mySystemOut("record-->" + record);
			GZUtil.mySystemOut("warning-->" + warning);
			GZUtil.mySystemOut("timeBucket-->" + timeBucket);
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			return null;
		}
		return upBean;
	}

	/**
	 * 把时间段映射上QQ数据库字段
	 * 
	 * @return
	 */
	public Map<Integer, Integer> getTimeFrameMap()
	{
		// A new map is built on each call. Buckets 1, 2, 4, 6, 7 and 9 map to test types 1 to 6,
		// buckets 10 and 11 both map to 8, and no bucket maps to 7.
		Map<Integer, Integer> timeFrames = new HashMap<Integer, Integer>();
		timeFrames.put(1, 1);
		timeFrames.put(2, 2);
		timeFrames.put(4, 3);
		timeFrames.put(6, 4);
		timeFrames.put(7, 5);
		timeFrames.put(9, 6);
		timeFrames.put(10, 8);
		timeFrames.put(11, 8);
		return timeFrames;
	}

	/**
	 * 获取血糖结果
	 * 
	 * @param warning
	 * @return
	 */
	private int getUpBloodResult(String warning)
	{
		// The default 1 covers null, empty and any warning other than 1 or 2. After trimming, "1"
		// gives 2 and "2" gives 3, so " 2 " also gives 3.
		int result = 1;
		if (!TextUtils.isEmpty(warning))
		{
			warning = warning.trim();
			if (warning.equals("1"))
			{
				result = 2;
			}
			else if (warning.equals("2"))
			{
				result = 3;
			}
		}
		return result;
	}

	private int getUpTime(long time)
	{
		// 取毫秒时间戳的前10位作为秒
		String recordDateStr = time + "";
		// Fallback value in seconds. It is kept when parsing fails and is used when the input has
		// fewer than 10 digits.
		int upTime = (int) (System.currentTimeMillis() / 1000);
		try
		{
			// Example: 1234567890123 has 13 digits and is cut to 1234567890. The input 0 has one
			// digit and is replaced by the current time.
			if (recordDateStr.length() > 10)
			{
				recordDateStr = recordDateStr.substring(0, 10);
			}
			else if (recordDateStr.length() < 10)
			{
				recordDateStr = upTime + "";
			}
			// A 10-digit value above Integer.MAX_VALUE, such as 9999999999, makes parseInt throw,
			// so the current time is returned.
			upTime = Integer.parseInt(recordDateStr);
		}
		catch (Exception exp)
		{
			System.out.println("截取recordDate长度下标越界，或者格式化类型异常！！！");
			exp.printStackTrace();
		}
		return upTime;
	}

	/**
	 * 单参数异步调用数据
	 * 
	 * @param qqInfoBean
	 */
	public void asyncData2(final QQInfoBean qqInfoBean)
	{
		// Fields are joined without URL encoding. Only the four QQInfoBean values come from the
		// caller: time is the current second, and blood_sugar, test_type and result are fixed.
		// qqInfoBean is read on the caller's thread, before the worker starts.
		final String singleParm = "access_token" + "=" + qqInfoBean.getAccess_token() + "&" + // access_token
				"oauth_consumer_key" + "=" + qqInfoBean.getOauth_consumer_key() + "&" + // oauth_consumer_key
				"openid" + "=" + qqInfoBean.getOpenid() + "&" + // openid
				"pf" + "=" + qqInfoBean.getPf() + "&" + // pf
				"time=" + (System.currentTimeMillis() / 1000) + "&" + // 更新的时间
				"blood_sugar=" + 120.55f + "&" + // 血糖
				"test_type=" + 2 + "&" + // test_type
				"result=" + 1; // 血糖结果

		// This path makes no listener callbacks; postHttpRequest only prints the outcome.
		Thread mThread = new Thread()
		{
			public void run()
			{
				postHttpRequest(urls, singleParm);
			}
		};
		mThread.start();
	}

	private void postHttpRequest(String urlPath, String params)
	{
		DataOutputStream dos = null;
		HttpsURLConnection conn = null;
		try
		{
			URL url = new URL(urlPath);
			// The cast holds because urls is an https address. The 5 s connect and 10 s read
			// timeouts make a stalled request end in the catch.
			conn = (HttpsURLConnection) url.openConnection();
			conn.setReadTimeout(10000);// 10秒
			conn.setConnectTimeout(5000);// 5秒
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.connect();

			dos = new DataOutputStream(conn.getOutputStream());
			// getBytes uses the platform default charset, and no Content-Type header is set on
			// this request.
			dos.write(params.getBytes());
			dos.flush();// 发送获得正式返回

			// Only a 200 reply has its body read, and the body is only printed; any other status
			// is ignored.
			if (conn.getResponseCode() == 200)
			{
				// 得到服务器返回的输入流
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = br.readLine()) != null)
				{
					sb.append(line);
				}
				System.out.println("单参数上传血糖数据结果-->" + sb.toString());
			}
		}
		catch (Exception ex)
		{
			System.out.println("http请求异常!!!");
			ex.printStackTrace();
		}
		finally
		{
			// Runs after success and failure alike. The stream is closed before disconnect, and a
			// close error is only printed.
			try
			{
				if (dos != null)
				{
					dos.close();
				}
				if (conn != null)
				{
					conn.disconnect();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only one listener is held. A later call replaces it, and null turns off every callback,
	 * since each call site checks for null.
	 */
	public void setOnHttpRequestListener(HttpRequestListener httpRequestListener)
	{
		mHttpRequestListener = httpRequestListener;
	}
}
