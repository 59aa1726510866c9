/*
 * Contract for a share screen's whole flow: start, cancel and finish a share, per-id progress,
 * error and no-items states, and building and launching a share Intent. share receives the target
 * node, a path and the items to send.
 */
package org.dordalin.gallery.transfer;

import android.content.Intent;

import java.util.ArrayList;

import org.dordalin.gallery.base.BaseView;
import org.dordalin.gallery.items.ItemNode;
import org.dordalin.gallery.items.ItemShare;

public interface ShareView extends BaseView {
    void cancelShare();
    void refreshShares();
    void finishShare();
    void startShare();

    void showProgress();
    void hideProgress();
    void showShareError();
    void showNoShareItems();

    void updateProgress(int id, int progress);
    boolean canShare();
    void share(ItemNode node, String targetPath, ArrayList<ItemShare> shares);
    void dismiss();
    Intent createShareIntent();
    void launchShare();
}
