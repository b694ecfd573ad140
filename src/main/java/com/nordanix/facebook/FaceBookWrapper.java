/*
 * Wraps the Facebook SDK session for the game. Init restores or creates the active session, and
 * the lifecycle hooks attach the shared status callback, save the session and forward activity
 * results. Each state change on an open session starts one batch that fetches the friend list and
 * the current user, and hands both to native code. SendText and SendRequest keep their arguments
 * in static fields and post a runnable to mUIHandler. That runnable shows a web dialog, and
 * success is reported through native methods.
 */
package com.nordanix.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.nordanix.smallcity.SCUtility;
import com.nordanix.smallcity.SmallCityActivity;

import java.util.ArrayList;
import java.util.List;

public class FaceBookWrapper {
	
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final int PICK_EXISTING_PHOTO_RESULT_CODE = 1;
	
	/**
	 * Shared by Init, onStart, onStop and OnLogin so the same callback is added and removed. It
	 * stays null until Init runs.
	 */
	private static Session.StatusCallback statusCallback = null;
	/**
	 * Starts null. It must be assigned before SendText or SendRequest, because both post to it.
	 */
	public static Handler mUIHandler = null;
	private static Activity mActivity;
	
	private Handler mHandler;
	
	/**
	 * Sends every session change to OnSessionStateChanged and ignores the state and the exception.
	 */
	public class SessionStatusCallback implements Session.StatusCallback {
		public void call(Session session, SessionState state, Exception exception) {
			OnSessionStateChanged();
		}
	} 
	
	/**
	 * A new session is only set up when none is active. The activity and the callback are replaced
	 * either way.
	 */
	public static void Init(final Activity actv, Bundle savedInstanceState) {
		mActivity = actv;

		statusCallback = new Session.StatusCallback()
		{
			public void call(Session session, SessionState state, Exception exception) {
				OnSessionStateChanged();
			}		
		};
		
		Session session = null;
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
    	session = Session.getActiveSession();
    	    	
        if (session == null) {
            
        	// First tries the bundle saved by onSaveInstanceState. If that gives no session, it
        	// falls back to a new one.
        	if (savedInstanceState != null) {
                session = Session.restoreSession(mActivity, null, statusCallback, savedInstanceState);
            }
            
            if (session == null) {
                session = new Session(mActivity);
            }
            
            Session.setActiveSession(session);
            
            // Only a session that loaded a cached token is opened here. Any other new session
            // waits for OnLogin.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(mActivity).setCallback(statusCallback));
            }
        }
	}
	
	/**
	 * Needs an active session, so Init must run first. onStop removes the same callback, so change
	 * events only arrive between the two calls.
	 */
	public static void onStart() {
        Session session = Session.getActiveSession();
        session.addCallback(statusCallback);
	}

	public static void onStop() {
		Session session = Session.getActiveSession();
        session.removeCallback(statusCallback);
	}
	
	public static void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
	}	
	
	/**
	 * Passes the result to the session so a login opened through openForRead or openActiveSession
	 * can complete.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {	
		Session.getActiveSession().onActivityResult(mActivity, requestCode, resultCode, data);
	}

	public static void OnSessionStateChanged() {
		final Session session = Session.getActiveSession();
		// Closed or still-opening sessions request nothing.
		if (session!=null && session.isOpened()) {
			Request friendsRequest = Request.newMyFriendsRequest(session,
					new Request.GraphUserListCallback() {
						@Override
						public void onCompleted(
								List<GraphUser> friendlist,
								Response response) {
							FacebookRequestError error = response.getError();
							// Comparing with the session captured above drops replies that belong
							// to a session that has since been replaced.
							if (error == null && session == Session.getActiveSession()) {
								ArrayList<String> idlist = new ArrayList<String>();
								ArrayList<String> namelist = new ArrayList<String>();
								int friendcount=friendlist.size();
								for (int i=0;i<friendcount;i++) {
									GraphUser friend=friendlist.get(i);
									// Null entries are skipped in both lists, so they stay aligned
									// by index: friends [A, null, B] give ids [A, B] and names [A,
									// B].
									if (friend!=null) {
										idlist.add(friend.getId());
										namelist.add(friend.getName());
									}
								}
								UpdateFaceBookFriendList(idlist.toArray(), namelist.toArray());
							}
						}
			});
			
			Bundle params = new Bundle();
			// Narrows the fields asked for. Only the ID and name are read back.
			params.putString("fields", "name,first_name,last_name");
			friendsRequest.setParameters(params);

			Request meRequest = Request.newMeRequest(session,
			        new Request.GraphUserCallback() {

			          @Override
			          public void onCompleted(GraphUser user, Response response) {
			        	FacebookRequestError error = response.getError();
			  			if (error == null && session == Session.getActiveSession()) {
			  		        if (user == null) {
			  					SCUtility.debuglog("facebook", "getlocaluser is null");
			  		        } else {
			  		        	String name = user.getName();
			  		        	String id = user.getId();
			  		        	SCUtility.debuglog("facebook", "facebook getusrData name is "+name+"  "+id);
								UpdateFaceBookUserData(id, name);
			  		        }
			  			}
			          }


			      });

			// Both requests go out together. Their results come through their own callbacks, so
			// the batch callback has nothing to do.
			RequestBatch requestBatch = new RequestBatch(friendsRequest, meRequest);
			requestBatch.addCallback(new RequestBatch.Callback() {
				@Override
				public void onBatchCompleted(RequestBatch batch) {
				}
			});
			requestBatch.executeAsync();
		}
	}
	
	public static void OnLogin() {
		Session session = Session.getActiveSession();
		
		// An open session is left alone. A session that is not yet open and not closed is opened
		// in place. A closed session cannot reopen, so openActiveSession replaces it, with the
		// login UI allowed.
		if (!session.isOpened()) {
            if (!session.isOpened() && !session.isClosed())
            {
                session.openForRead(new Session.OpenRequest(mActivity).setCallback(statusCallback));
            }
            else
            {
                Session.openActiveSession(mActivity, true, statusCallback);
            }
        }
	}
	
	public static void OnLogout() {
	   Session session = Session.getActiveSession();
	   // Clearing the token means the next Init finds no cached token to reopen.
	   if (session.isOpened() && !session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}
	
	/**
	 * Needs an active session, so Init must have run.
	 */
	public static boolean HasLogined() {
		Session session = Session.getActiveSession();
		return session.isOpened();
	}
	
	/**
	 * Written by SendText and read by DoSendText on the handler's thread. A second SendText before
	 * the first runnable runs means both dialogs use the later values.
	 */
	public static String mSendTextName;
	public static String mSendTextCaption;
	public static String mSendTextDiscription;
	public static String mSendTextLink;
	public static String mSendTextPicture;
	
	/**
	 * Runs through mSendTextRunnable on mUIHandler's thread. SucceedSendText is called only when
	 * there is no error and a post ID comes back. Otherwise nothing is reported.
	 */
	public static void DoSendText() {
		Bundle params = new Bundle();
	    params.putString("name", mSendTextName);
	    params.putString("caption", mSendTextCaption);
	    params.putString("description", mSendTextDiscription);
	    params.putString("link", mSendTextLink);
	    params.putString("picture", mSendTextPicture);
		
		WebDialog feedDialog = (
		        new WebDialog.FeedDialogBuilder(mActivity,
		                Session.getActiveSession(),
		                params))
		        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

		            @Override
		            public void onComplete(Bundle values, FacebookException error) {
		                if (error == null) {
		                    // When the story is posted, report the success
		                    final String postId = values.getString("post_id");
		                    if (postId != null) {
		                    	SucceedSendText();
		                    }
		                }
		            }

		        })
		        .build();
		feedDialog.show();        
	}
	
	public static String mSendRequestMessage;
	public static String mSendRequestMessageNotificationText;

	/**
	 * Runs through mSendRequestRunnable. Success is reported only when the dialog returns a
	 * request ID, and it passes on the recipient IDs found under "to[n]" keys.
	 */
	public static void DoSendRequest() {
		Bundle params = new Bundle();
	    params.putString("message", mSendRequestMessage);
	    params.putString("notification_text", mSendRequestMessageNotificationText);
	
	    WebDialog requestsDialog = (
	            new WebDialog.RequestsDialogBuilder(mActivity,
	                    Session.getActiveSession(),
	                    params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	                @Override
	                public void onComplete(Bundle values,
	                        FacebookException error) {
	                    if (error == null) {
	                        // Get the ID for this request from the result.
	                        final String requestId = values.getString("request");
	                        if (requestId != null) {
	                        
	                        	ArrayList<String> idlist = new ArrayList<String>();
	                    		Object[] keys = values.keySet().toArray();
	                    		values.getStringArray("to");
	                    		// Recipients come back as "to[n]" keys
	                    		for (int i=0;i<keys.length;i++) {
	                    			String key=(String)keys[i];
	                    			// For example, keys "request", "to[0]"=111 and "to[1]"=222
	                    			// give [111, 222]. The list follows the Bundle's key order,
	                    			// not n.
	                    			if (key.startsWith("to[")) {
	                    				String recipientId=values.getString(key);
	                    				if (recipientId!=null) {
	                    					idlist.add(recipientId);
	                    				}
	                    			}
	                    		}
	                    		
	                        	SucceedSendRequest(idlist.toArray());
	                            
	                        }
	                       
	                    }
	                }
	
	            })
	            .build();
	    requestsDialog.show();
	}
	
	/**
	 * Can be called off the UI thread. Only the field values and the post happen here, and the
	 * dialog is built when the handler runs.
	 */
	public static void SendText(final String name, final String caption, final String disc, final String link, final String picture) {
		mSendTextName = name;
		mSendTextCaption = caption;
		mSendTextDiscription = disc;
		mSendTextLink = link;
		mSendTextPicture = picture;
		
		mUIHandler.post(mSendTextRunnable);
	}
	
	/**
	 * One shared instance. Posting it again before it runs queues it again.
	 */
	static final Runnable mSendTextRunnable = new Runnable() {
		public void run() {
			DoSendText();
		}

	};
	
	public static void SendRequest(final String msg, final String notify) {
		// With no connection, an error box is shown and nothing is stored or posted.
		if (!SmallCityActivity.isNetworkConnected()) {
			SmallCityActivity.ShowNetworkErrorMsgBox();
			return;
		}
		mSendRequestMessage = msg;
		mSendRequestMessageNotificationText = notify;
		mUIHandler.post(mSendRequestRunnable);
	}
	
	static final Runnable mSendRequestRunnable = new Runnable() {
		public void run() {
			DoSendRequest();
		}

	};	
	
	/**
	 * Bodies live in a native library, which must be loaded before any of these callbacks fire.
	 * The friend arrays hold Strings, aligned by index.
	 */
	private native static void UpdateFaceBookUserData(String uid, String uname);
	private native static void UpdateFaceBookFriendList(Object[] uid, Object[] uname);
	private native static void SucceedSendRequest(Object[] uid);
	private native static void SucceedSendText();
}
