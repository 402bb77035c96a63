/*
 * Response bean holding a list of tabs, each with an id and an integer flag, and giving toString
 * output for logging; a null list prints as null rather than as an empty list.
 */
package com.huawei.gamebox.buoy.sdk.net.bean.newgift;

import com.huawei.gamebox.buoy.sdk.net.bean.JsonBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;

import java.util.List;

public class NewGiftInfoResponse extends StoreResponseBean {
    /**
     * Stays null until filled; toString tells that apart from an empty list, which prints with
     * nothing between the brackets.
     */
    public List<TabInfo> tabInfoExt_ = null;

    @Override
    public String toString() {
        StringBuilder allElement = new StringBuilder();
        if (tabInfoExt_ != null) {
            for (TabInfo tempTab : tabInfoExt_) {
                // Entries are joined with no separator, so two tabs print as TabInfo [...]TabInfo
                // [...].
                allElement.append(tempTab.toString());
            }
            return "NewGiftInfoResponse [tabInfoExt_=" + allElement.toString() + "]";
        }
        return "NewGiftInfoResponse [tabInfoExt_= null ]";
    }

    public interface NewGifyKind {
        int noNew = 0;
        int hasNew = 1;
    }

    /**
     * <br>类描述: 新的板块信息结构
     */
    public static class TabInfo extends JsonBean {
        public String tabId_;

        public int isRed_;

        @Override
        public String toString() {
            return "TabInfo [tabId_=" + tabId_ + ", isRed_=" + isRed_ + "]";
        }
    }
}
