/*
 * Checks that BuoyOpenSDK.init rejects a blank, empty or null appId, cpId or private key by
 * calling onInitFailed with 1002, and that a null callback throws NullPointerException.
 */
package com.huawei.gamebox.buoy.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InitParamsTest {

    @Test
    public void blankAppIdCpIdOrPrivateKeyFailsWith1002() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingCallBack callBack = new RecordingCallBack();
        BuoyOpenSDK sdk = BuoyOpenSDK.getIntance();
        // A whitespace-only appId fails just as an empty cpId or a null key does.
        sdk.init(app, new InitParams(" ", "cp", "key", callBack));
        sdk.init(app, new InitParams("app", "", "key", callBack));
        sdk.init(app, new InitParams("app", "cp", null, callBack));
        // Exactly three entries and no onInitStarted, so these checks report failure before init
        // is reported as started.
        assertEquals(Arrays.asList("onInitFailed 1002", "onInitFailed 1002", "onInitFailed 1002"), callBack.calls);
    }

    @Test(expected = NullPointerException.class)
    public void nullCallBackThrows() {
        BuoyOpenSDK.getIntance().init(RuntimeEnvironment.getApplication(), new InitParams("app", "cp", "key", null));
    }
}
