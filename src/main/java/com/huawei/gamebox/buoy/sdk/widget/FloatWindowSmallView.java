/*
 * Draggable floating icon held in a window: touches move it, a tap opens the big window, and the
 * end of a drag snaps it to the left or right edge. The constructor inflates the layout and
 * records the screen size and the midpoint that decides the side. setWindowParams must be called
 * before any move or release, because onTouchEvent writes x and y into those params. A press
 * records the finger's offset inside the view and the start point, moves reposition the window,
 * and a release compares the start and last points to choose between a tap and a snap.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.DockSide;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.service.HianalyticsReporter;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

public class FloatWindowSmallView extends LinearLayout {
    /**
     * Horizontal midpoint of the screen; a point at or left of it picks the left side, and a point
     * beyond it picks the right.
     */
    private float centerX;
    private float centerY;
    /**
     * Copied in the constructor from the inner layout's declared params; public so other code can
     * read the icon size.
     */
    public int height;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Latest pointer position, with Y measured from the bottom of the status bar; on release it is
     * compared with the press point.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Pointer position at ACTION_DOWN, with Y shifted by the status bar height like lastRawY.
     */
    private float pressRawX;
    private float pressRawY;
    private View redPoint;
    private int screenHeight;
    private int screenWidth;
    /**
     * Touch point inside the view at press; subtracting it while dragging keeps the same part of
     * the view under the finger.
     */
    private float touchX;
    private float touchY;
    public int width;
    private WindowManager windowManager;

    public FloatWindowSmallView(Context context) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "buoy_window_small"), this);
        View smallWindowLayout = findViewById(ResourceUtils.getViewId(context, "small_window_layout"));
        this.redPoint = findViewById(ResourceUtils.getViewId(context, "red_point"));
        this.width = smallWindowLayout.getLayoutParams().width;
        this.height = smallWindowLayout.getLayoutParams().height;
        this.screenHeight = AppUtil.getScreenHeight(context);
        this.screenWidth = AppUtil.getScreenWidth(context);
        // Example: a 1920 px screen with a 60 px status bar gives usableHeight 1860 and centerY
        // 930 + 60 = 990.
        float usableHeight = this.screenHeight - AppUtil.getStatusBarHeight(getContext());
        this.centerX = this.screenWidth / 2.0f;
        this.centerY = (usableHeight / 2.0f) + AppUtil.getStatusBarHeight(getContext());
        AppUtil.getStatusBarHeight(getContext());
        // The red dot's first visibility follows AppUtil.hasRedPoint().
        boolean hasRedPoint = AppUtil.hasRedPoint();
        if (hasRedPoint) {
            showRedPoint(true);
        } else {
            showRedPoint(false);
        }
    }

    /**
     * Opens the big window docked on the side of the tap, reports an analytics event, then removes
     * this small window. Example: a 1080 px wide screen gives centerX 540, so rawX 540 docks left
     * and rawX 541 docks right.
     */
    private synchronized void openBigWindow(int rawX, int rawY, int y) {
        if (rawX <= this.centerX) {
            FloatWindowManager.showBigWindow(DockSide.LEFT, rawY, y, getContext());
        } else {
            FloatWindowManager.showBigWindow(DockSide.RIGHT, rawY, y, getContext());
        }
        HianalyticsReporter.getInstance();
        HianalyticsReporter.reportEvent(getContext(), "", "");
        FloatWindowManager.removeSmallWindow(getContext());
    }

    /**
     * Any exception from the window manager is discarded, so an update on a view that is no longer
     * attached does nothing instead of crashing the touch handler.
     */
    private void updateLayout(View newView, ViewGroup.LayoutParams params) {
        try {
            this.windowManager.updateViewLayout(newView, params);
        } catch (Exception e) {
        }
    }

    /**
     * Must be set before touch handling, which writes into these params and passes them back to
     * the window manager.
     */
    public final void setWindowParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public final void showRedPoint(boolean flag) {
        DebugConfig.d("FloatWindowSmallView", " showRedPoint" + flag);
        if (flag) {
            this.redPoint.setVisibility(View.VISIBLE);
        } else {
            this.redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Without a context nothing is tracked, but the event is still consumed.
        if (getContext() != null) {
            int action = motionEvent.getAction();
            // DOWN records the start, UP decides between a tap and a drag, MOVE follows the
            // finger, and any other action is ignored.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP) {
                    // A release within 5px of the press counts as a tap and opens the big window.
                    if (Math.abs(this.pressRawX - this.lastRawX) > 5.0f || Math.abs(this.pressRawY - this.lastRawY) > 5.0f) {
                        // Drag: snap to an edge from the raw release point.
                        updateViewPosition(motionEvent.getRawX(), motionEvent.getRawY(), motionEvent.getY());
                    } else {
                        openBigWindow((int) motionEvent.getRawX(), (int) motionEvent.getRawY(), (int) motionEvent.getY());
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    this.lastRawX = motionEvent.getRawX();
                    // Y is taken below the status bar, as at press, so the tap test on release
                    // compares like with like.
                    this.lastRawY = motionEvent.getRawY() - AppUtil.getStatusBarHeight(getContext());
                    // The window origin is the pointer minus the in-view offset; for example, a
                    // pointer at 300 with touchX 20 puts the window at x 280.
                    this.layoutParams.x = (int) (this.lastRawX - this.touchX);
                    this.layoutParams.y = (int) (this.lastRawY - this.touchY);
                    updateLayout(this, this.layoutParams);
                }
            } else {
                this.touchX = motionEvent.getX();
                this.touchY = motionEvent.getY();
                this.pressRawX = motionEvent.getRawX();
                this.pressRawY = motionEvent.getRawY() - AppUtil.getStatusBarHeight(getContext());
                this.lastRawX = motionEvent.getRawX();
                this.lastRawY = motionEvent.getRawY() - AppUtil.getStatusBarHeight(getContext());
            }
        }
        // Returning true for every event, including DOWN, makes this view receive the MOVE and UP
        // events that follow.
        return true;
    }

    /**
     * Snaps the window to an edge after a drag and saves the result. x and y are raw screen
     * coordinates of the release, and touchOffsetY is the Y inside the view.
     */
    private void updateViewPosition(float x, float y, float touchOffsetY) {
        DebugConfig.d("test", "updateViewPosition screenW=" + this.screenWidth + "         screenH=" + this.screenHeight);
        DebugConfig.d("test", "updateViewPosition centerX=" + this.centerX + "         centerY=" + this.centerY);
        DebugConfig.d("test", "updateViewPosition upX=" + x + "" + y + "" + touchOffsetY);
        DebugConfig.d("test", "updateViewPosition getStatusBarHeight=" + AppUtil.getStatusBarHeight(getContext()));
        // An x outside (0, screenWidth), such as exactly 0 or at the right border, leaves targetX
        // at 0, the left edge.
        int targetX = 0;
        // A Y above the status bar is raised to its bottom edge, so the window cannot settle under
        // it.
        float clampedY = y < AppUtil.getStatusBarHeight(getContext()) ? AppUtil.getStatusBarHeight(getContext()) : y;
        // Snap horizontally to the left or right screen edge.
        if (x > 0.0f && x <= this.centerX) {
            targetX = 0;
        } else if (x > this.centerX && x < this.screenWidth) {
            targetX = this.screenWidth;
        }
        this.layoutParams.x = targetX;
        // Example: a release at raw Y 500 with a 60 px status bar and touch Y 20 gives y = 500 -
        // 60 - 20 = 420.
        this.layoutParams.y = ((int) clampedY) - AppUtil.getStatusBarHeight(getContext()) - ((int) touchOffsetY);
        // Only the snapped position is saved; positions during the drag are not stored.
        SessionStore sessionStore = SessionStore.getInstance(getContext());
        sessionStore.setPositionX(this.layoutParams.x);
        sessionStore.setPositionY(this.layoutParams.y);
        DebugConfig.d("test", "updateViewPosition mParams.x=" + this.layoutParams.x + "         mParams.y=" + this.layoutParams.y);
        updateLayout(this, this.layoutParams);
    }
}
