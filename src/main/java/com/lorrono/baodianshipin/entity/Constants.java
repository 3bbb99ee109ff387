/*
 * Collects app-wide constants: the cache file name, the HTTP log tag, the no-network toast text,
 * category ids, the login preferences file name, and keys and ids for third-party sign-in and push
 * services.
 */
package com.lorrono.baodianshipin.entity;

public class Constants {
	//友盟的 Description
	public static final String UMENG_DESCRIPTOR = "com.lorrono.baodianshipin";
	//本地缓存Cache的文件名
	public static final String DATA = "baodiantv_data";
	//Log的Tag
	public static final String LOG_TAG_HTTP = "http";
	public static final String NONE_NETWORK_TOAST = "网络连接失败，请检查网络";

	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	public static final int CLIENT_ID = 0;
	public static final int CATEGORY_ID_TELEPLAY = 2;// 电视剧
	public static final int CATEGORY_ID_MOVIE = 16;// 电影
	public static final int CATEGORY_ID_XINFAN = 82259;// 新番专区
	/**
	 * pageSize is static but not final, so any code can reassign it and every later reader sees
	 * the new value; it starts at 20.
	 */
	public static int pageSize = 20;

	//用户登录信息保存的文件名
	public static final String USER_LOGIN_SHAREPRE = "user_login_sharepre";

	//新浪微博登录相关
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";

	//WEIXIN登录相关
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_KEY = "YOUR_WX_APP_KEY";

	//QQ登录相关
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	//百度推送相关
	public static final String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";//APIKEY
}
