/*
 * A mutable bean describing a new game version, with a getter and a setter for each of its six
 * fields. Its toString lists all six, and ExampleGameActivity prints that in
 * onUpdateCheckFinished.
 */
package com.huawei.gamebox.buoy.sdk;

/**
 * New version of the game, as the startup response gives it.
 */
public class UpdateInfo {
    /**
     * apkSize is the only numeric field here.
     */
    private int apkSize;

    private String downUrl;

    private String newFeatures;

    private String releaseDate;

    /**
     * versionCode is held as text, unlike the int PackageInfo.versionCode that Billing sets, so a
     * comparison has to parse it first.
     */
    private String versionCode;

    private String versionName;

    public int getApkSize() {
        return apkSize;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getNewFeatures() {
        return newFeatures;
    }

    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "UpdateInfo [apkSize=" + apkSize + ", downUrl=" + downUrl + ", newFeatures=" + newFeatures
                + ", releaseDate=" + releaseDate + ", versionCode=" + versionCode + ", versionName="
                + versionName + "]";
    }
}
