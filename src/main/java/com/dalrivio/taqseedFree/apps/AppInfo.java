/*
 * Reads the packages installed on the device through the package manager and turns each one into
 * an AppInfo holding its label, icon, package name and version. The instance that calls
 * listInstalled only supplies the Context; its own fields stay at their defaults.
 */
package com.dalrivio.taqseedFree.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    public Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    private String label = "";
    private Drawable icon;
    private String packageName = "";
    private String versionName = "";
    private int versionCode = 0;

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public ArrayList<AppInfo> listInstalled(boolean includeAll) {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < list.size(); i++) {
            PackageInfo packageInfo = list.get(i);
            // With includeAll false, packages whose versionName is null are skipped; with true,
            // every installed package is kept.
            if (!includeAll) {
                if ((packageInfo.versionName == null)) continue;
            }
            AppInfo app = new AppInfo(context);
            app.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            app.packageName = packageInfo.packageName;
            app.versionName = packageInfo.versionName;
            app.versionCode = packageInfo.versionCode;
            // The label and icon are loaded once per package, so the cost grows with the number of
            // installed packages.
            app.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
            apps.add(app);
        }
        return apps;
    }

    public String getPackageName() {
        return packageName;
    }
}
