/*
 * Handler thread side of the installer, driven by messages from sendResult, InstallConfirmListener
 * and InstallCheckRunnable. Message 1 carries a ready APK path and shows the install prompt.
 * Message 3 shows the failure dialog. Message 4 starts the pm install on a worker thread. Message
 * 5 ends that install and sends the caller either successWhat or failure code 100003. Each step
 * reads and writes the shared PayServiceInstaller fields, such as apkPath and the two progress
 * dialogs.
 */
package com.android.huawei.pay.install;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class InstallHandler extends Handler {
  final PayServiceInstaller installer;

  InstallHandler(PayServiceInstaller installer) {
    super();
    this.installer = installer;
  }

  @Override
  public final void handleMessage(Message msg) {
    // Any exception, such as a null dialog or a non-Activity context, is printed and swallowed so
    // the handler keeps processing messages.
    try {
      switch (msg.what) {
        // APK is ready: ask the user to install it
        case 1: {
          // versionDialog was shown by checkAndInstall before the download thread started, so it
          // is set by the time 1 or 3 arrives.
          installer.versionDialog.dismiss();
          installer.apkPath = (String) msg.obj;
          PayServiceInstaller.chmod("644", installer.apkPath);
          Context context = installer.context;
          String apkPath = installer.apkPath;
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle("安装提示");
          builder.setMessage(
                  "为了您的交易安全，需要安装“快捷支付-华为应用市场”服务，才能进行付款。\n\n点击“确定”，立即安装");
          builder.setCancelable(true);
          builder.setOnKeyListener(new BackKeyListener(installer));
          builder.setPositiveButton("确定", new InstallConfirmListener(installer, apkPath, context));
          builder.setNegativeButton("取消", new InstallCancelListener(installer));
          builder.show();
          break;
        }
        // APK could not be obtained
        case 3:
          installer.versionDialog.dismiss();
          new AlertDialog.Builder(installer.context)
                  .setTitle("安装失败").setMessage("“快捷支付-华为应用市场”服务安装失败，请联系应用开发商或华为客服")
                  .setPositiveButton("确定", new InstallFailedListener(this)).create()
                  .show();
          break;
        // user confirmed and install permission is granted: install silently
        case 4:
          installer.installDialog = ProgressDialog.show(installer.context, "",
                  "正在安装“快捷支付-华为应用市场”服务,请稍等...", true);
          installer.apkPath = (String) msg.obj;
          new Thread(new InstallCheckRunnable(this)).start();

          break;
        // silent install finished; obj holds the result
        case 5:
          // InstallCheckRunnable sends 5 only when installDialog is non-null, which message 4
          // ensures.
          installer.installDialog.dismiss();
          if (msg.obj != null) {
            boolean installed = (Boolean) msg.obj;
            if (installer.callback != null) {
              if (installed) {
                installer.callback.sendEmptyMessage(installer.successWhat);
              } else {
                Message fail = new Message();
                fail.what = installer.failWhat;
                fail.obj = "100003";
                installer.callback.sendMessage(fail);
              }
            }
          }
          break;

        default:
          break;
      }
      super.handleMessage(msg);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
