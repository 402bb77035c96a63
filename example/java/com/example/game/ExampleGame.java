/*
 * Runs the example game end to end under Robolectric and prints each step. It starts the stub
 * store server, sets a signed-in account, installs the billing package at version 200 and binds a
 * billing service to its pay intent. Only then does it build the activity, whose onCreate starts
 * the SDK. It pumps the main looper until a dialog exists and a pay result has arrived. It then
 * prints the tabs the SDK stored, taps the dialog's OK button and prints the download enqueued
 * under DownloadService.downloadId.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.android.hwpay.service.IHuaweiPayService;
import com.huawei.android.hwpay.service.StubBillingService;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.DownloadService;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.stubserver.StubStoreServer;
import com.huawei.hwid.openapi.OpenHwID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * Starts the example game under Robolectric, the host of this example, with the stub store server
 * and the stand-ins, and prints what happens:
 * mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        StubStoreServer.start();
        HashMap<String, String> account = new HashMap<>();
        account.put("accesstoken", "example-token");
        // The current time in the userID gives each run its own player id.
        account.put("userID", "example-player-" + System.currentTimeMillis());
        OpenHwID.setDefaultUserInfo(account);
        ExampleGameActivity.print("signed in as " + account.get("userID"));

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo billingApp = new PackageInfo();
        billingApp.packageName = StubBillingService.PACKAGE;
        // This is 200, one above the 199 that PayInstallTest installs as a billing app that counts
        // as missing.
        billingApp.versionCode = 200;
        billingApp.applicationInfo = new ApplicationInfo();
        billingApp.applicationInfo.packageName = StubBillingService.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(billingApp);
        // bindService for an intent with the interface name as action and the billing package set
        // is answered with this StubBillingService binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IHuaweiPayService.class.getName()).setPackage(StubBillingService.PACKAGE),
                new ComponentName(StubBillingService.PACKAGE, "PayService"), new StubBillingService());
        ExampleGameActivity.print("billing app installed (stand-in, answers unpaid)");

        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Dialog notice = null;
        // The loop runs at most 250 rounds of idle plus a 20 ms sleep, about five seconds. It
        // stops early once both a dialog and payResult exist. The sleep lets work off the main
        // thread progress between idles.
        for (int i = 0; i < 250 && (notice == null || game.payResult == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getLatestDialog returns the most recently created dialog, so notice is whichever
            // dialog came last.
            notice = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        for (StartupResponse.TabInfo tab : AppConfig.tabInfos) {
            ExampleGameActivity.print("tab " + tab.tabName_ + " red point " + tab.isShowRedPoint);
        }
        if (notice != null) {
            ExampleGameActivity.print("notice dialog shown; the player taps OK");
            // The OK view is looked up by its resource name through ResourceUtils, so no generated
            // R id is needed.
            notice.findViewById(ResourceUtils.getViewId(game, "buoy_notice_ok")).performClick();
        }
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // getRequest gives null when nothing was enqueued under that id, and the line then prints
        // "none".
        DownloadManager.Request update = shadowOf(dm).getRequest(DownloadService.downloadId);
        ExampleGameActivity.print("update download enqueued: " + (update == null ? "none" : shadowOf(update).getUri()));
    }
}
