/*
 * Tests how WearListen handles messages and channels addressed to the local node, with a
 * PhoneRecorder service whose RECEIVED list holds the DataMap answers. An Events subscriber on
 * MyBus collects every bus event, and WearMessageSender builds the messages through a client from
 * WearClient. The cases cover keeping the synced image list and the settings, and writing files
 * received over channels inside the ImageRepository store. They also cover renaming and removing
 * albums only for the local node id, answering stored-album queries by permission state, and
 * clearing cache and partial files. After each test, the subscriber is unregistered and
 * PhoneRecorder's static records are cleared.
 */
package org.dordalin.gallery.listeners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.hwangjr.rxbus.annotation.Subscribe;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.dordalin.gallery.MediaStoreFake;
import org.dordalin.gallery.PhoneRecorder;
import org.dordalin.gallery.Ui;
import org.dordalin.gallery.activity.PermissionActivity;
import org.dordalin.gallery.eventBus.EventFileTransferred;
import org.dordalin.gallery.eventBus.EventGallery;
import org.dordalin.gallery.eventBus.MyBus;
import org.dordalin.gallery.helpers.GallerySettings;
import org.dordalin.gallery.helpers.WearImageSender;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.gallery.models.WearClient;
import org.dordalin.gallery.modules.WearMessageSender;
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

@RunWith(RobolectricTestRunner.class)
public class WearListenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * With Object as the parameter type, every event posted on the bus lands in got; tests search
     * it with contains, so they rely on each event's equals.
     */
    public static class Events {
        /**
         * Copy-on-write because the bus may deliver from another thread while the test thread
         * reads the list.
         */
        public final List<Object> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Object event) {
            got.add(event);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    private ServiceController<WearListen> watch;
    private ServiceController<PhoneRecorder> phone;
    private GoogleApiClient client;
    private WearMessageSender sender;
    private ImageRepository store;
    private String node;

    @Before
    public void setUp() {
        // Both services are created before the subscriber is registered and before the node
        // lookup, so they exist before the first message is sent.
        watch = Robolectric.buildService(WearListen.class).create();
        phone = Robolectric.buildService(PhoneRecorder.class).create();
        MyBus.Companion.getInstance().register(events);
        client = new WearClient(app).getClient();
        sender = new WearMessageSender(client);
        store = new ImageRepository(app);
        // The local node id is the address the album tests treat as this watch, compared with the
        // unrelated id "another-watch".
        node = WearImageSender.Companion.resolveNode(client).localNodeId();
    }

    @After
    public void tearDown() {
        watch.destroy();
        phone.destroy();
        MyBus.Companion.getInstance().unregister(events);
        // Clearing the static records keeps answers from one test out of lastAnswer in the next.
        PhoneRecorder.clear();
    }

    private File stored(String path) throws IOException {
        File file = store.resolveFile(path);
        // Writes the path text itself as the content, so each file is non-empty and distinct.
        Files.write(file.toPath(), path.getBytes());
        return file;
    }

    private void grantStorage() {
        // Tests that do not call this run without storage permission, and the status tests depend
        // on that.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private DataMap lastAnswer() {
        // Only the most recent answer is checked; with nothing recorded, the index is -1 and the
        // call throws.
        return PhoneRecorder.RECEIVED.get(PhoneRecorder.RECEIVED.size() - 1);
    }

    private void sendFile(String path, byte[] bytes) throws IOException {
        // Opens a channel to the local node named by the path; try-with-resources closes the
        // output stream, which marks the end of the data.
        try (OutputStream out = Wearable.ChannelApi.openChannel(client, node, path).await()
                .getChannel().getOutputStream(client).await().getOutputStream()) {
            out.write(bytes);
        }
    }

    @Test
    public void syncListIsKeptAndGalleryReloads() throws Exception {
        MediaStoreFake media = MediaStoreFake.install();
        // Three media entries in two buckets; the test relies only on the ids returned by add.
        long first = media.add(tmp.getRoot(), "Trip", "a.jpg", 10);
        long second = media.add(tmp.getRoot(), "Home", "b.jpg", 20);
        media.add(tmp.getRoot(), "Trip", "c.jpg", 30);

        sender.sendSync();

        // RELOAD comes once the synced list has been handled, and the parsing status event is also
        // expected to have been posted.
        Ui.await(() -> events.got.contains(new EventGallery(EventGallery.RELOAD, "")));
        assertTrue(events.got.contains(new EventGallery("STATUS_DATA_PARSING", "")));
        MessageStore list = new ImageRepository(app).getFullProjection();
        // Trip, the first bucket added, is expected first with two images, with a.jpg's id
        // leading; Home holds b.jpg.
        assertEquals("Trip", list.getBuckets(0).getBucketName());
        assertEquals("Home", list.getBuckets(1).getBucketName());
        assertEquals(2, list.getImagesOrThrow(list.getBuckets(0).getBucketID()).getImageCount());
        assertEquals(first, list.getImagesOrThrow(list.getBuckets(0).getBucketID()).getImage(0).getImageId());
        assertEquals(second, list.getImagesOrThrow(list.getBuckets(1).getBucketID()).getImage(0).getImageId());
    }

    @Test
    public void settingsAreKept() {
        // The settings are expected both in the GallerySettings singleton and in the "app"
        // preferences file, where the key "indocator" is used as stored.
        sender.sendSettings(PublicConstants.Quality.LOW, PublicConstants.IndicatorPosition.center, true, true,
                PublicConstants.ControlMethod.SIMPLE);

        assertEquals(PublicConstants.Quality.LOW, GallerySettings.INSTANCE.getQuality());
        assertEquals(PublicConstants.IndicatorPosition.center, GallerySettings.INSTANCE.getIndicatorPosition());
        assertEquals(PublicConstants.ControlMethod.SIMPLE, GallerySettings.INSTANCE.getControlMethod());
        assertTrue(GallerySettings.INSTANCE.isAlwaysOn());
        assertTrue(GallerySettings.INSTANCE.isTurboMode());
        SharedPreferences prefs = app.getSharedPreferences("app", Context.MODE_PRIVATE);
        // Enum values are kept as their constant names.
        assertEquals("LOW", prefs.getString("quality", null));
        assertEquals("center", prefs.getString("indocator", null));
        assertTrue(prefs.getBoolean("alwaysOn", false));
        assertTrue(prefs.getBoolean("turbo", false));
    }

    @Test
    public void fileOnChannelIsWrittenAndGalleryTold() throws Exception {
        File target = store.resolveFile("/Trip/a.jpg");

        // The /SEND_TO_WEAR prefix is dropped and the rest is resolved in the store, so this
        // channel writes /Trip/a.jpg.
        sendFile("/SEND_TO_WEAR/Trip/a.jpg", new byte[] {1, 2, 3});

        // The success event carries the full target path and true.
        Ui.await(() -> events.got.contains(new EventFileTransferred(target.getPath(), true)));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void parentSegmentOrFailedCopyWritesNothing() throws Exception {
        // escaped is where "/../evil.jpg" would land if the parent segment were followed, beside
        // the store's root folder.
        File escaped = new File(store.resolveFile("/x").getParentFile().getParentFile(), "evil.jpg");
        // Writing inner.jpg inside Trip/dir makes dir a non-empty directory, so a channel aimed at
        // /Trip/dir cannot be written as a file.
        File blocked = store.resolveFile("/Trip/dir/inner.jpg").getParentFile();
        Files.write(new File(blocked, "inner.jpg").toPath(), new byte[] {9});

        sendFile("/SEND_TO_WEAR/../evil.jpg", new byte[] {1});
        sendFile("/SEND_TO_WEAR/Trip/dir", new byte[] {2});
        // ok.jpg is sent last and waited for, and 200 ms more then pass, so the two earlier
        // channels have had time to write anything they would.
        sendFile("/SEND_TO_WEAR/Trip/ok.jpg", new byte[] {3});

        Ui.await(() -> store.resolveFile("/Trip/ok.jpg").exists());
        Thread.sleep(200);
        assertFalse(escaped.exists());
        assertTrue(blocked.isDirectory());
        String[] left = blocked.getParentFile().list();
        java.util.Arrays.sort(left);
        // Trip must hold only the untouched dir and ok.jpg, with nothing left by either refused
        // channel.
        assertArrayEquals(new String[] {"dir", "ok.jpg"}, left);
    }

    @Test
    public void albumsAreRenamedAndRemovedOnThisWatchOnly() throws Exception {
        grantStorage();
        stored("/A/1.jpg");
        File b = stored("/B/2.jpg");

        // Both requests name a node other than the local one, so no folder changes and no answer
        // is recorded.
        sender.sendRenameAlbum("another-watch", "A", "C");
        sender.sendRemoveAlbum("another-watch", "B");
        assertTrue(store.resolveFile("/A/1.jpg").exists());
        assertTrue(b.exists());
        assertTrue(PhoneRecorder.RECEIVED.isEmpty());

        sender.sendRenameAlbum(node, "A", "C");
        assertTrue(store.resolveFile("/C/1.jpg").exists());
        // The answer after a rename lists every stored picture path, with B's before C's here.
        assertArrayEquals(new String[] {b.getPath(), store.resolveFile("/C/1.jpg").getPath()},
                lastAnswer().getStringArray("ARG_LIST"));

        sender.sendRemoveAlbum(node, "B");
        // Removing ".." and renaming C to "../D" must both be refused, leaving C/1.jpg as the only
        // picture, while B's removal goes through.
        sender.sendRemoveAlbum(node, "..");
        sender.sendRenameAlbum(node, "C", "../D");
        assertFalse(b.exists());
        // These read the answer after the refused rename, which still carries status 1 and the
        // current list.
        assertEquals(1, lastAnswer().getInt("ARG_STATUS"));
        assertArrayEquals(new String[] {store.resolveFile("/C/1.jpg").getPath()}, lastAnswer().getStringArray("ARG_LIST"));
        // The rename event carries the old and new names joined by a slash.
        Ui.await(() -> events.got.contains(new EventGallery(EventGallery.ALBUM_RENAMED, "A/C"))
                && events.got.contains(new EventGallery(EventGallery.STORED_IMAGES, "")));
    }

    @Test
    public void removeAllEmptiesTheWatch() throws Exception {
        grantStorage();
        stored("/A/1.jpg");
        // The remove-all request must also delete files under /tumb.
        File thumbnail = stored("/tumb/t.jpeg");

        sender.sendRemoveAllImages(node);

        assertTrue(store.getStoredAlbums().isEmpty());
        assertFalse(thumbnail.exists());
        assertEquals(0, lastAnswer().getStringArray("ARG_LIST").length);
        // The answer names the node it concerns.
        assertEquals(node, lastAnswer().getString("ARG_NODE_ID"));
    }

    @Test
    public void storedAlbumsAreAnswered() throws Exception {
        grantStorage();
        File photo = stored("/A/1.jpg");
        // The thumbnail under /tumb is not reported, so only the album picture is listed.
        stored("/tumb/t.jpeg");

        sender.sendTarget(PublicConstants.Target.GET_STORED_ALBUMS, node);

        assertEquals("GET_STORED_ALBUMS", lastAnswer().getString("ARG_TARGET"));
        assertEquals(1, lastAnswer().getInt("ARG_STATUS"));
        assertArrayEquals(new String[] {photo.getPath()}, lastAnswer().getStringArray("ARG_LIST"));
    }

    @Test
    public void withoutPermissionTheAnswerIsStatus2() throws Exception {
        stored("/A/1.jpg");

        sender.sendTarget(PublicConstants.Target.GET_STORED_ALBUMS, node);

        // Without storage permission the status is 2 and the list is empty, even though a picture
        // exists.
        assertEquals(2, lastAnswer().getInt("ARG_STATUS"));
        assertEquals(0, lastAnswer().getStringArray("ARG_LIST").length);
    }

    @Test
    public void permissionIsAskedThenAlbumsAnswered() throws Exception {
        File photo = stored("/A/1.jpg");

        // This request opens PermissionActivity instead of answering straight away.
        sender.sendTarget(PublicConstants.Target.GET_PERMISSION_FOR_SD, "");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).create().get();
        // The permission is granted in the shadow application as well as reported in the result,
        // matching what the system would have done.
        grantStorage();
        activity.onRequestPermissionsResult(PermissionActivity.REQUEST_STORAGE,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // After the grant, the activity finishes and the album list is sent with the stored photo.
        assertTrue(activity.isFinishing());
        assertArrayEquals(new String[] {photo.getPath()}, lastAnswer().getStringArray("ARG_LIST"));
    }

    @Test
    public void cacheErrorsAndGalleryTargets() throws Exception {
        File thumbnail = stored("/tumb/t.jpeg");
        File partial = stored("/A/part.jpg");
        // outside sits beside the store's root folder, where "/../outside.jpg" would resolve if
        // its parent segment were followed.
        File outside = new File(store.resolveFile("/x").getParentFile().getParentFile(), "outside.jpg");
        Files.write(outside.toPath(), new byte[] {1});

        sender.sendTarget(PublicConstants.Target.CLEAR_CACHE, "");
        // An image error deletes the partly received file at that path in the store.
        sender.sendImageError(node, "/A/part.jpg");
        // This path's parent segment must not reach outside, so that file survives.
        sender.sendImageError(node, "/../outside.jpg");
        sender.sendTarget(PublicConstants.Target.UPDATE_STORED_IMAGES, "");
        sender.sendTarget(PublicConstants.Target.SHOW_NO_PERMISSIONS_FRAGMENT, "");

        // These checks run right after the sends, so the deletions are expected to be done by the
        // time the calls return.
        assertFalse(thumbnail.exists());
        assertFalse(partial.exists());
        assertTrue(outside.exists());
        Ui.await(() -> events.got.contains(new EventGallery(EventGallery.STORED_IMAGES, ""))
                && events.got.contains(new EventGallery(EventGallery.NO_PERMISSIONS, "")));
    }
}
