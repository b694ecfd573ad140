/*
 * Sends a JSON POST with credentials and only logs the status and body; any failure is logged,
 * never returned. Post runs this on a new thread so that the caller does not block.
 */
package com.nordanix.smallcity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpsRequest {

	static public void HttpsPost(String url, String message, String username, String password)
	{
		try 
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// These credentials apply to any host, port and realm that challenges this client.
			httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,
					new UsernamePasswordCredentials(username, password));
			HttpPost httpPost = new HttpPost(url);
			// accept JSON responses
			httpPost.setHeader("Accept", "application/json");
			// the message is sent as a JSON body
			httpPost.setEntity(new JsonEntity( message));
			SCUtility.debuglog("debug", "HttpsPost: executing request: " + httpPost.getRequestLine());
			// execute blocks until the response arrives, so HttpsPost belongs off the UI thread,
			// as Post arranges.
			HttpResponse response = httpClient.execute(httpPost);

			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();
			SCUtility.debuglog("debug", "HttpsPost: " + statusCode);
			HttpEntity responseEntity = response.getEntity();
			// EntityUtils.toString reads the whole body into memory, which also consumes the
			// entity.
			SCUtility.debuglog("debug", "HttpsPost: " + EntityUtils.toString(responseEntity));
		} 
		catch (Exception e) 
		{
			SCUtility.debuglog("debug", "HttpsPost: " + e);
		}
	}
	
	/**
	 * Returns at once; the caller gets no status and no error.
	 */
	static public void Post(final String url, final String message, final String username, final String password)
	{
		new Thread(new Runnable() {
			public void run() {
				HttpsRequest.HttpsPost(url, message, username, password);
			}
		}).start();
	}
}
