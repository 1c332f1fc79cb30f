// Replacement for xUtils 2's HttpRequest (library not served by any registry): only its method enum is used.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
