// Replacement for xUtils 2's RequestParams (library not served by any registry): the form parameters of a request.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	final String mCharset;
	private final List<NameValuePair> mBodyParams = new ArrayList<NameValuePair>();

	public RequestParams(String charset) {
		mCharset = charset;
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		mBodyParams.addAll(nameValuePairs);
	}

	String encode() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : mBodyParams) {
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), mCharset));
			if (p.getValue() != null) {
				sb.append('=').append(URLEncoder.encode(p.getValue(), mCharset));
			}
		}
		return sb.toString();
	}
}
