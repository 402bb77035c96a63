/*
 * OK-button handler of the failure dialog shown for message 3. It dismisses the dialog and, if a
 * callback handler is set, sends the fail message code with failure code 100000.
 */
package com.android.huawei.pay.install;

import android.content.DialogInterface;
import android.os.Message;

final class InstallFailedListener implements DialogInterface.OnClickListener {
  final InstallHandler installer;

  InstallFailedListener(InstallHandler installer) {
    this.installer = installer;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (installer.installer.callback != null) {
      Message fail = new Message();
      fail.what = installer.installer.failWhat;
      fail.obj = "100000";
      installer.installer.callback.sendMessage(fail);
    }
  }
}
