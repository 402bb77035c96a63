/*
 * Confirm-button handler of the install prompt. It makes the APK world-readable, then picks an
 * install route by whether the app holds INSTALL_PACKAGES. With it, message 4 to the installer's
 * handler starts a pm install with a progress dialog. Without it, the system installer screen is
 * opened and the caller is told failure code 100001 at once.
 */
package com.android.huawei.pay.install;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

final class InstallConfirmListener implements DialogInterface.OnClickListener {
  final PayServiceInstaller installer;

  private final String apkPath;
  private final Context context;

  InstallConfirmListener(PayServiceInstaller installer, String apkPath, Context context) {
    this.installer = installer;
    this.apkPath = apkPath;
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Mode 644 lets processes other than this app, such as the system installer, read the file.
    PayServiceInstaller.chmod("644", apkPath);

    int permissionGranted = context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES);

    Log.e(installer.logTag, "permisstionGranted is 0 ?:" + permissionGranted);
    // On the fallback branch the caller gets the failure message even if the user goes on to
    // install from the system screen.
    if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
      dialog.dismiss();
      Message msg = new Message();
      msg.what = 4;
      msg.obj = apkPath;
      installer.messageHandler.sendMessage(msg);
    } else {
      // no install permission: hand the APK to the system installer
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
      context.startActivity(intent);
      if (installer.callback != null) {
        Message fail = new Message();
        fail.what = installer.failWhat;
        fail.obj = "100001";
        installer.callback.sendMessage(fail);
      }
    }


  }
}
