/*
 * Holds process-wide values and shared mutable state: screen size, API base and category URLs,
 * login flag, cookie store, a settings screen reference, payment keys and the session id.
 */
package com.lannevel.houai;

import org.apache.http.client.CookieStore;

public class Constants {
    
	public static int SCREEN_WIDTH=0;
	public static int SCREEN_HEIGHT=0;
	public static  final	String NET_API_PREFIX="http://api.shop.example";
	public static  final	String NET_API_CATEGORY_PREFIX=NET_API_PREFIX+"/index.php?r=goods/showsubcategory&cat_id=";
	
	public static boolean ISALREADY_LOGIN=false;
public static CookieStore cookieStore=null;
public static SettingActivity SETTINGACTIVITY=null;

public static final String WEIXIN_APP_ID="YOUR_WEIXIN_APP_ID";
public static final String WEIXIN_API_KEY="YOUR_WEIXIN_API_KEY";
public static final String WEIXIN_MCH_ID ="YOUR_WEIXIN_MCH_ID";
/**
 * An empty value means ConfirmOrderActivity sends the user to login.
 */
public static  String SESSIONID="";

}
