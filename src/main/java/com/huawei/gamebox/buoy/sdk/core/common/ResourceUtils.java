/*
 * Looks up generated resource ids by name and type within the calling app's own package, so code
 * can find layouts, views, drawables and strings without compile-time R references. getIdentifier
 * returns 0 when no resource of that name and type exists.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import android.content.Context;

public final class ResourceUtils {
    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String viewName) {
        return context.getResources().getIdentifier(viewName, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getStringId(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }
}
