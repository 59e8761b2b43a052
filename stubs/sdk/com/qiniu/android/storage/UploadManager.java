package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for Qiniu's upload client (Qiniu's cloud can't be had here). put() sends the file to
 * the app's own backend, whose address is the app's setting Constant.URL_MAIN (read by name, so
 * this stand-in does not depend on the app's classes): POST {URL_MAIN}/upload?key=K&token=T with
 * the file's bytes as the body. The backend stand-in keeps the file under its key and answers 200
 * {"key":K}; the completion handler gets the key, the status (-1 when the server could not be
 * reached) and the reply, on the main thread, as the real client hands them.
 */
public final class UploadManager {

	private final Handler main = new Handler(Looper.getMainLooper());

	public void put(final String filePath, final String key, final String token,
			final UpCompletionHandler completionHandler, final UploadOptions options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject reply = null;
				// Cancellation is checked once, before the file is read; Qiniu's client also
				// checks it while sending and stops the upload then.
				if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
					info = new ResponseInfo(-2, "cancelled by user");
				} else {
					try {
						byte[] bytes = read(new FileInputStream(filePath));
						HttpURLConnection conn = (HttpURLConnection) new URL(serverAddress() + "/upload?key="
								+ URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8"))
								.openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(30000);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/octet-stream");
						OutputStream out = conn.getOutputStream();
						out.write(bytes);
						out.close();
						int status = conn.getResponseCode();
						InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
						String text = in == null ? "" : new String(read(in), "UTF-8");
						conn.disconnect();
						reply = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
						info = new ResponseInfo(status, status == 200 ? null : reply.optString("error", text));
					} catch (Exception e) {
						info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
					}
				}
				final ResponseInfo done = info;
				final JSONObject response = reply;
				main.post(new Runnable() {
					@Override
					public void run() {
						// Progress is reported only once, as 1.0 after a 200, unlike Qiniu's
						// client, which reports it repeatedly while the file is sent.
						if (done.statusCode == 200 && options != null && options.progressHandler != null) {
							options.progressHandler.progress(key, 1.0);
						}
						completionHandler.complete(key, done, response);
					}
				});
			}
		}, "upload " + key).start();
	}

	/** The app's backend address, com.brinoto.member.util.Constant.URL_MAIN. */
	private static String serverAddress() throws ReflectiveOperationException {
		return (String) Class.forName("com.brinoto.member.util.Constant").getField("URL_MAIN").get(null);
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
