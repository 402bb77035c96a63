/*
 * Worker started by InstallHandler for message 4. It runs pm install on the stored APK path and
 * posts the outcome back as message 5, which closes the progress dialog and notifies the caller.
 */
package com.android.huawei.pay.install;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

final class InstallCheckRunnable implements Runnable {
  final InstallHandler installer;

  InstallCheckRunnable(InstallHandler installer) {
    this.installer = installer;
  }

  @Override
  public final void run() {
    String result = installer.installer.runPmInstall(installer.installer.apkPath);
    boolean installed = false;
    // The install counts as done only when the pm output contains Success. Otherwise, including a
    // null result, the system package installer is opened on the file.
    if ((result != null && result.contains("Success"))) {

      installed = true;
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.parse("file://" + installer.installer.apkPath), "application/vnd.android.package-archive");
      installer.installer.context.startActivity(intent);
    }
    if (installer.installer.installDialog != null) {
      Message msg = new Message();
      msg.what = 5;
      msg.obj = installed;
      installer.installer.messageHandler.sendMessage(msg);
    }
  }
}
