/*
 * Holds the app key, secret and redirect URI constants for the Sina and Tencent weibo clients;
 * SinaWeiboInterface.init passes the Sina key and redirect URI to Weibo.getInstance.
 */
package com.nordanix.android.glucn.social.weibo;

public class Config {
	
	public static final String SinaWBAppKey_LIVE = "YOUR_SINA_APP_KEY";
	public static final String SinaWBRedirectURI_LIVE = "https://itunes.apple.com/app/small-city/id571528775?mt=8";
	public static final String SinaWBAppSecret_LIVE = "YOUR_SINA_APP_SECRET";
	public static final String TCWBAppKey_LIVE = "YOUR_TENCENT_APP_KEY";
	public static final String TCWBRedirectURI_LIVE = "https://itunes.apple.com/app/small-city/id571528775?mt=8";
	public static final String TCWBAppSecret_LIVE = "YOUR_TENCENT_APP_SECRET";
	
	
	
	
	
}
