/*
 * Pairs the main screen's view and presenter: the presenter mostly forwards user actions to view
 * calls, and loaded app lists reach the view through showApps.
 */
package com.renrera.tools.purebackup.contract;

import android.content.Context;

import com.renrera.tools.purebackup.BasePresenter;
import com.renrera.tools.purebackup.BaseView;
import com.renrera.tools.purebackup.model.AppInfo;

import java.util.List;

public interface MainContract {
    /**
     * MainActivity implements this.
     */
    interface MainView extends BaseView<MainPresenter> {
        void showLoading();

        void showApps(List<AppInfo> apps);

        void openAbout();

        void startMultiChoice();

        void startSearch();

        void filterSearchResults(String query);

        void shareSelected();
    }

    interface MainPresenter extends BasePresenter {
        void loadApps(Context context);

        void openAbout();

        void startMultiChoice();

        void startSearch();

        void searchApps(String query);

        void shareSelected();
    }
}
