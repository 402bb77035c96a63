package com.android.huawei.pay.install;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the version code that an asset holds as text.
 */
final class AssetVersionReader {
    /**
     * @return the version code, or 0 when the asset is absent or unreadable
     */
    static int readVersionCode(Context context, String name) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
            return Integer.parseInt(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
