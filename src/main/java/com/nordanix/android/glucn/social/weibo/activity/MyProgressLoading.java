/*
 * Runs a short-lived screen that asks Sina or Tencent Weibo for the friend list, chosen by the
 * "type" extra ("qq" picks Tencent). A background thread polls that platform's friend state every
 * 30 ms and turns each state into a message code for a handler on the main looper. The handler
 * shows a progress dialog, runs the platform's friend callback on success, and finishes the
 * screen. onDestroy interrupts the poller, so no further messages are sent once the screen is
 * gone.
 */
package com.nordanix.android.glucn.social.weibo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.nordanix.android.glucn.social.weibo.SinaWeiboInterface;
import com.nordanix.android.glucn.social.weibo.TencentWeiboInterface;
import com.nordanix.android.glucn.social.weibo.WeiboManager;
import com.nordanix.android.glucn.social.weibo.WeiboUserInfo;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.ArrayList;

public class MyProgressLoading extends Activity {

	/**
	 * Set in onCreate and used as the dialog's context, so it always points at the most recently
	 * created screen.
	 */
	public static MyProgressLoading Instance = null;
	
	/**
	 * Bound to the main looper so the dialog and finish() run on the UI thread, even though every
	 * message comes from the polling thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg)
		{
			if(msg.what == 901)
			{
				// State 2 repeats every poll, so the null check keeps the dialog from being shown
				// more than once; a closed screen shows none.
				if(m_progress == null && !isFinishing())
					m_progress = ProgressDialog.show(Instance, "", "正在获取好友列表...");
			}
			else if(msg.what == 902)
			{
				// State 3 can be reached without state 2 ever being seen, so the dialog may never
				// have been shown.
				if(m_progress != null)
					m_progress.dismiss();
				
				// Runs the callback of the same platform that requestFriends asked, as picked by
				// m_type.
				if(isQQ())
				{
					if(WeiboManager.getManager().getTencent().getFriendCallback() != null)
						WeiboManager.getManager().getTencent().getFriendCallback().FriendCallback();
				}
				else
				{
					if(WeiboManager.getManager().getSina().getFriendCallback() != null)
						WeiboManager.getManager().getSina().getFriendCallback().FriendCallback();
				}
					
				MyProgressLoading.this.finish();
			}
			else if(msg.what == 903)
			{
				if(m_progress != null)
					m_progress.dismiss();
				MyProgressLoading.this.finish();
			}
		}
	};
	
	ProgressDialog m_progress;
	
	Thread m_thread_friend_listener;
	
	Thread m_friendsThread = null;
	ArrayList<WeiboUserInfo> m_FriendList = new ArrayList<WeiboUserInfo>();
	String m_type;
	
	OAuthV2 m_oauth;
	
	/**
	 * Needs m_type to be non-null. It is only reached after onCreate has checked that. Any value
	 * other than "qq" means Sina.
	 */
	Boolean isQQ()
	{
		if(m_type.equals("qq"))
			return true;
		
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Instance = this;
		
		WindowManager.LayoutParams layout = getWindow().getAttributes();
	    layout.alpha = 1.0f;

	    getWindow().setAttributes(layout);
		
		m_type = getIntent().getStringExtra("type");
		// With a missing or empty type, no request is sent and no poller starts, so the screen
		// never finishes on its own.
		if(m_type != null && !m_type.equals(""))
		{
			requestFriends();
			
			// Polls the friend-list state and reports it to the UI handler
			m_thread_friend_listener = new Thread()
			{
				public void run()
				{
					m_progress = null;
					// Polls every 30 ms. State 1 keeps waiting, 2 shows the dialog, 3 reports
					// success, and 4 or anything else closes the screen. Only 3, 4, unknown
					// states and an interrupt end the loop.
					while(true)
					{
						int nCur = 0;
						if(!isQQ())
							nCur = SinaWeiboInterface.Instance.getFriendState();
						else
							nCur = TencentWeiboInterface.Instance.getFriendState();
							
						switch(nCur)
						{
						case 1:
							break;
						case 2:
						{
							Message msg = handler.obtainMessage(901);
							msg.sendToTarget();
						}
							break;
						case 3:
						{
							Message msg = handler.obtainMessage(902);
							msg.sendToTarget();
						}
							return;
						case 4:
						{
							Message msg = handler.obtainMessage(903);
							msg.sendToTarget();
						}
							return;
						default:
						{
							Message msg = handler.obtainMessage(903);
							msg.sendToTarget();
						}
							return;
						}
						
						try {
							sleep(30);
						} catch (InterruptedException e) {
							// onDestroy interrupts the thread to end polling.
							e.printStackTrace();
							return;
						}
					}
				}
			};
			m_thread_friend_listener.start();
		}
	}
	

	/**
	 * The interrupt makes the poller's next sleep throw, and that ends its loop.
	 */
	@Override
	protected void onDestroy() {
		if(m_thread_friend_listener != null)
			m_thread_friend_listener.interrupt();
		super.onDestroy();
	}

	/**
	 * Only starts the request. The result is read later through each interface's
	 * Instance.getFriendState().
	 */
	public void requestFriends()
	{
		if(isQQ())
		{
			TencentWeiboInterface.requestFriends();
		}else{
			SinaWeiboInterface.requestFriends();
		}
	}

}
