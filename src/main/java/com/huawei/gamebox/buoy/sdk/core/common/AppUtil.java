/*
 * Collects static helpers around the running app and device: screen size and orientation, status
 * bar height, installed-package checks, launching other apps, page titles and network state. It
 * also holds reflection helpers that list a class's fields and read generic type arguments, and
 * red-point queries over the tabs in AppConfig.tabInfos. The only state is the cached status bar
 * height. resetStatusBarHeight, checkFullScreen and getStatusBarHeight coordinate through it, and
 * FloatWindowManager uses it to position the panel.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.TabInfo;
import com.huawei.gamebox.buoy.sdk.service.download.DownloadTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 
 * 系统相关
 * 
 * 
 *
 */
public final class AppUtil
{
    /**
     * Cached status bar height in pixels: -1 means not computed yet, and 0 means full screen or a
     * failed lookup.
     */
    private static int statusBarHeight = -1;

    /**
     * dp转px
     * @param context
     * @param dp
     * @return int
     */
    public static int dpToPx(Context context, float dp)
    {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 创建安装APK的Intent
     * @param fileToWriter
     * @return Intent
     */
    public static Intent createInstallIntent(String fileToWriter)
    {
        // Targets the platform package installer activity directly. FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start it, and the APK path is passed as a file Uri with the
        // package-archive MIME type.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(fileToWriter)), "application/vnd.android.package-archive");
        intent.setAction(Intent.ACTION_MAIN);// 设置意图的动作为：“主动作”
        return intent;
    }

    /**
     * Only the name of the returned DownloadTask is set, from this package's manifest label. If
     * the lookup throws, the stack trace is printed and a task without a name is returned.
     */
    public static DownloadTask getAppInfo(Context context)
    {
        String name = "";
        String packageName = "";
        DownloadTask downloadTask = new DownloadTask();
        try
        {
            PackageManager pm;
            pm = context.getPackageManager();
            packageName = context.getPackageName();
            PackageInfo packinfo = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION);

            // 获取用户在Mainifest.xml里定义的lable值
            name = packinfo.applicationInfo.loadLabel(pm).toString();
            downloadTask.setName(name);
            // 获取应用图标
            pm.getApplicationIcon(packageName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return downloadTask;
    }

    /**
     * 获取 个 Field的泛型类型参数
     * @param field
     * @return Class
     */
    public static Class getFieldGenericClass(Field field)
    {
        Class cls = null;

        // A Map gives its value type argument (index 1) and a List its element type (index 0); any
        // other field type gives null.
        if (Map.class.isAssignableFrom(field.getType()))
        {
            cls = getGenericTypeArgument(field, 1);
        }
        else if (List.class.isAssignableFrom(field.getType()))
        {
            cls = getGenericTypeArgument(field, 0);
        }

        return cls;
    }

    /**
     * 获取Field指定位置的泛型类型参数
     * @param field
     * @param index
     * @return Class
     */
    private static Class getGenericTypeArgument(Field field, int index)
    {
        Type genType = field.getGenericType();

        // A raw field type such as a plain List is not a ParameterizedType and yields null.
        if (genType instanceof ParameterizedType)
        {
            ParameterizedType pt = (ParameterizedType) genType;
            Type[] genTypes = pt.getActualTypeArguments();
            if (null != genTypes)
            {
                int len = genTypes.length;
                try
                {
                    if (len > index)
                    {
                        if (genTypes[index] instanceof Class)
                        {
                            return (Class) genTypes[index];
                        }
                        else
                        {
                            // A nested argument is loaded by its raw name, cut before the first
                            // '<': java.util.List<java.lang.String> loads java.util.List. A name
                            // Class.forName cannot find ends in the empty catch and returns null.
                            String genRealType = genTypes[index].toString();
                            int start = genRealType.indexOf("class ");
                            start = start < 0 ? 0 : start;
                            int end = genRealType.indexOf("<");
                            end = end < 0 ? genRealType.length() : end;
                            return Class.forName(genRealType.substring(start, end));
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
        return null;
    }

    /**
     * 获取页面Title
     * @param context
     * @param webview
     * @return String
     */
    public static String getPageTitle(Context context, WebView webview)
    {
        String pageTitle = "";
        // Returns an empty string for a null context or webview. Otherwise the app label is the
        // fallback, and the web view's title wins only when it is non-empty and
        // UrlUtils.isInWhiteList does not exclude it.
        if (context == null || webview == null)
        {
            return pageTitle;
        }
        String webviewTitle = webview.getTitle();

        pageTitle = getAppName(context);
        if (null == pageTitle)
        {
            pageTitle = "";
        }

        if (webviewTitle != null && !"".equals(webviewTitle))
        {
            // 判断webviewTitle 是否在 "title排除白名单"中
            if (!UrlUtils.isInWhiteList(webviewTitle))
            {
                pageTitle = webviewTitle;
            }
        }
        return pageTitle;
    }

    /**
     * 重置状态栏高度
     */
    public static void resetStatusBarHeight()
    {
        // Forces the next getStatusBarHeight call to ask the system again.
        statusBarHeight = -1;
    }

    public static void checkFullScreen(Activity activity)
    {
        // A full-screen activity shows no status bar, so the cached height becomes 0 and positions
        // derived from it, such as the panel's y, are not shifted. A later reset undoes this.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
        {
            statusBarHeight = 0;
        }
    }

    /**
     * 
     * 启动指定应用并传入额外参数
     * @param context
     * @param packageName
     * @param keys
     * @param values
     */
    public static void launchAppWithExtras(Context context, String packageName, String[] keys, String[] values)
    {
        // The toast does not stop the method. It still asks for a launch intent, which is null for
        // a missing package, so nothing starts.
        if (!isAppInstalled(context, packageName))
        {
            Toast.makeText(context, "该客户端未安装，无法进入", Toast.LENGTH_SHORT).show();
        }
        
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        
        // Extras are added only when both arrays are non-null and of equal length; otherwise the
        // app is launched without them.
        if ((intent != null) && (keys != null) && (values != null) && (keys.length == values.length))
        {
            for (int i = 0; i < keys.length; ++i)
            {
                intent.putExtra(keys[i], values[i]);
            }
        }
        
        if (intent != null)
        {
            context.startActivity(intent);
        }
    }

    /**
     * 
     * 是否安装
     * @param context
     * @param packageName
     * @return
     * boolean
     */
    public static boolean isAppInstalled(Context context, String packageName)
    {
        // Any exception during the lookup, not only NameNotFoundException, is reported as not
        // installed.
        try
        {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        catch (UnsupportedOperationException e)
        {
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * 
     * 判断版本是否安装了
     * @param context
     * @param packageName
     * @param version
     * @return
     */
    public static boolean isVersionInstalled(Context context, String packageName, int version)
    {
        try
        {
            PackageInfo packinfo = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION);
            if (null == packinfo)
            {
                return false;
            }
            // A requested version of 0 or less gives false. Otherwise the result is true when the
            // installed versionCode is at least the requested one: asking for 5 with 7 installed
            // gives true, and with 4 installed gives false.
            if (version <= 0)
            {
                return false;
            }

            if (version > packinfo.versionCode)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        catch (UnsupportedOperationException e)
        {
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * 获取子类和父类声明的所有变量（父类在前，递归获取）
     * 
     * @param clazz
     * @return Field[]
     */
    public static Field[] getAllFields(Class clazz)
    {
        // Recurses up to the root class, so ancestor fields come first: for C extends B, B's
        // declared fields precede C's. Declared fields include private and static ones. When the
        // ancestors declare nothing, the class's own array is returned as it is.
        Field[] parentFields = null;
        if (clazz.getSuperclass() != null)
        {
            parentFields = getAllFields(clazz.getSuperclass());
        }

        Field[] childrenFields = null;
        childrenFields = clazz.getDeclaredFields();
        Field[] fields = null;

        if (parentFields != null && parentFields.length > 0)
        {
            fields = new Field[childrenFields.length + parentFields.length];
            System.arraycopy(parentFields, 0, fields, 0, parentFields.length);
            System.arraycopy(childrenFields, 0, fields, parentFields.length, childrenFields.length);
        }
        else
        {
            fields = childrenFields;
        }
        return fields;
    }

    
    public static int getStatusBarHeight(Context context)
    {
        // Computed once and cached, even after a failure, so a failed lookup stays 0 until
        // resetStatusBarHeight is called.
        if (statusBarHeight == -1)
        {            
            // 通过反射读取系统的status_bar_height资源
            try
            {
                // Reads the resource id of the internal status_bar_height dimension by reflection,
                // then resolves it to pixels for the current display.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resourceId = (Integer) field.get(obj);
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            catch (Exception e1)
            {
                statusBarHeight = 0;
                e1.printStackTrace();
            }
        }
        
        return statusBarHeight;
    }

    /**
     * <分Tab显示红点> 
     * <判断悬浮窗上是否有Tab显示红点>
     * @return boolean
     */
    public static boolean hasRedPoint()
    {
        boolean hasRedPoint = false;
        
        int showedRedPointNum = 0;
        
        List<TabInfo> tabInfos = AppConfig.tabInfos;
        
        // A null list gives false; one tab with its flag set is enough for true.
        if (tabInfos != null)
        {
            for (TabInfo tabInfo : tabInfos)
            {
                if (tabInfo.isShowRedPoint)
                {
                    showedRedPointNum++;
                }
            }
        }
        
        // 只要有一个Tab显示红点即返回true
        if (showedRedPointNum > 0)
        {
            hasRedPoint = true;
        }
        
        return hasRedPoint;
    }

    /**
     * <分Tab显示红点> 
     * <判断指定Tab是否显示红点>
     * @param tabId
     * @return boolean
     */
    public static boolean hasTabRedPoint(String tabId)
    {
        boolean hasTabRedPoint = false;
        
        // A blank id gives false. Otherwise the flag of the first tab whose tabId_ matches is
        // returned, and no match gives false.
        if (StringUtils.isBlank(tabId))
        {
            return hasTabRedPoint;
        }
        
        List<TabInfo> tabInfos = AppConfig.tabInfos;
        
        if (tabInfos != null)
        {
            for (TabInfo tabInfo : tabInfos)
            {
                if (tabId.equals(tabInfo.tabId_))
                {
                    hasTabRedPoint = tabInfo.isShowRedPoint;
                    break;
                }
            }
        }
        
        return hasTabRedPoint;
    }

    /**
     * 获取屏幕高度
     * @param context
     * @return int
     */
    public static int getScreenHeight(Context context)
    {
        // Pixel height of the default display in its current rotation, so it trades places with
        // the width when the screen turns.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * <分Tab显示红点> 
     * <若指定Tab有显示红点 则取消红点>
     * @param tabId
     */
    public static void clearTabRedPoint(String tabId)
    {
        if (StringUtils.isBlank(tabId))
        {
            return;
        }
        
        List<TabInfo> tabInfos = AppConfig.tabInfos;
        
        if (tabInfos != null)
        {
            for (TabInfo tabInfo : tabInfos)
            {
                // Only the first tab with a matching tabId_ is cleared; later duplicates keep
                // their flag.
                if (tabId.equals(tabInfo.tabId_))
                {
                    tabInfo.isShowRedPoint = false;
                    break;
                }
            }
        }
    }
    
    public static int getScreenWidth(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    
    /**
     * 判断是否横屏
     * @param context
     * @return boolean
     */
    public static boolean isLandscape(Context context)
    {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断是否有可用的网络
     * @param context
     * @return true 有网络 false 没有.
     */
    public static boolean isNetworkConnected(Context context)
    {
        // False when there is no active network or it is not connected yet.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * 获取APP名称
     * @param context
     * @return Application's name
     */
    private static String getAppName(Context context)
    {
        Context appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        ApplicationInfo appInfo = null;

        try
        {
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        // Label of this app's own package, cast to String.
        return (String) pm.getApplicationLabel(appInfo);
    }
}
