/*
 * About screen: it shows this app's version name and offers a menu to share its own apk or open
 * the market page for it.
 */
package com.renrera.tools.purebackup.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.Menu;
import android.view.MenuItem;

import com.renrera.tools.purebackup.R;
import com.renrera.tools.purebackup.utils.AppActions;
import com.cn.baselib.ui.BaseActivity;
import com.cn.baselib.utils.AppUtils;

public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        enableHomeAsUp();
        AppCompatTextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(AppUtils.getVersionName(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shares the apk at this app's own source path through the chooser.
        if (id == R.id.action_share) {
            /*互相分享*/
            AppActions.shareApk(this, AppActions.getCurrentApkPath(this));
        } else if (id == R.id.action_grade) {
            /*应用评分*/
            AppUtils.openMarket(this, getPackageName());
        }
        // Handled items still fall through to the base class, so any handling the base class adds
        // still runs for every item.
        return super.onOptionsItemSelected(item);
    }

}
