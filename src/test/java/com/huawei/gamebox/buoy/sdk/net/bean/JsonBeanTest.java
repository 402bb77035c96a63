/*
 * Checks how the network beans map JSON to fields. StartupResponse.fromJson fills scalar fields,
 * the tab and URL lists, the notice map and, through convertResponse2UpdateInfo, the new-version
 * details. A NewGiftInfoResponse that is written with toJson and read back with fromJson must give
 * the same toString.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.newgift.NewGiftInfoResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonBeanTest {

    @Test
    public void startupResponseReadsTabsNoticeMapAndNewVersion() throws Exception {
        StartupResponse response = new StartupResponse();
        // The payload carries one tab, one URL entry, a two-key notice map and a newVersion
        // object, but no sign key.
        response.fromJson(new JSONObject("{\"rtnCode\":0,\"hcrId\":\"h1\",\"timestamp\":1700000000000,"
                + "\"tabInfo\":[{\"tabId\":\"http://a.example/x\",\"tabName\":\"Gifts\",\"marginTop\":3}],"
                + "\"urlList\":[{\"domainName\":\"abc\"}],\"noticeMap\":{\"isShowNotice\":\"1\",\"noticeId\":\"7\"},"
                + "\"newVersion\":{\"apkSize\":1234,\"downUrl\":\"http://d.example/a.apk\",\"versionCode\":\"20\","
                + "\"versionName\":\"2.0\"}}"));
        assertEquals(0, response.rtnCode_);
        assertEquals("h1", response.hcrId_);
        // The timestamp is an epoch millisecond value, so it is read as a long; 1700000000000 does
        // not fit in an int.
        assertEquals(1700000000000L, response.timestamp_);
        assertEquals("Gifts", response.tabInfo_.get(0).tabName_);
        assertEquals(3, response.tabInfo_.get(0).marginTop_);
        // isShowRedPoint is not a key in the JSON, so it keeps its default of false.
        assertFalse(response.tabInfo_.get(0).isShowRedPoint);
        assertEquals("abc", response.urlList_.get(0).domainName_);
        // noticeMap is read as a map from string to string, looked up by key.
        assertEquals("7", response.noticeMap_.get("noticeId"));
        assertNull("absent keys leave the field alone", response.sign_);

        // convertResponse2UpdateInfo copies the four newVersion fields, for example apkSize 1234
        // and versionCode "20".
        UpdateInfo info = response.convertResponse2UpdateInfo();
        assertEquals(1234, info.getApkSize());
        assertEquals("http://d.example/a.apk", info.getDownUrl());
        assertEquals("20", info.getVersionCode());
        assertEquals("2.0", info.getVersionName());
    }

    @Test
    public void toJsonReadsBackWithFromJson() throws Exception {
        NewGiftInfoResponse response = new NewGiftInfoResponse();
        response.rtnCode_ = 5;
        // The list is set by hand on a new bean so that toJson has a nested array to write.
        response.tabInfoExt_ = new ArrayList<NewGiftInfoResponse.TabInfo>();
        NewGiftInfoResponse.TabInfo tab = new NewGiftInfoResponse.TabInfo();
        tab.tabId_ = "t1";
        tab.isRed_ = 1;
        response.tabInfoExt_.add(tab);

        NewGiftInfoResponse copy = new NewGiftInfoResponse();
        // This parses the JSON text that toJson produces back into a second, empty bean.
        copy.fromJson(new JSONObject(response.toJson()));
        assertEquals(5, copy.rtnCode_);
        // Comparing toString output checks the nested tab's tabId_ and isRed_ as well as the
        // top-level code.
        assertEquals(response.toString(), copy.toString());
    }
}
