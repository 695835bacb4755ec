/*
 * Pairs a drawable resource id with a display name for one IconAdapter row; both fields are public
 * and also exposed through getters.
 */
package com.dalrivio.taqseedFree.icons;

public class IconItem {
    public int iconRes;
    public String name;

    public IconItem(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }


    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
