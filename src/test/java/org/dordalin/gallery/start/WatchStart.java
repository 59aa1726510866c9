/*
 * Runs the watch side's launcher activity under Robolectric after first putting data in place the
 * way the phone side would. That data is a faked media store with three pictures in two albums,
 * the album list sent through WearMessageSender, and one JPEG sent over a data layer channel into
 * the album Walks. Each step waits with Ui.await for its effect before the next, so the activity
 * starts only after the album list and the picture file are in place. It then waits for three
 * album rows, prints each row's name with its file names and bitmap sizes, and checks that Camera
 * comes first.
 */
package org.dordalin.gallery.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.dordalin.gallery.ListeinSerivice;
import org.dordalin.gallery.MediaStoreFake;
import org.dordalin.gallery.R;
import org.dordalin.gallery.Ui;
import org.dordalin.gallery.helpers.WearImageSender;
import org.dordalin.gallery.listeners.WearListen;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.gallery.models.WearClient;
import org.dordalin.gallery.modules.WearMessageSender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the watch app from its launcher after the phone half has sent it its album list and a
 * picture, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchStart {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before any service or activity exists, so every permission
        // check they make during this test already sees it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both services are only created, with no start command, and this happens before anything
        // is sent below.
        Robolectric.buildService(WearListen.class).create();
        Robolectric.buildService(ListeinSerivice.class).create();
        MediaStoreFake media = MediaStoreFake.install();
        media.add(tmp.getRoot(), "Camera", "1.jpg", 1200);
        media.add(tmp.getRoot(), "Camera", "2.jpg", 1300);
        media.add(tmp.getRoot(), "Holidays", "3.jpg", 2400);

        // The phone half: its album list, then a picture shared into the watch album "Walks".
        GoogleApiClient client = new WearClient(app).getClient();
        new WearMessageSender(client).sendSync();
        // Waits until a newly built ImageRepository reports a projection, the sign used here that
        // the album list sent just before has arrived.
        Ui.await(() -> new ImageRepository(app).getFullProjection() != null);
        // The channel is opened to the node id that resolveNode gives for this device itself.
        String node = WearImageSender.Companion.resolveNode(client).localNodeId();
        // The path names the watch album Walks and the file park.jpg; leaving the try block closes
        // the stream, which ends it for the reading side.
        try (OutputStream out = com.google.android.gms.wearable.Wearable.ChannelApi
                .openChannel(client, node, "/SEND_TO_WEAR/Walks/park.jpg").await().getChannel()
                .getOutputStream(client).await().getOutputStream()) {
            // The picture's content is an 8 by 8 bitmap compressed as JPEG at quality 80.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // File.length gives 0 for a missing file as well as an empty one, so this waits until the
        // received picture exists and has bytes.
        Ui.await(() -> new ImageRepository(app).resolveFile("/Walks/park.jpg").length() > 0);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String watch = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // If several entries match, the last one wins; if none does, watch stays null and
            // Class.forName below throws.
            if (info.activityInfo.name.endsWith(".MainActivity")) watch = info.activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(watch);
        Activity activity = Robolectric.buildActivity(start, launcher.setClassName(app.getPackageName(), watch)).setup().get();
        // The system hands the screen its first window insets.
        activity.findViewById(R.id.fl_fragment).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 0, 0, 0)).build());
        // Three rows are expected: the two media store albums plus Walks. The null check covers
        // the row container not being in the view tree yet.
        Ui.await(() -> activity.findViewById(R.id.ll_rows) != null && ((ViewGroup) activity.findViewById(R.id.ll_rows)).getChildCount() == 3);
        ViewGroup rows = activity.findViewById(R.id.ll_rows);
        // Waits until no image cell holds a drawable wider than 10 pixels; the cells' getDrawable
        // must not be null here, or the cast chain fails.
        Ui.await(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Each row's first child holds the cells: a name text first, then one image view
                // per picture, which is why the inner loops start at 1.
                ViewGroup cells = (ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
                for (int x = 1; x < cells.getChildCount(); x++) {
                    if (((ImageView) cells.getChildAt(x)).getDrawable().getIntrinsicWidth() > 10) return false;
                }
            }
            return true;
        });

        System.out.println("== watch gallery (" + ((TextView) activity.findViewById(R.id.tx_indicator)).getText() + ")");
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup cells = (ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            StringBuilder line = new StringBuilder(((TextView) cells.getChildAt(0)).getText());
            for (int x = 1; x < cells.getChildCount(); x++) {
                ImageView cell = (ImageView) cells.getChildAt(x);
                // Only the last path segment of the cell's tag is printed; String.valueOf turns a
                // missing tag into the text null.
                line.append(" | ").append(new File(String.valueOf(cell.getTag())).getName());
                // Only bitmap drawables have their width and height printed; any other drawable
                // leaves the file name alone on the line.
                if (cell.getDrawable() instanceof BitmapDrawable) {
                    Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
                    line.append(" ").append(shown.getWidth()).append("x").append(shown.getHeight());
                }
            }
            System.out.println(line);
        }
        // Only the first row's album name is asserted.
        assertEquals("Camera", ((TextView) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
