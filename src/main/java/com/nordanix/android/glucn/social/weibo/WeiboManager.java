package com.nordanix.android.glucn.social.weibo;

import android.app.Activity;
import android.content.Intent;

import com.nordanix.smallcity.SmallCityActivity;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Holds the game activity and the Sina and Tencent backends. Results go to the native core
 * through the native methods below.
 */
public class WeiboManager {
	private static WeiboManager m_manager = null;
	public Activity mActivity = null;
	private SinaWeiboInterface m_sina = null;
	private TencentWeiboInterface m_tencent = null;
	
	public static WeiboManager getManager(){
		if(m_manager == null){
			m_manager = new WeiboManager();
		}
		return m_manager;
	}
	
	public void init(Activity activity){
		mActivity = activity;
		m_sina = new SinaWeiboInterface();
		m_sina.init();
		m_tencent = new TencentWeiboInterface();
		m_tencent.init();
	}
	
	public SinaWeiboInterface getSina(){
		return m_sina;
	}
	
	public TencentWeiboInterface getTencent(){
		return m_tencent;
	}
	
	/**
	 * Tencent's authorisation screen answers here (request code 2). Only RESULT_OK keeps the
	 * returned OAuthV2.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == SmallCityActivity.mTencentAcitivtyResultCode && resultCode == Activity.RESULT_OK){
			m_tencent.setOAuth((OAuthV2)data.getSerializableExtra("oauth"));
		}
	}
	
	public native void sinaLoginResult(int result, byte[] uid);
	public native void sinaLogoutResult(int result);
	public static native void UpdateWeiboFriendList(Object[] ids, Object[] names, int service);
	public static native void SucceedSendText(int service);
}
