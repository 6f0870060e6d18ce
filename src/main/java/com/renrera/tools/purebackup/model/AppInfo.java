/*
 * Holds one installed package's display and version data; AppActions.toAppInfo fills it from
 * PackageManager, and the app lists and search filter show it.
 */
package com.renrera.tools.purebackup.model;

import android.graphics.drawable.Drawable;

public class AppInfo {

    private Drawable icon;
    /**
     * True when the package has ApplicationInfo.FLAG_SYSTEM set; getInstalledApps filters on it.
     */
    private boolean system;
    private String appName;
    private String packageName;
    /**
     * Path of the package's apk file, taken from ApplicationInfo.sourceDir.
     */
    private String sourcePath;
    /**
     * Both version values come from PackageInfo: versionName may be null, and versionCode is the
     * int code.
     */
    private int versionCode;
    private String versionName;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Argument order differs from field order: package name comes first, app name second, and
     * version name comes before version code.
     */
    public AppInfo(String packageName,
                   String appName,
                   Drawable icon,
                   String sourcePath,
                   String versionName,
                   int versionCode,
                   boolean system) {
        this.setAppName(appName);
        this.setIcon(icon);
        this.setPackageName(packageName);
        this.setSourcePath(sourcePath);
        this.setVersionName(versionName);
        this.setVersionCode(versionCode);
        this.setSystem(system);
    }

    /**
     * Debug text listing every field, including the icon's default object text and the system
     * flag.
     */
    @Override
    public String toString() {
        return "App包名：" + getPackageName() + "\n"
                + "App名称：" + getAppName() + "\n"
                + "App图标：" + getIcon() + "\n"
                + "App路径：" + getSourcePath() + "\n"
                + "App版本号：" + getVersionName() + "\n"
                + "App版本码：" + getVersionCode() + "\n"
                + "是否系统App：" + isSystem();
    }

    /**
     * Shorter user-facing text without the icon or the system flag, one field per line.
     */
    public String describe() {
        return "应用包名：" + getPackageName() + "\n"
                + "应用名称：" + getAppName() + "\n"
                + "应用路径：" + getSourcePath() + "\n"
                + "应用版本号：" + getVersionName() + "\n"
                + "应用版本码：" + getVersionCode();
    }
}
