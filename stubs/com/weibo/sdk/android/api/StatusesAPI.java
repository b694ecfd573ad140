// Stand-in for the Sina Weibo Android SDK's StatusesAPI (com.weibo.sdk.android.api): update keeps
// the text in Weibo.statuses; without a token, onError.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		if (token == null) {
			listener.onError(new WeiboException("not logged in"));
			return;
		}
		Weibo.statuses.add(content);
		listener.onComplete("{}");
	}
}
