/*
 * Dismisses the install prompt when Back is pressed and reports failure code 100001 through the
 * installer's callback, using the fail message code that checkAndInstall set.
 */
package com.android.huawei.pay.install;

import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
  final PayServiceInstaller installer;

  BackKeyListener(PayServiceInstaller installer) {
    this.installer = installer;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Keys other than Back return false, so the dialog handles them as usual.
    boolean result = false;
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      dialog.dismiss();
      result = true;
      if (installer.callback != null) {
        Message fail = new Message();
        fail.what = installer.failWhat;
        fail.obj = "100001";
        installer.callback.sendMessage(fail);
      }
    }
    return result;
  }
}
