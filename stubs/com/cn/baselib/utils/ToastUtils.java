/*
 * Stand-in for the outside base library's ToastUtils (not served by any registry): a small working
 * replacement with only the members this app calls.
 */
package com.cn.baselib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
