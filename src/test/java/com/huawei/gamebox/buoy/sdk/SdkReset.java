package com.huawei.gamebox.buoy.sdk;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.hwid.openapi.OpenHwID;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The SDK keeps its state in statics, as one game process does; each test starts it anew. */
public final class SdkReset {
    public static void reset(Context context) {
        BuoyOpenSDK.getIntance().destroy(context);
        try {
            // the session store binds to the first context's preferences: bind it to this test's
            Field store = SessionStore.class.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppConfig.tabInfos = new ArrayList<>();
        AppConfig.tabIds = new ArrayList<>();
        AppConfig.updateInfo = null;
        AppConfig.isDebugMode = false;
        AppConfig.deviceType = "TYPE_PHONE";
        OpenHwID.setDefaultUserInfo(null);
    }
}
