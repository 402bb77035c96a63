/*
 * Persists SDK session values in a private SharedPreferences file named DeviceSession, reached
 * through a lazily created singleton. It also offers a static helper that writes text files. Each
 * setter commits synchronously, so the value is on disk when it returns. Position keys are
 * prefixed with AppConfig.orientation, so each orientation keeps its own saved position.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;

public final class SessionStore {
    private static SessionStore instance = null;
    private SharedPreferences prefs;

    /**
     * Leaves prefs null, so only instances from getInstance can use the preference accessors.
     */
    public SessionStore() {
    }

    private SessionStore(Context context) {
        this.prefs = context.getSharedPreferences("DeviceSession", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's Context is used to open the preferences; later arguments are
     * ignored.
     */
    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    public static boolean writeFile(String path, String fileName, String content) {
        File file = new File(path);
        // mkdir creates only the last directory of the path, so this returns false when a parent
        // directory is missing.
        if (!file.exists() && !file.mkdir()) {
            DebugConfig.e("FileUtil", "Fail to create path:" + path);
            return false;
        }
        // Any existing file of that name is overwritten. The result is true once the content is
        // written, even if closing afterwards logs an error.
        File fl = new File(path, fileName);
        FileOutputStream out = null;
        BufferedWriter writer = null;
        boolean written = false;
        try {
            out = new FileOutputStream(fl);
            writer = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
            writer.write(content);
            written = true;
        } catch (IOException e) {
            DebugConfig.e("FileUtil", "Fail to writeFile to " + path + " " + fileName);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                DebugConfig.e("FileUtil", "Fail to close " + path + " " + fileName);
            }
        }
        return written;
    }

    public final String getSecretKey() {
        String key = this.prefs.getString("buoy.secret.key.param", null);
        if (key == null) {
            // Generated on the first request as a random UUID with its dashes removed, giving 32
            // hex characters. The same key is returned on every later call.
            key = UUID.randomUUID().toString().replaceAll("-", "");
            this.prefs.edit().putString("buoy.secret.key.param", key).commit();
        }
        return key;
    }

    public final void setHcrId(String hcrId) {
        this.prefs.edit().putString("buoy.client.hcrId.param", hcrId).commit();
    }

    public final String getHcrId() {
        return this.prefs.getString("buoy.client.hcrId.param", "");
    }

    public final void setFansHttps(String fansHttps) {
        this.prefs.edit().putString("buoy.client.fanshttps.param", fansHttps).commit();
    }

    public final String getFansHttps() {
        return this.prefs.getString("buoy.client.fanshttps.param", "");
    }

    public final void setSign(String sign) {
        this.prefs.edit().putString("buoy.client.sign.param", sign).commit();
    }

    public final String getSign() {
        return this.prefs.getString("buoy.client.sign.param", "");
    }

    public final void setPositionX(int posX) {
        this.prefs.edit().putInt(AppConfig.orientation + "buoy.positionx.key.param", posX).commit();
    }

    public final int getPositionX() {
        // Defaults to 0 when nothing was saved for the current orientation.
        return this.prefs.getInt(AppConfig.orientation + "buoy.positionx.key.param", 0);
    }

    public final void setPositionY(int posY) {
        this.prefs.edit().putInt(AppConfig.orientation + "buoy.positiony.key.param", posY).commit();
    }

    public final int getPositionY() {
        return this.prefs.getInt(AppConfig.orientation + "buoy.positiony.key.param", 0);
    }

    /**
     * Only sets the flag to true; no method here clears it.
     */
    public final void setHiddenClicked() {
        this.prefs.edit().putBoolean("buoy.hidden.clicked", true).commit();
    }

    public final boolean isHiddenClicked() {
        return this.prefs.getBoolean("buoy.hidden.clicked", false);
    }
}
