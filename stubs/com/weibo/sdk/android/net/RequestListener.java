// Stand-in for the Sina Weibo Android SDK's request listener (com.weibo.sdk.android.net).
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);
	void onIOException(IOException e);
	void onError(WeiboException e);
}
