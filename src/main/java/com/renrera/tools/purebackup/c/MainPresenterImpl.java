/*
 * Presenter for the main screen: it loads the installed-app list through a chain of rx calls,
 * keeps the result and hands it to the view. Search, selection, sharing and the about screen go
 * straight back to view methods. The constructor attaches itself to the view, so the view holds
 * the presenter before any user input arrives.
 */
package com.renrera.tools.purebackup.c;

import android.content.Context;

import com.renrera.tools.purebackup.a.AppInfo;
import com.renrera.tools.purebackup.b.MainContract;
import com.renrera.tools.purebackup.d.AppActions;

import java.util.List;

import rx.c_2;
import rx.j;

public class MainPresenterImpl implements MainContract.MainPresenter {

    private final MainContract.MainView view;
    private j pendingSubscription;
    private j loadSubscription;
    private List<AppInfo> apps;

    public MainPresenterImpl(MainContract.MainView view) {
        this.view = view;
        this.view.attach(this);
    }

    @Override
    public void startSearch() {
        view.startSearch();
    }

    @Override
    public void openAbout() {
        view.disablePermanentMenuKey();
    }

    @Override
    public void resetSelection() {
        view.resetSelection();
    }

    @Override
    public void loadApps(final Context context) {
        view.showLoading();
        loadSubscription = c_2.a(false)
                .b(rx.e.a_2.a())
                .a((Boolean secondFunc) -> {
                    apps = AppActions.getInstalledApps(context, secondFunc);

                    return apps;
                })
                .a(rx.a.b.a_2.a())
                .a((List<AppInfo> apps) -> view.showApps(apps));
    }

    @Override
    public void searchApps(String query) {
        view.filterSearchResults(query);
    }

    @Override
    public void shareSelected() {
        view.shareSelected();
    }

    @Override
    public void dispose() {
        // Each handle is null-checked because loadApps may not have run before teardown.
        if (loadSubscription != null && !loadSubscription.b()) {
            loadSubscription.b_();
        }

        if (pendingSubscription != null && !pendingSubscription.b()) {
            pendingSubscription.b_();
        }
    }
}
