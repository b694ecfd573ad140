/*
 * Lets the user type a numeric redeem code and exchanges it with the server. Pressing OK starts a
 * background thread that runs checkCode. checkCode builds the request from Config's URL, the code,
 * the id parameter and UserSIM.getID(), then stores the first reply line in Config.m_strServerText
 * and returns a Config result code. The thread posts SUCCESS to the main-looper handler, which
 * parses the reply and closes the screen only when the result is CONNECT_OK. ShowError turns
 * errors into text, which the same handler shows as toasts through message 2.
 */
package com.nordanix.android.glucn.WebRequest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordanix.android.glucn.usersim.UserSIM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebActivity extends Activity{
	/**
	 * Also used as the message code that signals a finished check, whatever its result.
	 */
	public final int SUCCESS = 0;
	public final int FAILD = 1;
	
	HttpURLConnection m_urlConnection = null;
	URL url = null;

	EditText m_ctlEdit;
	Thread m_threadConnect = null;
	
	/**
	 * Message 0 ends a check and message 2 carries error text; any other code is ignored.
	 */
	Handler m_mainHandler = new Handler(Looper.getMainLooper()) {
	      @Override
	      public void handleMessage(Message msg) {
	    	// On a failed check nothing happens here: the screen stays open, and the toast already
	    	// queued by ShowError gives the reason.
	    	if(msg.what == SUCCESS){
	    		if(m_resCheckCode == Config.CONNECT_OK){
	    			ParseCode();
	    			finish();
	    		}
	    	}else if(msg.what == 2){
	    		// error text posted by ShowError
	    		ShowError_imp((String)msg.obj);
	    	}
	        super.handleMessage(msg);
	      }
	};
	
	/**
	 * Written by the worker thread and read on the main thread after the message that thread
	 * posts.
	 */
	private int m_resCheckCode = Config.CONNECT_OK;
	
	
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		setTitle("请输入兑换码：");
		LinearLayout layoutRoot = new LinearLayout(this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	              LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
	    layoutRoot.setLayoutParams(params);
	    layoutRoot.setOrientation(LinearLayout.VERTICAL);
	  
	    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(300, 80, 1.0f);
	    m_ctlEdit = new EditText(this);
	    // Limits input to digits.
	    m_ctlEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	    m_ctlEdit.setLayoutParams(textParam);
	    
	    LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(300, 80, 1.0f);	
	    LinearLayout buttonRow = new LinearLayout(WebActivity.this);
	    buttonRow.setLayoutParams(buttonRowParams);
	    buttonRow.setOrientation(LinearLayout.HORIZONTAL);

	    LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(20, 80, 1.0f);	
	    Button btnOk = new Button(this);
		btnOk.setText("确定");
		btnOk.setLayoutParams(btnParams);
		
		Button btnCancel = new Button(this);
		btnCancel.setLayoutParams(btnParams);
		btnCancel.setText("取消");
		
		layoutRoot.addView(m_ctlEdit);
		layoutRoot.addView(buttonRow);
		buttonRow.addView(btnOk);
		buttonRow.addView(btnCancel);
		
	    this.setContentView(layoutRoot);
	    
	    btnOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				sendActiveCode();
			}
		});
	    
	    btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
	}
	
	/**
	 * Runs on the worker thread and returns CONNECT_OK with the reply stored, or a negative Config
	 * code. Example: code "1234" produces the Config URL followed by 1234, "&id=" and the SIM id.
	 */
	private int checkCode(String strCode){
		// Cleared first so a reply left from an earlier check cannot be parsed for this one.
		Config.m_strServerText = "";
		

		if (strCode.equals("") || strCode == null)
		{
			ShowError(Config.CONNECT_Error_NullCode);
			return Config.CONNECT_Error_NullCode;
		}
		else
		{
			try {
				url = new URL(Config.m_strURL+strCode+Config.m_strParam+UserSIM.getID());
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				ShowError(Config.CONNECT_Error_MalformedURLException);
				return Config.CONNECT_Error_MalformedURLException;
			}

			if(url == null){
				return Config.CONNECT_Error_UrlObject;
			}
			
			try {
				m_urlConnection = (HttpURLConnection) url
						.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				ShowError(Config.CONNECT_Error_ConnectionObject);
				return Config.CONNECT_Error_ConnectionObject;
			}
	
			m_urlConnection.setConnectTimeout(60000); // 连接超时为1分钟
			m_urlConnection.setDoOutput(true);
			m_urlConnection.setDoInput(true);
			m_urlConnection.setUseCaches(false);
	
			try {
				m_urlConnection.connect();
				// Any status other than 200 is reported with the timeout code.
				if (m_urlConnection.getResponseCode() != 200) {
					m_urlConnection.disconnect();
					ShowError(Config.CONNECT_Error_ConnectTimeout);
					return Config.CONNECT_Error_ConnectTimeout;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				ShowError(Config.CONNECT_Error_ConnectTimeout);
				return Config.CONNECT_Error_ConnectException;
			}
	
			try {
				InputStreamReader in = new InputStreamReader(
						m_urlConnection.getInputStream());
				BufferedReader buffer = new BufferedReader(in);
				String inputLine = null;
				// Only the first line of the body is read; later lines are ignored.
				if (((inputLine = buffer.readLine()) != null)) {
					Config.m_strServerText += inputLine;
				}
				// An empty reply queues an error toast but does not change the result, so the
				// method still returns CONNECT_OK.
				if(Config.m_strServerText.equals("")){
					ShowError(Config.CONNECT_Error_NullText);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				m_urlConnection.disconnect();
				ShowError(Config.CONNECT_Error_ConnectReadbuffer);
				return Config.CONNECT_Error_ConnectReadbuffer;
			}
			
			m_urlConnection.disconnect();
			return Config.CONNECT_OK;
		}			
	}

	private void sendActiveCode(){
		// While a check runs, the field is non-null, so further OK presses are ignored until the
		// thread clears it.
		if(m_threadConnect == null){
			m_threadConnect = new Thread(){
				@Override
		        public void run() {  
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					String str = m_ctlEdit.getText().toString();
					m_resCheckCode = checkCode(str);
					
					Message msg = m_mainHandler.obtainMessage(SUCCESS);
					msg.sendToTarget();
				
					// Cleared after the message is posted, so OK is accepted again.
					m_threadConnect = null; 
					super.run();
				}
			};	
			m_threadConnect.start();
		}
	}

	
	/**
	 * The reply is split on '|': the first field is a status keyword and the third is a
	 * comma-separated item list passed to the sender. Example: "OK|x|101,102" shows the success
	 * tip and sends {"101","102"}, while "NULL|x" shows the invalid tip and the failure text and
	 * returns false.
	 */
	public boolean ParseCode()
	{
		String[] keyWords =
		{ "OK", "ACTIVATY", "NULL" };
		String[] tipWords =
		{ "兑换码成功", "兑换码已被使用", "兑换码无效" };
		// Marks which keyword lets redemption continue; only OK does.
		boolean[] rotine =
		{ true, false, false };
		String[] retWords =
		{ "兑换成功", "兑换失败" };
		
		if(Config.m_strServerText == null || Config.m_strServerText.equals("")){
			return false;
		}
		
		String[] strList = Config.m_strServerText.split("\\|");
		if (strList.length < 1)
			return false;

		// An unknown keyword shows no tip and does not stop processing, so the item field alone
		// decides the outcome.
		for (int n = 0; n < keyWords.length; ++n)
		{
			if (keyWords[n].equals(strList[0]))
			{
				// Toasts use the activity stored in GoodsHelper, so GoodsHelper.Init must have run
				// first.
				Toast.makeText(GoodsHelper.m_instance.m_activity, tipWords[n], Toast.LENGTH_SHORT).show();
				if (!rotine[n])
				{
					Toast.makeText(GoodsHelper.m_instance.m_activity, retWords[1], Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		
		// With fewer than three fields there are no items, which counts as a failure.
		String[] strListItem = strList.length > 2 ? strList[2].split(",") : new String[0];
		if (strListItem.length <= 0)
		{
			Toast.makeText(GoodsHelper.m_instance.m_activity, retWords[1], Toast.LENGTH_SHORT).show();
			return false;
		}else{
			if(Config.m_goodsSender != null){
				Config.m_goodsSender.sendGoods(strListItem);
			}else{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Maps a result code to message text, falling back to the unknown text for codes without a
	 * case. It posts the text as message 2, so the toast is made on the main thread even when this
	 * is called from the worker.
	 */
	public void ShowError(int nErrorCode){
		String strRetCode = "未知";
		switch(nErrorCode){
		// CONNECT_OK also parses the current reply before its text is posted.
		case Config.CONNECT_OK:{
			strRetCode = "成功";
			ParseCode();
			break;
		}
		
		case Config.CONNECT_Error_ConnectTimeout:{
			strRetCode = "连接超时";
			break;
		}
		
		case Config.CONNECT_Error_MalformedURLException:{
			strRetCode = "服务器协议错误";
			break;
		}
		
		case Config.CONNECT_Error_NullCode:{
			strRetCode = "请填入兑换码";
			break;
		}
		
		case Config.CONNECT_Error_NullText:{
			strRetCode = "兑换码数据错误";
			break;
		}
		}
		
		Message msg = m_mainHandler.obtainMessage(2);
		msg.obj = strRetCode;
		msg.sendToTarget();
	}
	
	/**
	 * Called only from the main-looper handler, so the toast is created on the UI thread.
	 */
	private void ShowError_imp(String strRetCode){
	      Toast.makeText(GoodsHelper.m_instance.m_activity, strRetCode, Toast.LENGTH_SHORT).show();
	}
}
