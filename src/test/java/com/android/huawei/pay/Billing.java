/*
 * Host-side helpers for pay tests. install registers a package named StubBillingService.PACKAGE at
 * a chosen versionCode with Robolectric's package manager. It also routes bindService for the pay
 * intent, whose action is the IHuaweiPayService interface name and whose package is that one, to
 * the given binder. payInfo builds a purchase request.
 */
package com.android.huawei.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.android.hwpay.service.IHuaweiPayService;
import com.huawei.android.hwpay.service.StubBillingService;

import java.util.HashMap;
import java.util.Map;

/** The host's part in pay tests: the billing app installed or not, and a full pay request. */
public final class Billing {

    /** Installs the billing app at versionCode and binds service for its pay intent. */
    public static void install(Application app, int versionCode, IHuaweiPayService.Stub service) {
        PackageInfo info = new PackageInfo();
        info.packageName = StubBillingService.PACKAGE;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = StubBillingService.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The intent must match the one the pay code binds with, in both action and package, or no
        // binder is returned.
        Intent intent = new Intent(IHuaweiPayService.class.getName()).setPackage(StubBillingService.PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(StubBillingService.PACKAGE, "PayService"), service);
    }

    public static Map<String, Object> payInfo() {
        // Each call returns a new mutable map that holds all seven PayParamConfig.requiredKeys.
        Map<String, Object> payInfo = new HashMap<>();
        payInfo.put("userName", "Example Games");
        payInfo.put("userID", "900086000001");
        payInfo.put("applicationID", "10086001");
        payInfo.put("amount", "6.00");
        payInfo.put("productName", "钻石");
        payInfo.put("productDesc", "60 钻石");
        // nanoTime keeps requestIds distinct between calls within one run.
        payInfo.put("requestId", "r" + System.nanoTime());
        return payInfo;
    }
}
