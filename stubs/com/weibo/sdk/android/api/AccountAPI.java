// Stand-in for the Sina Weibo Android SDK's AccountAPI (com.weibo.sdk.android.api): answers the
// uid of the account put into Weibo; without a token or account, onError.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class AccountAPI {
	private final Oauth2AccessToken token;

	public AccountAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void getUid(RequestListener listener) {
		if (token == null || Weibo.uid == null) listener.onError(new WeiboException("not logged in"));
		else listener.onComplete("{\"uid\":" + JSONObject.quote(Weibo.uid) + "}");
	}
}
