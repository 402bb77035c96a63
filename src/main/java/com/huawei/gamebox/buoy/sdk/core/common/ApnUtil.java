/*
 * Reads the device's preferred APN from the telephony content provider and reports whether it
 * looks like a WAP access point.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * APN related operations
 * 
 * 
 */
public final class ApnUtil
{
    /**
     * preferred APN
     */
    private static final Uri PREFER_APN_URI;

    static
    {
        Uri.parse("content://telephony/carriers");
        PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    }

    /**
     * Gets whether the network for
     *
     * @param context
     * @return boolean
     */
    public static boolean isWapApn(Context context)
    {
        // 获取网络连接类型
        ApnInfo apnInfo = queryPreferApn(context);
        // 如果为空或WAP返回true
        if ((null == apnInfo) || (null != apnInfo && null != apnInfo.getApn() && apnInfo.getApn().contains("wap")))
        {
            // Also true when no preferred APN could be read. The name was lowercased when it was
            // read, so uppercase names such as MYWAP match too.
            return true;
        }

        // 否则返回false
        return false;
    }

    /**
     * Get the current network information
     *
     * @param context
     * @return ApnInfo
     */
    private static ApnInfo queryPreferApn(Context context)
    {
        Cursor cursor = null;
        ApnInfo apnInfo = null;

        try
        {
            cursor = context.getContentResolver().query(PREFER_APN_URI, null, null, null, null);
            if (null == cursor)
            {
                return null;
            }

            apnInfo = new ApnInfo();
            // If several rows come back, each pass overwrites the fields, so the last row wins.
            while (null != cursor && cursor.moveToNext())
            {
                apnInfo.setApnId(cursor.getString(cursor.getColumnIndex("_id")));
                cursor.getString(cursor.getColumnIndex("name"));
                // A null apn column makes toLowerCase throw. The catch keeps the id already set,
                // so the result has an id and a null apn, which isWapApn treats as not WAP.
                apnInfo.setApn(cursor.getString(cursor.getColumnIndex("apn")).toLowerCase());
            }
        }
        catch (Exception e)
        {
            // 出现异常时仍返回已读取到的信息
        }
        finally
        {
            try
            {
                if (null != cursor)
                {
                    cursor.close();
                }
            }
            catch (Exception e)
            {
            }
        }

        if (null == apnInfo)
        {
            return null;
        }
        // An empty cursor leaves the id null, and that is reported as no preferred APN.
        if (apnInfo.getApnId() == null)
        {
            return null;
        }
        return apnInfo;
    }
}
