package org.dordalin.gallery.transfer;

/**
 * Contract for a view that owns a confirm/cancel dialog.
 */
public interface DialogView {
    void dismissDialog();

    void showDialog();

    void cancel();

    void confirm();
}
