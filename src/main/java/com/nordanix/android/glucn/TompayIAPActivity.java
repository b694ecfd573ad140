/*
 * Shows a purchase confirmation dialog as its own activity and routes the user's choice to a
 * TompayListener. showMyDialog stores the text, button labels and listener in static fields and
 * then starts the activity; onCreate builds the layout from those fields, so they must be set
 * before launch. A button click posts a message to m_handler, whose handleMessage calls the
 * matching listener method and finishes the activity. Because the state is static, a second
 * showMyDialog call replaces the listener that an already open dialog will call.
 */
package com.nordanix.android.glucn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

//计费专用窗口
public class TompayIAPActivity extends Activity
{
	/**
	 * Static so the launched activity can reach the listener passed to showMyDialog; it must be
	 * non-null before a button is pressed.
	 */
	private static TompayListener m_Listener;//获取回调的接口
	
	private static String m_strText = "";//需要显示的计费点描述
	private static String m_strOk = "";//显示确定按钮的描述
	private static String m_strCancel = "";//显示取消按钮的描述
	
	private TextView m_mainText;//计费描述窗口
	private Button m_ok;//确定按钮
	private Button m_cancel;//取消按钮
	/**
	 * Message codes switched on in m_handler; each must stay distinct.
	 */
	private final int INT_CLOSE = 0x01;//取消标签
	private final int INT_OK = 0x00;//确定标签
	private final int INT_FAIL = 0x02;//计费失败标签
	
	//显示本窗口并初始化
	public static void showMyDialog(Activity act, String strText, String strOk,String strCancel, TompayListener lisen)
	{
		m_strText = strText;
		m_strOk = strOk;
		m_strCancel = strCancel;
		m_Listener = lisen;
		
		// startActivity returns before onCreate runs, so the static fields set above are what the
		// new screen reads.
		Intent intent = new Intent();
		intent.setClass(act, TompayIAPActivity.class);
        act.startActivity(intent);
	}
	
	private void handleCancel()//处理取消事件
	{
		m_Listener.handleCancel();
		finish();
	}
	
	private void handleOk()//处理确定事件
	{
		m_Listener.handleOk();
		finish();
	}
	
	private void handleFail()//处理计费失败事件
	{
		// The listener is told before finish, while this activity is still alive.
		m_Listener.handleFail();
		finish();
	}
	
	@Override
	protected void onPause()//暂停函数
	{
		super.onPause();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)//进入窗口
    {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题符
		LinearLayout layout = new LinearLayout(this);
		setContentView(layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The root sits in the window's FrameLayout content view, so it takes FrameLayout params:
		// full width, wrapped height, centered.
		FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		pp.gravity = Gravity.CENTER;
		layout.setLayoutParams(pp);
		layout.setPadding(10, 10, 10, 10);
		// Alpha 100 of 255 gives a translucent gray frame around the opaque text and button rows.
		layout.setBackgroundColor(Color.argb(100, 80, 80, 80));
		
		LinearLayout up_part = new LinearLayout(this);
		// pt is reused for the button row below, so both rows fill the width and wrap their
		// height.
		FrameLayout.LayoutParams pt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		up_part.setLayoutParams(pt);
		up_part.setBackgroundColor(Color.argb(255, 36, 36, 36));
		up_part.setPadding(15, 15, 15, 15);
		m_mainText = new TextView(this);
		ViewGroup.LayoutParams mp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		m_mainText.setLayoutParams(mp);
		m_mainText.setText(m_strText);
		m_mainText.setTextColor(Color.argb(255, 255, 255, 255));
		up_part.addView(m_mainText);
		layout.addView(up_part);
		
		LinearLayout down_part = new LinearLayout(this);
		down_part.setLayoutParams(pt);
		down_part.setBackgroundColor(Color.argb(255, 0, 0, 0));
		down_part.setOrientation(LinearLayout.HORIZONTAL);
		// Weight 1 on each button splits the row's spare width evenly between them.
		LinearLayout.LayoutParams bp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
		LinearLayout.LayoutParams bp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
		
		m_ok = new Button(this);
		m_ok.setLayoutParams(bp1);
		m_ok.setText(m_strOk);
		m_ok.setTextColor(Color.argb(255, 0, 0, 0));
		m_ok.setBackgroundColor(Color.argb(255, 255, 255, 255));
		down_part.addView(m_ok);
		
		// 50 pixels of left margin separate the Cancel button from OK.
		bp2.leftMargin = 50;
		bp2.rightMargin = 0;
		m_cancel = new Button(this);
		m_cancel.setLayoutParams(bp2);
		m_cancel.setText(m_strCancel);
		m_cancel.setTextColor(Color.argb(255, 0, 0, 0));
		m_cancel.setBackgroundColor(Color.argb(255, 255, 255, 255));
		down_part.addView(m_cancel);
		
		layout.addView(down_part);
		
		m_ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The click is queued on m_handler rather than handled directly, so the listener
				// runs on a later pass of the main thread's message loop.
				m_handler.sendEmptyMessage(INT_OK);
				return ;
			}
		});
		
		m_ok.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
	        {
				// Gray while pressed, white again on release.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundColor(Color.argb(255, 120, 120, 120));
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundColor(Color.argb(255, 255, 255, 255));
				}
				
				// Returning false lets the touch continue to the click listener, so onClick still
				// fires.
				return false;
	        }
		});
		
		m_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				m_handler.sendEmptyMessage(INT_CLOSE);
				return ;
			}
		});
		
		// Same press feedback as the OK button.
		m_cancel.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
            {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundColor(Color.argb(255, 120, 120, 120));
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundColor(Color.argb(255, 255, 255, 255));
				}
				
				return false;
            }
		});
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so it binds to the
	 * main looper and its messages run there.
	 */
	@SuppressLint("HandlerLeak") private Handler m_handler = new Handler()//事件处理器
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Any other code falls through the switch and is ignored.
			switch(msg.what)
            {
	            case INT_CLOSE:
	            handleCancel();
	            break;
	            case INT_OK:
	            handleOk();
	            break;
	            case INT_FAIL:
	            handleFail();
	            break;
            }
		}
	};
}
