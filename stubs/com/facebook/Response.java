// Stand-in for the Facebook SDK 3 class com.facebook.Response: only the error of an answer.
package com.facebook;

public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public final FacebookRequestError getError() {
		return error;
	}
}
