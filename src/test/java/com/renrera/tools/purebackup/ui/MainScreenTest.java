/*
 * Drives the main screen as a user would: listing apps, pull-to-refresh, multi-select sharing,
 * search, the about screen, exit, back and sign-in. Each test checks the title, rows, started
 * intents and toasts. Tests start MainActivity through DeviceApps, which installs sample apps in
 * Robolectric's package manager and can hold the app's Rx io work on a TestScheduler until
 * release. The @After hook resets RxJavaHooks, so an io hook left by a failed test does not carry
 * into the next one. The private action-mode and refresh-listener fields are reached by
 * reflection.
 */
package com.renrera.tools.purebackup.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.cmcc.umclib.JumpUmcActivity;
import com.renrera.tools.purebackup.R;
import com.renrera.tools.purebackup.model.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import java.lang.reflect.Field;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetHooks() {
        // release() clears only the io hook, and only when it is reached. reset() clears every
        // hook even when a test stops before release.
        RxJavaHooks.reset();
    }

    /**
     * Reads through getChildAt, so only rows that have been laid out can be read.
     */
    private static String rowText(MainActivity activity, int row, int id) {
        return ((TextView) activity.listView.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUserAppsWithTheCountInTheTitle() throws Exception {
        DeviceApps.installSample();
        // Because io work is held, the load has not run when the activity starts, and the refresh
        // indicator shows it as loading.
        TestScheduler io = DeviceApps.holdLoads();
        MainActivity activity = DeviceApps.startMain().get();
        assertTrue(activity.refreshLayout.isRefreshing());

        // Runs the held io actions, then idles the main looper, where the results are applied to
        // the list and the title.
        DeviceApps.release(io);
        assertFalse(activity.refreshLayout.isRefreshing());
        // The count is 2: installSample marks this app and Settings as system apps, which leaves
        // only Notes and Album.
        assertEquals("简备(2)", activity.getTitle().toString());
        assertEquals(2, activity.listView.getCount());
        assertEquals("Notes", rowText(activity, 0, R.id.tv_app_name));
        // The view with id tv_app_size holds the package name, as this assertion shows.
        assertEquals("com.example.notes", rowText(activity, 0, R.id.tv_app_size));
        assertEquals("Album", rowText(activity, 1, R.id.tv_app_name));
        assertEquals("com.example.album", rowText(activity, 1, R.id.tv_app_size));
        assertNotNull(((ImageView) activity.listView.getChildAt(0).findViewById(R.id.imv_item_app_list)).getDrawable());
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        DeviceApps.installSample();
        // startLoaded ends by clearing the io hook. The reload below therefore runs on the real io
        // scheduler on another thread, which is why the title is polled instead of released.
        MainActivity activity = DeviceApps.startLoaded().get();
        // The new user app is installed after the first load, so only a reload can raise the title
        // to 3.
        DeviceApps.install("com.example.maps", "Maps", false);
        pull(activity.refreshLayout);
        DeviceApps.waitUntil(() -> "简备(3)".equals(activity.getTitle().toString()));
        assertFalse(activity.refreshLayout.isRefreshing());
    }

    @Test
    public void multiSelectEnablesItemsByCountAndSharesOneApk() throws Exception {
        DeviceApps.installSample();
        MainActivity activity = DeviceApps.startLoaded().get();
        // Starts multi-select mode. Its ActionMode lives in the activity's private callback, which
        // multiMode reads.
        shadowOf(activity).clickMenuItem(R.id.action_multi_mode);
        ActionMode mode = multiMode(activity);
        // The mode title is the number of checked rows, as a string.
        assertEquals("0", mode.getTitle());
        assertFalse(activity.refreshLayout.isEnabled());
        // With nothing checked, only select-all is enabled.
        assertEnabled(mode.getMenu(), true, false, false);

        // Checking row 1 (Album) gives a title of "1". Share becomes enabled, and select-all stays
        // enabled because not every row is checked.
        activity.listView.setItemChecked(1, true);
        assertEquals("1", mode.getTitle());
        assertEnabled(mode.getMenu(), true, false, true);

        mode.getMenu().performIdentifierAction(R.id.action_share, 0);
        // The started activity is a chooser. The actual send intent is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content uri's path ends with the canonical path of Album's installed apk.
        assertTrue(uri.getPath().endsWith(apkOf("com.example.album")));
        // Sharing clears the checks and ends the mode.
        assertEquals(0, activity.listView.getCheckedItemCount());
        assertTrue(activity.refreshLayout.isEnabled());
    }

    @Test
    public void multiSelectAllUndoAndShareSeveral() throws Exception {
        DeviceApps.installSample();
        MainActivity activity = DeviceApps.startLoaded().get();
        shadowOf(activity).clickMenuItem(R.id.action_multi_mode);
        ActionMode mode = multiMode(activity);
        // Select-all checks both rows, which disables select-all and enables undo and share.
        mode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertEquals("2", mode.getTitle());
        assertEquals(2, activity.listView.getCheckedItemCount());
        assertEnabled(mode.getMenu(), false, true, true);
        // Undo clears every check.
        mode.getMenu().performIdentifierAction(R.id.action_select_undo, 0);
        assertEquals(0, activity.listView.getCheckedItemCount());

        // Starts multi-select mode again and reads the ActionMode that the callback currently
        // holds.
        shadowOf(activity).clickMenuItem(R.id.action_multi_mode);
        mode = multiMode(activity);
        mode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Two selected apps give ACTION_SEND_MULTIPLE, with the uris in list order: Notes first,
        // then Album.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(0).getPath().endsWith(apkOf("com.example.notes")));
        assertTrue(uris.get(1).getPath().endsWith(apkOf("com.example.album")));

        // An app uninstalled since the list loaded is skipped; the others are still shared.
        shadowOf(activity).clickMenuItem(R.id.action_multi_mode);
        mode = multiMode(activity);
        mode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        // Notes is removed after both rows are checked but before share runs. The remaining single
        // apk then goes out as a plain ACTION_SEND.
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        mode.getMenu().performIdentifierAction(R.id.action_share, 0);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith(apkOf("com.example.album")));
    }

    @Test
    public void searchFiltersByNameCaseSensitively() throws Exception {
        DeviceApps.installSample();
        MainActivity activity = DeviceApps.startLoaded().get();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        SearchView search = activity.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, activity.searchListView.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());

        View field = search.findFocus();
        assertNotNull(field);
        // With submit set to false, only the text-change path runs, and that is where the filter
        // is applied.
        search.setQuery("Al", false);
        // Typing keeps the field focused, so the user can go on typing.
        assertTrue(field.isFocused());
        // "Al" matches Album only.
        assertEquals(1, activity.searchAdapter.getCount());
        assertEquals("Album", ((AppInfo) activity.searchAdapter.getItem(0)).getAppName());
        // "al" matches neither name, because the match is case-sensitive.
        search.setQuery("al", false);
        assertEquals(0, activity.searchAdapter.getCount());
        // An empty query lists both apps again.
        search.setQuery("", false);
        assertEquals(2, activity.searchAdapter.getCount());

        // A full back key press (down, then up) closes search and restores the main list.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.searchListView.getVisibility());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
    }

    @Test
    public void aboutShowsTheVersionSharesThisApkAndOpensTheMarket() throws Exception {
        // No apps are installed here, because only the about screen is used.
        MainActivity activity = DeviceApps.startLoaded().get();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        shadowOf(about).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing from the about screen sends this app's own installed apk.
        assertTrue(uri.getPath().endsWith(apkOf(app.getPackageName())));

        shadowOf(about).clickMenuItem(R.id.action_grade);
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.renrera.tools.purebackup", market.getDataString());

        // Home-as-up is enabled, and tapping home finishes the about screen.
        assertNotEquals(0, about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void exitFinishesAndBackExitsOnASecondQuickPress() throws Exception {
        MainActivity activity = DeviceApps.startLoaded().get();
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());

        activity = DeviceApps.startLoaded().get();
        // A single back press only shows the toast and does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // After 3 seconds, the next press is not taken as a quick second press. It only shows the
        // toast again, and the immediate press after it then finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInOpensTheStandInScreen() throws Exception {
        MainActivity activity = DeviceApps.startLoaded().get();
        shadowOf(activity).clickMenuItem(R.id.action_login);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpUmcActivity.class.getName(), intent.getComponent().getClassName());
        // The sign-in intent carries the app id and key strings as extras.
        assertEquals("YOUR_UMC_APP_ID", intent.getStringExtra(JumpUmcActivity.EXTRA_APP_ID));
        assertEquals("YOUR_UMC_APP_KEY", intent.getStringExtra(JumpUmcActivity.EXTRA_APP_KEY));
        JumpUmcActivity signIn = Robolectric.buildActivity(JumpUmcActivity.class, intent).setup().get();
        ViewGroup content = signIn.findViewById(android.R.id.content);
        // The sign-in screen built from that intent shows a text view, as the first content child,
        // whose text contains "不可用".
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("不可用"));
    }

    @Test
    public void teardownWhileLoadingLeavesTheListEmpty() throws Exception {
        DeviceApps.installSample();
        TestScheduler io = DeviceApps.holdLoads();
        ActivityController<MainActivity> controller = DeviceApps.startMain();
        // The activity is destroyed while its load is still held. Releasing afterwards must leave
        // the adapter empty, so results that arrive after destroy are not applied.
        controller.pause().stop().destroy();
        DeviceApps.release(io);
        assertEquals(0, controller.get().adapter.getCount());
    }

    private String apkOf(String packageName) throws Exception {
        // The canonical path is used because assertions compare it as a suffix of the content uri
        // path, so both sides need the same form.
        return new File(app.getPackageManager().getApplicationInfo(packageName, 0).sourceDir).getCanonicalPath();
    }

    private static ActionMode multiMode(MainActivity activity) throws Exception {
        // Reads the private field multiChoiceCallback and returns the callback's actionMode field.
        // Renaming either field makes this throw.
        Field callback = MainActivity.class.getDeclaredField("multiChoiceCallback");
        callback.setAccessible(true);
        return ((MultiChoiceCallback) callback.get(activity)).actionMode;
    }

    /**
     * The flags are given in the order select-all, undo, share.
     */
    private static void assertEnabled(Menu menu, boolean selectAll, boolean undo, boolean share) {
        assertEquals(selectAll, menu.findItem(R.id.action_select_all).isEnabled());
        assertEquals(undo, menu.findItem(R.id.action_select_undo).isEnabled());
        assertEquals(share, menu.findItem(R.id.action_share).isEnabled());
    }

    /** The layout's own gesture ends in an animation that Robolectric doesn't draw: call its listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The private field is looked up by its name, so renaming mListener in the support library
        // makes this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
