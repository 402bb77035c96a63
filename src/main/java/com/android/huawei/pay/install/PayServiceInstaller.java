/*
 * Makes sure the payment service app is present before a payment. checkAndInstall checks the
 * installed version. If the app is absent or too old, it shows a progress dialog and starts
 * DownloadRunnable, which puts the APK in the cache directory and calls sendResult. InstallHandler
 * (messageHandler) then leads the user through the install dialogs and ends by sending the
 * caller's callback either successWhat or failWhat with a failure code string. The object must be
 * built on a thread with a Looper, because messageHandler uses the default Handler constructor.
 */
package com.android.huawei.pay.install;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.huawei.pay.plugin.PayLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class PayServiceInstaller {

  String logTag = PayServiceInstaller.class.getSimpleName();
  ProgressDialog versionDialog;
  String apkPath;


  ProgressDialog installDialog;
  Handler messageHandler = new InstallHandler(this);

  Context context;
  /**
   * Only the applicationID entry is read, and it is passed to the download URL lookup.
   */
  Map<String, Object> params;
  private int versionCode;
  Handler callback;
  /**
   * Message codes sent to callback; checkAndInstall sets them to 2 and 3.
   */
  int successWhat;
  int failWhat;

  public PayServiceInstaller(Context context, Map<String, Object> params) {
    this.context = context;
    this.params = params;
  }

  /**
   * Spawns chmod without waiting for it to finish; if the process cannot start, the error is
   * printed and ignored.
   */
  public static void chmod(String pattern, String path) {
    try {
      String command = "chmod " + pattern + " " + path;
      Runtime runtime = Runtime.getRuntime();
      runtime.exec(command);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns false both when ApkInstaller.install reports failure and when it throws.
   */
  public static boolean installApk(Context context, String downloadUrl, String path) {
    boolean isDownload = false;
    try {
      ApkInstaller installation = new ApkInstaller(context);
      isDownload = installation.install(downloadUrl, path);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isDownload;
  }

  // True when the package is installed with version code 200 or higher.
  private boolean isVersionSupported(String appName) {
    boolean installed = false;
    try {
      PackageInfo info = null;
      if (appName != null) {
        info = context.getPackageManager().getPackageInfo(appName, 0);
      }
      if (info != null && 200 <= info.versionCode) {
        installed = true;
      }
    } catch (Exception ex) {

    }
    return installed;
  }

  // Runs "pm install" and returns its combined stderr and stdout output.
  final String runPmInstall(String apkFilePath) {
    String[] commands = new String[]{"pm", "install", "-f", apkFilePath};
    ProcessBuilder processBuilder = new ProcessBuilder(commands);
    String result = "";
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Process process = processBuilder.start();

      InputStream errIs = process.getErrorStream();
      // Stderr is read to the end first, then stdout, and the two are joined in that order.
      int read = -1;
      while ((read = errIs.read()) != -1) {
        baos.write(read);
      }
      InputStream inIs = process.getInputStream();
      read = -1;
      while ((read = inIs.read()) != -1) {
        baos.write(read);
      }

      process.destroy();
      byte[] data = baos.toByteArray();
      result = new String(data);
    } catch (Exception e) {
      // If the process cannot start or be read, the system installer screen opens for the apkPath
      // field and an empty string is returned, which InstallCheckRunnable counts as failure.
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
      context.startActivity(intent);
    }
    Log.e(logTag, "result is :" + result);
    return result;
  }

  public final boolean checkAndInstall(Handler callback) {
    // A true result means the service is already usable. In that case no dialog or thread starts,
    // and the callback gets nothing from this call.
    boolean installed = isVersionSupported("com.huawei.appmarket.wallet");
    File filesDir = context.getCacheDir();
    String apkPath = filesDir.getAbsolutePath();
    this.callback = callback;
    successWhat = 2;
    failWhat = 3;
    // Both the asset copy and the download write to hwpay.apk inside the cache directory.
    String path = apkPath + "/hwpay.apk";
    if (installed) {
      // The bundled asset's version code is only logged; it does not change the result.
      int assetsVersionCode = AssetVersionReader.readVersionCode(context, "assetsPayApkVersionCode");
      PayLogger.log(logTag, "assetsApkVersion " + assetsVersionCode + "versionCode" + versionCode);
    } else {
      versionDialog = ProgressDialog
              .show(context, "", "正在检测“快捷支付-华为应用市场”版本", true);
      new Thread(new DownloadRunnable(this, path)).start();
    }
    return installed;

  }

  /**
   * Maps the outcome to handler message 1 (install prompt) or 3 (failure dialog); the path travels
   * in obj either way.
   */
  protected final void sendResult(boolean installed, String path) {
    Message msg = new Message();
    if (installed) {
      msg.what = 1;
    } else {
      msg.what = 3;
    }
    msg.obj = path;
    messageHandler.sendMessage(msg);
  }

  /**
   * Copies an asset to a file in 1 KB chunks and returns false if the asset is missing or any read
   * or write fails.
   */
  public static boolean copyAssetToFile(Context context, String assetPath, String filePath) {
    InputStream is = null;
    FileOutputStream fos = null;
    try {
      is = context.getAssets().open(assetPath);
      File f = new File(filePath);
      // createNewFile leaves an existing file in place, and FileOutputStream then truncates it, so
      // an old copy is overwritten.
      f.createNewFile();
      fos = new FileOutputStream(f);
      byte[] buffer = new byte[1024];
      int length;
      while ((length = is.read(buffer)) > 0) {
        fos.write(buffer, 0, length);
      }
      fos.close();
      is.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
