/*
 * Shows the floating small window through FloatWindowManager and finds it among the views the
 * Robolectric window manager holds. It checks the window's size, type and red point, and how a
 * drag is released. On release the window snaps to the nearer screen edge and SessionStore keeps
 * that position per orientation, and the next window opens there. smallWindow is public so the
 * activity tests can check that leaving a page shows the window again.
 */
package com.huawei.gamebox.buoy.sdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.gamebox.buoy.sdk.SdkReset;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.widget.FloatWindowSmallView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallWindowTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkReset.reset(app);
    }

    /** The small window that the SDK added, or null. */
    public static FloatWindowSmallView smallWindow(Context context) {
        // Returns the first FloatWindowSmallView among the added views, or null when the window is
        // not shown.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (View view : views) {
            if (view instanceof FloatWindowSmallView) {
                return (FloatWindowSmallView) view;
            }
        }
        return null;
    }

    static int redPointVisibility(FloatWindowSmallView view) {
        return view.findViewById(ResourceUtils.getViewId(view.getContext(), "red_point")).getVisibility();
    }

    @Test
    public void smallWindowIsAddedAtLayoutSizeWithRedPointOnlyForMarkedTabs() {
        // With no tab infos after reset, the window shows no red point.
        FloatWindowManager.showSmallWindow(app);
        FloatWindowSmallView view = smallWindow(app);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // The window is 48dp square, converted with the app's density.
        int size = AppUtil.dpToPx(app, 48);
        assertEquals(size, params.width);
        assertEquals(size, params.height);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
        assertEquals(View.GONE, redPointVisibility(view));

        // The window is removed before adding a marked tab, because the red point is only set when
        // a window is shown.
        FloatWindowManager.removeSmallWindow(app);
        StartupResponse.TabInfo tab = new StartupResponse.TabInfo();
        tab.tabId_ = "t1";
        tab.isShowRedPoint = true;
        AppConfig.tabInfos.add(tab);
        FloatWindowManager.showSmallWindow(app);
        assertEquals(View.VISIBLE, redPointVisibility(smallWindow(app)));
    }

    @Test
    public void dragSnapsToTheNearerEdgeAndTheNextWindowOpensThere() {
        FloatWindowManager.showSmallWindow(app);
        FloatWindowSmallView view = smallWindow(app);
        int screenWidth = AppUtil.getScreenWidth(app);
        int statusBar = AppUtil.getStatusBarHeight(app);
        // The touch starts at raw x 20 and is released at screenWidth - 20, which is in the right
        // half.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 100, 10));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, screenWidth - 20, 200, 10));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, screenWidth - 20, 200, 10));

        SessionStore store = SessionStore.getInstance(app);
        // Release in the right half stores x as screenWidth, and y is rawY minus the status bar
        // minus the touch's local y, here 200 - statusBar - 10.
        assertEquals(screenWidth, store.getPositionX());
        assertEquals(200 - statusBar - 10, store.getPositionY());
        // Landscape reads its own position slot, which nothing has set, so x reads 0; orientation
        // is set back so the rest of the test uses the portrait slot.
        AppConfig.orientation = "LANDSCAPE";
        assertEquals("kept per orientation", 0, store.getPositionX());
        AppConfig.orientation = "PORTRAIT";

        FloatWindowManager.removeSmallWindow(app);
        // A new window takes its layout x and y from the stored position.
        FloatWindowManager.showSmallWindow(app);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) smallWindow(app).getLayoutParams();
        assertEquals(screenWidth, params.x);
        assertEquals(200 - statusBar - 10, params.y);

        // the left half snaps to x 0
        smallWindow(app).onTouchEvent(event(MotionEvent.ACTION_DOWN, screenWidth - 20, 200, 10));
        // The drag starts where the window now sits and is released at raw x 30.
        smallWindow(app).onTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 200, 10));
        smallWindow(app).onTouchEvent(event(MotionEvent.ACTION_UP, 30, 200, 10));
        assertEquals(0, store.getPositionX());
    }

    /** An event at raw (rawX, rawY), touching the view at local y. */
    private static MotionEvent event(int action, float rawX, float rawY, float localY) {
        // offsetLocation moves only the local coordinates, so getY returns localY while getRawX
        // and getRawY keep the raw values.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.offsetLocation(0, localY - rawY);
        return event;
    }
}
