// Stand-in for the Sina Weibo Android SDK's Weibo client (com.weibo.sdk.android): no network. A test
// puts an account in (uid, friends as {id, name}); authorize completes only for it. statuses keeps
// what was posted.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Weibo {
	public static String uid;
	public static final List<String[]> friends = new ArrayList<String[]>();
	public static final List<String> statuses = new ArrayList<String>();
	private static Weibo instance;
	public Oauth2AccessToken accessToken;

	public static Weibo getInstance(String appKey, String redirectUri) {
		if (instance == null) instance = new Weibo();
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		if (uid == null) {
			listener.onCancel();
			return;
		}
		accessToken = new Oauth2AccessToken("token-" + uid);
		listener.onComplete(new Bundle());
	}
}
