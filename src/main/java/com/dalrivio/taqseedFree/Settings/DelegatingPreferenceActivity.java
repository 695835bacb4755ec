/*
 * Routes a framework PreferenceActivity through an AppCompatDelegate so it gets AppCompat's
 * content views, menu inflater and title handling. Every override fetches the same lazily created
 * delegate via getDelegate. Content-view and menu calls go only to the delegate, while lifecycle
 * calls reach both the superclass and the delegate. In onCreate the delegate is set up before the
 * superclass; in the other lifecycle overrides it is called after the superclass.
 */
package com.dalrivio.taqseedFree.Settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

    /**
     * Null until the first getDelegate call; afterwards it is the one delegate reused for the life
     * of the activity.
     */
    private AppCompatDelegate delegate;

    // Lazily creates the AppCompat delegate that backs this preference activity.
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // The second argument is the AppCompatCallback; passing null registers none.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Views are added through the delegate rather than the framework window, so they land in
        // the layout AppCompat manages.
        getDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This _must_ be called before super.onCreate
       getDelegate().installViewFactory();
        // The delegate's own onCreate also receives the saved state before super.onCreate runs.
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Passes each title change to the delegate, so the title AppCompat shows follows the
        // activity's.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
