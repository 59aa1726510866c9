/*
 * Hosts a gallery grid, an offline panel and a menu or confirm fragment in one container, and
 * shows a full-screen zoomable image view as an alternative to it. Gallery callbacks open the
 * menu, zoom an item or refresh the UI. Menu choices go through performActionWithArgs, where
 * several actions call the PlaybackController's sender and most close the menu afterwards. The
 * controller exists only after createController runs. Until then, getImageCache and the sync, open
 * and delete paths have no controller to use. Once created, the controller is started and stopped
 * with the activity's visible lifecycle.
 */
package org.dordalin.gallery;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.dordalin.gallery.cache.CacheManager;
import org.dordalin.gallery.fragments.ConfirmFragment;
import org.dordalin.gallery.fragments.DetailFragment;
import org.dordalin.gallery.fragments.OfflineFragment;
import org.dordalin.gallery.fragments.ViewClickForwarder;
import org.dordalin.gallery.items.GalleryItem;
import org.dordalin.gallery.items.GridPosition;
import org.dordalin.gallery.items.ItemMenu;
import org.dordalin.gallery.listeners.GalleryListener;
import org.dordalin.gallery.listeners.MenuListener;

public class MyActivity extends Activity implements GalleryListener, GestureDetector.OnDoubleTapListener, MenuListener {

    /**
     * Must run after setContentView, since it looks up the zoom view. It stores the display size
     * in pixels for centering zoomed images, starts with the zoom view hidden, and makes this
     * activity the double-tap handler.
     */
    private void setupViews() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        zoomView = findViewById(R.id.imgZoom);
        zoomView.setVisibility(View.GONE);
        zoomView.setOnTouchListener(new DragTouchListener(this));

        gestureDetector = new GestureDetectorCompat(this, new GestureListener(this));
        gestureDetector.setOnDoubleTapListener(this);
    }

    @Override
    public void refresh() {
        // Posts the update to the UI thread, so refresh may be called from any thread.
        runOnUiThread(new UiUpdateTask(this));
    }

    @Override
    public void showMenu(String name, String type) {
        // The tag check stops a second menu being stacked. The confirm fragment reuses the same
        // tag, so this also does nothing while a delete confirmation is open.
        if (getFragmentManager().findFragmentByTag(menuTag) == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.fl_fragment, DetailFragment.Companion.create(this, name, type), menuTag);
            transaction.commit();
        }
    }

    /**
     * Reverses showZoomedImage: the fragment container comes back and the zoom view is hidden.
     */
    void showFragment() {
        findViewById(R.id.fl_fragment).setVisibility(View.VISIBLE);
        zoomView.setVisibility(View.GONE);
    }

    final float[] matrixValues = new float[10];
    int mode = 0;
    final Matrix zoomMatrix = new Matrix();
    final Matrix imageMatrix = new Matrix();
    final PointF touchPoint = new PointF();
    /**
     * Display size in pixels, filled once by setupViews and used to center the zoomed image.
     */
    float screenWidth;
    float screenHeight;
    /**
     * Size of the current zoomed image after scaling, set by showZoomedImage.
     */
    float scaledWidth;
    float scaledHeight;
    ImageView zoomView;
    GestureDetectorCompat gestureDetector;

    @Override
    public void showZoomedImage(String name, String type, float x, float y) {
        findViewById(R.id.fl_fragment).setVisibility(View.GONE);

        ImageView image = findViewById(R.id.imgZoom);
        getImageCache().showImage(image, new GalleryItem(name, type));
        float zoom = 1.5f;
        // Reads the drawable straight after showImage, so the image must already be set on the
        // view when showImage returns.
        scaledWidth = zoom * image.getDrawable().getIntrinsicWidth();
        scaledHeight = zoom * image.getDrawable().getIntrinsicHeight();
        zoomMatrix.reset();
        // Center the scaled image on the screen
        float positionX = (screenWidth - scaledWidth) / 2;
        // Example: on a 1080x1920 screen a 400x300 image scales to 600x450, giving an offset of
        // (240, 735). An image larger than the screen gets a negative offset and overflows equally
        // on both sides.
        float positionY = (screenHeight - scaledHeight) / 2;
        // Scaling is applied before translating, so the offset is in screen pixels and is not
        // itself scaled.
        zoomMatrix.postScale(zoom, zoom);
        zoomMatrix.postTranslate(positionX, positionY);
        image.setImageMatrix(zoomMatrix);

        image.setVisibility(View.VISIBLE);
    }

    @Override
    public void performAction(ItemMenu.TypeID action) {
        // Actions without an item get empty name and type.
        performActionWithArgs(action, "", "");
    }

    private PlaybackController controller;
    private ViewClickForwarder galleryFragment = null;

    @Override
    public void performActionWithArgs(ItemMenu.TypeID action, String name, String type) {
        switch (action) {

            case EXIT:
                hideMenu();
                finish();
                break;
            case CANCEL:
                hideMenu();
                break;
            case DELETE:
                // Replace the menu with the confirmation fragment
                Fragment menuFragment = getFragmentManager().findFragmentByTag(menuTag);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(menuFragment);
                transaction.add(R.id.fl_fragment, ConfirmFragment.Companion.create(this, name, type), menuTag);
                transaction.commit();
                break;
            case SYNC:
                // This case and the OPEN_ON_PHONE and CLEAR_CACHE cases dereference the
                // controller, so createController must have run.
                controller.getSender().requestSync();
                hideMenu();
                break;
            case OPEN_ON_PHONE:
                controller.getSender().openOnPhone(name, type);
                hideMenu();
                break;
            case TO_START:
                // Moves the grid back to its first row and column.
                galleryFragment.setPosition(new GridPosition(0, 0));
                hideMenu();
                break;
            case CLEAR_CACHE:
                getImageCache().clear();
                hideMenu();
                break;
        }
    }

    @Override
    public void hideMenu() {
        Fragment menuFragment = getFragmentManager().findFragmentByTag(menuTag);
        // Without a menu present, hideMenu does nothing, so every action can call it
        // unconditionally.
        if (menuFragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(menuFragment);
            transaction.commit();
        }
    }

    @Override
    public void deleteItem(String name, String type) {
        controller.getSender().delete(name, type);
        hideMenu();
    }

    @Override
    public void createController() {
        // Keeps a single controller for the activity's life. It is built around the gallery
        // fragment chosen in onCreate.
        if (controller == null) {
            controller = new PlaybackController(this, galleryFragment, this);
        }
    }

    public CacheManager getImageCache() {
        return controller.getImageCache();
    }

    private final String offlineTag = "TAG_F_OFFLINE";
    private final String menuTag = "TAG_F_MENU";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        // A gallery fragment restored after a configuration change is taken up; a new one is built
        // only when none was restored, and is then added below.
        galleryFragment = (ViewClickForwarder) getFragmentManager().findFragmentByTag("TAG_F_GALLERY");
        if (galleryFragment == null) {
            galleryFragment = ViewClickForwarder.Companion.create();
        }

        FragmentTransaction mainTransaction = getFragmentManager().beginTransaction();
        // Checked separately from the lookup above, so a restored gallery fragment is not added
        // twice. The offline fragment is handled the same way.
        if (getFragmentManager().findFragmentByTag("TAG_F_GALLERY") == null) {
            mainTransaction.add(R.id.fl_fragment, galleryFragment, "TAG_F_GALLERY");
        }
        if (getFragmentManager().findFragmentByTag(offlineTag) == null) {
            mainTransaction.add(R.id.fl_fragment, OfflineFragment.Companion.create(), offlineTag);
        }
        mainTransaction.commit();

        setupViews();
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        showFragment();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the controller may not exist yet. Later starts and stops pair
        // controller.start and controller.stop with the activity becoming visible and hidden.
        if (controller != null) {
            controller.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (controller != null) {
            controller.stop();
        }
    }

}
