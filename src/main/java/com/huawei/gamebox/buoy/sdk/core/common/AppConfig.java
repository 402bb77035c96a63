/*
 * Process-wide mutable settings shared through static fields: FloatWindowManager writes
 * orientation and reads deviceType, and AppUtil's red-point methods read and change the entries in
 * tabInfos.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.TabInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppConfig
{
    
    public static boolean uninitialized = true;

    public static String orientation = "PORTRAIT";
    
    public static String deviceType = "TYPE_PHONE";
    
    public static boolean isDebugMode = false;    
    
    public static Map<String, String> extraParams = null;

    public static UpdateInfo updateInfo;
    
    public static List<String> tabIds = new ArrayList<String>();
    
    public static List<TabInfo> tabInfos = new ArrayList<TabInfo>();
    
    public static boolean isLoading = false;

}
