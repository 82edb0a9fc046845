package com.torsarex.app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON text off the main thread and answers on the main thread.
 */
public class HttpComponent {

	/**
	 * The system property server.url (e.g. http://127.0.0.1:8080) replaces the scheme and host of
	 * url; unset, url stands.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("server.url");
		int host = url.indexOf("://");
		if (server == null || server.length() == 0 || host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}

	public static void post(final String url, final String entity, final HttpResponseHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(entity == null ? new byte[0] : entity.getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						body = read(conn.getInputStream());
					}
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
					code = -1;
				}
				final int status = code;
				final String response = body;
				runOnMain(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							handler.onSuccess(response);
						} else {
							handler.onFailure(status);
						}
					}
				});
			}
		}).start();
	}

	static void runOnMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
