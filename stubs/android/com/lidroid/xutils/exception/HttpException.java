/**
 * Stand-in for xUtils 2's HttpException: the error handed to RequestCallBack.onFailure
 * (a failed connection, or an HTTP status that is not 2xx).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * The status code is kept only in the message; xUtils 2 also holds it as an exception code.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
