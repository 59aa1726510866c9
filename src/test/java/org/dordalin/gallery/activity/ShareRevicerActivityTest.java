/*
 * Drives the phone share flow end to end under Robolectric: a share intent opens
 * ShareRevicerActivity, its dialogs are answered to pick a new album, and the TransferService
 * intent that the activity starts is built into a service and run. Each test then reads
 * notification id 2, which the transfer leaves, and where needed opens the result screen from that
 * notification's content intent. The WearListen and ListeinSerivice services are created before
 * every test. They are destroyed afterwards along with any transfer service, and RxJava scheduler
 * hooks set by a test are undone.
 */
package org.dordalin.gallery.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.dordalin.gallery.ListeinSerivice;
import org.dordalin.gallery.R;
import org.dordalin.gallery.Ui;
import org.dordalin.gallery.items.ItemShare;
import org.dordalin.gallery.listeners.WearListen;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.gallery.services.TransferService;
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
public class ShareRevicerActivityTest {
    /**
     * TemporaryFolder gives each test a fresh directory for the shared files and removes it
     * afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every service controller built here is collected so that tearDown can destroy all of them,
     * including a transfer added by shareToNewAlbum.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    private ShareRevicerActivity activity;

    @Before
    public void setUp() {
        // Storage write permission is granted up front, so the transfer can write albums without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        services.add(Robolectric.buildService(WearListen.class).create());
        services.add(Robolectric.buildService(ListeinSerivice.class).create());
    }

    @After
    public void tearDown() {
        // Destroying runs each service's onDestroy, ending its lifecycle before the next test
        // builds fresh ones.
        services.forEach(ServiceController::destroy);
        // Resets handlers such as the io scheduler replaced in the cancel test; without this,
        // later work would still be queued on a TestScheduler that is never advanced.
        RxJavaPlugins.reset();
    }

    /**
     * Writes a real 40 by 30 PNG so the shared file decodes as an image, and returns a file URI
     * for it.
     */
    private Uri picture(String name) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Shares the files, picks the watch and a new album of that name, and starts the transfer. */
    private ServiceController<TransferService> shareToNewAlbum(String album, Uri... files) throws Exception {
        // ACTION_SEND_MULTIPLE with EXTRA_STREAM is the standard multi-file share, so the activity
        // receives the URIs as a list.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(files)));
        activity = Robolectric.buildActivity(ShareRevicerActivity.class, share).setup().get();
        Ui.clickInDialog(activity, "TRANSFER", R.id.bt_ok);
        // The first OK on the INPUT dialog is pressed with the field still empty, and the next
        // line expects it to be refused with the album-name error toast before a real name is
        // typed.
        Ui.clickInDialog(activity, "INPUT", R.id.bt_ok);
        assertEquals(app.getString(R.string.error_album_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) Ui.inDialog(activity, "INPUT", R.id.ed_text)).setText(album);
        Ui.clickInDialog(activity, "INPUT", R.id.bt_ok);
        Intent[] started = new Intent[1];
        // The condition stores the intent it finds into started[0]; getNextStartedService removes
        // intents from its queue, so the array is what keeps the one that was found.
        Ui.await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        // Once it has started the transfer service, the activity is expected to be finishing.
        assertTrue(activity.isFinishing());
        // Robolectric does not run started services by itself, so the captured intent is used here
        // to build and create TransferService; the caller must still call startCommand.
        ServiceController<TransferService> transfer = Robolectric.buildService(TransferService.class, started[0]).create();
        services.add(transfer);
        return transfer;
    }

    private Notification finished() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both callers read notification id 2, whether the transfer completed, failed or was
        // canceled.
        Ui.await(() -> shadowOf(manager).getNotification(2) != null);
        return shadowOf(manager).getNotification(2);
    }

    private List<String> resultScreen(Notification notification) {
        // The content intent is a PendingIntent; its saved intent is the one that would open
        // TransportFilesResultActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        TransportFilesResultActivity result = Robolectric.buildActivity(TransportFilesResultActivity.class, open).setup().get();
        ViewGroup rows = result.findViewById(R.id.rv_files);
        List<String> shown = new ArrayList<>();
        // Each row is flattened to "name: status text", so one string compares both the file name
        // and the error shown for it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.tx_name)).getText() + ": "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.tx_error_type)).getText());
        }
        return shown;
    }

    @Test
    public void twoPicturesGoIntoANewAlbum() throws Exception {
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, which begins the
        // sending.
        shareToNewAlbum("Trip", picture("a.png"), picture("b.png")).startCommand(0, 1);

        Notification done = finished();
        assertEquals(app.getString(R.string.transferComplited), shadowOf(done).getContentTitle());
        // The PNG names come back as .jpg, so both pictures are expected under the Trip folder.
        File album = new ImageRepository(app).resolveFile("/Trip/a.jpg").getParentFile();
        String[] names = album.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] {"a.jpg", "b.jpg"}, names);
        byte[] jpeg = Files.readAllBytes(new File(album, "a.jpg").toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, showing the content was re-encoded and not
        // just renamed.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void aTextFileEndsOnTheResultScreen() throws Exception {
        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "hello".getBytes());

        // The text file is shared first, so the test also shows that a rejected file does not stop
        // the picture that follows it.
        shareToNewAlbum("Mixed", Uri.fromFile(text), picture("c.png")).startCommand(0, 1);

        Notification failed = finished();
        assertEquals(app.getString(R.string.transferError), shadowOf(failed).getContentTitle());
        // Despite the error title, c.png still arrives as c.jpg, and only notes.txt is listed on
        // the result screen.
        assertTrue(new ImageRepository(app).resolveFile("/Mixed/c.jpg").exists());
        assertEquals(Arrays.asList("notes.txt: " + app.getString(R.string.stat_error_file_type)), resultScreen(failed));
    }

    @Test
    public void aRestartWithNoTransferStopsCleanly() {
        // Starting the service with a bare intent, with no share behind it, and then destroying it
        // must complete without an exception.
        Robolectric.buildService(TransferService.class).create().startCommand(0, 1).destroy();
    }

    @Test
    public void cancelStopsSendingAndMarksTheRestCanceled() throws Exception {
        ServiceController<TransferService> transfer = shareToNewAlbum("Later", picture("d.png"));
        // Set after the share flow and before startCommand, so the intent and service are built
        // normally, but io work queued by the transfer waits on a TestScheduler that is never
        // advanced; d.png is therefore still unsent when the cancel arrives.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        transfer.startCommand(0, 1);

        // The cancel broadcast lands while d.png is pending, so the result screen lists it with
        // the canceled status.
        app.sendBroadcast(new Intent("org.dordalin.weargallery.CANCEL"));

        Notification canceled = finished();
        assertEquals(app.getString(R.string.transferCanceled), shadowOf(canceled).getContentTitle());
        assertEquals(Arrays.asList("d.png: " + app.getString(R.string.stat_canceled)), resultScreen(canceled));
    }
}
