/*
 * Wraps the Sina weibo SDK for login, logout, friend fetching and status posting, and reports
 * results to WeiboManager. The constructor publishes the object as the static Instance, and init
 * creates the SDK client, so both must run before any static entry point is used. Most static
 * calls only post a message to a handler on the main looper, which then runs the matching _imp
 * method. Friend paging and status posting each run on their own worker thread. Login stores the
 * account UID that friend fetching needs.
 */
package com.nordanix.android.glucn.social.weibo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboInterface extends WeiboInterface{
		Weibo weibo = null;
		public static SinaWeiboInterface Instance = null;
		private String m_text_name,m_text_caption,m_text_disc,m_text_link,m_text_picture;
		public SinaWeiboInterface(){
			Instance = this;
			UID = "";
		}
		
		@Override
		public String getUID() {
			return UID;
		}
		void setUID(String id) {
			UID = id;
		}
		
		/**
		 * Prints an error and does nothing if init has not created the client; otherwise it starts
		 * authorization through the main-thread handler.
		 */
		public static void login(){
			if (Instance.weibo == null) {
				System.out.print("[error] Login");
			}else{
				requestToken();
			}
		}
		
		public static void logout(){
			// Runs only once a token exists. An answered revoke is reported to WeiboManager as 1
			// before the response is parsed, whatever "result" says; a failed request as 0.
			if(Instance != null && Instance.weibo != null && Instance.weibo.accessToken != null){
				WeiboParameters params = new WeiboParameters();
				params.add("access_token",Instance.weibo.accessToken.getToken());
				AsyncWeiboRunner.request("https://api.weibo.com/oauth2/revokeoauth2", params, "GET", new RequestListener() {	
					@Override
					public void onIOException(IOException ioException) {
						WeiboManager.getManager().sinaLogoutResult(0);
					}	
					@Override
					public void onError(WeiboException weiboException) {	
						WeiboManager.getManager().sinaLogoutResult(0);
					}	
					@Override
					public void onComplete(String logoutState) {
						try {
							WeiboManager.getManager().sinaLogoutResult(1);
							if(logoutState != null){
								JSONObject jo = new JSONObject(logoutState);
								String strResult = jo.getString("result");
								if(strResult.equals("true")){
									Log.e("ss", "sina logout !");
								}else{
									Log.e("ss", "sina logout Failed !");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		
		public static void requestFriends(){
			// Marks the fetch as in progress before the handler runs, so getFriendState reads 2
			// right after this call.
			Instance.m_friendState = 2;
			Message msg = Instance.handler.obtainMessage(SinaWeiboInterface.REQUEST_FRIENDS);
			msg.sendToTarget();
		}
		
		public static void requestToken() {
			Message msg = Instance.handler.obtainMessage(SinaWeiboInterface.REQUEST_TOKEN);
			msg.sendToTarget();
		}
		
		@Override
		public boolean share() {
			return false;
		}
		
		@Override
		public boolean init() {
			// Only the first call creates the client and returns true; later calls keep it and
			// return false.
			if(weibo != null)return false;
			weibo = Weibo.getInstance(Config.SinaWBAppKey_LIVE, Config.SinaWBRedirectURI_LIVE);
			return true;
		}
		
		Thread m_friendThread;
		Thread m_sentTextThread;
		Boolean m_bFriendLoop = true;
		/**
		 * 2 while a friend fetch runs, 3 after it finishes without error, 10 after a request,
		 * parse or interrupt failure.
		 */
		private int m_friendState; 
		public int getFriendState(){
			return m_friendState;
		}
		
		
		private static final int REQUEST_TOKEN   = 800;
		private static final int REQUEST_FRIENDS = 801;
		private static final int SENT_TEXT = 802;
		/**
		 * Bound to the main looper, so whichever thread calls the static methods, token requests,
		 * friend fetches and text sends start on the main thread in the order they were posted.
		 */
		public Handler handler = new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case REQUEST_TOKEN:
					requestToken_imp();
					break;
				case REQUEST_FRIENDS:
					requestFriends_imp();
					break;
				case SENT_TEXT:
					SentText_imp(Instance.m_text_name,Instance.m_text_caption,Instance.m_text_disc,Instance.m_text_link,Instance.m_text_picture);
					break;
				default:break;
				}
				super.handleMessage(msg);
			}
		};
		
		protected void requestToken_imp(){
			// Cleared first so requestFriends_imp refuses to fetch until this login has stored a
			// new UID.
			Instance.UID = "";
			// Success is reported to WeiboManager only after a second call fetches the UID; cancel
			// and dialog errors report nothing, and a UID request failure reports 0 with empty
			// bytes.
			Instance.weibo.authorize(WeiboManager.getManager().mActivity, new WeiboAuthListener(){
				@Override
				public void onWeiboException(WeiboException weiboException) {
					weiboException.printStackTrace();
				}
				
				@Override
				public void onComplete(Bundle values) {
					AccountAPI ac= new AccountAPI(Instance.weibo.accessToken);
					
					ac.getUid(new RequestListener(){	
						@Override
						public void onIOException(IOException ioException) {
							WeiboManager.getManager().sinaLoginResult(0, "".getBytes());
						}
						@Override
						public void onError(WeiboException weiboException) {
							WeiboManager.getManager().sinaLoginResult(0, "".getBytes());
						}
						@Override
						public void onComplete(String response) {
							try {
								org.json.JSONObject jo = new org.json.JSONObject(response);
								// A response without "uid" throws into the catch, so neither
								// loginSuccess nor a failure result is sent.
								Instance.setUID(jo.getString("uid"));
								Instance.loginSuccess();
							}catch(JSONException e){
								e.printStackTrace();
							}	
						}
					});	
				}
				@Override
				public void onCancel() {
					
				}
				@Override
				public void onError(WeiboDialogError dialogError) {
				
				}
			});
		}
		
		protected void loginSuccess(){
			// The UID string is passed as its default-charset bytes alongside result 1.
			WeiboManager.getManager().sinaLoginResult(1,Instance.getUID().getBytes());
		}
		
		private void requestFriends_imp(){
			// Returns without fetching while no UID is stored, leaving m_friendState unchanged.
			if(Instance.getUID().equals("")) return;
			Instance.m_friendState = 2;
			Instance.m_friendThread = new Thread(){
				// The loop wakes every 300 ms and asks for the next page only when the previous
				// page's onComplete cleared this flag, so at most one page request is outstanding;
				// an error leaves the flag set and ends the loop.
				boolean processingRequest = false;
				int iPage = 1;
				public void run(){
					try {
						FriendshipsAPI friend = new FriendshipsAPI(Instance.weibo.accessToken);
						Instance.m_bFriendLoop = true;
						// Cleared at the start of each fetch, so friends from an earlier run do
						// not carry over.
						Instance.m_FriendList.clear();
						ArrayList<String> idlist = new ArrayList<String>();
						ArrayList<String> namelist = new ArrayList<String>();
						while(Instance.m_bFriendLoop){
							if(!processingRequest){
								processingRequest = true;
								// Pages of 50 mutual friends are requested starting at page 1, and
								// iPage advances as soon as a request is issued (page 1, then 2,
								// and so on); the stored UID must parse as a long.
								friend.bilateral(Long.valueOf(Instance.getUID()), 50, iPage,new RequestListener(){
									@Override
									public void onIOException(IOException ioException) {
										Instance.m_friendState = 10;
										Instance.m_bFriendLoop = false;
									}
									@Override
									public void onError(WeiboException weiboException) {
										Instance.m_friendState = 10;
										Instance.m_bFriendLoop = false;
									}
									@Override
									public void onComplete(String jstr) {
										try {
											JSONObject jall = new JSONObject(jstr);
											String strTotal_number = jall.getString("total_number");
											// Paging continues until a page reports total_number
											// <= 0 or holds no users.
											if(Integer.valueOf(strTotal_number) <= 0 || jall.getJSONArray("users").length() == 0){
												Instance.m_bFriendLoop = false;
											}
											else{
												JSONArray jusers = jall.getJSONArray("users");
												for(int i = 0; i < jusers.length(); i++) {
									                JSONObject jo = (JSONObject) jusers.get(i);
									                String strUID = jo.getString("id");
									                String strName = jo.getString("name");
									                String strAvatar_large = "";
									                // The avatar is stored as an empty string for every
									                // friend.
									                WeiboUserInfo info = new WeiboUserInfo(strUID, strAvatar_large, strName);
									                Instance.m_FriendList.add(info);
									              }
												processingRequest = false;
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Instance.m_friendState = 10;
											Instance.m_bFriendLoop = false;	
										}
									}
									});
								iPage++;
							}
							sleep(300);
						}
						
						// Skipped when an error callback or a parse failure set state 10. Only a
						// clean finish reaches state 3.
						if(2 == Instance.m_friendState){
							Instance.m_friendState = 3;
							// Copies ids and nicknames into parallel lists in the same order;
							// WeiboManager receives them with 0 only when at least one friend was
							// found, while message 810 carries the count even when it is 0.
							int nSize = Instance.m_FriendList.size();
							for(int i = 0; i < nSize; i++){
								WeiboUserInfo info = Instance.m_FriendList.get(i);
								idlist.add(info.m_openid);
								namelist.add(info.m_NickName);
							}
							if(Instance.m_FriendList.size() > 0){
								WeiboManager.UpdateWeiboFriendList(idlist.toArray(),namelist.toArray(),0);
							}
							Message msg = handler.obtainMessage(810);
							msg.arg1 = nSize;
							msg.sendToTarget();
						}
					} catch (InterruptedException e) {
						Instance.m_friendState = 10;
						e.printStackTrace();	
					}	
				}
			};
			Instance.m_friendThread.start();
		}	
		
		/**
		 * Stores all five fields on Instance before posting, so a later call made before the
		 * handler runs replaces the values of the earlier one.
		 */
		public static void SendText(String name,String caption,String disc,String link,String picture){
			Instance.m_text_name = name;
			Instance.m_text_caption = caption;
			Instance.m_text_disc = disc;
			Instance.m_text_link = link;
			Instance.m_text_picture = picture;
			
			Message msg = Instance.handler.obtainMessage(SENT_TEXT);
			msg.sendToTarget();
		}
		
		private void SentText_imp(final String name, final String caption, final String decs,final String link,final String picture){
			
			m_sentTextThread = new Thread(){
				public void run() {
					StatusesAPI status= new StatusesAPI(Instance.weibo.accessToken);
					
					

						// The status text is read from the m_text_disc field when the thread runs,
						// not from the parameters; only success is reported, as
						// SucceedSendText(0), while failures just print.
						status.update(m_text_disc,null,null,new RequestListener() {	
							@Override
							public void onIOException(IOException ioException) {
								ioException.printStackTrace();
							}
							@Override
							public void onError(WeiboException weiboException) {
								weiboException.printStackTrace();
							}
							@Override
							public void onComplete(String response) {
								WeiboManager.SucceedSendText(0);
							}
						});		
				};
			};
			m_sentTextThread.start();
		}
		
		/**
		 * Posts message 811 to the main-thread handler, with i as arg1.
		 */
		public static void addResult(int i){
				Message msg = Instance.handler.obtainMessage(811);
				msg.arg1 = i;
				msg.sendToTarget();
		}
}
