/*
 * Follows the app from its launcher intent through each screen it opens on its own, building each
 * one with Robolectric from the intent the previous one started. A screen gets 100 ms to settle
 * before its snapshot and title are recorded, then 5 seconds of looper time to start the next. The
 * walk ends when nothing was started or after 20 screens.
 */
package com.dalrivio.taqseedFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): launches the manifest's launcher activity under Robolectric and lets the
 * app's own code carry on, following each screen it starts. Saves target/screen-N-Name.png and prints each
 * screen's title; stops where the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers (FirebaseInitProvider among them) as the process starts.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Acquiring a client for each declared authority makes Robolectric create that
            // provider, so provider start-up code runs before the first screen.
            app.getContentResolver().acquireContentProviderClient(provider.authority);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        new File("target").mkdirs();
        // The limit of 20 ends the walk if screens keep starting one another.
        for (int n = 1; intent != null && n <= 20; n++) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            File png = new File("target", "screen-" + n + "-" + screen.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + n + ": " + screen.getSimpleName() + " \"" + activity.getTitle() + "\" -> " + png);
            // Five seconds of main-looper time lets delayed starts fire before asking for the next
            // screen.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // The application's shadow collects screens started by any activity, so the last
            // screen's starts are found here.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("The app waits for the user.");
    }

    private static void save(View view, File file) throws Exception {
        // Falls back to 480 by 800 when the view has no laid-out size.
        int w = view.getWidth() > 0 ? view.getWidth() : 480, h = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
