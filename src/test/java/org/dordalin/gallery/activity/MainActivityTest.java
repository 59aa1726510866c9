/*
 * Tests MainActivity, the watch gallery of album rows, after the phone side has saved an album
 * list. setUp seeds the store with Trip (two pictures) and Home (one) and writes a 6-pixel JPEG as
 * a stored Walk album. phoneSaves orders Home before Trip, saves and syncs. start opens the
 * activity, hands it window insets with a 12-pixel bottom and waits for the wanted row count. The
 * tests check row order, thumbnails, the indicator, zoom ending on a transferred file, recreation,
 * and the status row shown without permission.
 */
package org.dordalin.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Insets;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.dordalin.gallery.ListeinSerivice;
import org.dordalin.gallery.MediaStoreFake;
import org.dordalin.gallery.R;
import org.dordalin.gallery.Ui;
import org.dordalin.gallery.eventBus.EventFileTransferred;
import org.dordalin.gallery.eventBus.MyBus;
import org.dordalin.gallery.helpers.GallerySettings;
import org.dordalin.gallery.items.ItemAlbumWithThumbnail;
import org.dordalin.gallery.listeners.WearListen;
import org.dordalin.gallery.models.AlbumModel;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.liba.PublicConstants;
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
public class MainActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // These settings live on a shared singleton, so each test sets them to start the same.
        GallerySettings.INSTANCE.setSortMethod(PublicConstants.SortMethod.byID);
        GallerySettings.INSTANCE.setIndicatorPosition(PublicConstants.IndicatorPosition.up);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        services.add(Robolectric.buildService(WearListen.class).create());
        services.add(Robolectric.buildService(ListeinSerivice.class).create());
        MediaStoreFake media = MediaStoreFake.install();
        media.add(tmp.getRoot(), "Trip", "a.jpg", 10);
        media.add(tmp.getRoot(), "Trip", "b.jpg", 11);
        media.add(tmp.getRoot(), "Home", "c.jpg", 12);
        // A picture already stored for an album Walk; at 6 pixels wide its thumbnail can be told
        // apart from the 4-pixel seeded PNGs.
        File walk = new ImageRepository(app).resolveFile("/Walk/w.jpg");
        try (FileOutputStream out = new FileOutputStream(walk)) {
            android.graphics.Bitmap.createBitmap(6, 6, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    @After
    public void tearDown() {
        services.forEach(ServiceController::destroy);
    }

    /** The phone saves its albums, Home moved before Trip. */
    private void phoneSaves() throws Exception {
        AlbumModel phone = new AlbumModel(app);
        java.util.HashMap<String, ItemAlbumWithThumbnail> found = new java.util.LinkedHashMap<>();
        // Keys are the name hashCode strings, the same bucket ids the store gives these albums;
        // the linked map keeps Trip before Home.
        found.put(String.valueOf("Trip".hashCode()), new ItemAlbumWithThumbnail("Trip", "/t"));
        found.put(String.valueOf("Home".hashCode()), new ItemAlbumWithThumbnail("Home", "/h"));
        phone.setItems(found);
        // Moves Home to the front, so the saved order is Home, Trip.
        phone.moveItem(1, 0);
        phone.save();
        phone.sync();
        // Waits until the sync has left a full projection, so the activity built next can see it.
        Ui.await(() -> new ImageRepository(app).getFullProjection() != null);
    }

    private ViewGroup rows() {
        return activity.findViewById(R.id.ll_rows);
    }

    private ViewGroup cells(int row) {
        return (ViewGroup) ((ViewGroup) rows().getChildAt(row)).getChildAt(0);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Child 0 of each row's cell container is the album title.
        for (int i = 0; i < rows().getChildCount(); i++) titles.add(((TextView) cells(i).getChildAt(0)).getText().toString());
        return titles;
    }

    /** Starts the watch app; the system hands its screen the first window insets. */
    private void start(int rows) throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        showWithInsets(rows);
    }

    private void showWithInsets(int rows) throws Exception {
        activity = screen.get();
        // This bottom inset of 12 is the value the first test expects to find stored in the
        // settings.
        activity.findViewById(R.id.fl_fragment).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 0, 0, 12)).build());
        // ll_rows is checked before rows() dereferences it.
        Ui.await(() -> activity.findViewById(R.id.ll_rows) != null && rows().getChildCount() == rows);
    }

    private static boolean showsPixels(ImageView cell, int width) {
        Drawable drawable = cell.getDrawable();
        // A width of 4 means a seeded PNG; a width of 6 means the Walk JPEG.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width;
    }

    @Test
    public void phoneAlbumsInOrderThenStoredAndThumbnailsArrive() throws Exception {
        phoneSaves();
        start(3);

        assertEquals(12, GallerySettings.INSTANCE.getBottomInset());
        // Phone albums come first in their saved order, then the album stored only on the watch.
        assertEquals(Arrays.asList("Home", "Trip", "Walk"), titles());
        // Trip's title plus its two pictures.
        assertEquals(3, cells(1).getChildCount());
        // Row 0 is Home with c.jpg, row 1 Trip with its second picture, and row 2 Walk with the
        // 6-pixel JPEG.
        Ui.await(() -> showsPixels((ImageView) cells(0).getChildAt(1), 4) && showsPixels((ImageView) cells(1).getChildAt(2), 4)
                && showsPixels((ImageView) cells(2).getChildAt(1), 6));
        // A cell's tag holds the path of the file it shows, and that file exists on disk.
        assertTrue(new File(String.valueOf(cells(0).getChildAt(1).getTag())).exists());
        RelativeLayout.LayoutParams indicator = (RelativeLayout.LayoutParams) activity.findViewById(R.id.tx_indicator).getLayoutParams();
        // IndicatorPosition.up, set in setUp, puts the indicator at the parent's top.
        assertEquals(RelativeLayout.TRUE, indicator.getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void aTapZoomsAndATransferredFileReturnsToTheGallery() throws Exception {
        phoneSaves();
        start(3);
        // the thumbnails have arrived: no transfer is still under way
        Ui.await(() -> showsPixels((ImageView) cells(0).getChildAt(1), 4) && showsPixels((ImageView) cells(1).getChildAt(1), 4)
                && showsPixels((ImageView) cells(1).getChildAt(2), 4));

        // Tapping Walk's picture opens the zoom as one back-stack entry named STACK_ZOOM.
        cells(2).getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("STACK_ZOOM", activity.getFragmentManager().getBackStackEntryAt(0).getName());

        // A successful transfer event pops the zoom entry, and the three rows show again.
        MyBus.Companion.getInstance().post(new EventFileTransferred("/x.jpg", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        Ui.await(() -> rows() != null && rows().getChildCount() == 3);
    }

    @Test
    public void afterRotationTheGalleryShowsAgain() throws Exception {
        phoneSaves();
        start(3);

        // recreate builds a new activity, which needs its own insets before rows show;
        // showWithInsets reads it from the controller.
        screen.recreate();
        showWithInsets(3);

        assertEquals(Arrays.asList("Home", "Trip", "Walk"), titles());
    }

    @Test
    public void withoutPermissionOrListAStatusRowShows() throws Exception {
        // Without the storage permission, the gallery shows a single status row instead of albums.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(1);
        assertEquals(app.getString(R.string.status_no_permission), ((TextView) cells(0).getChildAt(0)).getText().toString());
    }
}
