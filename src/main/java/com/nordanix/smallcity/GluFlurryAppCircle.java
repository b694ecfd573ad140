/*
 * On init, fetches a rewards-installs report over HTTP on a background thread and reads the
 * response body into a byte array. tick, getPoints and appCircleEvent do nothing and return 0. The
 * HTTP helpers are static and reusable: createURLConnection sets up the request, getContentLength
 * reads the header, and getByteArrayContentsFromURLConnection reads the body either to a known
 * length or until the end of the stream.
 */
package com.nordanix.smallcity;

import android.provider.Settings;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class GluFlurryAppCircle 
{
	public static final int APPCIRCLE_EVENT_GET_POINTS = 1;
	public static final int APPCIRCLE_EVENT_TICK = 2;
	private static final String COMPANY_API_ACCESS_CODE = "YOUR_FLURRY_API_ACCESS_CODE";
	private static final String API_KEY = "YOUR_FLURRY_API_KEY";
	public static final String TAG = "GluGame/GluFlurryAppCircle";
	
	/**
	 * Holds the most recently constructed object, set by the constructor.
	 */
	public static GluFlurryAppCircle instance = null;
	
	/**
	 * Holds the running init thread; doInit clears it when it finishes, whether or not the request
	 * succeeded.
	 */
	private Thread m_initThread = null;
	
	public GluFlurryAppCircle()
	{
		instance = this;
	}
	
    public void init() 
    {
    	m_initThread = new GluFlurryAppCircleInitThread(this);
    	m_initThread.start();
    }
    
    public static int getContentLength(HttpURLConnection huc, boolean printDebug)
    {
    	// Returns 0 when the header is missing, empty or not a number, and the body reader treats
    	// 0 as unknown length; "1234" gives 1234, "abc" gives 0.
    	int ret = 0;
    	try
    	{
    		List<String> contentLengthList = huc.getHeaderFields().get("content-length");
    		if (contentLengthList != null && contentLengthList.size() > 0)
    		{
    			ret = Integer.parseInt(contentLengthList.get(0));
    		}
    	}
    	catch (Exception e)
    	{
    	}
    	return ret;
    }
    
    public static HttpURLConnection createURLConnection(String url, int resumeAt) throws Exception
    {
    	HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
    	huc.setIfModifiedSince(0L);
    	// With resumeAt 500 the request asks for "bytes=500-", that is, from offset 500 to the
    	// end; 0 or less requests the whole resource.
    	if (resumeAt > 0)
    	{
    		huc.addRequestProperty("Range", "bytes=" + resumeAt + "-");
    	}
    	// Only a 60-second read timeout is set here.
    	huc.setReadTimeout(60000);
    	return huc;
    }
    
    public static byte[] getByteArrayContentsFromURLConnection(HttpURLConnection huc, int responseCode, boolean printHeader)
    {
    	byte[] result = null;
    	try
    	{
    		// Only status 200 reads the body; any other code, including 206 from a Range request,
    		// returns null.
    		if (responseCode == 200)
    		{
    			int contentLength = getContentLength(huc, printHeader);
    			byte[] data = null;
    			InputStream is = huc.getInputStream();
    			// The array is regrown by copying on each chunk, so chunks of 8192, 8192 and 100
    			// bytes end in a 16484-byte array after three allocations; an empty body leaves
    			// null.
    			if (contentLength <= 0)
    			{
    				// unknown length: grow the array with every chunk read
    				byte[] buffer = new byte[8192];
    				int readCount;
    				while ((readCount = is.read(buffer)) != -1)
    				{
    					if (readCount > 0)
    					{
    						if (data == null)
    						{
    							data = new byte[readCount];
    							System.arraycopy(buffer, 0, data, 0, readCount);
    						}
    						else
    						{
    							byte[] oldData = data;
    							data = new byte[oldData.length + readCount];
    							System.arraycopy(oldData, 0, data, 0, oldData.length);
    							System.arraycopy(buffer, 0, data, oldData.length, readCount);
    						}
    					}
    				}
    			}
    			else
    			{
    				data = new byte[contentLength];
    				int offset = 0;
    				// The loop stops early at end of stream but still returns the full-length
    				// array, so 600 bytes read of an expected 1000 return 1000 bytes with the last
    				// 400 zero.
    				while (offset < contentLength)
    				{
    					int readCount = is.read(data, offset, contentLength - offset);
    					if (readCount == -1)
    						break;
    					offset += readCount;
    				}
    			}
    			result = data;
    			is.close();
    		}
    	}
    	catch (Exception e)
    	{
    		// On any exception the connection is disconnected and null is returned.
    		huc.disconnect();
    	}
    	return result;
    }
    
    final void doInit(boolean useJson)
    {
    	try
    	{
    		// The device is identified by the platform's secure ANDROID_ID setting.
    		String deviceID = Settings.Secure.getString(SmallCityActivity.mActivity.getContentResolver(), "android_id");
    		HttpURLConnection huc = createURLConnection("http://api.flurry.com/rewards/Installs?apiAccessCode=" + COMPANY_API_ACCESS_CODE
    				+ "&apiKey=" + API_KEY + "&UDID=" + deviceID + "&phoneIdPrefix=AND", 0);
    		huc.addRequestProperty("accept", useJson ? "application/json" : "application/xml");
    		int responseCode = huc.getResponseCode();
    		getByteArrayContentsFromURLConnection(huc, responseCode, true);
    	}
    	catch (Exception e)
    	{
    	}
    	// Cleared after every outcome, because every exception above is swallowed.
    	m_initThread = null;
    }
    
    public void tick(int delta) 
    {
    }
    
    public int getPoints()
    {
    	return 0;
    }
    
    public static int appCircleEvent(int eventID, int eventParam, byte[] bParams, char[] cParams) 
    {
    	return 0;
    }
}
