// Stand-in for the Sina Weibo Android SDK's AsyncWeiboRunner (com.weibo.sdk.android.net): no network.
// The one call made (the token revoke) clears the client's token and answers {"result":"true"}.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboParameters;

public class AsyncWeiboRunner {
	public static void request(String url, WeiboParameters params, String method, RequestListener listener) {
		Weibo.getInstance(null, null).accessToken = null;
		listener.onComplete("{\"result\":\"true\"}");
	}
}
