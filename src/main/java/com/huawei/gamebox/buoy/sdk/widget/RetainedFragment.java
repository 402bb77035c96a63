/*
 * Support fragment that asks to be retained across configuration changes by calling
 * setRetainInstance(true) in onCreate. onAttach and onDestroy only call through to the superclass.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class RetainedFragment extends Fragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
