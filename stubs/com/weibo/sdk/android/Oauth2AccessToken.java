// Stand-in for the Sina Weibo Android SDK's access token (com.weibo.sdk.android): holds the token text.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;

	public Oauth2AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
