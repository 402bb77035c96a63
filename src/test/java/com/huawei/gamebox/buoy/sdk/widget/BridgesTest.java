/*
 * Calls the page-script bridges of the tab page directly, the way page script would call them,
 * then checks what they did to the WebView, the session, the system services and the activity.
 * setUp builds an activity and prepares TabPages with it; each test then opens a WebPageActivity
 * and takes its WebView. The bridges post their work to the main thread, so idle runs the main
 * looper before each check that depends on it. The HiSpaceObject test covers navigation, signing,
 * notice and redirect screens, downloads, the clipboard, toasts and changing user. The forum test
 * checks the login URL that fansJSInterface builds.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.huawei.gamebox.buoy.sdk.Games;
import com.huawei.gamebox.buoy.sdk.TabPages;
import com.huawei.gamebox.buoy.sdk.activity.NoticeActivity;
import com.huawei.gamebox.buoy.sdk.activity.WebPageActivity;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Signature;

/** The page-script bridges of the tab page, called as page script calls them. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TabPages.init(game, true);
    }


    /**
     * The bridge calls post to the main thread, so the queue has to run before results become
     * visible.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hiSpaceObjectBridge() throws Exception {
        Application app = (Application) game.getApplicationContext();
        WebPageActivity page = TabPages.open(game, TabPages.GIFTS);
        WebView webView = TabPages.webView(page);
        ShadowWebView shadow = shadowOf(webView);
        // This takes the object the page registered under the script name HiSpaceObject, the same
        // one page script reaches.
        BuoyJsObject bridge = (BuoyJsObject) shadow.getJavascriptInterface("HiSpaceObject");

        // With history available, goBack steps the WebView back; the second page, which has no
        // history, shows the other branch.
        shadow.setCanGoBack(true);
        bridge.goBack();
        idle();
        assertEquals(1, shadow.getGoBackInvocations());
        // A snapshot is taken because the page may have reloaded already, so the check counts only
        // the refresh call.
        int reloads = shadow.getReloadInvocations();
        bridge.refresh();
        idle();
        assertEquals(reloads + 1, shadow.getReloadInvocations());

        assertEquals(SessionStore.getInstance(app).getSign(), bridge.getSign());
        // The signature covers the path, the parameters and the CP id joined with no separators,
        // for example "gifts/list" + "a=1&b=2" + CP_ID, signed SHA1WithRSA and checked here
        // against the public key in Games.KEYS.
        Signature check = Signature.getInstance("SHA1WithRSA");
        check.initVerify(Games.KEYS.getPublic());
        check.update(("gifts/list" + "a=1&b=2" + Games.CP_ID).getBytes(StandardCharsets.UTF_8));
        assertTrue(check.verify(Base64.decode(bridge.getSignPathParams("gifts/list", "a=1&b=2"), Base64.DEFAULT)));

        // A null argument still opens NoticeActivity, and its url extra comes from the notice
        // configuration rather than from the call.
        bridge.goToNoticeDetail(null);
        idle();
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("http://notice.example/n-2026-12", notice.getStringExtra("url"));
        bridge.redirectUrl("detail", "http://gift.example/detail");
        idle();
        String redirect = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        // The redirect opens the given URL with a cpSign query parameter appended.
        assertTrue(redirect, redirect.startsWith("http://gift.example/detail?cpSign="));

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        int downloads = shadowOf(dm).getRequestCount();
        // Text that is not JSON enqueues nothing, while a complete app description enqueues
        // exactly one download.
        bridge.downloadAPP("{not json");
        assertEquals(downloads, shadowOf(dm).getRequestCount());
        bridge.downloadAPP("{\"packageName\":\"com.example.other\",\"url\":\"http://gift.example/other.apk\","
                + "\"name\":\"Other\",\"size\":4096}");
        assertEquals(downloads + 1, shadowOf(dm).getRequestCount());

        bridge.setClipboardText("GIFT-CODE-42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.showToast("领取成功");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Markup-like text is not shown, so the latest toast is still the previous one.
        bridge.showToast("<script>");
        assertEquals("refused", "领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bridge.isSupport("changeUser"));
        assertFalse(bridge.isSupport("unknown"));

        // changeUserLogin sends the change-user broadcast and also finishes the page.
        bridge.changeUserLogin();
        assertEquals("com.huawei.gamebox.changeUserLogin",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertTrue("onClose", page.isFinishing());

        WebPageActivity other = TabPages.open(game, TabPages.GIFTS);
        ((BuoyJsObject) shadowOf(TabPages.webView(other)).getJavascriptInterface("HiSpaceObject")).goBack();
        idle();
        // When the WebView cannot go back, goBack closes the page instead.
        assertTrue("no history: leaves", other.isFinishing());
    }

    @Test
    public void fansBridgeLoadsTheLoginPageWithTheServiceToken() throws Exception {
        WebPageActivity page = TabPages.open(game, TabPages.FORUM);
        WebView webView = TabPages.webView(page);
        String forumPage = TabPages.loaded(page);
        // The forum page has to report that it finished loading before the bridge knows which URL
        // to return to.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, forumPage);
        FansJsObject fans = (FansJsObject) shadowOf(webView).getJavascriptInterface("fansJSInterface");
        fans.showLogInInterface();
        idle();
        String login = TabPages.loaded(page);
        assertTrue(login, login.startsWith("https://forum.example/auth.php?servicetoken="));
        // 13 is the length of "servicetoken=", so the substring is the token value, ending where
        // "&url=" begins.
        String token = login.substring(login.indexOf("servicetoken=") + 13, login.indexOf("&url="));
        // The token is URL-encoded Base64 of a query string of login parameters, so it is decoded
        // in two steps.
        String params = new String(java.util.Base64.getDecoder().decode(URLDecoder.decode(token, "UTF-8")),
                StandardCharsets.UTF_8);
        assertTrue(params, params.startsWith("accessToken=token-web-player&deviceID="));
        assertTrue(params, params.contains("&appID=" + game.getPackageName()));
        // 5 is the length of "&url=", and the return URL is the forum page followed by a trailing
        // "&".
        assertEquals(forumPage + "&", URLDecoder.decode(login.substring(login.indexOf("&url=") + 5), "UTF-8"));
    }
}
