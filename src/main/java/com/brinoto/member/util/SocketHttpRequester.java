/*
 * Sends one blocking multipart/form-data POST. Each text field and then each file is written as a
 * boundary-delimited part straight into the connection's output stream. Only the HTTP status is
 * kept.
 */
package com.brinoto.member.util;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts form fields and files as multipart/form-data (the report pictures upload).
 */
public class SocketHttpRequester {

	private static final String BOUNDARY = "---------7d4a6d158c9";

	/** Returns true when the server answers 200. */
	public static boolean post(String path, Map<String, String> params, FormFile[] files)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(60000);
		conn.setReadTimeout(60000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		// Each part opens with "--" plus this boundary, and the body ends with the boundary
		// followed by "--"; this header value must match those lines exactly.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (FormFile formFile : files) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ formFile.getParameterName() + "\"; filename=\"" + formFile.getFilename()
						+ "\"\r\nContent-Type: " + formFile.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
				// The file is copied in 4 KB chunks; the CRLF written after it ends the part
				// before the next boundary line.
				InputStream in = new FileInputStream(formFile.getFile());
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();
		// Reading the status sends the request and waits for the reply; any status other than 200
		// gives false, while network errors are thrown.
		int code = conn.getResponseCode();
		conn.disconnect();
		return code == 200;
	}
}
