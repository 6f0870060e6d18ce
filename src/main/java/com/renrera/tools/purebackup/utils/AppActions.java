/*
 * Static helpers around PackageManager and Intents: they list installed packages as AppInfo
 * objects, look up apk paths, and share, launch or uninstall a package. getInstalledApps converts
 * each PackageInfo through toAppInfo and filters by the system flag. shareApk pairs with
 * getCurrentApkPath to send this app's own apk.
 */
package com.renrera.tools.purebackup.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renrera.tools.purebackup.R;
import com.renrera.tools.purebackup.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppActions {

    /**
     * 分享apk文件
     *
     * @param filePath apk文件的路径
     */
    public static void shareApk(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri;
            // From Android N a plain file URI can't be passed to other apps. So a FileProvider URI
            // under the authority packageName + ".fileProvider" is used, and the receiver gets
            // read permission; older versions use the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileProvider",
                        file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("application/vnd.android.package-archive");
            // The chooser title wraps the app_name string between two fixed text pieces.
            context.startActivity(Intent.createChooser(intent, "来自"
                    + context.getResources().getString(R.string.app_name) + "的分享"));
        }
    }

    /**
     * 启动应用
     *
     * @param packageName 应用包名
     */
    public static void launchApp(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A package with no launcher activity has no launch intent and isn't started.
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 卸载应用
     *
     * @param packageName 应用包名
     */
    public static void uninstallApp(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            context.startActivity(createUninstallIntent(packageName));
        }
    }

    /**
     * 获取卸载应用的intent
     *
     * @param packageName 应用包名
     * @return 卸载应用的intent
     */
    public static Intent createUninstallIntent(String packageName) {
        // Builds a package: URI, e.g. package:com.example.app, for the system uninstall screen;
        // NEW_TASK lets it start from a non-activity context.
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 获取应用apk文件路径
     *
     * @param packageName 应用包名
     * @return 应用apk文件路径
     */
    public static String getApkPath(Context context, String packageName) {
        String dir = null;

        // Returns null for an empty name, or for a package that isn't installed after printing the
        // lookup error.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (pkgInfo != null) {
                    ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    dir = appInfo.sourceDir;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return dir;
    }

    /**
     * @param isSystem 是否系统应用
     * @return 应用列表
     */
    public static List<AppInfo> getInstalledApps(Context context, boolean isSystem) {

        List<AppInfo> list = new ArrayList<>();

        PackageManager pm = context.getPackageManager();

        // Flag 0 asks for basic package info only; every package is still converted, with its
        // label and icon loaded, before the filter runs.
        List<PackageInfo> pkgInfos = pm.getInstalledPackages(0);

        for (PackageInfo pkgInfo : pkgInfos) {
            AppInfo appInfo = toAppInfo(pm, pkgInfo);

            // Equality with isSystem keeps exactly one group: true gives only system apps, false
            // only the rest.
            if (appInfo != null && appInfo.isSystem() == isSystem) {
                list.add(appInfo);
            }
        }

        return list;
    }

    private static AppInfo toAppInfo(PackageManager pm, PackageInfo pkgInfo) {

        AppInfo appInfo = null;

        // A null manager or package info yields null, which getInstalledApps skips.
        if (pm != null && pkgInfo != null) {
            ApplicationInfo info = pkgInfo.applicationInfo;
            String packageName = pkgInfo.packageName;
            String name = info.loadLabel(pm).toString();
            Drawable icon = info.loadIcon(pm);
            String sourceDir = info.sourceDir;
            String versionName = pkgInfo.versionName;
            int versionCode = pkgInfo.versionCode;
            // Bit test: nonzero means FLAG_SYSTEM is set among the other flags.
            boolean isSystem = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            appInfo = new AppInfo(packageName, name, icon, sourceDir, versionName, versionCode, isSystem);
        }
        return appInfo;
    }

    /**
     * Path of this app's own apk, or null if the lookup fails.
     */
    public static String getCurrentApkPath(Context context) {
        return getApkPath(context, context.getPackageName());
    }
}
