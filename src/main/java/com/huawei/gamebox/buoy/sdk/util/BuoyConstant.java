/*
 * Constants shared across the buoy SDK. They cover screen orientation and window type names, a
 * preference key, and the package names and minimum version codes that BuoyJsObject passes to its
 * install checks. They also hold the broadcast action and extra keys for switching users, the
 * default operation string for launching the game app, the notice file location, and plugin
 * identifiers.
 */
package com.huawei.gamebox.buoy.sdk.util;

public class BuoyConstant {
	public static final String ORIENTATION_LANDSCAPE = "LANDSCAPE";
	public static final String ORIENTATION_PORTRAIT = "PORTRAIT";
	
	
	public static final String BUOY_SHOW_TYPE_PHONE = "TYPE_PHONE";
	public static final String BUOY_SHOW_TYPE_APPLICATION_PANEL = "TYPE_APPLICATION_PANEL";
	
	public static final String AT_SVAE_KEY = "buoy_sdk_atkey";

	public static final String PACKAGENAME_HISPACE = "";
	public static final String PACKAGENAME_GAMEBOX = "";
	public static final String CHECK_USER = "1";
	public static final String NO_CHECK_USER = "0";
	/**
	 * changeUserLogin puts VALUE_CHANGE_USER under this key in a Bundle and sends that Bundle
	 * under GAMEBOX_EXTRA_DATA with CHANGE_USER_LOGIN_ACTION.
	 */
	public static final String KEY_GAMEBOX_CHANGEUSERLOGIN = "gamebox_changeUserLogin";
	/**
	 * These are minimum version codes; isInstalled(package, version) and isNeedUpdate count an app
	 * only at or above them.
	 */
	public static final int GAMEBOX_EARNPOINT_VERSION = 2401;
	public static final int HISPACE_EARNPOINT_VERSION = 2401;
	public static final String GAMEBOX_EXTRA_DATA = "gamebox_extra_data";
	public static final String CHANGE_USER_LOGIN_ACTION = "com.huawei.gamebox.changeUserLogin";
	public static final String OPEN_INTERFACE_NAME = "";
	/**
	 * A JSON operation string that callHuaweiApp(String, String) sends when the page passes a null
	 * operStr.
	 */
	public static final String OPEN_BUOY_OPERSTR = "{\"openId\":\"9\",\"params\":[{\"name\":\"flag\",\"type\":\"String\",\"value\":\"gameBoxSDK\"},{\"name\":\"userId\",\"type\":\"String\",\"value\":\"$${USER_ID}\"}]}";
	public static final int VALUE_CHANGE_USER = 1;
	public static final String THIRD_ID = "";

	public static final String HIDE_BUOY_NOTICE = "0";
	public static final String SHOW_BUOY_NOTICE = "1";
	
	public static final String HWID_PLUGINNAME = "hwIDOpenSDK";
	
	
	public static final String NOTICE_FILE_PATH = "gamebox";
	public static final String NOTICE_FILE_NAME = "noticeFile.html";
	
	public final static int SERVICE_TYPE = 4;
	public static final String PLUGIN_SERVICE_NAME = "BuoyOpenSDK";
	public static final String PLUGIN_NAME = "BuoyOpenSDK";
}
