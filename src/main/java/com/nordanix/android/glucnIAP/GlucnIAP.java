/*
 * Static front end for in-app payment. Init stores the activity and picks a backend, either from
 * the given type or from the SIM carrier. Every other static method forwards to that backend, so
 * Init must run first or iap stays null.
 */
package com.nordanix.android.glucnIAP;

import android.app.Activity;
import android.util.Log;

import com.nordanix.android.glucn.CM.GlucnIAP_CM;
import com.nordanix.android.glucn.CU.GlucnIAP_CU;
import com.nordanix.android.glucn.usersim.UserSIM;

public class GlucnIAP {
	public static GlucnIAP instance = null;
	public static Activity mActivity = null;
	public static GlucnIAPBase iap = null;
	/**
	 * 初始化SDK环境, 方法
	 * @param act 用到的Activity
	 * @param strIAPType 支付类型，为null时通过SIM卡判断
	 * @return 初始化成功就返回true，否则返回false
	 */
	public static boolean Init(Activity act, String strIAPType) {
		System.out.println("Glucn Version: 2.2.0");
		if (instance==null){
			instance = new GlucnIAP();
		}
		if (instance==null){
			return false;
		}
		mActivity = act;
		if (strIAPType==null) {
			// 通过SIM卡判断其所属的支付供应商如中国移动和中国电信等
			strIAPType = UserSIM.getSPType();
		}
		GlucnIAP.CreateIAP(strIAPType);
		return true;
	}
	
	/**
	 * "cm" and "cu" pick their own backend. Every other value, including "ct", "not in china" and
	 * "unkown sim", falls back to the CM backend.
	 */
	public static void CreateIAP(String strIAPType) {
		Log.e("j.doe IAP=", strIAPType);
		
		if (strIAPType.equals("cm") ) {
			iap = new GlucnIAP_CM();
		}
		else if (strIAPType.equals("cu") ){
			iap = new GlucnIAP_CU();
		}
		else {
			//暂时设为cm
			iap = new GlucnIAP_CM();
		}
		// The backend is initialised straight away, so a second CreateIAP replaces and re-inits
		// it.
		iap.Init();
	}
	
	
	public static void put(){
	}
	
	/**
	 * Package-private, and it registers itself, so Init's null check always finds an instance
	 * after it.
	 */
	GlucnIAP(){
		instance = this;
	}
	
	/**
	 * 购买游戏币
	 * @param strId 要购买货币的ID
	 */
	public static void BuyProduct(String strId){
		iap.BuyProduct(strId);
	}
	
	/**
	 * 通过渠道网购买
	 */
	public static void BuyProduct(String strId,String strHc,String strSc){
		iap.BuyProduct(strId,strHc,strSc);
	}
	
	/**
	 * 游戏请求购买
	 */
	public static void BuyProduct(String strId,String empty){
		iap.BuyProduct(strId,empty);
	}
	
	
	/**
	 * 游戏请求购买
	 * @param info
	 */
	public static void seachBuy(String info){
		iap.seachBuy(info);
	}
	
	/**
	 * 游戏查询账单
	 */
	public static void seachProduct(){
		iap.seachProduct();
	}
	
	
	
	
	/**
     * 退出游戏
     */
	public static void ExitGame() {
		iap.ExitGame();
    }

	/**
	 * 进入游戏之前，检查音乐设置
	 */
	public static void CheckSDKBeginMusicSeting(){
		iap.CheckSDKBeginMusicSeting();
	}
    /**
     * 判断在游戏里是否需要使用 SDK的 退出游戏
     * @return 默认返回 false
     */
    public static boolean NeedUseSDKExit()
    {
    	return iap.NeedUseSDKExit();
    }
    
    /**
     * 使用 SDK 退出游戏
     */
	public static void SDKExitGame() {
		// Runs the same backend method as ExitGame.
		iap.ExitGame();
    }
	
	public static void ViewMoreGame(){
		iap.ViewMoreGame();
	}
}
