/*
 * Runs the full flow against the store server: TabPages.init starts the SDK and signs a player in,
 * then tab pages are opened and what the WebView loads is checked. The first test checks the
 * cpSign on the tab url, the red point on a tab, switching tabs, and both ways of leaving the
 * page. The other tests show that without the device key the whitelist stays empty, and that the
 * notice page hides its back controls yet still finishes when one is clicked.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.gamebox.buoy.sdk.Games;
import com.huawei.gamebox.buoy.sdk.TabPages;
import com.huawei.gamebox.buoy.sdk.core.SmallWindowTest;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageScreenTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tabPageLoadsSignedAndTabsBackGameAndBackWork() throws Exception {
        // With the device key stored, the startup answer fills the whitelist, so tab urls load
        // instead of the error page.
        TabPages.init(game, true);
        // Marks the second tab so its red point should show until it is opened.
        AppConfig.tabInfos.get(1).isShowRedPoint = true;
        WebPageActivity page = TabPages.open(game, TabPages.GIFTS);
        String url = TabPages.loaded(page);
        // cpSign is the first query parameter right after the page url.
        assertTrue(url, url.startsWith(TabPages.GIFTS + "?cpSign="));

        // cpSign: the game's key over the path, the sorted parameters and the cpId
        String query = url.substring(url.indexOf('?') + 1);
        // Splits the query into URL-decoded pairs and puts every pair except cpSign into params as
        // key=value.
        String cpSign = null;
        List<String> params = new ArrayList<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('='));
            String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
            if ("cpSign".equals(key)) {
                cpSign = value;
            } else {
                params.add(key + "=" + value);
            }
        }
        assertTrue(params.contains("cpId=" + Games.CP_ID));
        assertTrue(params.contains("accessToken=token-web-player"));
        // The signed content is the url's last path segment, the sorted pairs joined with &, then
        // the cpId, for example gifts + accessToken=token-web-player&cpId=890086000001&... +
        // 890086000001, verified with the game's public key.
        Collections.sort(params);
        Signature check = Signature.getInstance("SHA1WithRSA");
        check.initVerify(Games.KEYS.getPublic());
        check.update(("gifts" + String.join("&", params) + Games.CP_ID).getBytes(StandardCharsets.UTF_8));
        assertTrue(check.verify(Base64.decode(cpSign, Base64.DEFAULT)));

        LinearLayout tabs = page.findViewById(ResourceUtils.getViewId(page, "bottom"));
        View forumTab = tabs.getChildAt(1);
        assertEquals(View.VISIBLE, forumTab.findViewById(ResourceUtils.getViewId(page, "tab_redpoint")).getVisibility());
        // Opening the forum tab loads its signed url, clears its red point flag in AppConfig,
        // hides the dot and moves the selection to it.
        forumTab.performClick();
        assertTrue(TabPages.loaded(page).startsWith(TabPages.FORUM + "?cpSign="));
        assertFalse(AppConfig.tabInfos.get(1).isShowRedPoint);
        assertEquals(View.GONE, forumTab.findViewById(ResourceUtils.getViewId(page, "tab_redpoint")).getVisibility());
        assertTrue(forumTab.isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // Back-to-game finishes the page and adds the small window again.
        page.findViewById(ResourceUtils.getViewId(page, "backGame")).performClick();
        assertTrue(page.isFinishing());
        assertNotNull("the small window shows again", SmallWindowTest.smallWindow(game));

        WebPageActivity other = TabPages.open(game, TabPages.FORUM);
        // A fresh page has no history, so back finishes it.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("no history: leaves", other.isFinishing());
    }

    @Test
    public void withoutTheDeviceKeyTheWhitelistIsEmptyAndTheErrorPageLoads() throws Exception {
        // Without the device key the whitelist is empty, so even the first tab gets the error
        // page.
        TabPages.init(game, false);
        assertEquals(TabPages.ERROR_PAGE, TabPages.loaded(TabPages.open(game, TabPages.GIFTS)));
    }

    @Test
    public void noticePageKeepsItsBackControlsHiddenOnTheFirstPageAndLeavesWithNoHistory() throws Exception {
        TabPages.init(game, true);
        Intent intent = new Intent(game, NoticeActivity.class).putExtra("url", "http://notice.example/n-2026-12");
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        assertEquals("http://notice.example/n-2026-12", TabPages.loaded(notice));
        // Runs the page-load callbacks, since the back controls are only updated once a page has
        // loaded.
        shadowOf(TabPages.webView(notice)).performSuccessfulPageLoadClientCallbacks();
        View back = notice.findViewById(ResourceUtils.getViewId(notice, "has_preclass"));
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.GONE, notice.findViewById(ResourceUtils.getViewId(notice, "go_back")).getVisibility());
        assertNotNull(back);
        // The control is gone from the screen, but clicking it still finishes the page because the
        // WebView has no history.
        back.performClick();
        assertTrue(notice.isFinishing());
    }
}
