/*
 * Holds shared state for the redeem-code request. It has the base address, which the redeem.url
 * system property can override, and the id parameter that WebActivity joins with the code. It also
 * keeps the last server reply, the result codes that checkCode returns, and the sender that
 * receives redeemed items.
 */
package com.nordanix.android.glucn.WebRequest;

public class Config {

	public static final String m_strURL = System.getProperty("redeem.url", "http://203.0.113.10:8090/ActivityCode/AllActivityCode/com.nordanix.servlet.All_ActivityCode_Servlet?code=");
	public static final String m_strParam = "&id=";
	
	/**
	 * Written by checkCode and read by ParseCode; reset to empty at the start of each check.
	 */
	public static String m_strServerText = "";
	
	/**
	 * Zero means success; every error code is negative.
	 */
	public static final int CONNECT_OK = 0;
	public static final int CONNECT_Error_UrlObject = -1;
	public static final int CONNECT_Error_ConnectionObject = -2;
	public static final int CONNECT_Error_ConnectTimeout = -3;
	public static final int CONNECT_Error_ConnectException = -4;
	public static final int CONNECT_Error_ConnectReadbuffer = -5;
	public static final int CONNECT_Error_NullCode = -6;
	public static final int CONNECT_Error_NullText = -7;
	public static final int CONNECT_Error_MalformedURLException = -8;
	
	/**
	 * Set by GoodsHelper.Init; while null, ParseCode returns false without delivering items.
	 */
	public static GameSenderInterface m_goodsSender = null;

}
