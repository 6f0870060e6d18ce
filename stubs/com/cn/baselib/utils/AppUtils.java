/*
 * Stand-in for the outside base library's AppUtils (not served by any registry): a small working
 * replacement with only the members this app calls.
 */
package com.cn.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Toast;

public class AppUtils {
    private static final long EXIT_INTERVAL = 2000;
    private static long lastBackTime = -EXIT_INTERVAL;

    /**
     * This app's versionName, or an empty text when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the market page of packageName.
     */
    public static void openMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The first back press shows a hint; a second one within EXIT_INTERVAL finishes the activity.
     */
    public static void exitOnDoubleBack(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastBackTime < EXIT_INTERVAL) {
            activity.finish();
        } else {
            lastBackTime = now;
            Toast.makeText(activity, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
    }
}
