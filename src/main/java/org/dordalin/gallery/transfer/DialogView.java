package org.dordalin.gallery.transfer;

/**
 * Contract for the settings screen: saved, closed, removal started, a watch to choose.
 */
public interface DialogView {
    void showSaved();

    void close();

    void showRemoveStarted();

    void chooseNode();
}
