/*
 * Adapts the base purchase interface to the GameInterface billing SDK. Init copies the activity
 * from GlucnIAP and initializes the SDK; it must run first, since the other calls pass mActivity.
 * BuyProduct finds the product ID's position in const_strProduct, bills the matching index through
 * the SDK, and reports the outcome through BuySuccess, BuyFailed or BuyCancel. The pending product
 * sits in m_strProduct until an outcome clears it.
 */
package com.nordanix.android.glucn.CM;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.android.glucnIAP.GlucnIAPBase;

import org.cocos2dx.lib.Cocos2dxActivity;

//中国移动计费渠道
public class GlucnIAP_CM extends GlucnIAPBase
{
	/**
	 * Billing indices parallel to const_strProduct: entry i bills the product at position i, so
	 * both arrays need the same order and length.
	 */
	protected final String[] const_strProduct_CM_index = {
		"000",
		"001",
		"002",
		"003",
		"004",
		"005",
		"006",
		"007",
		"008",
		"009",
		"010",
		"011"};
	
	private Activity mActivity = null;//获取Activity
	
	@Override
	public void BuyProduct(String strId)
	{
		//参数是计费点ID
		m_strProduct = strId;
		
		//在每次计费前检查具体计费点的描述是否正确
		for (int i = 0; i < const_strProduct.length; i++)
		{
			// If strId matches no entry, nothing is billed and no result method is called.
			if (const_strProduct[i].equals(m_strProduct))
			{
				// This product is treated as a one-time purchase: when the SDK's activate flag for
				// index 000 is already set, success is reported without billing again.
				boolean bOnlyPayOneTime = "com.nordanix.android.wastland_hard1".equals(m_strProduct);
				if (bOnlyPayOneTime)
				{
					boolean bHasBaught = GameInterface.getActivateFlag("000");
					if (bHasBaught)
					{
						BuySuccess(m_strProduct);
						m_strProduct = null;
                        return;
					}
				}

				GameInterface.doBilling(mActivity, true, !bOnlyPayOneTime,
						const_strProduct_CM_index[i], new GameInterface.BillingCallback()
				{
					@Override
					public void onBillingFail(String index)
					{
						// Each callback reports whatever ID m_strProduct holds when it fires, then
						// clears it.
						BuyFailed(m_strProduct);
						m_strProduct = null;
					}

					@Override
					public void onBillingSuccess(String index)
					{
						BuySuccess(m_strProduct);
						m_strProduct = null;
					}

					@Override
					public void onUserOperCancel(String index)
					{
						BuyCancel(m_strProduct);
						m_strProduct = null;
					}
				});
				break;
			}
		}
	}
	
	@Override
	public void BuyProduct(String strId, String strHc, String strSc) 
	{
		//参数是计费点ID
		BuyProduct(strId);
	}
	
	@Override
	protected void BtnConfirm()
	{
	}

	@Override
	protected void BtnCancel()
	{
	}
	
	@Override
	public void Init()//初始化计费SDK
	{
		//参数设置
		mActivity = GlucnIAP.mActivity;
        try {
            GameInterface.initializeApp(mActivity);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void UnInit() {
	}
	
	@Override
	public void ExitGame()//退出运营商的给定接口
	{
		GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				// Confirming exit saves and quits through the Cocos2d-x activity; cancelling
				// leaves the game running.
				Cocos2dxActivity.saveAndExit();
			}

			@Override
			public void onCancelExit() {
			}
		});
	}
	
	@Override
	public void ViewMoreGame()//跳转到更多游戏
	{
		GameInterface.viewMoreGames(mActivity);
		super.ViewMoreGame();
	}
	
	@Override
	public void CheckSDKBeginMusicSeting() {
		GameInterface.isMusicEnabled();
	}
	
	/**
	 * Static, so the SDK's music setting can be read without an instance.
	 */
	public static boolean isMusicOn() {
		return GameInterface.isMusicEnabled();
	}

}
