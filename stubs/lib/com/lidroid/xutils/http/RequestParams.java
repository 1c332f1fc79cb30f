// Replacement for xUtils 2's RequestParams (library not served by any registry): the form and query-string
// parameters of a request.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	final String mCharset;
	private final List<NameValuePair> mBodyParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> mQueryParams = new ArrayList<NameValuePair>();

	public RequestParams(String charset) {
		mCharset = charset;
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		mBodyParams.addAll(nameValuePairs);
	}

	public void addQueryStringParameter(List<NameValuePair> nameValuePairs) {
		mQueryParams.addAll(nameValuePairs);
	}

	String encode() throws Exception {
		return encode(mBodyParams);
	}

	String encodeQuery() throws Exception {
		return encode(mQueryParams);
	}

	private String encode(List<NameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), mCharset));
			if (p.getValue() != null) {
				sb.append('=').append(URLEncoder.encode(p.getValue(), mCharset));
			}
		}
		return sb.toString();
	}
}
