/*
 * Checks how onUserInfo treats the Base64 user-info string that a game receives after sign-in. It
 * covers input that is rejected, a signed-out user, and the notice rules selected by showType. The
 * test starts a StubStoreServer, resets SDK state, then initialises and signs in before it feeds
 * strings in. The UserInfo callback is a method reference that appends each map it receives to
 * passedOn, so the list's size counts how many times the user was passed on.
 */
package com.huawei.gamebox.buoy.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;

import com.huawei.gamebox.buoy.sdk.Games;
import com.huawei.gamebox.buoy.sdk.SdkReset;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.stubserver.StubStoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /** The user info as the sign-in stand-in hands it to the game. */
    private static String signedInfo(String json) {
        // NO_WRAP keeps the encoded text on one line, so the whole JSON object becomes a single
        // Base64 token.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void userInfoIsCheckedThenPassedOnThroughTheNoticeRules() throws Exception {
        StubStoreServer server = StubStoreServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkReset.reset(game);
        BuoyOpenSDK sdk = BuoyOpenSDK.getIntance();
        Games.init(game, Games.APP_ID, Games.CP_ID);
        Games.signIn("notice-user");
        List<HashMap<String, String>> passedOn = new ArrayList<>();
        UserInfo userInfo = passedOn::add;
        String signedIn = signedInfo("{\"loginStatus\":1,\"userID\":\"notice-user\"}");

        // The application context is passed here instead of the activity, and the call returns
        // false without reaching the callback.
        assertFalse(sdk.onUserInfo(signedIn, userInfo, game.getApplicationContext()));
        assertFalse(sdk.onUserInfo(" ", userInfo, game));
        // A blank string and a string that is not Base64 are both refused, and neither one passes
        // anything on.
        assertFalse(sdk.onUserInfo("%%not base64%%", userInfo, game));
        assertTrue(passedOn.isEmpty());

        // A signed-out status still returns false, but the decoded map is passed on at once with
        // loginStatus kept as the string "0".
        assertFalse(sdk.onUserInfo(signedInfo("{\"loginStatus\":0}"), userInfo, game));
        assertEquals("0", passedOn.get(0).get("loginStatus"));

        // showType 1: the server says whether this account has seen the notice
        assertTrue(sdk.onUserInfo(signedIn, userInfo, game));
        // The notice dialog appears only after the server has answered, so the test waits for it
        // instead of asserting straight away.
        Games.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        // While the dialog is open, the signed-in user is held back, and passedOn still has only
        // the signed-out entry.
        assertEquals(1, passedOn.size());
        // Pressing the dialog's OK button is what releases the held map to the callback.
        notice.findViewById(ResourceUtils.getViewId(game, "buoy_notice_ok")).performClick();
        assertEquals("1", passedOn.get(1).get("loginStatus"));

        assertTrue(sdk.onUserInfo(signedIn, userInfo, game));
        // For an account that has already seen the notice, the map is passed on without a dialog,
        // and this happens after the server check, hence the wait.
        Games.waitFor(() -> passedOn.size() == 3);
        assertSame("no second notice", notice, ShadowDialog.getLatestDialog());
        // Each of the two signed-in calls asked the server once, which makes two checkNoticeUser
        // requests.
        assertEquals(2, server.count("client.gamebuoy.checkNoticeUser"));

        // With showType set to "3", the user is passed on within the call itself, since passedOn
        // grows to 4 with no wait.
        AppConfig.extraParams.put("showType", "3");
        assertTrue(sdk.onUserInfo(signedIn, userInfo, game));
        assertEquals(4, passedOn.size());
    }
}
