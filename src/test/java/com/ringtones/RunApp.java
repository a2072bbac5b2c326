/*
 * Runs the launcher screen once against a chosen server and prints what it ends up showing. The
 * refresh is held in a paused executor, then run to the end, and its results are delivered on the
 * main looper before anything is printed.
 */
package com.ringtones;

import static com.ringtones.RingtoneListTest.items;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app with Robolectric as its host, against the server given with -Dserver:
 * mvn -B test -Dtest=RunApp -Dserver=http://127.0.0.1:8000/
 * Not one of the tests: plain `mvn -B test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Without -Dserver the default is saved, so Refresh leaves its URLs as written.
        Preferences.saveServer(RuntimeEnvironment.getApplication(),
                System.getProperty("server", Preferences.DEFAULT_SERVER));
        RingtoneList activity = Robolectric.buildActivity(RingtoneList.class).setup().get();
        // runAll finishes the background work. idle then runs the main-thread steps that the work
        // queued, so the lists and any dialog reflect the finished refresh.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Categories: " + items(activity.findViewById(R.id.list_slidermenu)));
        System.out.println("Ringtones of " + activity.getTitle() + ": "
                + items(activity.findViewById(R.id.list_ringtones)));
        // A dialog is printed only if it is still showing, such as the version alert that
        // CallWSTest checks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": "
                    + shadowOf(dialog).getMessage());
        }
    }
}
