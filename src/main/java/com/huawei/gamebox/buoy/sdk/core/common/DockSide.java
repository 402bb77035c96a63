/*
 * Screen edge where the floating icon and its panel dock.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

/**
 * 
 * 小浮标显示在左边还在右边
 * 
 * 
 *
 */
public enum DockSide
{
    LEFT,
    
    RIGHT
}
