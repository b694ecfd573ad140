package com.nordanix.android.glucn;

//游戏详细信息设置
public class Config
{
	//相关信息
	public final static String phone = "000-00000000";
	public final static String company = "示例公司";
	public final static String game = "武士大战僵尸2";
}
