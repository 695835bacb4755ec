/*
 * Provides two static view animations that report their progress to an optional AnimationListener.
 * fadeInView makes a view visible at zero alpha and animates it to fully opaque through
 * ViewCompat. reveal grows a circle from a point near the view's right edge. Only fadeInView uses
 * the listener's boolean results: a false return switches the drawing cache on for the fade and
 * off when it ends.
 */
package com.miguelcatalan.materialsearchview.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class AnimationUtil {

    /**
     * Public and non-final, so any caller can change this shared value for every later reader.
     */
    public static int ANIMATION_DURATION_MEDIUM = 400;

    public interface AnimationListener {

        // called when the animation is cancelled
        boolean onAnimationCancel(View view);

        // called when the animation ends
        boolean onAnimationEnd(View view);

        // called when the animation starts
        boolean onAnimationStart(View view);
    }

    public static void fadeInView(final View view, int duration, final AnimationListener callback) {

        view.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 so the fade always starts from fully transparent, even if the view
        // was partly visible.
        view.setAlpha(0.0f);

        // With a null callback, null is passed to setListener, so the fade runs with no progress
        // callbacks.
        ViewPropertyAnimatorListener listener = null;
        if (callback != null) {
            listener = new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    // A false return switches the drawing cache on for the fade; true leaves the
                    // cache as it was.
                    if (!callback.onAnimationStart(view)) {
                        view.setDrawingCacheEnabled(true);
                    }
                }

                @Override
                public void onAnimationEnd(View view) {
                    if (!callback.onAnimationEnd(view)) {
                        view.setDrawingCacheEnabled(false);
                    }
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            };
        }

        ViewCompat.animate(view).alpha(1.0f).setDuration(duration).setListener(listener);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void reveal(final View view, final AnimationListener callback) {

        final float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24.0F, view.getResources().getDisplayMetrics()
        );
        // The centre sits 24dp in from the right edge and halfway down. For example, at density
        // 2.0 that is 48px; a 1080×112 view gives x = 1032 and y = 56, with an end radius of 1080.
        int x = view.getWidth() - (int) px;
        int y = view.getHeight() / 2;
        float startRadius = 0f;
        float endRadius = (float) Math.max(view.getWidth(), view.getHeight());

        // createCircularReveal exists only from API 21, and the TargetApi annotation does not
        // check this at runtime. If the view is not yet laid out, its size is 0 and so is the end
        // radius.
        Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius);

        // The view is made visible before the animation starts so the growing circle has something
        // to draw.
        view.setVisibility(View.VISIBLE);
        // Unlike fadeInView, this method calls callback without a null check, so callback must be non-null.
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                callback.onAnimationStart(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                callback.onAnimationCancel(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }
}
