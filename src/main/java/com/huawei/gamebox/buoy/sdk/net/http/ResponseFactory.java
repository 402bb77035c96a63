/*
 * Maps a service method name to the response bean class expected for it and creates a new instance
 * on each call. The table holds three fixed entries, filled once when the class loads and only
 * read after that.
 */
package com.huawei.gamebox.buoy.sdk.net.http;

import com.huawei.gamebox.buoy.sdk.net.bean.NoticeUserValidRsp;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.newgift.NewGiftInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class ResponseFactory
{
    
    public static final String TAG = ResponseFactory.class.getSimpleName();
    private static final Map<String, Class> responseBeanMap = new HashMap<String, Class>();
    
    static
    {
    	responseBeanMap.put("client.gamebuoy.front", StartupResponse.class);
        responseBeanMap.put("client.gamebuoy.deviceSummary", NewGiftInfoResponse.class);
        responseBeanMap.put("client.gamebuoy.checkNoticeUser", NoticeUserValidRsp.class);
    }


    /**
     * <br>Description: 基于服务名称构建响应返回消息结构
     */
    public static StoreResponseBean createResponseBean(String method)
            throws InstantiationException, IllegalAccessException
    {
        Class responseBeanClass = responseBeanMap.get(method);
        
        if(responseBeanClass == null)
        {
            // An unknown method name is reported as InstantiationException, the same checked type
            // newInstance throws, so callers handle both cases on one path.
            throw new InstantiationException("StoreResponseBean class not found, method:"+method);
        }
        
        // The class needs a public no-argument constructor; each call returns a new bean in its
        // default state.
        return (StoreResponseBean) responseBeanClass.newInstance();
    }
}
