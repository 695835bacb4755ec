/*
 * Forwards a click to onThrottledClick only when more than 1000 ms have passed since the previous
 * click.
 */
package com.dalrivio.taqseedFree;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime;

    public abstract void onThrottledClick(View v);

    @Override
    public final void onClick(View view) {
        final long currentTime = SystemClock.uptimeMillis();
        final long elapsedTime = currentTime - lastClickTime;
        // Stored even for ignored clicks, so taps every 800 ms keep being dropped after the first.
        lastClickTime = currentTime;
        // Ignore duplicated click between 1000 ms
        if (elapsedTime <= 1000) return;
        onThrottledClick(view);
    }
}
