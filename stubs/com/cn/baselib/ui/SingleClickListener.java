/*
 * Stand-in for the outside base library's SingleClickListener (not served by any registry): a
 * small working replacement. Taps that follow an accepted one within MIN_INTERVAL are ignored.
 */
package com.cn.baselib.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    private long lastClickTime = -MIN_INTERVAL;

    public abstract void onSingleClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSingleClick(view);
        }
    }
}
