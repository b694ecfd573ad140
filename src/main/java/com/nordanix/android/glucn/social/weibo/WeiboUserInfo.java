package com.nordanix.android.glucn.social.weibo;

/**
 * One Weibo friend: its id on the service, avatar URL and nickname.
 */
public class WeiboUserInfo {
	public String m_openid;
	public String m_avatar;
	public String m_NickName;
	
	public WeiboUserInfo(String openid, String avatar, String nickName){
		m_openid = openid;
		m_avatar = avatar;
		m_NickName = nickName;
	}
	
	public String getM_NickName(){
		return m_NickName;
	}
}
