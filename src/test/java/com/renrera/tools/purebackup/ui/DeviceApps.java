package com.renrera.tools.purebackup.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the launcher: installs apps into Robolectric's package manager,
 * starts MainActivity through the manifest's launcher intent and waits for the main looper.
 */
public class DeviceApps {

    /**
     * Installs a package whose apk is a real file; a user app also gets a launcher activity.
     */
    public static File install(String packageName, String label, boolean system) throws Exception {
        File apk = new File(Files.createTempDirectory("app").toFile(), "base.apk");
        Files.write(apk.toPath(), ("apk of " + packageName).getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ShadowPackageManager pm = packageManager();
        pm.installPackage(info);
        if (!system) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
        return apk;
    }

    /**
     * Two user apps and one system app; this app itself counts as preinstalled, so the user list
     * holds the two installed here alone.
     */
    public static void installSample() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        packageManager().getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        install("com.example.notes", "Notes", false);
        install("com.example.album", "Album", false);
        install("com.example.settings", "Settings", true);
    }

    public static ActivityController<MainActivity> startMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> main = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(main, launch).setup();
    }

    /**
     * Holds the app's io work until release, as a device would still be loading when the screen
     * first shows.
     */
    public static TestScheduler holdLoads() {
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        return io;
    }

    public static void release(TestScheduler io) {
        RxJavaHooks.setOnIOScheduler(null);
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts MainActivity and lets its list load.
     */
    public static ActivityController<MainActivity> startLoaded() throws Exception {
        TestScheduler io = holdLoads();
        ActivityController<MainActivity> controller = startMain();
        release(io);
        return controller;
    }

    /**
     * Runs the main looper until the condition holds; work on rx threads posts back to it.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    private static ShadowPackageManager packageManager() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        return shadowOf(pm);
    }
}
