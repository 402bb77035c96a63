/*
 * Exercises the SDK's window and update jobs: updateApp, showSmallWindow, hideSmallWindow, destroy
 * and setShowType, plus the renewal of a session the server does not recognise. Before each test,
 * setUp starts a fresh StubStoreServer, builds an activity, resets SDK state and fetches the
 * singleton. Callbacks are RecordingCallBack instances whose calls list holds one string per
 * event, so the tests read results by position, most often the last entry.
 */
package com.huawei.gamebox.buoy.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.huawei.gamebox.buoy.sdk.Games;
import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.RecordingCallBack;
import com.huawei.gamebox.buoy.sdk.SdkReset;
import com.huawei.gamebox.buoy.sdk.core.SmallWindowTest;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.DownloadService;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.stubserver.StubStoreServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WindowJobsTest {
    /**
     * The request method name that the server counts, used to tell how many device-summary
     * requests were sent.
     */
    private static final String SUMMARY = "client.gamebuoy.deviceSummary";
    private Activity game;
    private StubStoreServer server;
    private BuoyOpenSDK sdk;

    /**
     * Each test starts with no init and no signed-in account, because of the reset on the
     * activity.
     */
    @Before
    public void setUp() throws Exception {
        server = StubStoreServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkReset.reset(game);
        sdk = BuoyOpenSDK.getIntance();
    }

    @Test
    public void updateCarriesTheNewerVersionAndEnqueuesItsDownload() throws Exception {
        RecordingCallBack early = new RecordingCallBack();
        // Before init, updateApp reports error 2001 to the callback and does nothing else.
        sdk.updateApp(game, early);
        assertEquals(Arrays.asList("onUpdateError 2001"), early.calls);

        // The callback from init carries the update info taken from the server's startup answer:
        // version "2" with a 2048-byte APK.
        RecordingCallBack callBack = Games.init(game, Games.APP_ID, Games.CP_ID);
        assertEquals("2", callBack.updateInfo.getVersionCode());
        assertEquals(2048, callBack.updateInfo.getApkSize());
        sdk.updateApp(game, callBack);
        DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadService.downloadId holds the id of the request that updateApp enqueued, which
        // lets the test look that request up in the shadow DownloadManager.
        DownloadManager.Request request = shadowOf(dm).getRequest(DownloadService.downloadId);
        assertEquals("http://appstore.example:8080/download/game-1.1.apk", shadowOf(request).getUri().toString());
        // The expected file size recorded for the download equals the apkSize from the update
        // info.
        assertEquals(2048, DownloadService.fileSize);
    }

    @Test
    public void showSmallWindowNeedsInitAndAnAccountThenAsksForGiftsOnce() throws Exception {
        RecordingCallBack before = new RecordingCallBack();
        // An init with empty ids leaves the SDK uninitialised, and showing the window then reports
        // 1008 as the second recorded call.
        sdk.init(game, new InitParams("", "", "", before));
        sdk.showSmallWindow(game);
        assertEquals("onShowFailed 1008", before.calls.get(1));

        RecordingCallBack callBack = Games.init(game, Games.APP_ID, Games.CP_ID);
        // After a valid init but before sign-in, showing the window fails with 1005 and no window
        // is added.
        sdk.showSmallWindow(game);
        assertEquals("onShowFailed 1005", callBack.calls.get(callBack.calls.size() - 1));
        assertNull(SmallWindowTest.smallWindow(game));

        Games.signIn("u1");
        // This takes a count before the first successful show, so the later assertion counts only
        // the summary requests that the two shows cause.
        int summaries = server.count(SUMMARY);
        sdk.showSmallWindow(game);
        assertEquals("onShowSuccssed", callBack.calls.get(callBack.calls.size() - 1));
        // The red point is set in the background once the gift answer arrives, and only on the
        // first tab.
        Games.waitFor(() -> AppConfig.tabInfos.get(0).isShowRedPoint);
        assertEquals("only the tab with new gifts", false, AppConfig.tabInfos.get(1).isShowRedPoint);
        assertEquals(View.VISIBLE,
                SmallWindowTest.smallWindow(game).findViewById(ResourceUtils.getViewId(game, "red_point")).getVisibility());
        // The last request sent carries the access token of the account signed in as u1.
        assertEquals("token-u1", server.requests.get(server.requests.size() - 1).get("accessToken"));

        sdk.showSmallWindow(game);
        // The pause gives a second summary request time to arrive if one were sent; the count
        // grows by exactly one across both shows.
        Thread.sleep(300);
        assertEquals(summaries + 1, server.count(SUMMARY));
    }

    @Test
    public void hideDestroyAndShowType() throws Exception {
        RecordingCallBack callBack = Games.init(game, Games.APP_ID, Games.CP_ID);
        Games.signIn("u2");
        sdk.setShowType(2);
        sdk.showSmallWindow(game);
        // Show type 2 gives the window layout type 1000, which is
        // WindowManager.LayoutParams.TYPE_APPLICATION_PANEL.
        assertEquals(1000, ((WindowManager.LayoutParams) SmallWindowTest.smallWindow(game).getLayoutParams()).type);

        sdk.hideSmallWindow(game);
        assertNull(SmallWindowTest.smallWindow(game));
        assertEquals("onHidenSuccessed", callBack.calls.get(callBack.calls.size() - 1));

        sdk.destroy(game);
        assertEquals("onDestoryed", callBack.calls.get(callBack.calls.size() - 1));
        sdk.showSmallWindow(game);
        // After destroy, showing the window fails with 1008 again, the same code as before a valid
        // init.
        assertEquals("onShowFailed 1008", callBack.calls.get(callBack.calls.size() - 1));

        try {
            // Once destroy has run, setShowType(3) is expected to throw NullPointerException, and
            // deviceType still holds the panel type that show type 2 gave it.
            sdk.setShowType(3);
            throw new AssertionError("setShowType(3) must throw");
        } catch (NullPointerException expected) {
            assertEquals("TYPE_APPLICATION_PANEL", AppConfig.deviceType);
        }
    }

    @Test
    public void anUnknownHcrIdGetsANewSessionFromTheStartupRequest() throws Exception {
        Games.init(game, Games.APP_ID, Games.CP_ID);
        Games.signIn("u3");
        SessionStore store = SessionStore.getInstance(game);
        // This puts in an hcrId that the server never issued, so the next startup request has to
        // come back with a new one.
        store.setHcrId("not-issued");
        sdk.showSmallWindow(game);
        // The test waits until the store holds an id the server issued, then checks that the
        // stored sign is the server's sign for that id.
        Games.waitFor(() -> server.issuedHcrId(store.getHcrId()));
        assertEquals(server.signOf(store.getHcrId()), store.getSign());
        assertTrue(!AppConfig.tabInfos.get(0).isShowRedPoint);
    }
}
