/*
 * Exercises the phone screen that lists a watch's albums, with the WearListen, ListeinSerivice and
 * PhoneRecorder services created around it. Before each test, two albums, Trip and Home, are
 * created as empty files in ImageRepository. Each test then opens the activity, confirms the
 * CHOOSE_NODE dialog and reads back the rows of rv_albums as album names. Tests rename or remove
 * rows through their buttons and dialogs, or push album answers with WearMessageSender to see how
 * the list reacts. PhoneRecorder's static records are cleared after each test.
 */
package org.dordalin.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.dordalin.gallery.ListeinSerivice;
import org.dordalin.gallery.PhoneRecorder;
import org.dordalin.gallery.R;
import org.dordalin.gallery.Ui;
import org.dordalin.gallery.helpers.WearImageSender;
import org.dordalin.gallery.listeners.WearListen;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.gallery.models.WearClient;
import org.dordalin.gallery.modules.WearMessageSender;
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
public class WearAlbumsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ImageRepository store = new ImageRepository(app);
    /**
     * The Google API client from WearClient sends messages as a watch would and is used to look up
     * the local node id.
     */
    private final GoogleApiClient client = new WearClient(app).getClient();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private WearAlbumsActivity activity;

    @Before
    public void setUp() throws Exception {
        services.add(Robolectric.buildService(WearListen.class).create());
        services.add(Robolectric.buildService(ListeinSerivice.class).create());
        services.add(Robolectric.buildService(PhoneRecorder.class).create());
        // createNewFile returns false if the file already exists, so these asserts also catch
        // leftovers from an earlier test.
        assertTrue(store.resolveFile("/Trip/1.jpg").createNewFile());
        assertTrue(store.resolveFile("/Home/2.jpg").createNewFile());
    }

    @After
    public void tearDown() {
        services.forEach(ServiceController::destroy);
        // PhoneRecorder keeps its records in static fields, which outlive the service destroyed
        // above.
        PhoneRecorder.clear();
    }

    private void openOnTheWatch() throws Exception {
        activity = Robolectric.buildActivity(WearAlbumsActivity.class).setup().get();
        Ui.clickInDialog(activity, "CHOOSE_NODE", R.id.bt_ok);
    }

    private List<String> shown() {
        // Robolectric lays out the list during setup, so its child views are the rows on screen;
        // names are read in view order.
        ViewGroup rows = activity.findViewById(R.id.rv_albums);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tx_name)).getText().toString());
        }
        return names;
    }

    private View row(String album, int button) {
        // The row index is looked up by name through shown(), so callers need not track positions
        // that shift after a rename or removal.
        return ((ViewGroup) activity.findViewById(R.id.rv_albums)).getChildAt(shown().indexOf(album)).findViewById(button);
    }

    private void rename(String album, String name) throws Exception {
        // The rename dialog is expected to open with the current album name filled in, which is
        // checked before it is replaced.
        row(album, R.id.ibt_rename).performClick();
        EditText field = (EditText) Ui.inDialog(activity, "INPUT", R.id.ed_text);
        assertEquals(album, field.getText().toString());
        field.setText(name);
        Ui.clickInDialog(activity, "INPUT", R.id.bt_ok);
    }

    @Test
    public void renameThenRemoveAnAlbum() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openOnTheWatch();
        // Home is listed before Trip, although Trip was created first.
        assertEquals(Arrays.asList("Home", "Trip"), shown());

        rename("Trip", "Walk");
        // After the rename, the picture is found under Walk on disk, not just renamed in the list.
        assertTrue(store.resolveFile("/Walk/1.jpg").exists());
        assertEquals(Arrays.asList("Home", "Walk"), shown());

        row("Home", R.id.ibt_remove).performClick();
        Ui.clickInDialog(activity, "CONFIRM", R.id.bt_ok);
        // The parent of a top-level path is the folder the albums sit in, and Home must be gone
        // from it.
        assertFalse(new File(store.resolveFile("/x").getParentFile(), "Home").exists());
        assertEquals(Arrays.asList("Walk"), shown());
    }

    @Test
    public void invalidOrExistingNameSendsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openOnTheWatch();
        // Requests sent while the screen opened are cleared, so the emptiness check later covers
        // only the two rename attempts.
        PhoneRecorder.clear();

        // A name starting with a dot is refused with the album-name toast, and the INPUT dialog
        // stays open for another try.
        rename("Trip", ".hidden");
        assertEquals(app.getString(R.string.error_album_name), ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.inDialog(activity, "INPUT", R.id.ed_text).isShown());
        ((EditText) Ui.inDialog(activity, "INPUT", R.id.ed_text)).setText("Home");
        // Home already exists, so this second attempt is refused with album_exists.
        Ui.clickInDialog(activity, "INPUT", R.id.bt_ok);

        assertEquals(app.getString(R.string.album_exists), ShadowToast.getTextOfLatestToast());
        // Neither refused name may reach the watch, and the Trip file stays where it was.
        assertTrue(PhoneRecorder.REQUESTS.isEmpty());
        assertTrue(store.resolveFile("/Trip/1.jpg").exists());
    }

    @Test
    public void answerFromAnotherWatchLeavesTheList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openOnTheWatch();

        // The answer is addressed to a node other than the local one, so the list must keep its
        // two albums despite the foreign path.
        new WearMessageSender(client).sendStoredAlbums("another-watch", 1, new String[] {"/x/Elsewhere/1.jpg"});

        assertEquals(Arrays.asList("Home", "Trip"), shown());
    }

    @Test
    public void statusAnswersAskPermissionSayDeniedOrShowEmpty() throws Exception {
        // Storage permission is not granted in this test, so opening the screen is expected to
        // send GET_PERMISSION_FOR_SD.
        openOnTheWatch();
        assertTrue(PhoneRecorder.requested("GET_PERMISSION_FOR_SD"));

        String node = WearImageSender.Companion.resolveNode(client).localNodeId();
        // An answer with status 3 from the local node ends in the access_denied toast.
        new WearMessageSender(client).sendStoredAlbums(node, 3, new String[0]);
        assertEquals(app.getString(R.string.access_denied), ShadowToast.getTextOfLatestToast());

        // Status 1 with an empty list makes the empty-state view visible.
        new WearMessageSender(client).sendStoredAlbums(node, 1, new String[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tx_empty).getVisibility());
    }
}
