/*
 * Plain holder for the preferred APN's row id and lowercased APN name, filled by
 * ApnUtil.queryPreferApn.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

/**
 * APN Related information
 * 
 * 
 *
 */
public final class ApnInfo
{    
    private String apnId;
    
    private String apn;
    
    public final String getApnId()
    {
        return apnId;
    }

    public final void setApnId(String apnId)
    {
        this.apnId = apnId;
    }

    public final String getApn()
    {
        return apn;
    }

    public final void setApn(String apn)
    {
        this.apn = apn;
    }
}
