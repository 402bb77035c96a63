/*
 * Gets a newer build of the app onto the device. The constructor prepares the target path
 * upgrade.apk in the app's external downloads directory. startUpdate installs an already
 * downloaded file if its size and signature match; otherwise it opens the market app-detail page
 * when AppUtil.isVersionInstalled reports true, or falls back to DownloadService. startDownload
 * makes the same market-or-download choice for any package.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.DownloadService;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.service.download.DownloadTask;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public final class UpdateService {
    /**
     * Static switch shared by all instances; when false, startUpdate skips the market branches and
     * downloads directly.
     */
    private static boolean appMarketEnabled = true;
    private Context context;
    private UpdateInfo updateInfo = null;
    /**
     * Stays null when the directory cannot be prepared, and startUpdate then throws before doing
     * anything.
     */
    private String updateFilePath = null;

    public UpdateService(UpdateInfo updateInfo, Context context) {
        // Every failure here is logged and swallowed, so construction succeeds and the problem
        // only shows when startUpdate finds no path.
        try {
            File appUpdateDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (appUpdateDir == null) {
                throw new IllegalStateException("更新目录不存在");
            } else if (!appUpdateDir.exists()) {
                if (!appUpdateDir.mkdirs()) {
                    throw new IllegalStateException("无法创建目录: " + appUpdateDir.getAbsolutePath());
                }
            } else if (!appUpdateDir.isDirectory()) {
                throw new IllegalStateException(appUpdateDir.getAbsolutePath() + " 不是目录结构");
            }
            // Builds the path through a file Uri, so a directory ".../Download" gives
            // ".../Download/upgrade.apk".
            String updateAppFilePath = Uri.withAppendedPath(Uri.fromFile(appUpdateDir), "upgrade.apk").getPath();
            DebugConfig.d("UpdateService", " 更新文件路径创建成功 filePath=  " + updateAppFilePath);
            this.updateFilePath = updateAppFilePath;
        } catch (Exception e) {
            DebugConfig.e("UpdateService", e.getMessage() + "");
        }
        this.updateInfo = updateInfo;
        this.context = context;
    }

    /**
     * Checks run in order: path, update info, existing file. Throws when either of the first two
     * is missing, and rethrows any download failure after printing its stack trace.
     */
    public final void startUpdate() throws Exception {
        if (StringUtils.isBlank(this.updateFilePath)) {
            DebugConfig.d("UpdateService", " 更新文件路径为空，中止下载：updateAppFilePath = " + this.updateFilePath);
            throw new Exception(" 更新文件路径为空，中止下载：updateAppFilePath = " + this.updateFilePath);
        } else if (this.updateInfo == null) {
            DebugConfig.d("UpdateService", " 更新信息为空，中止下载：info = null ");
            throw new Exception(" 更新信息为空，中止下载：info = null ");
        } else if (isUpdateFileExists()) {
            DebugConfig.d("UpdateService", " isUpdateFileExsit is true ");
            this.context.startActivity(AppUtil.createInstallIntent(this.updateFilePath));
        } else {
            String packageName = this.context.getPackageName();
            DebugConfig.d("UpdateService", " isUpdateFileExsit is false ");
            if (appMarketEnabled && AppUtil.isVersionInstalled(this.context, "", 2300)) {
                openAppDetail("", packageName);
            } else if (appMarketEnabled && AppUtil.isVersionInstalled(this.context, "", 2300)) {
                openAppDetail("", packageName);
            } else {
                DownloadService downloadService = new DownloadService(this.context);
                DebugConfig.d("UpdateService", " startDownload =  " + this.updateInfo.toString());
                // appInfo supplies the display name for the download; the last two arguments are
                // null here, while startDownload passes the app name and a ".apk" file name.
                DownloadTask appInfo = AppUtil.getAppInfo(this.context);
                try {
                    downloadService.startDownload(this.updateInfo.getDownUrl(), appInfo.getName(), this.updateInfo.getApkSize(),
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Targets the market app-detail activity with the package to show; openPackageName goes to
     * setPackage, and NEW_TASK lets a non-activity context start the activity.
     */
    private void openAppDetail(String openPackageName, String downPackageName) {
        DebugConfig.d("UpdateService", " toAppDetail openPackageName = " + openPackageName + "; downPackageName = "
                + downPackageName);
        Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
        intent.putExtra("APP_PACKAGENAME", downPackageName);
        intent.putExtra("thirdId", "");
        intent.setPackage(openPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    // A previously downloaded file is reused only when its size matches the expected APK size
    // and it is a package of this app signed with the same certificates as the installed app.
    private boolean isUpdateFileExists() {
        DebugConfig.d("UpdateService", " 判断包是否存在开始 updateAppFilePath=  " + this.updateFilePath);
        File updateApkFile = new File(this.updateFilePath);
        if (updateApkFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(updateApkFile);
                // available() serves as the file size here and is compared with the expected APK
                // size.
                int size = fis.available();
                DebugConfig.d("UpdateService", " 判断包是否存在--文件存在 size=  " + size);
                DebugConfig.d("UpdateService", " 判断包是否存在--文件存在 info.getApkSize()=  " + this.updateInfo.getApkSize());
                if (size == this.updateInfo.getApkSize() && isSignedAsInstalledApp(this.updateFilePath)) {
                    return true;
                }
            } catch (Exception e) {
                DebugConfig.d("UpdateService", " 判断包是否存在--文件不存在");
                return false;
            } finally {
                // Close errors are ignored because the result is already decided.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        DebugConfig.d("UpdateService", " 判断包是否存在--文件不存在");
        return false;
    }

    /**
     * Reads the archive's package name and signatures without installing it. Returns false unless
     * the archive is this app's package, both signature arrays exist, the archive has at least
     * one, and the arrays are equal element by element in the same order.
     */
    private boolean isSignedAsInstalledApp(String apkPath) {
        PackageManager pm = this.context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !this.context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && archiveInfo.signatures != null
                    && archiveInfo.signatures.length > 0
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Unlike startUpdate, this ignores appMarketEnabled and accepts any package; for appName
     * "Demo" the last two download arguments are "Demo" and "Demo.apk".
     */
    public final void startDownload(String packageName, String downloadUrl, String appName, int apkSize) throws Exception {
        if (AppUtil.isVersionInstalled(this.context, "", 2300)) {
            openAppDetail("", packageName);
        } else if (AppUtil.isVersionInstalled(this.context, "", 2300)) {
            openAppDetail("", packageName);
        } else {
            DownloadService downloadService = new DownloadService(this.context);
            try {
                downloadService.startDownload(downloadUrl, appName, apkSize, "" + appName,
                        appName + ".apk");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
