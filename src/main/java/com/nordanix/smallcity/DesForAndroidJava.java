package com.nordanix.smallcity;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DesForAndroidJava {
	public static byte[] encryptDES(byte[] encryptString, byte[] encryptKey){
        byte[] encryptedData;
		try {
			// create the key  
			SecretKey key = new SecretKeySpec(encryptKey, "DES");       
			// create the encrypter with DES  
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");  
			// initialize the encrypter  
			cipher.init(Cipher.ENCRYPT_MODE, key);  
			// make the encryption  
			encryptedData = cipher.doFinal(encryptString);
       	}
    	catch (Exception e) {
    		SCUtility.debuglog("DesForAndroidJava encryptDES ", e.toString());
    		encryptedData = null;
    	}
 
    	return encryptedData;
    }    
 
    public static byte[] decryptDES(byte[] decryptString, byte[] decryptKey){
    	byte[] decryptedData;
    	try {
			// create the key  
			SecretKey key = new SecretKeySpec(decryptKey, "DES");       
			// create the decrypter with DES  
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");  
			// initialize the decrypter  
			cipher.init(Cipher.DECRYPT_MODE, key);  
			// make the decryption  
			decryptedData = cipher.doFinal(decryptString);
    	}
    	catch (Exception e) {
    		SCUtility.debuglog("DesForAndroidJava decryptDES ", e.toString());
    		decryptedData = null;
    	}
 
    	return decryptedData;
    }
}
