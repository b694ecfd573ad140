/*
 * Base class for payment backends. Subclasses must provide init, teardown, single-ID purchase and
 * the confirm and cancel buttons. The other purchase, query, exit and music hooks do nothing by
 * default. Results go to IAPDelegate through BuySuccess, BuyFailed and BuyCancel.
 */
package com.nordanix.android.glucnIAP;

import com.nordanix.smallcity.IAPDelegate;

public abstract class GlucnIAPBase {
	 //计费点，通过数组把计费 IAP Name 和  IAP Id 进行绑定
	protected final String[] const_strProduct = {
			"com.nordanix.smallcity.5_hc",
			"com.nordanix.smallcity.10_hc",
			"com.nordanix.smallcity.20_hc",
			"com.nordanix.smallcity.30_hc",
			"com.nordanix.smallcity.50_hc",
			"com.nordanix.smallcity.100_hc",
	};

	protected final String[] const_productName = {
			"购买20口袋币",
			"购买50口袋币",
			"购买80口袋币",
			"购买100口袋币",
			"购买180口袋币",
			"购买270口袋币",
	};

	/**
	 * Static, so one value is shared by every backend instance.
	 */
	public static String m_strProduct;
	
	/**
	 * SDK 初始化
	 */
	public abstract void Init();
	
	/**
	 * SDK 销毁
	 */
	public abstract void UnInit();
	
	public void BuyProduct(String strId,String strHc,String strSc){}
	public void seachBuy(String info){}
	public void seachProduct(){}
	public void BuyProduct(String strId,String empty){}
	// 购买，产品ID： strId
	public abstract void BuyProduct(String strId);
	public void ExitGame(){}
	public void ViewMoreGame(){}
	public void CheckSDKBeginMusicSeting(){}
	/**
	 * Backends that return true make GlucnIAP.NeedUseSDKExit report that the SDK's exit should be
	 * used.
	 */
	public boolean NeedUseSDKExit(){ return false;}

    /**
     * 购买成功
     */
	protected void BuySuccess(String strId){
		// Each of the three reporters passes the product ID back unchanged with its result code.
		IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED,strId);
	}
	/**
	 * 购买失败
	 */
	protected void BuyFailed(String strId){
		IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_FAILED,strId);
	}
    /**
     * 点击取消后，通知结果
     */
	protected void BuyCancel(String strId){
		IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_CANCELED,strId);
	}
    /**
     * 按下ok
     */
	protected abstract void BtnConfirm();

    /**
     * 按下cancel
     */
	protected abstract void BtnCancel();
	
}
