/*
 * Background task started by checkAndInstall that places the payment service APK at the given
 * path, then reports through sendResult so the installer's handler carries on with the result on
 * its own thread. It first copies the bundled asset. Only if that copy fails does it ask
 * DownloadUrlClient for a URL keyed by the applicationID parameter and download the file with
 * installApk.
 */
package com.android.huawei.pay.install;

import android.app.Activity;

import com.android.huawei.pay.http.DownloadUrlClient;
import com.android.huawei.pay.plugin.PayLogger;

import org.json.JSONObject;

final class DownloadRunnable implements Runnable {
  final PayServiceInstaller installer;
  private final String apkPath;

  DownloadRunnable(PayServiceInstaller installer, String apkPath) {
    this.installer = installer;
    this.apkPath = apkPath;
  }

  @Override
  public final void run() {
    boolean copyAssetToFile = PayServiceInstaller.copyAssetToFile(installer.context, "HuaweiPayService.apk", apkPath);
    PayLogger.log("HuaweiPayInstall", "HuaweiPayInstall context " + installer.context + " has " + copyAssetToFile);
    if (installer.context != null) {
      // The cast requires the context given to PayServiceInstaller to be an Activity; any other
      // non-null Context throws ClassCastException here.
      PayLogger.log("HuaweiPayInstall", "HuaweiPayInstall context" + (((Activity) installer.context).isFinishing()));
    }
    if (copyAssetToFile) {
      installer.sendResult(true, apkPath);
    } else {
      // no bundled APK: ask the server for a download URL
      String downloadUrl = "";
      try {
        String netBackup = DownloadUrlClient.getDownloadUrl((String) installer.params.get("applicationID"));
        PayLogger.log("NetRequestUtil Back", netBackup);
        if (DownloadUrlClient.isJsonObject(netBackup)) {
          JSONObject netBackupJson = new JSONObject(netBackup);
          downloadUrl = netBackupJson.getString("downloadUrl");
          PayLogger.log("DownloadUrl", downloadUrl);
        }
      } catch (Exception e) {
        PayLogger.log("DownloadUrl", "no download url: " + e);
      }
      boolean downloaded = PayServiceInstaller.installApk(installer.context, downloadUrl, apkPath);
      if (downloaded) {
        installer.sendResult(true, apkPath);
      } else {
        installer.sendResult(false, apkPath);
      }
    }


  }
}
