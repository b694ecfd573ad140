/*
 * Checks that DES with an 8-byte key changes the text and decrypts back to it. Both directions
 * return null for a 7-byte key.
 */
package com.nordanix.smallcity;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesForAndroidJavaTest {
	@Test public void roundTripAndBadKey() {
		byte[] key = "8bytekey".getBytes(), text = "some text".getBytes();
		byte[] enc = DesForAndroidJava.encryptDES(text, key);
		assertFalse(Arrays.equals(text, enc));
		assertArrayEquals(text, DesForAndroidJava.decryptDES(enc, key));
		assertNull(DesForAndroidJava.encryptDES(text, "7bytes!".getBytes()));
		assertNull(DesForAndroidJava.decryptDES(enc, "7bytes!".getBytes()));
	}
}
