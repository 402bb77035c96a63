/*
 * Tab view made of an icon, a text label and a red dot, given layout weight 1 and centered
 * gravity. Every constructor inflates the same layout. The standard constructors use MATCH_PARENT
 * width, and the byte variant uses a fixed dp width. The icon comes from a drawable resource or
 * from Base64-encoded image data, and the same call sets the click listener. A click marks the tab
 * selected and forwards the view to that listener.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.core.common.Singleton;
import com.huawei.gamebox.buoy.sdk.inter.OnTabClickListener;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.ByteArrayInputStream;

public class IconTab extends LinearLayout implements View.OnClickListener {
    private Context context;
    private Drawable drawable;
    private ImageView icon;
    private TextView label;
    private OnTabClickListener listener;
    private ImageView redPoint;

    public IconTab(Context context) {
        super(context);
        this.drawable = null;
        init(context, LayoutParams.MATCH_PARENT);
    }

    /**
     * The byte argument only selects this constructor; its value is never read.
     */
    public IconTab(Context context, byte b) {
        super(context);
        this.drawable = null;
        init(context, 56);
    }

    public IconTab(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.drawable = null;
        init(context, LayoutParams.MATCH_PARENT);
    }

    /**
     * A widthDp above 0 is converted from dp to pixels; 0 or negative values such as MATCH_PARENT
     * (-1) pass through unchanged as layout constants.
     */
    private void init(Context context, int widthDp) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "buoy_icon_tab"), this);
        this.label = (TextView) view.findViewById(ResourceUtils.getViewId(context, "tab_textview"));
        this.icon = (ImageView) view.findViewById(ResourceUtils.getViewId(context, "tab_icon"));
        this.redPoint = (ImageView) view.findViewById(ResourceUtils.getViewId(context, "tab_redpoint"));
        // The red dot starts hidden until setRedPoint or setRedPointForTab is called.
        setRedPoint(false);
        // The tab listens to its own clicks and forwards them from onClick.
        setOnClickListener(this);
        LayoutParams layoutParams = new LayoutParams(widthDp > 0 ? AppUtil.dpToPx(this.context, widthDp) : widthDp, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
    }

    public final void setTabPadding() {
        setPadding(AppUtil.dpToPx(this.context, 12.0f), 0, AppUtil.dpToPx(this.context, 12.0f), 0);
    }

    /**
     * Sets both the icon and the listener; until one of the icon setters runs, a click only
     * selects the tab.
     */
    public final void setIcon(int resId, OnTabClickListener onTabClickListener) {
        this.listener = onTabClickListener;
        this.drawable = this.context.getResources().getDrawable(resId);
        this.icon.setBackgroundDrawable(this.drawable);
    }

    public final void setRedPointForTab(String tabId) {
        if (AppUtil.hasTabRedPoint(tabId)) {
            setRedPoint(true);
        } else {
            setRedPoint(false);
        }
    }

    /**
     * textSize is read in scaled pixels, the unit TextView.setTextSize(float) uses.
     */
    public final void setText(String text, int textSize) {
        this.label.setText(text);
        this.label.setTextSize(textSize);
    }

    /**
     * Decodes the Base64 text to bytes, then to a bitmap, and shows it as the icon background.
     */
    public final void setIconData(String iconBase64, OnTabClickListener onTabClickListener) {
        this.listener = onTabClickListener;
        Singleton.getInstance();
        byte[] bytes = Base64Util.decode(iconBase64);
        // BitmapFactory.decodeStream returns null for bytes that are not an image, which leaves a
        // BitmapDrawable without a bitmap.
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
        this.drawable = new BitmapDrawable(bitmap);
        this.icon.setBackgroundDrawable(this.drawable);
    }

    public final void setRedPoint(boolean flag) {
        DebugConfig.d("IconTab", " setRedPoint flag : " + flag);
        if (flag) {
            this.redPoint.setVisibility(View.VISIBLE);
        } else {
            this.redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Selection is set on every click, and nothing here clears it again.
        setSelected(true);
        if (this.listener != null) {
            this.listener.onTabClick(view);
        }
    }
}
