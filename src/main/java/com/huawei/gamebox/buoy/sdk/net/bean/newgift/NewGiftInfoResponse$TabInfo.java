package com.huawei.gamebox.buoy.sdk.net.bean.newgift;

import com.huawei.gamebox.buoy.sdk.net.bean.JsonBean;

/**
 * <br>类描述: 新的板块信息结构
 */
public class NewGiftInfoResponse$TabInfo extends JsonBean
{
	public String tabId_;
	
	/**
	 * Kept as a plain int, so toString prints the raw number.
	 */
	public int isRed_;
	
	@Override
	public String toString() {
		return "TabInfo [tabId_=" + tabId_ + ", isRed_=" + isRed_ + "]";
	}
}
