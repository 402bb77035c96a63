package com.android.huawei.pay.plugin;

import java.util.Map;

/**
 * Handed in by the game: receives the parsed pay result.
 */
public interface IPayHandler {
    void onFinish(Map<String, String> payResult);
}
