package org.dordalin.gallery.transfer;

/**
 * Contract for a standalone progress indicator.
 */
public interface ProgressView {
    void show();
    void hide();
    void reset();
    void setProgress(int progress);
    void cancel();
}
