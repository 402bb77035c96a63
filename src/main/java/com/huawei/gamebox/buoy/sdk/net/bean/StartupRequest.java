/*
 * Builds the startup request sent as client.gamebuoy.front. newInstance fills it in one pass from
 * DeviceInfo, Build.MODEL, the appId and cpId of the BuoyOpenSDK singleton and the host package
 * name. It then encrypts the session's secret key with a fixed public key and stores the result
 * Base64-encoded in encryptKey_. getSessionID derives a key from the method name and the locale
 * captured here.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import android.content.Context;
import android.os.Build;

import com.huawei.gamebox.buoy.sdk.core.common.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.common.DeviceInfo;
import com.huawei.gamebox.buoy.sdk.core.common.DownloadService;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

public class StartupRequest extends StoreRequestBean {
    public static final String APIMETHOD = "client.gamebuoy.front";

    // 游戏appID
    public String appId_;

    // CP识别码
    public String cpId_;

    // 包名
    public String packageName_;

    // 客户端式样
    public String phoneType_;

    public String density_;

    // 屏幕信息
    public String screen_;

    public String versionCode_;

    // 分辨率
    public String resolution_;

    // 版本号
    public String version_;

    // 手机系统版本
    public String firmwareVersion_;

    // 语言
    public String locale_;

    public int zone_;

    // 版本号信息
    public String buildNumber_;

    // SDK版本号
    public String sdkVersionCode_;

    // SDK版本名
    public String sdkVersionName_;

    // 经公钥加密并Base64编码的客户端密钥
    public String encryptKey_;

    public static StartupRequest newInstance(Context context) {
        StartupRequest request = new StartupRequest();
        // Startup goes out unsigned, so sign_ is cleared here and needSign is switched off below.
        request.sign_ = null;
        // A blank hcrId_ is replaced by null, so only a non-blank value is kept.
        if (StringUtils.isBlank(request.hcrId_)) {
            request.hcrId_ = null;
        }
        request.needSign = false;
        request.method_ = APIMETHOD;
        request.firmwareVersion_ = DeviceInfo.getOsVersion();
        request.locale_ = DeviceInfo.getLang();
        request.zone_ = 1;
        request.version_ = DeviceInfo.getVersionName();
        request.buildNumber_ = DeviceInfo.getBuildDisplay();
        request.phoneType_ = Build.MODEL;
        request.density_ = DeviceInfo.getDpi();
        // screen_ and resolution_ are both filled from DeviceInfo.getResolution(), so they always
        // carry the same value.
        request.screen_ = DeviceInfo.getResolution();
        request.versionCode_ = DeviceInfo.getVersionCode();
        request.resolution_ = DeviceInfo.getResolution();
        request.storeApi = "storeApi";
        request.sdkVersionCode_ = "131";
        request.sdkVersionName_ = "1.3.1";
        request.appId_ = BuoyOpenSDK.getIntance().appId;
        request.cpId_ = BuoyOpenSDK.getIntance().cpId;
        request.packageName_ = context.getPackageName();
        String key = SessionStore.getInstance(context).getSecretKey();
        // A null secret key makes key.getBytes() throw inside this try. Any failure in encryption
        // or encoding is only logged, which leaves encryptKey_ null while the request is still
        // returned.
        try {
            byte[] encryptKey = DownloadService.encryptByPublicKey(key.getBytes(), "30819F30" + "0D8F1A1C47278B2387765662C4B2CE1F3A4ED63EE2E75C8629" + "8FAC3D085B45E00B0B84BDFA18CD9CB155B5801431A2F2A2BA" + "021A7D18DAA83FAE677E01C0F741DE666CE1633EA35B0F66A3DB90" + "61891" + "3A204A853A644C073AD8B35E5FDEB0C443" + "EEBCA5C08F6459B85F3F10096AA960DDE654C4BD4D675F85D818772E63AF" + "66A" + "7E8C56093C0297DAFEBEE53CA101B3A8C51F30899FC771A6463BAB67C6" + "01");
            request.encryptKey_ = Base64Util.encode(encryptKey);
        } catch (Exception e) {
            DebugConfig.e("StartupRequest", "newInstance " + e.toString());
        }
        return request;
    }

    /**
     * Appends locale_ to the method name, so the id differs per language: with locale_ "en" it is
     * "client.gamebuoy.fronten", and a null locale_ adds the text "null".
     */
    public String getSessionID() {
        return APIMETHOD + locale_;
    }

}
