/*
 * Holds one Activity reference in a private field and exposes no accessors.
 */
package com.dalrivio.taqseedFree.backup;

import android.app.Activity;

public class ActivityHolder {
    private Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }


}
