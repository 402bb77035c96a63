package com.huawei.gamebox.buoy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.huawei.gamebox.buoy.sdk.activity.WebPageActivity;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.stubserver.StubStoreServer;

import org.robolectric.Robolectric;

/** The tab pages of the catalogue's app, opened as the big window opens them. */
public final class TabPages {
    public static final String GIFTS = "http://gift.example/gifts";
    public static final String FORUM = "http://forum.example/board";
    public static final String ERROR_PAGE = "file:///android_asset/html/httperror.html";

    /** Inits the SDK, with the device key in place when the host has it, and signs a player in. */
    public static void init(Activity game, boolean withDeviceKey) throws Exception {
        StubStoreServer server = StubStoreServer.start();
        SdkReset.reset(game);
        if (withDeviceKey) {
            game.getSharedPreferences("DeviceSession", 0).edit()
                    .putString("buoy.secret.key.param", server.deviceKey()).commit();
        }
        Games.init(game, Games.APP_ID, Games.CP_ID);
        Games.signIn("web-player");
    }

    public static WebPageActivity open(Activity game, String tabId) {
        Intent intent = new Intent(game, WebPageActivity.class).putExtra("tabId", tabId);
        return Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
    }

    public static WebView webView(Activity activity) {
        return activity.findViewById(ResourceUtils.getViewId(activity, "webview"));
    }

    public static String loaded(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }
}
