package com.huawei.hwid.openapi.tools.encrypt;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the sign-in SDK's decryption (not the real one): the user info that the sign-in
 * stand-in hands the game is the Base64 form of its UTF-8 text. Malformed input throws.
 */
public final class HwIDSecret {
    public static String decrypt(Context context, String encoded) throws UnsupportedEncodingException {
        return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
    }
}
