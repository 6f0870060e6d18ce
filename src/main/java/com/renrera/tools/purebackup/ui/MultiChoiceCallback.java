/*
 * Drives the main list's multi-select action mode: it shows a count title, keeps the select-all,
 * undo and share items enabled to match the checked count, and forwards share to the presenter. It
 * reaches into MainActivity's list, adapter and refresh layout directly. updateTitle depends on
 * actionMode and shareItem, which onCreateActionMode sets.
 */
package com.renrera.tools.purebackup.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.renrera.tools.purebackup.R;
import com.renrera.tools.purebackup.contract.MainContract;

public class MultiChoiceCallback implements AbsListView.MultiChoiceModeListener {
    private MainContract.MainPresenter presenter;
    private MainActivity activity;
    private MenuItem shareItem;

    public ActionMode actionMode;

    public MultiChoiceCallback(MainContract.MainPresenter presenter, MainActivity activity) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Refresh is turned off while selecting, because a reload refills the list under the
        // checked positions.
        activity.refreshLayout.setEnabled(false);
        activity.getMenuInflater().inflate(R.menu.menu_main_multi_choice, menu);
        actionMode = mode;
        shareItem = menu.findItem(R.id.action_share);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // When every row is checked, e.g. 12 of 12, only undo is enabled; otherwise only
        // select-all is.
        if (activity.listView.getCheckedItemCount() == activity.adapter.getCount()) {
            menu.findItem(R.id.action_select_undo).setEnabled(true);
            menu.findItem(R.id.action_select_all).setEnabled(false);
        } else {
            menu.findItem(R.id.action_select_undo).setEnabled(false);
            menu.findItem(R.id.action_select_all).setEnabled(true);
        }

        if (activity.listView.getCheckedItemCount() <= 0) {
            menu.findItem(R.id.action_share).setEnabled(false);
        } else {
            menu.findItem(R.id.action_share).setEnabled(true);
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_select_all) {
            selectAll();
        } else if (id == R.id.action_select_undo) {
            deselectAll();
        } else if (id == R.id.action_share) {
            // Share runs before finish because onDestroyActionMode clears the choices that
            // shareSelected reads.
            presenter.shareSelected();
            mode.finish();
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.listView.clearChoices();
        activity.refreshLayout.setEnabled(true);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        updateTitle();
        // invalidate re-runs onPrepareActionMode so the menu items follow the new count.
        mode.invalidate();
        activity.adapter.notifyDataSetChanged();
    }

    void updateTitle() {
        // The title is the checked count as text, e.g. 3 checked gives 3.
        actionMode.setTitle(activity.listView.getCheckedItemCount() + "");

        if (activity.listView.getCheckedItemCount() == 0) {
            shareItem.setEnabled(false);
        } else {
            shareItem.setEnabled(true);
        }
    }

    void selectAll() {
        // Each setItemChecked call also fires onItemCheckedStateChanged while the mode is open.
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            activity.listView.setItemChecked(i, true);
        }
        updateTitle();
    }

    void deselectAll() {
        // Choices are cleared first; unchecking row 0 afterwards goes through setItemChecked, so
        // the mode is told of a change.
        activity.listView.clearChoices();

        activity.listView.setItemChecked(0, false);
        updateTitle();
    }
}
