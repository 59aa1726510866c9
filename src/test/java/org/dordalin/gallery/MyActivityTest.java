/*
 * Drives MyActivity's gallery of rows in Robolectric against a seeded images store. setUp puts two
 * pictures in Trip and one in Home, syncs so ImageRepository holds a full projection, opens the
 * activity and waits until at least two rows show. The helpers reach a row's cells, count the
 * store's pictures, and pick an entry from the long-click menu fragment tagged TAG_F_MENU.
 * PhoneRecorder is cleared after setup so only messages caused by each test are checked.
 */
package org.dordalin.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.List;
import org.dordalin.gallery.listeners.WearListen;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.gallery.models.WearClient;
import org.dordalin.gallery.modules.WearMessageSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy every service that setUp created.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    private MediaStoreFake media;
    private org.robolectric.android.controller.ActivityController<MyActivity> screen;
    private MyActivity activity;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        services.add(Robolectric.buildService(WearListen.class).create());
        services.add(Robolectric.buildService(ListeinSerivice.class).create());
        services.add(Robolectric.buildService(PhoneRecorder.class).create());
        media = MediaStoreFake.install();
        media.add(tmp.getRoot(), "Trip", "a.jpg", 10);
        media.add(tmp.getRoot(), "Trip", "b.jpg", 11);
        media.add(tmp.getRoot(), "Home", "c.jpg", 12);
        GoogleApiClient client = new WearClient(app).getClient();
        new WearMessageSender(client).sendSync();
        // The activity is built only once the sync has left a stored projection, so it starts with
        // the seeded albums.
        Ui.await(() -> new ImageRepository(app).getFullProjection() != null);
        screen = Robolectric.buildActivity(MyActivity.class).setup();
        activity = screen.get();
        // ll_rows is checked first because cells dereferences it; a non-null cells(1) means a
        // second row exists.
        Ui.await(() -> activity.findViewById(R.id.ll_rows) != null && cells(1) != null);
        PhoneRecorder.clear();
    }

    @After
    public void tearDown() {
        services.forEach(ServiceController::destroy);
        PhoneRecorder.clear();
    }

    private ViewGroup cells(int row) {
        ViewGroup rows = activity.findViewById(R.id.ll_rows);
        // Returns null for a row not yet shown, which lets await poll on it; child 0 of a row
        // holds its cells.
        return row < rows.getChildCount() ? (ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(0) : null;
    }

    private int photos() {
        // The provider ignores the URI, so this counts every row in the seeded table.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private void menu(int row, int column, int item) {
        cells(row).getChildAt(column).performLongClick();
        // Idling runs the posted work that shows the menu fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup menu = (ViewGroup) activity.getFragmentManager().findFragmentByTag("TAG_F_MENU").getView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            Button button = (Button) menu.getChildAt(i);
            // Entries are matched on their shown text; if no button's text equals the string
            // resource, nothing is clicked.
            if (button.getText().toString().equals(app.getString(item))) button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent touch(long time, int action, float x, float y) {
        return MotionEvent.obtain(time, time, action, x, y, 0);
    }

    @Test
    public void aTapZoomsADragMovesADoubleTapGoesBack() {
        cells(0).getChildAt(1).performClick();
        View zoom = activity.findViewById(R.id.imgZoom);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_fragment).getVisibility());

        long t = SystemClock.uptimeMillis();
        float[] before = new float[9];
        activity.zoomMatrix.getValues(before);
        zoom.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 50, 50));
        zoom.dispatchTouchEvent(touch(t + 5, MotionEvent.ACTION_MOVE, 90, 70));
        zoom.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_UP, 90, 70));
        float[] after = new float[9];
        activity.zoomMatrix.getValues(after);
        // The drag went from (50,50) to (90,70), so the matrix translation must grow by exactly 40
        // in x and 20 in y.
        assertEquals(before[Matrix.MTRANS_X] + 40, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01);

        // The second down comes 50 ms after the first up, well inside the platform's double-tap
        // timeout, so the two taps form a double tap that restores the gallery.
        zoom.dispatchTouchEvent(touch(t + 100, MotionEvent.ACTION_DOWN, 90, 70));
        zoom.dispatchTouchEvent(touch(t + 110, MotionEvent.ACTION_UP, 90, 70));
        zoom.dispatchTouchEvent(touch(t + 160, MotionEvent.ACTION_DOWN, 90, 70));
        zoom.dispatchTouchEvent(touch(t + 170, MotionEvent.ACTION_UP, 90, 70));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_fragment).getVisibility());
        assertEquals(View.GONE, zoom.getVisibility());
    }

    @Test
    public void deleteRemovesThePictureFromPhoneAndGallery() throws Exception {
        menu(0, 1, R.string.menu_delete);
        ((ViewGroup) activity.getFragmentManager().findFragmentByTag("TAG_F_MENU").getView()).findViewById(R.id.bt_ok).performClick();

        // Three seeded pictures minus the deleted one leave two in the store.
        assertEquals(2, photos());
        // Row 0 holds three children after setUp; waiting for two shows the deleted picture's cell
        // is gone.
        Ui.await(() -> cells(0).getChildCount() == 2);
        assertNull(activity.getFragmentManager().findFragmentByTag("TAG_F_MENU"));
    }

    @Test
    public void afterRotationToStartActsOnTheShownGallery() throws Exception {
        // recreate returns a new activity, so the field is replaced before any helper reads views.
        activity = screen.recreate().get();
        Ui.await(() -> activity.findViewById(R.id.ll_rows) != null && cells(1) != null);

        menu(1, 1, R.string.menu_to_start);

        assertNull(activity.getFragmentManager().findFragmentByTag("TAG_F_MENU"));
    }

    @Test
    public void syncBringsTheNewList() throws Exception {
        // d.jpg goes only into the store, so it can reach the screen only through the sync chosen
        // from the menu.
        media.add(tmp.getRoot(), "Home", "d.jpg", 13);

        menu(1, 1, R.string.menu_sync);

        Ui.await(() -> cells(1).getChildCount() == 3);
    }

    @Test
    public void openOnPhoneStartsAViewerAndCancelLeavesAll() {
        menu(1, 1, R.string.menu_open_on_phone);
        // getNextStartedActivity pops the intent that the menu entry started.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Clearing here leaves only messages caused by the cancel.
        PhoneRecorder.clear();

        menu(0, 1, R.string.cancel);

        assertNull(activity.getFragmentManager().findFragmentByTag("TAG_F_MENU"));
        // Passes when nothing was recorded; otherwise every recorded answer must target GET_PHOTO.
        for (com.google.android.gms.wearable.DataMap request : PhoneRecorder.RECEIVED) {
            assertEquals("GET_PHOTO", request.getString("ARG_TARGET"));
        }
        // Cancel deleted nothing: the store still has three pictures and row 0 still three
        // children.
        assertEquals(3, photos());
        assertEquals(3, cells(0).getChildCount());
    }
}
