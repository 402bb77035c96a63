/*
 * Opens NoticeActivity with a url extra and reads what its WebView loaded, checking that only urls
 * matching a pattern in AppConfig.tabIds load while any other url gets the error page. It also
 * checks that the back-to-game control finishes the activity.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.huawei.gamebox.buoy.sdk.SdkReset;
import com.huawei.gamebox.buoy.sdk.TabPages;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // reset empties tabIds, so the single pattern added here is the whole whitelist; the
        // escaped dot matches only a literal dot.
        SdkReset.reset(app);
        AppConfig.tabIds.add("notice\\.example");
    }

    private NoticeActivity open(String url) {
        Intent intent = new Intent(app, NoticeActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
    }

    private String loaded(NoticeActivity activity) {
        WebView webView = activity.findViewById(ResourceUtils.getViewId(app, "webview"));
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void whitelistedUrlLoadsOthersGetTheErrorPage() {
        assertEquals("http://www.notice.example/n/1", loaded(open("http://www.notice.example/n/1")));
        assertEquals(TabPages.ERROR_PAGE, loaded(open("http://other.example/n/1")));
        // An empty url is not whitelisted either and loads the error page.
        assertEquals(TabPages.ERROR_PAGE, loaded(open("")));
    }

    @Test
    public void backGameFinishes() {
        NoticeActivity activity = open("http://notice.example/n/1");
        activity.findViewById(ResourceUtils.getViewId(app, "backGame")).performClick();
        assertTrue(activity.isFinishing());
    }
}
