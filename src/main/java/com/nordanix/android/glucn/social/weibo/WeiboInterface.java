package com.nordanix.android.glucn.social.weibo;

import java.util.ArrayList;

/**
 * What the Sina and Tencent backends share: the user's id, the friend list and the callback that
 * redraws it.
 */
public abstract class WeiboInterface {
	protected String UID;
	protected ArrayList<WeiboUserInfo> m_FriendList = new ArrayList<WeiboUserInfo>();
	private QueryFriendCallback m_friendCallback = null;
	
	public abstract String getUID();
	public abstract boolean share();
	public abstract boolean init();
	
	public ArrayList<WeiboUserInfo> getFriends(){
		return m_FriendList;
	}
	
	public void setFriendCallback(QueryFriendCallback callback){
		m_friendCallback = callback;
	}
	
	public QueryFriendCallback getFriendCallback(){
		return m_friendCallback;
	}
}
