// Stand-in for the China Unicom SMS billing SDK's MultiModePay: answers 2 (failed) unless a test calls setResultForTest.
package com.multimode_billing_sms.ui;

import android.app.Activity;

public class MultiModePay
{
	public interface SMSCallBack
	{
		void SmsResult(int result, String info);
		void ButtonCLick(int whichButton);
	}

	private static final MultiModePay mInstance = new MultiModePay();
	private static int mResult = 2;

	public static MultiModePay getInstance()
	{
		return mInstance;
	}

	public static void setResultForTest(int result)
	{
		mResult = result;
	}

	public void setEnableSend(boolean enable)
	{
	}

	public void sms(Activity activity, String company, String phone, String game, String productName, String cost, String code, SMSCallBack callback)
	{
		callback.SmsResult(mResult, "");
	}

	public void DismissProgressDialog()
	{
	}
}
