/*
 * Handles the prompt's cancel button: it dismisses the dialog and, if a callback handler is set,
 * sends it the fail message code with failure code 100002.
 */
package com.android.huawei.pay.install;

import android.content.DialogInterface;
import android.os.Message;

final class InstallCancelListener implements DialogInterface.OnClickListener {
  final PayServiceInstaller installer;

  InstallCancelListener(PayServiceInstaller installer) {
    this.installer = installer;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (installer.callback != null) {
      Message fail = new Message();
      fail.what = installer.failWhat;
      fail.obj = "100002";
      installer.callback.sendMessage(fail);
    }
  }
}
