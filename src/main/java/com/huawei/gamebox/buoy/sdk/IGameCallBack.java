/*
 * The game receives these events: init progress, onValidFail, update check outcome, window show
 * and hide results, and destroy.
 */
package com.huawei.gamebox.buoy.sdk;

/**
 * Callback that the game hands in with InitParams.
 */
public interface IGameCallBack {
    void onInitStarted();

    void onInitSuccessed();

    void onInitFailed(int errorCode);

    void onValidFail();

    void onUpdateCheckFinished(UpdateInfo updateInfo);

    void onUpdateError(int errorCode);

    void onShowSuccssed();

    void onShowFailed(int errorCode);

    void onHidenSuccessed();

    void onHidenFailed(int errorCode);

    void onDestoryed();
}
