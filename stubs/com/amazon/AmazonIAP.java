// Stand-in for the Amazon in-app purchase hooks (com.amazon.AmazonIAP): does nothing.
package com.amazon;

public class AmazonIAP
{
	public static void init()
	{
	}

	public static void start()
	{
	}

	public static void resume()
	{
	}
}
