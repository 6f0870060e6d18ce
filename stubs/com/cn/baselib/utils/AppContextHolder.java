/*
 * Stand-in for the outside base library's AppContextHolder (not served by any registry): it keeps
 * the application context handed to init.
 */
package com.cn.baselib.utils;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
