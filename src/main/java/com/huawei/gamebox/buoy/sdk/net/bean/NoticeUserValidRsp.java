/*
 * Response bean for the notice check, where isShowNotice_ holds ShowType.show (1) to display the
 * notice or ShowType.noShow (0) to hide it.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

public class NoticeUserValidRsp extends StoreResponseBean {

    //1:展示公告，0：不展示公告
    public int isShowNotice_;

    @Override
    public String toString() {
        return "NoticeUserValidRsp [isShowNoitice" + isShowNotice_ + "]";
    }

    public interface ShowType {
        int show = 1;
        int noShow = 0;
    }
}
