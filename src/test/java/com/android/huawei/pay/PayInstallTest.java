/*
 * Tests the pay path when the installed billing app is too old. Before each test it starts the
 * stub store server, builds a plain Activity and installs the billing package at version 199.
 * payUntilDialog starts a pay, checks that startPay returns false with a progress dialog showing,
 * then waits for the next dialog. Each test acts on that dialog, then reads returnCode from the
 * first result handed to the IPayHandler.
 */
package com.android.huawei.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.huawei.android.hwpay.service.StubBillingService;
import com.huawei.gamebox.buoy.sdk.Games;
import com.huawei.gamebox.buoy.stubserver.StubStoreServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayInstallTest {
    private Activity game;
    /**
     * results::add is used as the IPayHandler, so each result map is appended here.
     */
    private final List<Map<String, String>> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubStoreServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // an old billing app counts as missing
        Billing.install(RuntimeEnvironment.getApplication(), 199, new StubBillingService());
    }

    /** Starts a pay without the billing app and waits for the dialog that follows the download. */
    private AlertDialog payUntilDialog() throws Exception {
        // With no usable billing app, startPay returns false at once, and the result arrives later
        // through the handler.
        assertFalse(new MobileSecurePayHelper().startPay(game, Billing.payInfo(), results::add));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // This waits until the latest alert dialog is something other than the progress dialog,
        // which is the install prompt or the failure dialog.
        Games.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String returnCode() throws Exception {
        Games.waitFor(() -> !results.isEmpty());
        // Only the first result is checked; any later ones are ignored.
        return results.get(0).get("returnCode");
    }

    @Test
    public void confirmWithoutInstallPermissionHandsTheDownloadedApkToTheSystemInstaller() throws Exception {
        AlertDialog prompt = payUntilDialog();
        File apk = new File(game.getCacheDir(), "hwpay.apk");
        // The saved APK in the cache directory must equal stubs/hwpay.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/hwpay.apk")), Files.readAllBytes(apk.toPath()));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("100001", returnCode());
        Intent installer = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("file://" + apk.getAbsolutePath(), installer.getDataString());
    }

    @Test
    public void cancelGives100002() throws Exception {
        // The negative button gives 100002.
        payUntilDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("100002", returnCode());
    }

    @Test
    public void backKeyGives100001() throws Exception {
        // The back key also gives 100001, the same code as confirming.
        payUntilDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("100001", returnCode());
    }

    @Test
    public void aFailedDownloadShowsTheInstallFailedDialogWhoseOkGives100000() throws Exception {
        // mkdirs succeeds only if nothing is at that path yet. The directory then takes the APK's
        // place, so the download has nowhere to go.
        assertTrue("the APK cannot be written", new File(game.getCacheDir(), "hwpay.apk").mkdirs());
        AlertDialog failed = payUntilDialog();
        // The title is compared with the literal text. The positive button of this dialog gives
        // 100000.
        assertEquals("安装失败", shadowOf(failed).getTitle().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("100000", returnCode());
    }
}
