/*
 * Carries init's four arguments, each set once in the constructor and only read afterwards.
 * Nothing here checks for null. ExampleGameActivity passes a Base64 PKCS#8 RSA private key.
 */
package com.huawei.gamebox.buoy.sdk;

/**
 * Parameters of BuoyOpenSDK.init.
 */
public class InitParams {
    private String appid;

    private String cpId;

    private String privateKey;

    private IGameCallBack callBack;

    public InitParams(String appid, String cpId, String privateKey, IGameCallBack callBack) {
        this.appid = appid;
        this.cpId = cpId;
        this.privateKey = privateKey;
        this.callBack = callBack;
    }

    public String getAppid() {
        return appid;
    }

    public String getCpId() {
        return cpId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public IGameCallBack getCallBack() {
        return callBack;
    }
}
