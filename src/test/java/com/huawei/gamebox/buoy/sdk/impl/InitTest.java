/*
 * Runs BuoyOpenSDK.init against the store server started in setUp and reads what the callback
 * recorded and what init stored: the session in SessionStore, the tabs and the extra parameters in
 * AppConfig. It then checks that showSmallWindow honours init's outcome, including when the game
 * calls it from inside onInitSuccessed. It also checks the failure codes for an unknown app, a
 * wrong cpId, a third app and cpId pair, and a device with no network.
 */
package com.huawei.gamebox.buoy.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.huawei.gamebox.buoy.sdk.Games;
import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.RecordingCallBack;
import com.huawei.gamebox.buoy.sdk.SdkReset;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.stubserver.StubStoreServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private Activity game;
    private StubStoreServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before reset, and reset runs on each test's new activity because
        // the SDK keeps its state in statics.
        server = StubStoreServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkReset.reset(game);
    }

    @Test
    public void initStoresTheSessionAndTabsAndLetsTheWindowShow() throws Exception {
        // A successful init reports start, the update check and success, in that order.
        RecordingCallBack callBack = Games.init(game, Games.APP_ID, Games.CP_ID);
        assertEquals(Arrays.asList("onInitStarted", "onUpdateCheckFinished", "onInitSuccessed"), callBack.calls);
        SessionStore store = SessionStore.getInstance(game);
        // The stored hcrId must be one the server issued, stored with the sign the server gave for
        // it.
        assertTrue(server.issuedHcrId(store.getHcrId()));
        assertEquals(server.signOf(store.getHcrId()), store.getSign());
        assertEquals(2, AppConfig.tabInfos.size());
        assertEquals("http://gift.example/gifts", AppConfig.tabInfos.get(0).tabId_);
        assertEquals("1", AppConfig.extraParams.get("showType"));
        assertEquals("n-2026-12", AppConfig.extraParams.get("noticeId"));

        // Init succeeded but nobody signed in, so showing fails with 1005 instead of the 1008 seen
        // after a failed validation.
        BuoyOpenSDK.getIntance().showSmallWindow(game);
        assertEquals("past 1008, stopped at the missing account", "onShowFailed 1005",
                callBack.calls.get(callBack.calls.size() - 1));
    }

    @Test
    public void theGameMayShowTheWindowFromOnInitSuccessed() throws Exception {
        // Signing in first lets the show inside onInitSuccessed get past the account check.
        Games.signIn("init-user");
        RecordingCallBack callBack = new RecordingCallBack() {
            @Override
            public void onInitSuccessed() {
                super.onInitSuccessed();
                // Showing from inside the callback succeeds, so init has stored its state before
                // it calls onInitSuccessed.
                BuoyOpenSDK.getIntance().showSmallWindow(game);
            }
        };
        BuoyOpenSDK.getIntance().init(game, new InitParams(Games.APP_ID, Games.CP_ID, Games.privateKey(), callBack));
        Games.waitFor(() -> callBack.calls.contains("onInitSuccessed"));
        assertEquals("onShowSuccssed", callBack.calls.get(callBack.calls.size() - 1));
    }

    @Test
    public void unknownAppWrongCpIdAndNoTabsFail() throws Exception {
        // An app the server does not know fails with 1004.
        assertEquals(Arrays.asList("onInitStarted", "onInitFailed 1004"), Games.init(game, "999", Games.CP_ID).calls);

        Games.signIn("wrong-cp-user");
        // A wrong cpId reports onValidFail with a toast instead of onInitFailed, and a later show
        // fails with 1008 even though a player is signed in.
        RecordingCallBack wrongCp = Games.init(game, Games.APP_ID, "wrong");
        assertEquals(Arrays.asList("onInitStarted", "onValidFail"), wrongCp.calls);
        assertEquals(game.getString(game.getResources().getIdentifier("buoy_validParamFail", "string",
                game.getPackageName())), ShadowToast.getTextOfLatestToast());
        BuoyOpenSDK.getIntance().showSmallWindow(game);
        assertEquals("onShowFailed 1008", wrongCp.calls.get(wrongCp.calls.size() - 1));

        // Another app and cpId pair fails with 1009.
        assertEquals(Arrays.asList("onInitStarted", "onInitFailed 1009"), Games.init(game, "10086002", "890086000002").calls);
    }

    @Test
    public void noNetworkFailsWith1001AndKeepsTheCredentials() {
        // With no active network, init fails with 1001 right away, without onInitStarted and
        // without waiting on the server, yet the appId, cpId and key are still kept on the SDK.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecordingCallBack callBack = new RecordingCallBack();
        BuoyOpenSDK sdk = BuoyOpenSDK.getIntance();
        sdk.init(game, new InitParams(Games.APP_ID, Games.CP_ID, Games.privateKey(), callBack));
        assertEquals(Arrays.asList("onInitFailed 1001"), callBack.calls);
        assertEquals(Games.APP_ID, sdk.appId);
        assertEquals(Games.CP_ID, sdk.cpId);
        assertNotNull(sdk.privateKey);
    }
}
