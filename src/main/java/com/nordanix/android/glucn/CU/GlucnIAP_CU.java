/*
 * Implements carrier-SMS purchasing on top of GlucnIAPBase. BuyProduct looks the requested id up
 * in const_strProduct, and the index it finds selects a name, cost and code from the three
 * parallel arrays defined here, which are handed to MultiModePay's sms call. The SMS callback maps
 * result codes 1, 2 and 4 to BuySuccess, BuyFailed or BuyCancel and clears the static
 * m_strProduct. It also posts the toast text to a main-looper handler, so the toast is shown on
 * the UI thread. Init, UnInit and the button hooks do nothing.
 */
package com.nordanix.android.glucn.CU;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.android.glucnIAP.GlucnIAPBase;
import com.nordanix.smallcity.SmallCityActivity;
import com.nordanix.smallcity.cn360.R;
import com.multimode_billing_sms.ui.MultiModePay;

public class GlucnIAP_CU extends GlucnIAPBase
{
	/**
	 * Set by the constructor, so it holds the most recently constructed instance and stays null
	 * until one is made.
	 */
	public static GlucnIAP_CU instance = null;	
	public GlucnIAP_CU()
	{
		instance = this;
	}
	
	@Override
	public void BuyProduct(String strId)
	{
		Log.e("iap.debug", "BuyProduct 1");
		// Forwards with empty strings for the two extra arguments, which the three-argument form
		// never reads.
		BuyProduct(strId, "", "");
	}
	
	@Override
	public void BuyProduct(String strId, String strHc, String strSc)
	{
		// Stored in the static base field before the search so the asynchronous callback can
		// report which product finished; it stays set if no id matches.
		m_strProduct = strId;
		Log.e("iap.debug", "BuyProduct 3");		
		// The index i found here is reused for const_productName, const_strCostDesc and
		// const_strPostCode, so those arrays must keep the same order. Example: a match at i = 2
		// sends the third name, cost "8" and the third code.
		for(int i=0; i<const_strProduct.length; ++i)
		{
			Log.e("iap.debug", "[java] BuyProduct compare... " + const_strProduct[i]);
			if(const_strProduct[i].equals(m_strProduct))
			{
				MultiModePay.getInstance().setEnableSend(true);
				MultiModePay.getInstance().sms(GlucnIAP.mActivity, "示例科技", "010-55550000", "武士大战僵尸2", const_productName[i], const_strCostDesc[i], const_strPostCode[i], 
										new MultiModePay.SMSCallBack() {
										@Override
										public void SmsResult(int nCode, String info) 
										{
											// Codes other than 1, 2 and 4 show no toast, call no
											// result method and leave m_strProduct set; the
											// progress dialog is still dismissed below.
											if (nCode == 1) 
											{
												// The toast is deferred to the main-looper handler
												// as message 1212, so it is shown on the UI thread
												// whichever thread runs this callback.
												Message msg = handler.obtainMessage(1212);
												msg.obj = SmallCityActivity.mActivity.getResources().getString(R.string.purchase_success_title);
												msg.sendToTarget();
												GlucnIAP_CU.this.BuySuccess(GlucnIAPBase.m_strProduct);
												// Cleared only after the result method has read it.
												GlucnIAPBase.m_strProduct = null;
											}
											else if (nCode == 2) 
											{
												Message msg = handler.obtainMessage(1212);
												msg.obj = SmallCityActivity.mActivity.getResources().getString(R.string.purchase_error_title);
												msg.sendToTarget();
												GlucnIAP_CU.this.BuyFailed(GlucnIAPBase.m_strProduct);
												GlucnIAPBase.m_strProduct = null;
											} 
											else if (nCode == 4) 
											{
												Message msg = handler.obtainMessage(1212);
												msg.obj = SmallCityActivity.mActivity.getResources().getString(R.string.purchase_cancel_title);
												msg.sendToTarget();
												GlucnIAP_CU.this.BuyCancel(GlucnIAPBase.m_strProduct);
												GlucnIAPBase.m_strProduct = null;
											}
											MultiModePay.getInstance().DismissProgressDialog();
										}
			
										@Override
										public void ButtonCLick(int whichButton) {
			
										}
								});
				// Stops at the first match, so a duplicated id starts only one purchase.
				break;
			}
		}		
	}	
	
	/**
	 * Only what 1212 is acted on, with msg.obj taken as the toast text.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
	      @Override
	      public void handleMessage(Message msg) {
	        switch (msg.what) {
	          case 1212: {
				Toast.makeText(SmallCityActivity.mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
	              break;
	          }

	          default:
				  break;
	        }
	        super.handleMessage(msg);
	      }
	  };	
	
	public void UnInit(){	
	}
	public void Init(){
	}
	protected void BtnConfirm(){		
	}
	
	protected void BtnCancel(){			
	}
	
	protected final String[] const_productName =
	{
		  "购买20口袋币",
		  "购买50口袋币",
		  "购买80口袋币",
		  "购买100口袋币",
		  "购买180口袋币",
		  "购买270口袋币"
	};

	/**
	 * Costs follow the same index order as the product names and are passed as strings.
	 */
	private final String[] const_strCostDesc =new String[]
			{
					"2",
					"5",
					"8",
					"10",
					"15",
					"20"
			};  

	private final String[] const_strPostCode =new String[] 
			{
					"130712007098",
					"130712007099",
					"130712007100",
					"130712007101",
					"130712007102",
					"130712007103"
			} ;
	
}
