/*
 * Callbacks a main screen implements to show progress, saved, empty or album states, or to open
 * wear albums.
 */
package org.dordalin.gallery.transfer;

import org.dordalin.gallery.base.BaseView;

public interface MainView extends BaseView {
    void showProgress();

    void openWearAlbums();

    void showSaved();

    void showEmpty();

    void showAlbums();
}
