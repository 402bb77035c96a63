/*
 * Decides whether a notice dialog appears before account info is handed on. saveNoticeConfig turns
 * server notice fields into a showType of 1, 2 or 3 and stores it, with the notice id, title and
 * url, in the shared AppConfig.extraParams. showNotice later reads that map. Type 1 asks the
 * server whether this user should see the notice, type 2 shows the dialog at once, and type 3
 * passes the account map straight to UserInfo.dealUserInfo.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.NoticeUserValidReq;
import com.huawei.gamebox.buoy.sdk.net.thread.StoreTask;
import com.huawei.gamebox.buoy.sdk.widget.NoticeDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NoticeManager {
    static final String TAG = NoticeManager.class.getSimpleName();

    public static void saveNoticeConfig(Context context, Map<String, String> data) {
        // Stays 2 only when isShowNotice is "1", isNeedUser is "0" and the notice file is written;
        // for example isShowNotice "1" with isNeedUser "1" and a good write gives 1, and
        // isShowNotice "0" gives 3.
        int showType = 2;
        Map<String, String> map = new HashMap();
        if (data == null) {
            showType = 3;
        } else if ("1".equals(data.get("isShowNotice")) && "1".equals(data.get("isNeedUser")) && hasNoticeFile(context, data.get("noticeContent"))) {
            showType = 1;
        } else if (!("1".equals(data.get("isShowNotice")) && "0".equals(data.get("isNeedUser")) && hasNoticeFile(context, data.get("noticeContent")))) {
            showType = 3;
        }
        map.put("showType", showType + "");
        // Without data only showType is stored, so the map has no notice id, title or url.
        if (data != null) {
            map.put("noticeId", data.get("noticeId"));
            map.put("noticeTitle", data.get("noticeTitle"));
            map.put("noticeUrl", data.get("noticeUrl"));
        }
        AppConfig.extraParams = map;
    }


    /**
     * Fills missing notice fields in place. With no isShowNotice only that flag is set to "0" and
     * nothing else changes. A missing noticeContent forces isShowNotice to "0"; a present one is
     * Base64-decoded and replaced by its text in the platform default charset.
     */
    public static void fillNoticeDefaults(HashMap<String, String> values) {
        if (values.get("isShowNotice") == null) {
            values.put("isShowNotice", "0");
            return;
        }
        if (values.get("noticeTitle") == null) {
            values.put("noticeTitle", "");
        }
        if (values.get("noticeUrl") == null) {
            values.put("noticeUrl", "");
        }
        if (values.get("isNeedUser") == null) {
            values.put("isNeedUser", "0");
        }
        if (values.get("noticeId") == null) {
            values.put("noticeId", "0");
        }
        if (values.get("noticeContent") == null) {
            values.put("isShowNotice", "0");
        } else {
            values.put("noticeContent", new String(Base64Util.decode(values.get("noticeContent"))));
        }
    }

    private static boolean hasNoticeFile(Context context, String content) {
        if (content == null) {
            content = "";
        }
        // Cuts the file name off the full path to get the directory, e.g.
        // ".../files/gamebox/noticeFile.html" gives ".../files/gamebox/", then writes the content;
        // the write result is the return value.
        return SessionStore.writeFile(getNoticeFilePath(context).substring(0, getNoticeFilePath(context).lastIndexOf("noticeFile.html")), "noticeFile.html", content);
    }

    public static String getNoticeFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "gamebox" + File.separator + "noticeFile.html";
    }

    /**
     * Always returns true; the outcome arrives through UserInfo.dealUserInfo, called at once,
     * after dialog confirmation or after the server check, and a showType other than 1, 2 or 3
     * leads to no call.
     */
    public static boolean showNotice(Context context, HashMap< String, String> infoMap, UserInfo userInfo) {
        int dialogStyle = context.getResources().getIdentifier("buoy_baseDialog", "style",
                                                                          context.getPackageName());
        // When saveNoticeConfig has not run, showType 3 makes this skip any notice.
        if (AppConfig.extraParams == null) {
            AppConfig.extraParams = new HashMap();
            AppConfig.extraParams.put("showType", "3");
        }
        if ("1".equals(AppConfig.extraParams.get("showType"))) {
            NoticeUserValidReq request = NoticeUserValidReq.newInstance(context);
            new StoreTask(request, new NoticeUserValidCallBack(context, dialogStyle, userInfo, infoMap),
                          context, 2).execute(request);
        } else if ("2".equals(AppConfig.extraParams.get("showType"))) {
            HianalyticsReporter.getInstance();
            HianalyticsReporter.reportEvent(context.getApplicationContext(), "", "");
            new NoticeDialog(context, new NoticeSkipListener(userInfo, infoMap), dialogStyle).show();
        } else if ("3".equals(AppConfig.extraParams.get("showType"))) {
            userInfo.dealUserInfo(infoMap);
        }
        return true;
    }

}
