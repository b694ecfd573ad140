/*
 * Reads the SIM's subscriber ID to sort the carrier into "cm", "cu", "ct", "not in china" or
 * "unkown sim", and reads the device ID for GoodsHelper's activity.
 */
package com.nordanix.android.glucn.usersim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nordanix.android.glucn.WebRequest.GoodsHelper;
import com.nordanix.android.glucnIAP.GlucnIAP;

public class UserSIM {

	/**
	 * 根据手机SIM卡，判断其为移动，联通，电信哪种运营商的号码
	 */
	public static String getSPType() {
		TelephonyManager mgr = (TelephonyManager) GlucnIAP.mActivity.getSystemService(Context.TELEPHONY_SERVICE); 
		try {
			// A null or short ID makes substring throw. The catch below then turns that into
			// "unkown sim".
			String strMCC_MNC_MIN = mgr.getSubscriberId();
			String mcc = strMCC_MNC_MIN.substring(0, 3);

			String mnc = strMCC_MNC_MIN.substring(3, 5);

			if(!mcc.equals("460"))
			{
				// 如果不属于中国手机号
				return "not in china";
			}

			// An MNC of "00" or "02" both give "cm". Any other MNC under 460, such as "05", falls
			// through to "unkown sim".
			if(mnc.equals("00") || mnc.equals("02"))
			{
				// 移动
				return "cm";
			}
			else if(mnc.equals("01"))
			{
				// 联通
				return "cu";
			}
			else if(mnc.equals("03"))
			{
				// 电信
				return "ct";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "unkown sim";
	}	
	
	public static String getID() {
		TelephonyManager tm = (TelephonyManager) GoodsHelper.m_instance.m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
