/*
 * Holds one app row: its icon, display label and package name. These are set once in the
 * constructor and then read by the adapter and by the picker's click and search code.
 */
package com.dalrivio.taqseedFree.apps;

import android.graphics.drawable.Drawable;

public class AppItem {
    private Drawable icon;
    private String label;
    private String packageName;
    public AppItem(Drawable icon, String label, String packageName) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }}
