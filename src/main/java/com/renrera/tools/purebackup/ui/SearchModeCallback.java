/*
 * Search action mode for the main screen: it puts a SearchView in the mode's title area and swaps
 * the main list for a second list backed by MainActivity.searchResults. Each query change goes to
 * the presenter, which comes back through filterSearchResults. Ending the mode swaps the lists
 * back.
 */
package com.renrera.tools.purebackup.ui;

import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renrera.tools.purebackup.R;
import com.renrera.tools.purebackup.contract.MainContract;
import com.renrera.tools.purebackup.ui.adapter.AppListAdapter;
import com.cn.baselib.utils.KeyboardUtils;

public class SearchModeCallback implements ActionMode.Callback {

    private MainContract.MainPresenter presenter;
    private MainActivity activity;
    private SearchView searchView;
    private View searchModeView;

    public SearchModeCallback(MainContract.MainPresenter presenter, MainActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflated only on the first create for this callback; startSearch builds a new callback
        // each time.
        if (searchModeView == null) {
            searchModeView = LayoutInflater.from(activity).inflate(R.layout.main_search_mode, null);

            searchView = searchModeView.findViewById(R.id.searchView);
            searchView.setSubmitButtonEnabled(false);

            // Expands the SearchView so its input field shows at once.
            searchView.onActionViewExpanded();
        }

        // A fresh adapter over the shared searchResults list; filterSearchResults changes that
        // list and notifies this adapter.
        activity.searchAdapter = new AppListAdapter(activity, activity.searchResults);
        activity.searchListView.setAdapter(activity.searchAdapter);

        activity.searchListView.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting hides the keyboard and drops focus; typing keeps both.
                KeyboardUtils.hideKeyboard(activity);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change searches with the trimmed query, so the list filters as the
                // user types.
                if (searchView != null) {
                    presenter.searchApps(searchView.getQuery().toString().trim());
                }
                return true;
            }
        });

        mode.setCustomView(searchModeView);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // searchResults is left as it is; the next search mode reuses it through a new adapter.
        activity.searchListView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
    }
}
