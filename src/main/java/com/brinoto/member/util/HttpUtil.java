/*
 * Sends HTTP POST requests on a background thread and reports the result through an HttpResponse
 * callback on the thread that called post. post binds a Handler to the caller's Looper, keeps it
 * in handlerList and starts a thread running postUpload, whose every path sends one SUCCESS or
 * FAILURE Message; the Handler runs the callback, then drops itself from the list. parseParam
 * builds a form-style body from a map.
 */
package com.brinoto.member.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Http请求类
 *
 */
public class HttpUtil {

    /**
     * Keeps each pending request's Handler reachable until its result is dispatched; adds and
     * removes both run on post's calling thread.
     */
    private static List<Handler> handlerList = new ArrayList<>();

    private static final int SUCCESS = 1;
    private static final int FAILURE = 0;

    /**
     * GET请求
     */
    public static void get() {

    }

    /**
     * POST请求
     * @param urlString 访问路径
     * @param data 请求数据
     * @param response 如果允许回调,返回的业务逻辑相应结果
     */
    public static void post(final String urlString, final String data, final HttpResponse response) {
        // new Handler() binds to the current thread's Looper, so post must run on a thread that
        // has one, such as the main thread, or the constructor throws.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case SUCCESS:
                        response.success(msg.obj.toString());
                        break;
                    // The failure text is the HTTP status code, or an empty string when an
                    // exception occurred.
                    case FAILURE:
                        response.failure(msg.obj.toString());
                        break;
                }
                handlerList.remove(this);
            }
        };
        handlerList.add(handler);
        Thread postThread = new Thread() {
            @Override
            public void run() {
                postUpload(urlString, data, response, handler);
            }
        };
        postThread.start();
    }

    /**
     * 使用POST方式向服务器发送数据
     * @param urlString 请求地址
     * @param params 请求数据
     */
    private static void postUpload(String urlString, String params, HttpResponse response, Handler handler) {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        String url = urlString;
        try {
            URL apiUrl = null;
            try {
                apiUrl = new URL(url);
                conn = (HttpURLConnection) apiUrl.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // 连接目标网络地址
                conn.connect();
                dos = new DataOutputStream(conn.getOutputStream());
                // The body is params' raw bytes in the platform default charset with no
                // Content-Type header; a null params throws here and is reported as a failure with
                // an empty message.
                dos.write(params.getBytes());
                dos.flush();
                // Only 200 counts as success; any other code, other 2xx included, goes to failure
                // as text, e.g. "404".
                if (conn.getResponseCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    String temp;
                    StringBuffer sb = new StringBuffer();
                    // readLine strips line breaks, so a multi-line body reaches success joined
                    // without separators.
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    Message m = new Message();
                    m.what = SUCCESS;
                    m.obj = sb.toString();
                    handler.sendMessage(m);
                } else {
                    Message m = new Message();
                    m.what = FAILURE;
                    m.obj = conn.getResponseCode() + "";
                    handler.sendMessage(m);
                }
            } catch (Exception e) {
                Message m = new Message();
                m.what = FAILURE;
                m.obj = "";
                handler.sendMessage(m);
            }
        } finally {
            // A failure while closing is only printed and never reaches the callback.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 将Key-Value解析成请求协议的格式,以&作为连接
     */
    public static String parseParam(Map<String, String> param) {
        // Null or empty input gives null, which post would turn into a failure with an empty
        // message.
        if (param == null || param.keySet().size() == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        Set<String> paramSet = param.keySet();
        for (String key : paramSet) {
            // Only values are URL-encoded; keys are appended as given.
            result.append("&" + key + "=" + encode(String.valueOf(param.get(key))));
        }
        String response = result.toString();
        // Drops the leading "&": {a=1, b=2} builds "&a=1&b=2" and returns "a=1&b=2". Values are
        // URL-encoded as UTF-8 and joined in the map's iteration order, and a null value becomes
        // "null".
        return response.substring(1);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
