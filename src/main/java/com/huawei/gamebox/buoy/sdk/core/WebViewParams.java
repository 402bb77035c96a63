/*
 * Holds the request fields for a web view call and turns them into a query string of key=value
 * pairs, sorted by key and joined by '&'.
 */
package com.huawei.gamebox.buoy.sdk.core;

import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.util.BuoyConstant;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

public class WebViewParams extends StoreRequestBean
{
    public String packageName_;

    public String cpId_;
    
    public String accessToken_;

    public String sign_;

    public String ts_;

    public int serviceType_ = BuoyConstant.SERVICE_TYPE;
    
    public String terminalType_;
    
    /**
     * 设备标识deviceID（终端设备标识）
     */
    public String deviceID_;
    
    public String hcrId_;

    public String sdkVersionCode_;
    public String sdkVersionName_;
 

    /**
     * Keys come from getParam for the given class and are sorted, so the output order is stable;
     * fields whose getValue is null are left out. With urlEncode set, each value goes through
     * StringUtils.urlEncode, while keys are written unchanged.
     */
    public String encodeValues(Class<?> classType, boolean urlEncode) throws IllegalArgumentException, IllegalAccessException
    {
        Map<String, Field> paramMap = getParam(classType);
        String[] keys = new String[paramMap.size()];
        paramMap.keySet().toArray(keys);
        
        Arrays.sort(keys);
        
        String key;
        Field field;
        String value;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++)
        {
            key = keys[i];
            field = paramMap.get(key);

            value = getValue(field);
            if(value != null)
            {
                if (urlEncode)
                {
                    sb.append(key).append("=").append(StringUtils.urlEncode(value));
                }
                else
                {
                    sb.append(key).append("=").append(value);
                }
            }
            else
            {
                continue;
            }
            
            // A separator follows each written pair unless its key is the last one. When the last
            // keys are null this leaves a dangling '&', which is removed below: a=1, b=2 and a
            // null c build a=1&b=2& and return a=1&b=2.
            if (i < (keys.length - 1))
            {
                sb.append("&");
            }
        }
        // 去掉末尾的“&”
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&')
        {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

}
