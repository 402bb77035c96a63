/*
 * Fetches a URL with an Apache HttpClient GET and streams the body into a file. A blank URL, a
 * status other than 200, a missing entity, any exception or a size mismatch all give false. Every
 * call makes its own client and shuts its connection manager down in finally, even on the early
 * returns.
 */
package com.android.huawei.pay.install;

import android.content.Context;
import android.text.TextUtils;

import com.android.huawei.pay.plugin.PayLogger;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloads the billing app's APK into a file.
 */
public class ApkInstaller {
    /**
     * This is the log tag for PayLogger.
     */
    private static final String TAG = ApkInstaller.class.getSimpleName();

    /** The context is what callers hand in; the download needs nothing from it. */
    public ApkInstaller(Context context) {
    }

    /**
     * @return true only when the whole response body was written to path
     */
    public boolean install(String downloadUrl, String path) {
        // A null or whitespace-only URL fails before any client is made.
        if (downloadUrl == null || TextUtils.isEmpty(downloadUrl.trim())) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        BasicHttpParams httpParams = new BasicHttpParams();
        // The connect timeout is 28 s and the read timeout between packets is 20 s.
        HttpConnectionParams.setConnectionTimeout(httpParams, 28000);
        HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        try {
            HttpResponse response = client.execute(new HttpGet(downloadUrl));
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
                return false;
            }
            in = entity.getContent();
            // This overwrites any existing file. If path is a directory, the constructor throws
            // and the catch returns false.
            out = new FileOutputStream(path);
            byte[] buffer = new byte[4096];
            long written = 0;
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                written += length;
            }
            // A negative length means the server gave no length, and then any complete read
            // counts. With a length of 4096 and 4000 bytes written, the result is false.
            return entity.getContentLength() < 0 || written == entity.getContentLength();
        } catch (Exception e) {
            PayLogger.log(TAG, "download failed: " + e);
            return false;
        } finally {
            // close swallows its own errors, so a failing close can't change the result that was
            // already returned.
            close(in);
            close(out);
            client.getConnectionManager().shutdown();
        }
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }
}
