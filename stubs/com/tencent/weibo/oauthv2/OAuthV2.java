// Stand-in for the Tencent Weibo SDK's OAuth 2 credentials (com.tencent.weibo.oauthv2): kept in
// memory; the authorisation screen stand-in fills in the openid and token.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private final String clientId, clientSecret, redirectUri;
	private String openid, accessToken;

	public OAuthV2(String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.redirectUri = redirectUri;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
