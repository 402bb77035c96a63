/*
 * Holds only a name, through one getter and one setter.
 */
package com.huawei.gamebox.buoy.sdk.service.download;

public class DownloadTask {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
