/*
 * An activity that hosts the buoy SDK the way a game does. onCreate makes a fresh RSA key pair on
 * each launch and passes the private key, the two ids and itself as callback to BuoyOpenSDK.init.
 * When the SDK calls onInitSuccessed, the activity shows the small window, hands over the
 * signed-in account's info, asks for an update check and starts one purchase. The purchase result
 * lands in payResult, which ExampleGame polls. Every other callback only prints.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.hwid.openapi.OpenHwID;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

/**
 * The example game: one Activity that embeds the buoy SDK as a game does, and prints what the SDK
 * reports.
 */
public class ExampleGameActivity extends Activity implements IGameCallBack, UserInfo {
    /**
     * APP_ID goes to init and is also the applicationID of the purchase.
     */
    static final String APP_ID = "10086001";
    static final String CP_ID = "890086000001";

    /**
     * This is the same instance that NewGiftInfoRequest reads accessToken from through getIntance.
     */
    private final BuoyOpenSDK buoy = BuoyOpenSDK.getIntance();

    /**
     * It is volatile so that the test thread polling it sees the value the pay callback writes.
     */
    volatile Map<String, String> payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String privateKey;
        try {
            // The 1024-bit key's private half is encoded as PKCS#8, then as Base64 without line
            // breaks. Rsa.sign decodes exactly that form.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            privateKey = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            // A failed key generation fails onCreate instead of calling init without a key.
            throw new IllegalStateException(e);
        }
        buoy.init(this, new InitParams(APP_ID, CP_ID, privateKey, this));
    }

    static void print(String line) {
        System.out.println("[game] " + line);
    }

    /** The signed-in account's info, in the form the sign-in SDK hands it to the game. */
    private static String signedInUserInfo() throws Exception {
        // The JSON is built from the map that ExampleGame set, with loginStatus "1" added, for
        // example {"accesstoken":"example-token","userID":"...","loginStatus":"1"}. It is then
        // Base64 of its UTF-8 bytes.
        JSONObject info = new JSONObject(OpenHwID.getDefaultUserInfo());
        info.put("loginStatus", "1");
        return Base64.encodeToString(info.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override public void onInitStarted() { print("onInitStarted"); }

    @Override
    public void onInitSuccessed() {
        print("onInitSuccessed");
        // The order is small window, user info, update check, then purchase. A failure in the user
        // info step is caught, so the update check and the purchase still run.
        buoy.showSmallWindow(this);
        try {
            print("onUserInfo -> " + buoy.onUserInfo(signedInUserInfo(), this, this));
        } catch (Exception e) {
            print("no signed-in account: " + e);
        }
        buoy.updateApp(this, this);
        buyDiamonds();
    }

    /** One purchase through the pay plugin. */
    private void buyDiamonds() {
        // All seven PayParamConfig.requiredKeys are filled. Six of them, every key except
        // userName, are the signed keys.
        Map<String, Object> payInfo = new HashMap<String, Object>();
        payInfo.put("userName", "Example Games");
        payInfo.put("userID", "900086000001");
        payInfo.put("applicationID", APP_ID);
        payInfo.put("amount", "6.00");
        payInfo.put("productName", "钻石");
        payInfo.put("productDesc", "60 钻石");
        // The current time gives each purchase a distinct requestId.
        payInfo.put("requestId", "example-" + System.currentTimeMillis());
        // The lambda is the IPayHandler overload. startPay's boolean is printed right away, while
        // the result map arrives later through the handler.
        print("startPay -> " + new MobileSecurePayHelper().startPay(this, payInfo, result -> {
            print("pay result " + result);
            payResult = result;
        }));
    }

    @Override public void onInitFailed(int code) { print("onInitFailed " + code); }
    @Override public void onValidFail() { print("onValidFail"); }
    @Override public void onUpdateCheckFinished(UpdateInfo info) { print("onUpdateCheckFinished " + info); }
    @Override public void onUpdateError(int code) { print("onUpdateError " + code); }
    @Override public void onShowSuccssed() { print("onShowSuccssed"); }
    @Override public void onShowFailed(int code) { print("onShowFailed " + code); }
    @Override public void onHidenSuccessed() { print("onHidenSuccessed"); }
    @Override public void onHidenFailed(int code) { print("onHidenFailed " + code); }
    @Override public void onDestoryed() { print("onDestoryed"); }

    @Override
    public void dealUserInfo(HashMap<String, String> userInfo) {
        print("dealUserInfo " + userInfo);
    }
}
