/*
 * Starts the app's launcher activity under Robolectric the way Android's launcher would; other
 * tests reuse launch, and start also echoes Android's log to standard output.
 */
package com.drasatix.dancing.smash.game.tiles.circles.beat.piano.rhythm.hop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: launches the app as Android does and prints its log. Run with -Dtest=LaunchApp. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager gives the launcher intent from the manifest; with no launcher
        // activity it is null and the next line throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work posted to the main looper during startup, such as Handler callbacks, before
        // callers inspect the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        launch();
    }
}
