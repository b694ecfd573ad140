/*
 * One call hands an array of item strings over to be granted as goods.
 */
package com.nordanix.android.glucn.WebRequest;

public interface GameSenderInterface {
	public void sendGoods(String[] strItems);
}
