package com.huawei.gamebox.buoy.sdk.net.bean.newgift;

/**
 * Two int flag values: noNew is 0, hasNew is 1.
 */
public interface NewGiftInfoResponse$NewGifyKind
{
	static final int noNew =0;
	static final int hasNew =1;
}
