/*
 * Holds the parsed startup reply: signing values, timestamp, CP check result, notices, domain
 * list, tabs and optional new-version data. The nested beans describe tabs, domains and the new
 * version, and convertResponse2UpdateInfo turns the new-version data into an UpdateInfo.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import com.huawei.gamebox.buoy.sdk.UpdateInfo;

import java.util.HashMap;
import java.util.List;

public class StartupResponse extends StoreResponseBean {

    /**
     * Constants to compare checkParam_ against.
     */
    public static final int CPID_OK = 0;

    public static final int CPID_FAIL = 1;

    public String sign_;

    public String hcrId_;

    public long timestamp_;

    // 检查参数状态，0: CP正确或者不需要检查 ，1:CP错误
    public int checkParam_;

    public HashMap<String, String> noticeMap_;

    public List<DomainInfo> urlList_;

    public String fansHttpsUrl_;

    /**
     * TAB信息
     */
    public List<TabInfo> tabInfo_;

    /**
     * 新版本信息
     */
    public NewVersion newVersion_;

    /**
     * rtnCode_ starts at 1 rather than 0, so a reply whose fields are never filled does not hold
     * the value 0.
     */
    public StartupResponse() {
        rtnCode_ = 1;
    }

    public static class TabInfo extends JsonBean {

        public String tabId_;

        public String tabName_;

        public String tabDetail_;

        public boolean isShowRedPoint = false;

        public int marginTop_;

        public String statKey_;

        public String tabIcon_;

        /**
         * isShowRedPoint is left out of this string.
         */
        @Override
        public String toString() {
            return "TabInfo [tabId_=" + tabId_ + ", tabName_=" + tabName_
                    + ", tabDetail_=" + tabDetail_ + ", marginTop_="
                    + marginTop_ + ", statKey_=" + statKey_ + ", tabIcon_="
                    + tabIcon_ + "]";
        }
    }

    public static class NewVersion extends JsonBean {

        public int apkSize_;

        public String downUrl_;

        public String newFeatures_;

        public String releaseDate_;

        public String versionCode_;

        public String versionName_;
    }

    public static class DomainInfo extends JsonBean {

        public String domainName_;

        @Override
        public String toString() {
            return "DomainInfo [domainName_=" + domainName_ + "]";
        }
    }

    /**
     * 将新版本信息转换为UpdateInfo，无新版本时返回null
     */
    public UpdateInfo convertResponse2UpdateInfo() {
        // Each field of newVersion_ is copied as is, with no checks, so null or empty values
        // inside it reach UpdateInfo unchanged. Only a missing newVersion_ gives null.
        UpdateInfo updateInfo = null;
        if (newVersion_ != null) {
            updateInfo = new UpdateInfo();
            updateInfo.setApkSize(newVersion_.apkSize_);
            updateInfo.setDownUrl(newVersion_.downUrl_);
            updateInfo.setNewFeatures(newVersion_.newFeatures_);
            updateInfo.setReleaseDate(newVersion_.releaseDate_);
            updateInfo.setVersionCode(newVersion_.versionCode_);
            updateInfo.setVersionName(newVersion_.versionName_);
        }
        return updateInfo;
    }
}
