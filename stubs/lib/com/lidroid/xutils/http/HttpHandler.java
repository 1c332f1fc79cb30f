// Replacement for xUtils 2's HttpHandler (library not served by any registry): performs one request with
// HttpURLConnection (query string, and form body, or query for GET) and hands the UTF-8 answer to the callback on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHandler<T> implements Runnable {
	private final HttpMethod mMethod;
	private final String mUrl;
	private final RequestParams mParams;
	private final RequestCallBack<T> mCallBack;

	public HttpHandler(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		mMethod = method;
		mUrl = url;
		mParams = params;
		mCallBack = callBack;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			String url = mUrl;
			String body = mParams == null ? "" : mParams.encode();
			String query = mParams == null ? "" : mParams.encodeQuery();
			if (mMethod == HttpMethod.GET && body.length() > 0) {
				query += (query.length() > 0 ? "&" : "") + body;
				body = "";
			}
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(mMethod.name());
			if (body.length() > 0) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + mParams.mCharset);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(mParams.mCharset));
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				deliver(null, new HttpException(code + " " + conn.getResponseMessage(), null));
			} else {
				try (InputStream in = conn.getInputStream()) {
					deliver(new ResponseInfo<T>((T) new String(in.readAllBytes(), StandardCharsets.UTF_8)), null);
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			deliver(null, new HttpException(e.toString(), e));
		}
	}

	private void deliver(final ResponseInfo<T> info, final HttpException error) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (error == null) {
				mCallBack.onSuccess(info);
			} else {
				mCallBack.onFailure(error, error.getMessage());
			}
		});
	}
}
