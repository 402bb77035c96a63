package com.huawei.gamebox.buoy.sdk.net.bean.newgift;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;

import java.util.List;

public class NewGiftInfoResponse extends StoreResponseBean {
    public List<NewGiftInfoResponse$TabInfo> tabInfoExt_ = null;

    @Override
    public String toString() {
        StringBuilder allElement = new StringBuilder();
        // Tabs are joined with no separator, so the output relies on each TabInfo's own bracketed
        // text. A null list prints as null.
        if (tabInfoExt_ != null) {
            for (NewGiftInfoResponse$TabInfo tempTab : tabInfoExt_) {
                allElement.append(tempTab.toString());
            }
            return "NewGiftInfoResponse [tabInfoExt_=" + allElement.toString() + "]";
        }
        return "NewGiftInfoResponse [tabInfoExt_= null ]";
    }
}
