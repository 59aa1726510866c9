/*
 * Robolectric tests that drive ListeinSerivice through the data layer. ask puts an /imageM data
 * item with a target, a nanoTime stamp and an optional id and size. The answer is the last DataMap
 * in PhoneRecorder.RECEIVED. MediaStoreFake holds three photos in a temporary folder: Trip, Home
 * and Trip, with sizes 10, 20 and 30. The checks cover sync lists, photo assets, opening a viewer,
 * deletion that needs a matching size, unknown targets, and stored-album answers reaching the bus
 * as EventAlbums.
 */
package org.dordalin.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import java.io.File;
import java.util.Arrays;
import org.dordalin.gallery.eventBus.EventAlbums;
import org.dordalin.gallery.eventBus.MyBus;
import org.dordalin.gallery.helpers.WearImageSender;
import org.dordalin.gallery.listeners.WearListen;
import org.dordalin.gallery.listeners.WearListenTest;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.gallery.models.WearClient;
import org.dordalin.gallery.modules.WearMessageSender;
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
public class ListeinSeriviceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects bus events. setUp registers it and tearDown unregisters it.
     */
    private final WearListenTest.Events events = new WearListenTest.Events();
    private final GoogleApiClient client = new WearClient(app).getClient();
    private ServiceController<ListeinSerivice> phone;
    private ServiceController<PhoneRecorder> watch;
    private MediaStoreFake media;
    private long trip1, home, trip2;

    @Before
    public void setUp() throws Exception {
        media = MediaStoreFake.install();
        // The sync list is sorted by _ID and the tests expect Trip, Home, Trip, so these ids must
        // come out ascending.
        trip1 = media.add(tmp.getRoot(), "Trip", "a.jpg", 10);
        home = media.add(tmp.getRoot(), "Home", "b.jpg", 20);
        trip2 = media.add(tmp.getRoot(), "Trip", "c.jpg", 30);
        phone = Robolectric.buildService(ListeinSerivice.class).create();
        watch = Robolectric.buildService(PhoneRecorder.class).create();
        MyBus.Companion.getInstance().register(events);
    }

    @After
    public void tearDown() {
        phone.destroy();
        watch.destroy();
        MyBus.Companion.getInstance().unregister(events);
        // Empties the shared record so one test's answers do not show in the next.
        PhoneRecorder.clear();
    }

    private void ask(String target, String id, String size) {
        PutDataMapRequest request = PutDataMapRequest.create("/imageM");
        request.getDataMap().putString("target", target);
        // A fresh time makes each request differ, so repeating a target and id still puts a
        // changed item.
        request.getDataMap().putLong("time", System.nanoTime());
        if (id != null) request.getDataMap().putString("id", id);
        if (size != null) request.getDataMap().putString("size", size);
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
    }

    private DataMap answer() {
        // The newest answer; with nothing received the index is -1 and the call throws.
        return PhoneRecorder.RECEIVED.get(PhoneRecorder.RECEIVED.size() - 1);
    }

    private int rows() {
        // Counts every image row through the resolver, so a deletion shows as a lower count.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void syncListAnswersAlignedLists() {
        ask("syncList", null, null);

        assertEquals("syncList", answer().getString("target"));
        // The id, size and album lists run in parallel: index 0 of each describes trip1, index 1
        // home, index 2 trip2.
        assertEquals(Arrays.asList("" + trip1, "" + home, "" + trip2), answer().getStringArrayList("photoID"));
        assertEquals(Arrays.asList("10", "20", "30"), answer().getStringArrayList("photoSize"));
        assertEquals(Arrays.asList("Trip", "Home", "Trip"), answer().getStringArrayList("photoAlbums"));
        // Albums keep the order of their first photo, and Trip appears once although two photos
        // hold it.
        assertArrayEquals(new String[] {"Trip", "Home"}, answer().getStringArray("albums"));
        // The hash must equal the one helper computes over the same store.
        assertEquals(new helper(app).getHash(), answer().getString("hash"));
    }

    @Test
    public void getPhotoAnswersTheAsset() {
        ask("getPhoto", "" + home, null);

        assertEquals("image", answer().getString("target"));
        assertEquals("" + home, answer().getString("id"));
        assertEquals("20", answer().getString("size"));
        // Only non-empty data is checked, not the picture itself.
        assertTrue(answer().getAsset("photo").getData().length > 0);
    }

    @Test
    public void openPhotoStartsAViewerForKnownIdsOnly() {
        ask("openPhoto", "999", null);
        // An id MediaStore does not hold starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        ask("openPhoto", "" + home, null);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer gets the content Uri made by appending the id to the images Uri.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, home), viewer.getData());
    }

    @Test
    public void deletePhotoNeedsIdAndSizeThenSyncs() {
        ask("deletePhoto", "" + home, "21");
        // Size 21 does not match Home's 20, so the row stays.
        assertEquals(3, rows());

        ask("deletePhoto", "" + home, "20");
        assertEquals(2, rows());
        // A successful deletion is followed by a fresh sync list that no longer holds Home.
        assertEquals("syncList", answer().getString("target"));
        assertEquals(Arrays.asList("" + trip1, "" + trip2), answer().getStringArrayList("photoID"));
    }

    @Test
    public void unknownTargetDoesNothing() {
        ask("getEverything", "1", null);

        // An unknown target sends nothing, starts nothing and deletes nothing.
        assertTrue(PhoneRecorder.RECEIVED.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(3, rows());
    }

    @Test
    public void watchAlbumsReachTheBus() throws Exception {
        ServiceController<WearListen> wearListen = Robolectric.buildService(WearListen.class).create();
        try {
            // Without this permission, ImageRepository.sendStoredAlbums answers status 2 with no
            // files.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // resolveFile creates the Walk folder, so it becomes one stored album holding one
            // file.
            File photo = new ImageRepository(app).resolveFile("/Walk/1.jpg");
            assertTrue(photo.createNewFile());
            String node = WearImageSender.Companion.resolveNode(client).localNodeId();

            // The expected answer is status 1 with the album's first file by name, here its only
            // one, under this device's node id.
            new WearMessageSender(client).sendTarget(PublicConstants.Target.GET_STORED_ALBUMS, node);

            assertTrue(events.got.contains(new EventAlbums(node, 1, new String[] {photo.getPath()})));
        } finally {
            // Destroyed in finally so the service stops even after a failed assertion.
            wearListen.destroy();
        }
    }

    @Test
    public void answerOfAnotherWatchKeepsItsNode() {
        new WearMessageSender(client).sendStoredAlbums("other-watch", 3, new String[0]);

        // The event keeps the sender's node, status 3 and empty list as sent, and it is the only
        // event collected.
        assertEquals(Arrays.asList(new EventAlbums("other-watch", 3, new String[0])), events.got);
    }
}
