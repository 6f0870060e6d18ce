/*
 * Sign-in service stand-in: the real sign-in library is an outside service that is not rebuilt
 * here. start opens this plain screen, which only says that sign-in is not available here.
 */
package com.renrera.cmcc.umclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class JumpUmcActivity extends Activity {
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_APP_KEY = "app_key";

    public static void start(Context context, String appId, String appKey) {
        Intent intent = new Intent(context, JumpUmcActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_APP_KEY, appKey);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("登录服务在此环境中不可用");
        setContentView(textView);
    }
}
