/*
 * Implementers get handleOk, handleCancel or handleFail, depending on how the payment ended.
 */
package com.nordanix.android.glucn;

//计费窗口的回调接口
public interface TompayListener
{
	public void handleOk();
	public void handleCancel();
	public void handleFail();
}
