/*
 * Records every IGameCallBack call as one string in calls, appending the code for the failure
 * callbacks, so a test can compare the whole call order with one list.
 */
package com.huawei.gamebox.buoy.sdk;

import java.util.ArrayList;
import java.util.List;

/** The game's callback in tests: one line per call, in order. */
public class RecordingCallBack implements IGameCallBack {
    /**
     * Games.init polls this list until it holds more than one call and the last is not
     * onUpdateCheckFinished.
     */
    public final List<String> calls = new ArrayList<String>();
    public UpdateInfo updateInfo;

    @Override public void onInitStarted() { calls.add("onInitStarted"); }
    @Override public void onInitSuccessed() { calls.add("onInitSuccessed"); }
    @Override public void onInitFailed(int code) { calls.add("onInitFailed " + code); }
    @Override public void onValidFail() { calls.add("onValidFail"); }
    /**
     * Keeps the update info from the latest check for tests to inspect, besides recording the
     * call.
     */
    @Override public void onUpdateCheckFinished(UpdateInfo info) { updateInfo = info; calls.add("onUpdateCheckFinished"); }
    @Override public void onUpdateError(int code) { calls.add("onUpdateError " + code); }
    @Override public void onShowSuccssed() { calls.add("onShowSuccssed"); }
    @Override public void onShowFailed(int code) { calls.add("onShowFailed " + code); }
    @Override public void onHidenSuccessed() { calls.add("onHidenSuccessed"); }
    @Override public void onHidenFailed(int code) { calls.add("onHidenFailed " + code); }
    @Override public void onDestoryed() { calls.add("onDestoryed"); }
}
