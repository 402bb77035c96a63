package com.huawei.gamebox.buoy.sdk.inter;

import java.util.HashMap;

/**
 * Handed in by the game: receives the signed-in user's information.
 */
public interface UserInfo {
    void dealUserInfo(HashMap<String, String> userInfo);
}
