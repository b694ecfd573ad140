/*
 * Tencent Weibo backend for login and the mutual-friend list. login opens the OAuth v2 web view
 * with the OAuthV2 built in init. After WeiboManager hands the authorised OAuthV2 to setOAuth,
 * requestFriends pages the mutual list on a worker thread, stores it in m_FriendList and passes
 * ids and nicknames to the native core.
 */
package com.nordanix.android.glucn.social.weibo;

import android.app.Activity;
import android.content.Intent;

import com.nordanix.smallcity.SmallCityActivity;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tencent Weibo backend. Static methods act on Instance, the object built by the most recent
 * constructor call. Friend states as Sina's: 2 loading, 3 done, 10 failed.
 */
public class TencentWeiboInterface extends WeiboInterface {
	public static TencentWeiboInterface Instance = null;
	private static final int PAGE_SIZE = 30;
	OAuthV2 oAuth = null;
	OAuthV2 m_authorized = null;
	/**
	 * Volatile because the worker thread writes it while other threads poll getFriendState.
	 */
	private volatile int m_friendState;
	
	public TencentWeiboInterface(){
		Instance = this;
		// Stays empty until setOAuth stores the open id.
		UID = "";
	}
	
	@Override
	public String getUID() {
		return UID;
	}
	
	@Override
	public boolean share() {
		return false;
	}
	
	@Override
	public boolean init() {
		// A second call keeps the first OAuthV2 and returns false.
		if(oAuth != null)return false;
		oAuth = new OAuthV2(Config.TCWBAppKey_LIVE, Config.TCWBAppSecret_LIVE, Config.TCWBRedirectURI_LIVE);
		return true;
	}
	
	public int getFriendState(){
		return m_friendState;
	}
	
	void setOAuth(OAuthV2 authorized){
		m_authorized = authorized;
		UID = authorized.getOpenid();
	}
	
	/**
	 * The result comes back to WeiboManager.onActivityResult through the game activity.
	 */
	public static void login(){
		Activity activity = WeiboManager.getManager().mActivity;
		Intent intent = new Intent(activity, OAuthV2AuthorizeWebView.class);
		// oAuth is null until init has run, so the order is constructor, then init, then login.
		intent.putExtra("oauth", Instance.oAuth);
		activity.startActivityForResult(intent, SmallCityActivity.mTencentAcitivtyResultCode);
	}
	
	public static void requestFriends(){
		final TencentWeiboInterface me = Instance;
		// Without authorisation it fails at once, and no thread is started.
		if(me.m_authorized == null){
			me.m_friendState = 10;
			return;
		}
		me.m_friendState = 2;
		new Thread(){
			public void run(){
				try {
					FriendsAPI api = new FriendsAPI();
					ArrayList<WeiboUserInfo> list = new ArrayList<WeiboUserInfo>();
					// Pages until one comes back without data.
					for(int start = 0; ; start += PAGE_SIZE){
						JSONObject jall = new JSONObject(api.mutualList(me.m_authorized, "json", me.m_authorized.getOpenid(), start, PAGE_SIZE));
						// A nonzero ret ends the whole fetch: friends from earlier pages are
						// dropped and m_FriendList is left as it was.
						if(jall.getInt("ret") != 0){
							me.m_friendState = 10;
							return;
						}
						JSONObject data = jall.optJSONObject("data");
						if(data == null)break;
						JSONArray info = data.getJSONArray("info");
						for(int i = 0; i < info.length(); i++){
							JSONObject jo = info.getJSONObject(i);
							list.add(new WeiboUserInfo(jo.getString("openid"), "", jo.getString("nick")));
						}
					}
					// The stored list is replaced only after every page has been read.
					me.m_FriendList.clear();
					me.m_FriendList.addAll(list);
					ArrayList<String> idlist = new ArrayList<String>();
					ArrayList<String> namelist = new ArrayList<String>();
					for(WeiboUserInfo info : list){
						idlist.add(info.m_openid);
						namelist.add(info.m_NickName);
					}
					if(list.size() > 0){
						// Passes service number 1; an empty list skips the native call but still
						// ends in state 3.
						WeiboManager.UpdateWeiboFriendList(idlist.toArray(), namelist.toArray(), 1);
					}
					me.m_friendState = 3;
				} catch (Exception e) {
					e.printStackTrace();
					me.m_friendState = 10;
				}
			}
		}.start();
	}
}
