/*
 * Tests LocalAlbumsActivity, the list of phone albums with tick boxes and drag handles, against
 * the seeded images store, and tests AlbumModel directly. setUp fixes sorting by id, installs the
 * store and creates WearListen. open builds the activity and waits until the wanted number of rows
 * is laid out, shown renders each row as its tick state and name, and drag moves a row by its
 * handle. The tests cover ticking, moving and saving, the empty view, navigation, and how a reload
 * keeps order and ticks.
 */
package org.dordalin.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.dordalin.gallery.MediaStoreFake;
import org.dordalin.gallery.R;
import org.dordalin.gallery.Ui;
import org.dordalin.gallery.helpers.GallerySettings;
import org.dordalin.gallery.items.ItemAlbumCheck;
import org.dordalin.gallery.items.ItemAlbumWithThumbnail;
import org.dordalin.gallery.listeners.WearListen;
import org.dordalin.gallery.models.AlbumModel;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.liba.PublicConstants;
import org.dordalin.liba.protobuf.ItemTransferData.MessageStore;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumsActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaStoreFake media;
    private ServiceController<WearListen> watch;
    private LocalAlbumsActivity activity;

    @Before
    public void setUp() {
        GallerySettings.INSTANCE.setSortMethod(PublicConstants.SortMethod.byID);
        media = MediaStoreFake.install();
        watch = Robolectric.buildService(WearListen.class).create();
    }

    @After
    public void tearDown() {
        watch.destroy();
    }

    private ViewGroup list() {
        return activity.findViewById(R.id.fileList);
    }

    private List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // The sign gives the tick state: "+Trip" is ticked, "-Home" unticked.
            CheckBox box = list().getChildAt(i).findViewById(R.id.ch_album);
            rows.add((box.isChecked() ? "+" : "-") + box.getText());
        }
        return rows;
    }

    private void open(int albums) throws Exception {
        activity = Robolectric.buildActivity(LocalAlbumsActivity.class).setup().get();
        // Rows need a height before drag can use their positions, so waiting on the count alone is
        // not enough.
        Ui.await(() -> list().getChildCount() == albums && list().getChildAt(0).getHeight() > 0);
    }

    private void drag(int from, int to) {
        long now = SystemClock.uptimeMillis();
        View handle = list().getChildAt(from).findViewById(R.id.ibt_move);
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Aiming one pixel below the target row's top lands the dragged row at that row's index.
        float y = list().getChildAt(to).getTop() + 1;
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0));
    }

    @Test
    public void untickMoveAndSaveReachesTheWatch() throws Exception {
        media.add(tmp.getRoot(), "Trip", "a.jpg", 10);
        ContentValues atRoot = new ContentValues();
        // A path with no bucket; open(3) below shows that such a picture produces no album row.
        atRoot.put(MediaStore.Images.Media.DATA, "/root.jpg");
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, atRoot);
        media.add(tmp.getRoot(), "Home", "b.jpg", 20);
        media.add(tmp.getRoot(), "Work", "c.jpg", 30);
        open(3);
        assertEquals(Arrays.asList("+Trip", "+Home", "+Work"), shown());
        // Waits until the first row's thumbnail is decoded into a bitmap before anything changes.
        Ui.await(() -> ((ImageView) list().getChildAt(0).findViewById(R.id.img_thumbnail)).getDrawable()
                instanceof BitmapDrawable);

        // Clicking Home's box unticks it, and the drag then moves Work from last to first, giving
        // Work, Trip, Home with Home unticked.
        list().getChildAt(1).findViewById(R.id.ch_album).performClick();
        drag(2, 0);
        assertEquals(Arrays.asList("+Work", "+Trip", "-Home"), shown());
        shadowOf(activity).clickMenuItem(R.id.menu_save);

        assertEquals(app.getString(R.string.albums_saved), ShadowToast.getTextOfLatestToast());
        ImageRepository store = new ImageRepository(app);
        Ui.await(() -> store.getFullProjection() != null);
        MessageStore kept = store.getFullProjection();
        // Only the two ticked albums are kept, in the shown order; unticked Home is left out.
        assertEquals(2, kept.getBucketsCount());
        assertEquals("Work", kept.getBuckets(0).getBucketName());
        assertEquals("Trip", kept.getBuckets(1).getBucketName());
    }

    @Test
    public void noPhotosShowTheEmptyText() throws Exception {
        activity = Robolectric.buildActivity(LocalAlbumsActivity.class).setup().get();
        // With no pictures the list stays empty and the empty text shows.
        Ui.await(() -> activity.findViewById(R.id.tx_emptyalbums).getVisibility() == View.VISIBLE);
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void menuOpensSettingsAndTheButtonTheWatchAlbums() throws Exception {
        media.add(tmp.getRoot(), "Trip", "a.jpg", 10);
        open(1);

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        // Started intents are popped in order: settings from the menu, then the watch-albums
        // screen from the button.
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.fabWearAlbums).performClick();
        assertEquals(WearAlbumsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static HashMap<String, ItemAlbumWithThumbnail> albums(String... names) {
        HashMap<String, ItemAlbumWithThumbnail> map = new HashMap<>();
        // Keys are album names and each path is the name after a slash; a HashMap's iteration
        // order is not fixed.
        for (String name : names) map.put(name, new ItemAlbumWithThumbnail(name, "/" + name));
        return map;
    }

    @Test
    public void reloadOfTheSameAlbumsKeepsOrderAndTicksAndEmptyClears() {
        AlbumModel model = new AlbumModel(app);
        model.setItems(albums("a", "b", "c"));
        List<ItemAlbumCheck> items = model.getItems();
        String first = items.get(0).getBucketId();
        // If the items start as X0, X1, X2, selecting index 1 and moving index 2 to the front
        // gives X2, X0, X1. The selected X1 then sits at index 2, and X0, saved as first, sits at
        // index 1.
        model.selectItem(1);
        model.moveItem(2, 0);
        List<String> order = new ArrayList<>();
        items.forEach(item -> order.add(item.getBucketId()));

        // Same names in another order: the model must keep its own order and tick states.
        model.setItems(albums("c", "b", "a"));

        List<String> after = new ArrayList<>();
        model.getItems().forEach(item -> after.add(item.getBucketId()));
        assertEquals(order, after);
        // The item selected before the reload still reads unticked.
        assertFalse(model.getItems().get(2).isCheck());
        assertEquals(first, model.getItems().get(1).getBucketId());

        // An empty map clears every item.
        model.setItems(new HashMap<>());
        assertTrue(model.getItems().isEmpty());
    }
}
