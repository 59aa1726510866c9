/*
 * Tests SharePresenter2 sending ItemShare entries to the local watch node through a WearSender
 * into the album named Rules, with a WearListen service created to receive them. A ProgressView
 * stub appends a word for each call, so tests can check which outcome was reported and in what
 * order. In one test a missing file fails while the next one still arrives. The other cancels
 * before any sending starts.
 */
package org.dordalin.gallery.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.dordalin.gallery.Ui;
import org.dordalin.gallery.helpers.WearImageSender;
import org.dordalin.gallery.items.ItemShare;
import org.dordalin.gallery.listeners.WearListen;
import org.dordalin.gallery.models.ImageRepository;
import org.dordalin.gallery.models.WearClient;
import org.dordalin.gallery.models.WearSender;
import org.dordalin.gallery.transfer.ProgressView;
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
public class SharePresenter2Test {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because the presenter may report from a background thread while the test reads
     * the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final ProgressView ui = new ProgressView() {
        public void showCompleted() { calls.add("completed"); }
        public void showCanceled() { calls.add("canceled"); }
        public void showFailed() { calls.add("failed"); }
        public void setProgress(int progress) { calls.add("progress " + progress); }
        public void showConnectError() { calls.add("connect error"); }
    };
    private ServiceController<WearListen> watch;
    private String node;

    @Before
    public void setUp() {
        watch = Robolectric.buildService(WearListen.class).create();
        // The local node id is given to WearSender so the items go to the WearListen created
        // above.
        node = WearImageSender.Companion.resolveNode(new WearClient(app).getClient()).localNodeId();
    }

    @After
    public void tearDown() {
        watch.destroy();
    }

    private ItemShare item(String name, boolean exists) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // With exists false no file is written, so the item points at a path that does not exist;
        // the other arguments differ between items only by the name's hash.
        if (exists) Files.write(file.toPath(), new byte[] {1, 2});
        return new ItemShare(file, name, 2, name.hashCode(), -1);
    }

    @Test
    public void aFailedSendIsMarked3AndTheRestStillGo() throws Exception {
        ArrayList<ItemShare> items = new ArrayList<>(Arrays.asList(item("gone.jpg", false), item("ok.jpg", true)));
        SharePresenter2 presenter = new SharePresenter2(ui, new WearSender(app, items, node), "Rules");

        presenter.startSharing();

        Ui.await(() -> calls.contains("failed"));
        // The missing file ends with status 3, while ok.jpg keeps 0 and is stored under Rules, so
        // one failure does not stop the later item.
        assertEquals(3, items.get(0).getStatus());
        assertEquals(0, items.get(1).getStatus());
        assertTrue(new ImageRepository(app).resolveFile("/Rules/ok.jpg").exists());
        // collectItems returns only the item that did not go through.
        assertEquals(Arrays.asList(items.get(0)), presenter.collectItems());
    }

    @Test
    public void cancelMarksTheUnsent1() throws Exception {
        ArrayList<ItemShare> items = new ArrayList<>(Arrays.asList(item("a.jpg", true), item("b.jpg", true)));
        SharePresenter2 presenter = new SharePresenter2(ui, new WearSender(app, items, node), "Rules");

        // cancel is called without startSharing, so no progress is reported, only the canceled
        // outcome.
        presenter.cancel();

        assertEquals(Arrays.asList("canceled"), calls);
        assertEquals(items, presenter.collectItems());
        // Both unsent items are marked 1, and collectItems returns the whole list in order.
        assertEquals(1, items.get(0).getStatus());
        assertEquals(1, items.get(1).getStatus());
    }
}
