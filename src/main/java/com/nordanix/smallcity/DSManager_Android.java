/*
 * Downloads a URL to a file path in 1 KB chunks. It returns 0 on success, or -1 after logging when
 * an IOException occurs.
 */
package com.nordanix.smallcity;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DSManager_Android {
	private static final String TAG 				= "tag";
	
    public static int DownLoad(String strUrl, String strFilePath) {
    	int res = 0;
    	try {
            URL myURL = new URL(strUrl);
            URLConnection conn = myURL.openConnection();
            conn.connect();            
            InputStream is = conn.getInputStream();
            // A missing or zero Content-Length counts as a failure even if a body would follow,
            // and becomes -1 through the IOException handler.
            if (conn.getContentLength() <= 0) {
                throw new IOException("file size error");
            }
            if (is == null) { 
                // A RuntimeException is not caught by the IOException handler, so this case
                // propagates to the caller instead of returning -1.
                throw new RuntimeException("stream is null");
            }
            FileOutputStream fos = new FileOutputStream(strFilePath);
            byte buf[] = new byte[1024];           
            int downLoadFileSize = 0;
            do {
                int numread = is.read(buf);
                if (numread == -1) {
                    break;
                }
                fos.write(buf, 0, numread);
                downLoadFileSize += numread;                
            } while (true);
            fos.close();

            // A failure while closing the input stream is only logged and leaves the result at 0.
            try {
                is.close();
            } catch (Exception ex) {
            	Log.d(TAG, "DSManager: " + ex.getMessage(), ex);
            } 
        } catch (IOException ex) {
        	Log.d(TAG, "DSManager: " + ex.getMessage(), ex);
        	res = -1;
        }
        return res;
    }

}
