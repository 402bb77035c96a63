package com.huawei.gamebox.buoy.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.hwid.openapi.OpenHwID;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** What a game does in tests: its key, its init against the stub server, and waiting on the SDK's tasks. */
public final class Games {
    public static final String APP_ID = "10086001";
    public static final String CP_ID = "890086000001";
    public static final KeyPair KEYS = keys();

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String privateKey() {
        return Base64.encodeToString(KEYS.getPrivate().getEncoded(), Base64.NO_WRAP);
    }

    public static String publicKey() {
        return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Runs the main looper until done holds; the SDK's store tasks work on their own threads. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Signs an account in with the sign-in stand-in. */
    public static void signIn(String userId) {
        HashMap<String, String> account = new HashMap<>();
        account.put("accesstoken", "token-" + userId);
        account.put("userID", userId);
        OpenHwID.setDefaultUserInfo(account);
    }

    /** Inits the SDK with the catalogue's app and waits for the startup answer. */
    public static RecordingCallBack init(Context context, String appId, String cpId) throws Exception {
        RecordingCallBack callBack = new RecordingCallBack();
        BuoyOpenSDK.getIntance().init(context, new InitParams(appId, cpId, privateKey(), callBack));
        waitFor(() -> callBack.calls.size() > 1 && !callBack.calls.get(callBack.calls.size() - 1).equals("onUpdateCheckFinished"));
        return callBack;
    }
}
