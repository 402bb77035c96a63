/*
 * A single callback that receives the View of the tab that was clicked.
 */
package com.huawei.gamebox.buoy.sdk.inter;

import android.view.View;

public interface OnTabClickListener {
    void onTabClick(View view);
}
