/*
 * Shows and removes two overlay views, a small floating icon and a larger panel, by adding them to
 * the system WindowManager with layout parameters built here. The views, their parameters and the
 * WindowManager live in static fields. Each view is therefore created at most once per process,
 * and a show call while that view exists adds nothing. The icon's position is restored from
 * SessionStore, while the panel is docked to the left or right edge and lined up vertically with
 * the icon. The remove methods drop a view together with its parameters, so the next show builds
 * them again.
 */
package com.huawei.gamebox.buoy.sdk.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.DockSide;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.FloatWindowBigView;
import com.huawei.gamebox.buoy.sdk.widget.FloatWindowSmallView;

/**
 * 浮标View管理器
 *
 */
public final class FloatWindowManager
{
    private static FloatWindowSmallView smallWindow;

    private static FloatWindowBigView bigWindow;

    private static WindowManager.LayoutParams bigWindowParams;

    private static WindowManager.LayoutParams smallWindowParams;

    /**
     * Cached by getWindowManager from whichever Context arrives first, then reused for every later
     * add and remove.
     */
    private static WindowManager windowManager;

    /**
     * Turns on the red-point marker on whichever views currently exist; with neither view present
     * it does nothing.
     */
    public static void updateRedPoint()
    {
        if (smallWindow != null)
        {
            smallWindow.showRedPoint(true);
        }
        
        if (bigWindow != null)
        {
            bigWindow.showRedPoint();
        }
    }

    public static void showSmallWindow(Context context)
    {
        WindowManager windowManager = getWindowManager(context);
        //获取屏幕的高
        int screenHeight = AppUtil.getScreenHeight(context);

        // The orientation goes into the shared AppConfig on every call, even when the icon already
        // exists and nothing is added.
        if (AppUtil.isLandscape(context))
        {
            AppConfig.orientation = "LANDSCAPE";
        }
        else
        {
            AppConfig.orientation = "PORTRAIT";
        }

        if (smallWindow == null)
        {
            smallWindow = new FloatWindowSmallView(context);
            
            if (smallWindowParams == null)
            {
                smallWindowParams = new LayoutParams();
                smallWindowParams.type = getWindowType();
                smallWindowParams.format = PixelFormat.RGBA_8888; 
                // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL lets
                // touches outside the view reach the windows behind it.
                smallWindowParams.flags =  LayoutParams.FLAG_NOT_FOCUSABLE
                                           | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.width = smallWindow.width;
                smallWindowParams.height = smallWindow.height;

                SessionStore store = SessionStore.getInstance(context);
                
                int x = store.getPositionX();
                int y = store.getPositionY();
                
                // A stored coordinate of 0 counts as unset: x falls back to the left edge and y to
                // half the screen height, so on a 1920-pixel-tall screen a first-time icon appears
                // at y 960.
                if (x != 0)
                {
                    smallWindowParams.x = x;
                }
                else
                {
                    smallWindowParams.x = 0;
                }

                if (y != 0)
                {
                    smallWindowParams.y = y;
                }
                else
                {
                    smallWindowParams.y = screenHeight / 2;
                }
            }
            
            smallWindow.setWindowParams(smallWindowParams);
            windowManager.addView(smallWindow, smallWindowParams);
        }
    }

    /**
     * The panel's top is the icon's y minus the status bar height minus originalY: y 600, a
     * 72-pixel bar and originalY 40 give 488. After checkFullScreen the bar height is 0.
     */
    public static void showBigWindow(DockSide dockSide, int y, int originalY, Context context)
    {
        DebugConfig.d("test", "createBigWindow smallViewY=" + y);
        DebugConfig.d("test", "createBigWindow y=" + originalY);
        WindowManager windowManager = getWindowManager(context);
        
        int screenWidth = AppUtil.getScreenWidth(context);
        
        if (bigWindow == null)
        {
            bigWindow = new FloatWindowBigView(dockSide, context);
            
            if (bigWindowParams == null)
            {
                bigWindowParams = new LayoutParams();
                bigWindowParams.type = getWindowType();
                bigWindowParams.format = PixelFormat.RGBA_8888; 
                bigWindowParams.flags =  LayoutParams.FLAG_NOT_FOCUSABLE
                                         | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigWindowParams.width = bigWindow.width;
                bigWindowParams.height = bigWindow.height;
            }
            
            if (dockSide == DockSide.LEFT)
            {
                bigWindowParams.x = 0;
            }
            else
            {
                // On the right, x is chosen so the panel's right edge meets the screen edge:
                // screen width 1080 and panel width 600 give x 480.
                bigWindowParams.x = screenWidth - bigWindow.width;
            }
            
            // 小浮标的y坐标减去状态栏高度与偏移量
            bigWindowParams.y = y - AppUtil.getStatusBarHeight(context) - originalY;
            DebugConfig.d("test", "createBigWindow bigWindowParams.y=" + bigWindowParams.y);
            windowManager.addView(bigWindow, bigWindowParams);
        }
    }
    
    private static WindowManager getWindowManager(Context context)
    {
        if (windowManager == null)
        {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        
        return windowManager;
    }

    /**
     * Defaults to TYPE_PHONE; only the exact string TYPE_APPLICATION_PANEL in AppConfig.deviceType
     * switches it, and any other value, null included, keeps TYPE_PHONE.
     */
    private static int getWindowType()
    {
        int type = LayoutParams.TYPE_PHONE;
        
        if (!"TYPE_PHONE".equals(AppConfig.deviceType))
        {
            if ("TYPE_APPLICATION_PANEL".equals(AppConfig.deviceType))
            {
                type = LayoutParams.TYPE_APPLICATION_PANEL;
            }
        }
        
        return type;
    }

    /**
     * Clears the parameters along with the view, so the SessionStore coordinates are read again on
     * the next show.
     */
    public static void removeSmallWindow(Context context)
    {
        if (smallWindow != null)
        {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
            smallWindowParams = null;
        }
    }

    public static void removeBigWindow(Context context)
    {
        if (bigWindow != null)
        {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(bigWindow);
            bigWindow = null;
            bigWindowParams = null;
        }
    }
}
