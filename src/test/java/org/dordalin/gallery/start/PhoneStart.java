/*
 * Runs the phone side's launcher activity under Robolectric against a faked media store holding
 * three pictures in two albums. It waits for the album list to fill, prints each album row with
 * its checkbox state, and checks that the first row is Camera. The activity is found through the
 * package manager's launcher query rather than named directly: it is the launcher entry whose
 * class name ends in LocalAlbumsActivity.
 */
package org.dordalin.gallery.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import java.util.List;
import org.dordalin.gallery.MediaStoreFake;
import org.dordalin.gallery.R;
import org.dordalin.gallery.Ui;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the phone app from its launcher with a few pictures on the device, and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        MediaStoreFake media = MediaStoreFake.install();
        // Two of the three pictures share the album Camera, so the list below expects two rows,
        // not three.
        media.add(tmp.getRoot(), "Camera", "1.jpg", 1200);
        media.add(tmp.getRoot(), "Holidays", "2.jpg", 2400);
        media.add(tmp.getRoot(), "Camera", "3.jpg", 900);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        String phone = null;
        for (ResolveInfo info : found) {
            // If several launcher entries match, the last one wins; if none does, phone stays null
            // and Class.forName below throws.
            if (info.activityInfo.name.endsWith(".LocalAlbumsActivity")) phone = info.activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(phone);
        // The intent is given the chosen class, so the activity gets the launcher action and
        // category with it; setup runs the activity through creation to resumed and visible.
        Activity activity = Robolectric.buildActivity(start, launcher.setClassName(launcher.getPackage(), phone)).setup().get();
        ViewGroup list = activity.findViewById(R.id.fileList);
        // Waits until both albums have a row before the list is read.
        Ui.await(() -> list.getChildCount() == 2);

        System.out.println("== " + activity.getTitle() + ": " + activity.getString(R.string.title_local_albums));
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox album = list.getChildAt(i).findViewById(R.id.ch_album);
            System.out.println((album.isChecked() ? "[x] " : "[ ] ") + album.getText());
        }
        // Only the first row's name is asserted; the printed lines are for a person reading the
        // output.
        assertEquals("Camera", ((CheckBox) list.getChildAt(0).findViewById(R.id.ch_album)).getText().toString());
    }
}
