package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest: only its HttpMethod enum is used by the app.
 */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
