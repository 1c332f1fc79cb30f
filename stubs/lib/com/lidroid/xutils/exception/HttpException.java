// Replacement for xUtils 2's HttpException (library not served by any registry): a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
