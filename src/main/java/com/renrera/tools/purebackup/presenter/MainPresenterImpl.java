/*
 * Presenter for the main screen: it loads the installed-app list through a chain of rx calls,
 * keeps the result and hands it to the view. Search, selection, sharing and the about screen go
 * straight back to view methods. The constructor attaches itself to the view, so the view holds
 * the presenter before any user input arrives.
 */
package com.renrera.tools.purebackup.presenter;

import android.content.Context;

import com.renrera.tools.purebackup.contract.MainContract;
import com.renrera.tools.purebackup.model.AppInfo;
import com.renrera.tools.purebackup.utils.AppActions;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenterImpl implements MainContract.MainPresenter {

    private final MainContract.MainView view;
    private Subscription pendingSubscription;
    private Subscription loadSubscription;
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
        view.openAbout();
    }

    @Override
    public void startMultiChoice() {
        view.startMultiChoice();
    }

    @Override
    public void loadApps(final Context context) {
        view.showLoading();
        loadSubscription = Observable.just(false)
                .subscribeOn(Schedulers.io())
                .map((Boolean isSystem) -> {
                    apps = AppActions.getInstalledApps(context, isSystem);

                    return apps;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<AppInfo> apps) -> view.showApps(apps));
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
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
        }
    }
}
