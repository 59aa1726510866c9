/*
 * Tests SettingsActivity against the shared GallerySettings, with WearListen and PhoneRecorder
 * running so messages for the watch are recorded. setUp stores known values before building the
 * activity, so its controls can be checked against them. The tests show that a choice changes only
 * the screen until back saves and sends it, and that removing everything asks for a node and then
 * a confirmation.
 */
package org.dordalin.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.CompoundButton;
import com.google.android.gms.wearable.DataMap;
import java.io.File;
import org.dordalin.gallery.PhoneRecorder;
import org.dordalin.gallery.R;
import org.dordalin.gallery.Ui;
import org.dordalin.gallery.helpers.GallerySettings;
import org.dordalin.gallery.listeners.WearListen;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.liba.PublicConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WearListen> watch;
    private ServiceController<PhoneRecorder> recorder;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built, so the checks below know what it should show.
        GallerySettings.INSTANCE.setQuality(PublicConstants.Quality.HIGH);
        GallerySettings.INSTANCE.setSortMethod(PublicConstants.SortMethod.byName);
        GallerySettings.INSTANCE.setAlwaysOn(true);
        GallerySettings.INSTANCE.setTurboMode(false);
        watch = Robolectric.buildService(WearListen.class).create();
        recorder = Robolectric.buildService(PhoneRecorder.class).create();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        watch.destroy();
        recorder.destroy();
        // The recorder's lists are static, so clearing keeps requests from leaking into the next
        // test.
        PhoneRecorder.clear();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private File storedAlbum() throws Exception {
        File photo = new ImageRepository(app).resolveFile("/Walk/1.jpg");
        // createNewFile returns false for an existing file, so this also proves the test starts
        // without it.
        assertTrue(photo.createNewFile());
        return photo;
    }

    @Test
    public void showsTheSettingsAndChoosingChangesOnlyTheScreen() {
        assertTrue(checked(R.id.rb_quality_high));
        assertTrue(checked(R.id.rb_sort_name));
        assertTrue(checked(R.id.sw_always_on));
        assertFalse(checked(R.id.sw_turbo));

        activity.findViewById(R.id.rb_quality_low).performClick();

        assertTrue(checked(R.id.rb_quality_low));
        // A choice alone leaves the stored setting at HIGH and sends nothing.
        assertEquals(PublicConstants.Quality.HIGH, GallerySettings.INSTANCE.getQuality());
        assertTrue(PhoneRecorder.REQUESTS.isEmpty());
    }

    @Test
    public void backSavesSendsAndCloses() throws Exception {
        activity.findViewById(R.id.rb_quality_low).performClick();

        activity.onBackPressed();

        assertEquals(app.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Back writes the choice to the preferences file "app" under the key quality.
        assertEquals("LOW", app.getSharedPreferences("app", Context.MODE_PRIVATE).getString("quality", null));
        // Waits for SYNC_LIST; the first request recorded must be SETTINGS, so the settings go out
        // before the list sync.
        Ui.await(() -> PhoneRecorder.requested("SYNC_LIST"));
        DataMap settings = PhoneRecorder.REQUESTS.get(0);
        assertEquals("SETTINGS", settings.getString("ARG_TARGET"));
        assertEquals("LOW", settings.getString("ARG_QUALITY"));
        assertEquals(PublicConstants.Quality.LOW, GallerySettings.INSTANCE.getQuality());
    }

    @Test
    public void removeAllOnTheChosenWatch() throws Exception {
        File photo = storedAlbum();

        activity.findViewById(R.id.bt_remove_all).performClick();
        // The watch node is picked first and then confirmed; each dialog is found by its fragment
        // tag.
        Ui.clickInDialog(activity, "CHOOSE_NODE", R.id.bt_ok);
        Ui.clickInDialog(activity, "CONFIRM", R.id.bt_ok);

        // Confirming deletes the stored picture and sends REMOVE_ALL.
        assertFalse(photo.exists());
        assertTrue(PhoneRecorder.requested("REMOVE_ALL"));
        assertEquals(app.getString(R.string.remove_started), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sayingNoSendsNothing() throws Exception {
        File photo = storedAlbum();

        activity.findViewById(R.id.bt_remove_all).performClick();
        Ui.clickInDialog(activity, "CHOOSE_NODE", R.id.bt_ok);
        // Cancelling the confirmation keeps the file and sends no request.
        Ui.clickInDialog(activity, "CONFIRM", R.id.bt_cancel);

        assertTrue(photo.exists());
        assertTrue(PhoneRecorder.REQUESTS.isEmpty());
    }
}
