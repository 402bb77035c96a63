/*
 * Enqueues file downloads through the system DownloadManager and provides RSA helpers for signing
 * and public-key encryption. The Context constructor must be used before startDownload, since the
 * no-argument one leaves context and downloadManager null. startDownload records the requested
 * size and the queue id in static fields, so the latest values are shared by every instance and
 * outlive the object that started the download.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class DownloadService {
    public static long downloadId = 0;
    public static int fileSize = 0;
    private Context context;
    private DownloadManager downloadManager;

    public DownloadService() {
    }

    public DownloadService(Context context) {
        DebugConfig.d("DownloadService", " DownloadService初始化开始 ");
        this.context = context;
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Decodes a Base64 PKCS#8 private key, signs content with SHA1withRSA and returns the
     * signature Base64-encoded. Any key or algorithm failure is thrown to the caller.
     */
    public static String sign(byte[] content, String privateKey) throws Exception {
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey));
        KeyFactory keyf = KeyFactory.getInstance("RSA");
        PrivateKey priKey = keyf.generatePrivate(priPKCS8);
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(priKey);
        signature.update(content);
        return Base64Util.encode(signature.sign());
    }

    /**
     * Uses the BC provider and encrypts the input as consecutive chunks, each run through its own
     * doFinal. The ciphertext blocks are concatenated in order.
     */
    private static byte[] rsaEncrypt(Key publicKey, byte[] plainTextData) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int plaintextLength = plainTextData.length;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // encrypts the data in blocks of at most 117 bytes
        int blockCount = 0;
        // The offset is recomputed from the block count. For 300 bytes, chunks start at offsets 0,
        // 117 and 234 with lengths 117, 117 and 66, and offset 351 then ends the loop. Empty input
        // produces no blocks and an empty array.
        for (int offset = 0; plaintextLength - offset > 0; offset = blockCount * 117) {
            byte[] buf;
            if (plaintextLength - offset > 117) {
                buf = cipher.doFinal(plainTextData, offset, 117);
            } else {
                buf = cipher.doFinal(plainTextData, offset, plaintextLength - offset);
            }
            bout.write(buf, 0, buf.length);
            blockCount++;
        }
        byte[] encryptedData = bout.toByteArray();
        bout.close();
        return encryptedData;
    }

    /**
     * The public key arrives as a hex string of X.509-encoded bytes, not as Base64.
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return rsaEncrypt(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(ByteArrayBuffer.hexToBytes(publicKey.toCharArray()))), data);
    }

    public final void startDownload(String downloadUrl, String appName, int apkSize, String fileDescription, String apkName) {
        if (fileDescription == null) {
            fileDescription = "正在下载游戏更新包";
        }
        if (apkName == null) {
            apkName = "upgrade.apk";
        }
        DebugConfig.d("DownloadService", " DownloadManager 准备下载 downloadUrl=  " + downloadUrl + " , appName=" + appName + " , apkSize= " + apkSize);
        fileSize = apkSize;
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is guessed from the URL's file extension and may be null when the
        // extension is unknown.
        request.setMimeType(mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
        request.setTitle(appName);
        request.setDescription(fileDescription);
        request.setShowRunningNotification(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        request.setVisibleInDownloadsUi(true);
        // Saves the file under the app's external files Downloads directory, using the given name
        // or the default one.
        request.setDestinationInExternalFilesDir(this.context, Environment.DIRECTORY_DOWNLOADS, apkName);
        downloadId = this.downloadManager.enqueue(request);
        DebugConfig.d("DownloadService", " DownloadManager 开始下载 已经加入下载队列 id=" + downloadId);
    }
}
