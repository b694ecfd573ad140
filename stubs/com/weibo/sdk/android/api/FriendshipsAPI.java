// Stand-in for the Sina Weibo Android SDK's FriendshipsAPI (com.weibo.sdk.android.api): answers a
// page of the friends put into Weibo as {"total_number":n,"users":[{"id":..,"name":..}]}, n the
// number of all friends (on every page, also past the last, whose users are empty); without a
// token, onError.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipsAPI {
	private final Oauth2AccessToken token;

	public FriendshipsAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void bilateral(long uid, int count, int page, RequestListener listener) {
		if (token == null) {
			listener.onError(new WeiboException("not logged in"));
			return;
		}
		try {
			JSONArray users = new JSONArray();
			for (int i = (page - 1) * count; i < Math.min(page * count, Weibo.friends.size()); i++) {
				users.put(new JSONObject().put("id", Weibo.friends.get(i)[0]).put("name", Weibo.friends.get(i)[1]));
			}
			listener.onComplete(new JSONObject().put("total_number", Weibo.friends.size()).put("users", users).toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
