/*
 * Keeps one static helper that remembers the host activity, registers the item sender in Config
 * and opens WebActivity from that activity. Init must run before Start or giftRequest, since both
 * dereference m_instance.
 */
package com.nordanix.android.glucn.WebRequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class GoodsHelper {
	public static GoodsHelper m_instance = null;
	public Activity m_activity = null;
	
	
	/**
	 * Later calls keep the same instance but replace the activity and the sender.
	 */
	public static void Init(Activity act,GameSenderInterface senderInterface){
		if(m_instance == null){
			m_instance = new GoodsHelper();
		}
		m_instance.m_activity = act;
		Config.m_goodsSender = senderInterface;
	}
	
	public static void Start(){
		Intent intent = new Intent();
		intent.setClass(m_instance.m_activity, WebActivity.class);
		m_instance.m_activity.startActivity(intent);
	}
	

	/**
	 * The first constructed object becomes m_instance; later ones leave it unchanged.
	 */
	public GoodsHelper(){
		if(m_instance == null){
			m_instance = this;
		}
	}
	
	/**
	 * Posts an empty message to the main-looper handler, so WebActivity is started on the UI
	 * thread whatever thread calls this.
	 */
	public static void giftRequest(){
		 Message msg = m_instance.handler.obtainMessage();
		 msg.sendToTarget();
	}
	
	Handler handler = new Handler(Looper.getMainLooper()) {
	      @Override
	      public void handleMessage(Message msg) {
	    	    Intent intent = new Intent(m_instance.m_activity, WebActivity.class);
	    	    m_instance.m_activity.startActivity(intent);  	
	    	    super.handleMessage(msg);
	      }
	};
	
	public native void nativeMessage(String s);
}
