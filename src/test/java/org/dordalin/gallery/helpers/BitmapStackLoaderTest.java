/*
 * Checks that a grid cell reused for a second picture before its first picture has loaded shows
 * only the second one. The callback records bitmap widths: 5 for the waited file and 7 for the
 * cached one. The expected list of just 7 therefore means the stale decode never reached the cell.
 */
package org.dordalin.gallery.helpers;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.dordalin.gallery.BitmapCache;
import org.dordalin.gallery.Ui;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapStackLoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File picture(String name, int width) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aCellRecycledToACachedPictureKeepsIt() throws Exception {
        BitmapCache cache = BitmapCache.Companion.getInstance();
        File waited = picture("waited.png", 5);
        File cached = picture("cached.png", 7);
        // Only the 7-pixel picture is put in the cache, so it can be served at once while the
        // 5-pixel file must be decoded.
        cache.put(cached, Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888));
        // Copy-on-write because onLoaded may run on a loader thread while the test thread reads
        // the list.
        List<Integer> shown = new CopyOnWriteArrayList<>();
        BitmapStackLoader.ImageCallback cell = new BitmapStackLoader.ImageCallback() {
            public void onStart() {
            }

            public void onLoaded(Bitmap bitmap) {
                shown.add(bitmap.getWidth());
            }
        };
        BitmapStackLoader loader = new BitmapStackLoader(200, () -> { });

        // the decode of the waited file cannot store its result before the cell has moved on
        synchronized (cache) {
            loader.load(waited, 0, cell);
            loader.load(cached, 0, cell);
        }

        // Waiting until the waited file is cached proves its decode finished, and the sleep that
        // follows gives any late delivery of it time to reach the cell.
        Ui.await(() -> cache.get(waited) != null);
        Thread.sleep(100);
        Ui.await(() -> true);
        assertEquals(Collections.singletonList(7), shown);
    }
}
