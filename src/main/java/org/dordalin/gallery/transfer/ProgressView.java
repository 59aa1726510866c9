package org.dordalin.gallery.transfer;

/**
 * Contract for a transfer's progress and how it ended.
 */
public interface ProgressView {
    void showCompleted();
    void showCanceled();
    void showFailed();
    void setProgress(int progress);
    void showConnectError();
}
