/*
 * Hosts a single WebPageFragment for the tab id taken from the intent and serves as its
 * WebPageListener. onBack shows the small floating window through FloatWindowManager and then
 * finishes, while onClose only finishes. On a fresh start it adds the fragment under the TABID
 * tag. After recreation it picks up the restored fragment and rebinds its listener. The back key
 * is handed to the fragment, which walks WebView history before it calls onBack.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.inter.WebPageListener;

public class WebPageActivity extends FragmentActivity implements WebPageListener {
    /**
     * Set to null in onDestroy, after which onKeyDown falls back to default handling.
     */
    private WebPageFragment fragment;

    @Override
    public final void onBack() {
        // Showing the small window is the only difference between onBack and onClose.
        FloatWindowManager.showSmallWindow(getApplicationContext());
        finish();
    }

    @Override
    public final void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(getApplicationContext(), "buoy_webpage_layout"));
        String tabId = getIntent().getStringExtra(WebPageFragment.TABID);
        // After recreation the fragment manager restores the fragment itself, so nothing is added:
        // it is found by its tag and reports to this activity from now on.
        if (savedInstanceState == null) {
            WebPageFragment fragment = WebPageFragment.newInstance(tabId, this);
            FragmentManager fm = getSupportFragmentManager();
            int fragmentContainerId = ResourceUtils.getViewId(getApplicationContext(), "content_container");
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Fragment oldFragment = fm.findFragmentByTag(WebPageFragment.TABID);
            if (oldFragment == null) {
                // replace removes anything already in the container and adds the fragment under
                // the TABID tag, which the lookup after recreation depends on.
                fragmentTransaction.replace(fragmentContainerId, fragment, WebPageFragment.TABID);
            } else {
                fragmentTransaction.show(oldFragment);
            }
            fragmentTransaction.commit();
            this.fragment = fragment;
        } else {
            this.fragment = (WebPageFragment) getSupportFragmentManager().findFragmentByTag(WebPageFragment.TABID);
            this.fragment.listener = this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.fragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the fragment, which goes back in history or calls onBack. Other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.fragment != null) {
            // Returning true consumes the key, so the default handling never finishes the
            // activity. The activity finishes only when the fragment calls onBack.
            this.fragment.onSuccess();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
