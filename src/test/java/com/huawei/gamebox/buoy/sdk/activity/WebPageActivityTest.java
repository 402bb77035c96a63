/*
 * Opens WebPageActivity from a tabId extra with tab infos placed straight into AppConfig, and
 * checks the bottom tab bar, the whitelist and how key presses are handled. Its second test
 * recreates the activity and checks that back then leaves the page and that the small window is
 * shown again. The tab helper is package-visible so other tests here can build tab infos the same
 * way.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.huawei.gamebox.buoy.sdk.SdkReset;
import com.huawei.gamebox.buoy.sdk.TabPages;
import com.huawei.gamebox.buoy.sdk.core.SmallWindowTest;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    /**
     * Fills only the fields these tests read; the icon is left empty.
     */
    static StartupResponse.TabInfo tab(String tabId, String name) {
        StartupResponse.TabInfo tab = new StartupResponse.TabInfo();
        tab.tabId_ = tabId;
        tab.tabName_ = name;
        tab.tabIcon_ = "";
        return tab;
    }

    @Test
    public void tabIdOpensOneTabPerTabInfoWithItsOwnSelected() {
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.reset(app);
        AppConfig.tabInfos.add(tab("http://gift.example/a", "A"));
        AppConfig.tabInfos.add(tab("http://forum.example/b", "B"));

        // The intent selects the second tab, so only the second child of the bottom bar should be
        // selected.
        Intent intent = new Intent(app, WebPageActivity.class).putExtra("tabId", "http://forum.example/b");
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();

        LinearLayout bottom = activity.findViewById(ResourceUtils.getViewId(app, "bottom"));
        assertEquals(2, bottom.getChildCount());
        assertFalse(bottom.getChildAt(0).isSelected());
        assertTrue(bottom.getChildAt(1).isSelected());
        WebView webView = activity.findViewById(ResourceUtils.getViewId(app, "webview"));
        // reset left tabIds empty, so even the selected tab's url fails the whitelist.
        assertEquals("not whitelisted", TabPages.ERROR_PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Sends a full press, down and then up, through dispatchKeyEvent as the system would.
     */
    private static void press(WebPageActivity page, int keyCode) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void onlyBackGoesBackAndARecreatedPageStillLeavesThroughItsFragment() {
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.reset(app);
        AppConfig.tabInfos.add(tab("http://gift.example/a", "A"));
        Intent intent = new Intent(app, WebPageActivity.class).putExtra("tabId", "http://gift.example/a");
        ActivityController<WebPageActivity> controller = Robolectric.buildActivity(WebPageActivity.class, intent).setup();
        ShadowWebView web = shadowOf(TabPages.webView(controller.get()));
        // With history available, back should step back in the WebView instead of closing the
        // page.
        web.setCanGoBack(true);
        // A key other than back leaves the history alone.
        press(controller.get(), KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, web.getGoBackInvocations());
        press(controller.get(), KeyEvent.KEYCODE_BACK);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse("back went back in history only", controller.get().isFinishing());

        // The recreated activity has a new WebView with no history flag set, so back now finishes
        // the page.
        controller.recreate();
        press(controller.get(), KeyEvent.KEYCODE_BACK);
        assertTrue(controller.get().isFinishing());
        // The small window is added only once the main looper has run, so it is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the small window shows again", SmallWindowTest.smallWindow(app));
    }
}
