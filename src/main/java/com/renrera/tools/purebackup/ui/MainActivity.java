/*
 * Main screen listing installed apps. It creates its presenter, which attaches itself back, and
 * then asks it to load apps into a list shared with the list adapter. The list supports modal
 * multi-select through MultiChoiceCallback, whose share action ends in shareSelected, which builds
 * file URIs for the checked apks. Search runs in an action mode from SearchModeCallback, which
 * swaps in a second list backed by searchResults; filterSearchResults fills that list.
 */
package com.renrera.tools.purebackup.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.renrera.cmcc.umclib.JumpUmcActivity;
import com.renrera.tools.purebackup.R;
import com.renrera.tools.purebackup.contract.MainContract;
import com.renrera.tools.purebackup.model.AppInfo;
import com.renrera.tools.purebackup.presenter.MainPresenterImpl;
import com.renrera.tools.purebackup.ui.adapter.AppListAdapter;
import com.cn.baselib.ui.BaseActivity;
import com.cn.baselib.utils.AppContextHolder;
import com.cn.baselib.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements MainContract.MainView {
    public static final String backupDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "EasyBackup";
    private MultiChoiceCallback multiChoiceCallback;
    private MainContract.MainPresenter presenter;
    /**
     * Filtered subset of apps shown by the search list; searchAdapter wraps this same list, so it
     * must be changed in place.
     */
    List<AppInfo> searchResults = new ArrayList<>();

    ListView listView;
    SwipeRefreshLayout refreshLayout;
    ListView searchListView;
    /**
     * Same list instance the main adapter was built with; showApps clears and refills it rather
     * than replacing it.
     */
    private List<AppInfo> apps;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        AppContextHolder.init(getApplicationContext());

        // The constructor calls attach, which sets the presenter field; this must come before
        // initMultiChoice and initAdapter, which both use it.
        new MainPresenterImpl(this);

        refreshLayout = findViewById(R.id.content_main);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        listView = findViewById(R.id.listView);
        searchListView = findViewById(R.id.listView_search);

        refreshLayout.setOnRefreshListener(() -> presenter.loadApps(MainActivity.this));

        initMultiChoice();

        initAdapter();
    }

    private void initMultiChoice() {
        multiChoiceCallback = new MultiChoiceCallback(presenter, this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(multiChoiceCallback);
    }

    AppListAdapter adapter;

    private void initAdapter() {
        apps = new ArrayList<>();
        adapter = new AppListAdapter(this, apps);
        listView.setAdapter(adapter);

        // The first load starts once the adapter is attached, so showApps has an adapter to
        // notify.
        presenter.loadApps(MainActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_multi_mode) {
            presenter.startMultiChoice();
        } else if (id == R.id.action_about) {
            presenter.openAbout();
        } else if (id == R.id.action_exit) {
            finish();
        } else if (id == R.id.action_search) {
            presenter.startSearch();
        } else if (id == R.id.action_login) {
            JumpUmcActivity.start(this, "YOUR_UMC_APP_ID", "YOUR_UMC_APP_KEY");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back handling is entirely up to exitOnDoubleBack.
        AppUtils.exitOnDoubleBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets the presenter release its load handles when the screen goes away.
        presenter.dispose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void attach(MainContract.MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        //菊花闪起来
        refreshLayout.post(() -> refreshLayout.setRefreshing(true));
    }

    @Override
    public void showApps(List<AppInfo> appInfos) {
        //菊花隐身术
        refreshLayout.setRefreshing(false);

        if (!apps.isEmpty()) {
            //清空
            apps.clear();
        }

        //全量刷新
        apps.addAll(appInfos);
        // The title shows the count, e.g. 57 apps gives 简备(57).
        setTitle("简备(" + apps.size() + ")");
        adapter.notifyDataSetChanged();
    }

    /*为了图标能显示需要重写 onPrepareOptionsMenu方法*/
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The class name check limits the reflective call to the platform's MenuBuilder; a missing
        // method or failed call is only logged, and the menu is prepared as usual.
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);

                method.setAccessible(true);
                method.invoke(menu, Boolean.TRUE);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    @Override
    public void startMultiChoice() {
        // Checking row 0 starts the modal action mode, which sets multiChoiceCallback.actionMode.
        // clearChoices then removes the check while the mode stays open, and updateTitle needs
        // that actionMode to exist.
        listView.setItemChecked(0, true);
        listView.clearChoices();
        multiChoiceCallback.updateTitle();
    }

    AppListAdapter searchAdapter;

    @Override
    public void startSearch() {
        startActionMode(new SearchModeCallback(presenter, this));
    }

    @Override
    public void filterSearchResults(String query) {
        searchResults.clear();

        for (AppInfo appInfo : apps) {
            // Case-sensitive substring match on the app name; an empty query matches every app.
            if (appInfo.getAppName().contains(query)) {
                searchResults.add(appInfo);
            }
        }

        // searchAdapter is set only when SearchModeCallback creates search mode.
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void shareSelected() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        List<Uri> shareUris = new ArrayList<>();

        // Keys are list positions, which index apps because the main adapter was built over
        // that list; entries can hold false values, hence the get check.
        SparseBooleanArray array = listView.getCheckedItemPositions();

        for (int i = 0; i < array.size(); i++) {
            int key = array.keyAt(i);
            if (array.get(key)) {
                // An app uninstalled since the list loaded is skipped; the others are still shared.
                try {
                    String currentAppPath = getPackageManager().getApplicationInfo(apps.get(key).getPackageName(), 0).sourceDir;

                    File file = new File(currentAppPath);

                    Uri uri;
                    // From Android N each apk goes through FileProvider and the receiver needs the
                    // read grant; older versions pass file URIs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //使用FileProvider
                        uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        //直接使用Uri.fromFile
                        uri = Uri.fromFile(file);
                    }
                    shareUris.add(uri);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (shareUris.isEmpty()) {
            return;
        }

        String action;
        // Example: two checked apps give ACTION_SEND_MULTIPLE with a URI list extra; one gives
        // ACTION_SEND with a single stream extra.
        boolean isMultiple = shareUris.size() > 1;
        if (isMultiple) {
            action = Intent.ACTION_SEND_MULTIPLE;
        } else {
            action = Intent.ACTION_SEND;
        }
        intent.setAction(action);
        intent.setType("*/*");

        if (isMultiple) {
            // The cast holds because shareUris was created as an ArrayList.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) shareUris);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
        }

        startActivity(Intent.createChooser(intent, "分享"));
    }
}
