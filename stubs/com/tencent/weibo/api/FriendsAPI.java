// Stand-in for the Tencent Weibo SDK's FriendsAPI (com.tencent.weibo.api): no network. mutualList
// answers a page of the friends put in ({openid, nick}) as
// {"ret":0,"data":{"info":[{"openid":..,"nick":..}]}}, "data":null past the last; without a token,
// ret 3.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsAPI {
	public static final List<String[]> friends = new ArrayList<String[]>();

	public String mutualList(OAuthV2 oAuth, String format, String fopenid, int startIndex, int reqNum) throws Exception {
		if (oAuth.getAccessToken() == null) return "{\"ret\":3,\"data\":null}";
		JSONArray info = new JSONArray();
		for (int i = startIndex; i < Math.min(startIndex + reqNum, friends.size()); i++) {
			info.put(new JSONObject().put("openid", friends.get(i)[0]).put("nick", friends.get(i)[1]));
		}
		return new JSONObject().put("ret", 0).put("data", info.length() == 0 ? JSONObject.NULL : new JSONObject().put("info", info)).toString();
	}
}
