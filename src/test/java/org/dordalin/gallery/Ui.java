/*
 * Test helpers that poll a condition while running the main looper, and that find and click views
 * inside shown dialog fragments; inDialog and clickInDialog both build on await.
 */
package org.dordalin.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import java.util.function.BooleanSupplier;

/** Waits and clicks for tests, running the main looper meanwhile. */
public final class Ui {
    private Ui() {
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give roughly five seconds before failing; the looper is
        // idled before each check so posted work can make the condition true.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The view of the shown dialog fragment with that tag, once it shows. */
    public static View inDialog(Activity activity, String tag, int id) throws InterruptedException {
        // A one-element array lets the lambda hand the found view back.
        View[] found = new View[1];
        await(() -> {
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            // A fragment that exists but has no dialog yet counts as not shown.
            found[0] = dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(id);
            return found[0] != null && found[0].isShown();
        });
        return found[0];
    }

    public static void clickInDialog(Activity activity, String tag, int id) throws InterruptedException {
        inDialog(activity, tag, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
