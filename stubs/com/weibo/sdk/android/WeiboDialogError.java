// Stand-in for the Sina Weibo Android SDK's WeiboDialogError (com.weibo.sdk.android).
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
