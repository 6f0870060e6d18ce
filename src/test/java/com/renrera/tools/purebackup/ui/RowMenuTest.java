/*
 * Taps a row's more button, runs one item from the popup menu, and checks what that item does to
 * the row's app: a details dialog, uninstall, open, share, or backup. Before each test the sample
 * apps are installed, and the backup directory (or a file left at its path) is removed, so a
 * backup from an earlier test cannot satisfy the checks. The test then records Notes' apk file and
 * starts a loaded MainActivity. The backup tests either grant storage permissions up front, or go
 * through PermissionActivity to reach the denial and rationale dialogs.
 */
package com.renrera.tools.purebackup.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.MenuAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renrera.tools.purebackup.R;
import com.renrera.tools.purebackup.model.AppInfo;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A row's more button opens its popup menu, and each item acts on that row's app.
 */
@RunWith(RobolectricTestRunner.class)
public class RowMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private File notesApk;

    @Before
    public void start() throws Exception {
        DeviceApps.installSample();
        File dir = new File(MainActivity.backupDir);
        // listFiles is called only on a directory. Any other path yields an empty array, and the
        // loop is skipped.
        for (File old : dir.isDirectory() ? dir.listFiles() : new File[0]) {
            old.delete();
        }
        // This removes the now-empty directory, or the plain file that
        // backupFailuresAreToldAndCopyNothing creates at the same path.
        dir.delete();
        // This is the installed apk that backups are compared against byte for byte and that one
        // test deletes.
        notesApk = new File(app.getPackageManager().getApplicationInfo("com.example.notes", 0).sourceDir);
        activity = DeviceApps.startLoaded().get();
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    /** Taps the row's more button and picks itemId from the popup menu it shows. */
    private void pick(int row, int itemId) {
        // Advances the main looper clock by one second so queued work, including delayed posts,
        // runs before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.listView.getChildAt(row).findViewById(R.id.imv_more).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's content is a ListView of the popup menu. performIdentifierAction returns
        // true only when it finds and runs the item.
        MenuAdapter menu = (MenuAdapter) ((ListView) popup.getContentView()).getAdapter();
        assertTrue(menu.getAdapterMenu().performIdentifierAction(itemId, 0));
    }

    @Test
    public void appInfoShowsTheRowsDetails() {
        pick(0, R.id.action_app_info);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("应用详情", dialog.getTitle());
        // The message is exactly what AppInfo.describe() returns for row 0, and it includes the
        // package name.
        assertEquals(((AppInfo) activity.adapter.getItem(0)).describe(), dialog.getMessage());
        assertTrue(dialog.getMessage().toString().contains("com.example.notes"));
    }

    @Test
    public void uninstallAndOpenActOnTheirOwnRow() {
        // Row 1 is Album, so uninstall targets "package:com.example.album" and not the first row.
        pick(1, R.id.action_unInstall);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.album"), uninstall.getData());

        pick(0, R.id.action_open);
        // The component is the launcher activity that DeviceApps.install registered for each user
        // app.
        assertEquals("com.example.notes.Main",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An app with no launcher activity can't be opened: nothing starts.
        shadowOf(app.getPackageManager()).removeActivity(
                new ComponentName("com.example.notes", "com.example.notes.Main"));
        pick(0, R.id.action_open);
        // getNextStartedActivity returns null, which means open started nothing at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheInstalledApkThroughTheFileProvider() throws Exception {
        pick(0, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent grants read access to its uri, which the receiving app needs in order to
        // open the apk.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri goes through the app's FileProvider authority, and its path ends with the
        // canonical path of the installed apk.
        assertEquals("com.renrera.tools.purebackup.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(notesApk.getCanonicalPath()));
    }

    @Test
    public void backupCopiesTheInstalledApkIntoEasyBackup() throws Exception {
        // Granting both storage permissions lets backup start directly, without going through
        // PermissionActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(0, R.id.action_backup);
        // The latest dialog is a progress dialog that is still showing while the copy runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        String done = "成功备份到" + MainActivity.backupDir + "目录";
        // The copy runs on the real io scheduler (startLoaded cleared the hook), so the success
        // toast is polled for.
        DeviceApps.waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        File backup = new File(MainActivity.backupDir, "com.example.notes.apk");
        // The backup is named after the package with ".apk", and its bytes equal the installed
        // apk's bytes.
        assertArrayEquals(Files.readAllBytes(notesApk.toPath()), Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void backupFailuresAreToldAndCopyNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file where the folder should be: the folder can't be made.
        File dir = new File(MainActivity.backupDir);
        // Only the parent is created, and a plain file then takes the backup directory's path, so
        // the directory cannot be made.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        pick(0, R.id.action_backup);
        // The error toast is checked without waiting, because this failure is reported before any
        // copy starts.
        assertEquals("无法创建备份目录", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The file that was in the way is left untouched.
        assertTrue(dir.isFile());

        // The installed apk is gone: the copy fails.
        assertTrue(dir.delete() && notesApk.delete());
        pick(0, R.id.action_backup);
        DeviceApps.waitUntil(() -> "备份失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deniedStoragePermissionGivesTheSettingsDialog() {
        // No permissions are granted, so backup starts PermissionActivity instead of copying.
        pick(0, R.id.action_backup);
        // The first pass asks for a rationale (none here), the second requests the permissions.
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Intent request = shadowOf(activity).getNextStartedActivity();
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        // -1 is PERMISSION_DENIED, passed here for both requested permissions.
        permissions.onRequestPermissionsResult(0, asked, new int[]{-1, -1});
        // One second of clock lets the settings dialog, which is posted after the denial, appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // Declining the settings dialog gives the denial toast, and no backup file is made.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未授予相机权限或存储权限！无法使用该功能", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(MainActivity.backupDir, "com.example.notes.apk").exists());
    }

    @Test
    public void rationaleGivesTheRationaleDialog() {
        // With a rationale wanted for the read permission, the first PermissionActivity pass shows
        // the rationale dialog itself.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        pick(0, R.id.action_backup);
        Intent request = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(PermissionActivity.class, request).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
