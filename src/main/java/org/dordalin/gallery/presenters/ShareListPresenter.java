/*
 * Keeps a running list of shares and drives a ShareListView. updateShares appends shares and shows
 * them. removeUnavailable gives every stored share whose isShared is false status -1, then shows
 * those shares or the empty state. View calls happen only while getView returns a view.
 */
package org.dordalin.gallery.presenters;

import java.util.ArrayList;

import org.dordalin.gallery.base.BasePresenter;
import org.dordalin.gallery.transfer.ShareListView;
import org.dordalin.gallery.items.ItemShare;

public final class ShareListPresenter extends BasePresenter<ShareListView> {
    private final ArrayList<ItemShare> shares = new ArrayList<>();

    public final void updateShares(ArrayList<ItemShare> updatedShares) {
        ShareListView view = getView();
        if (view != null) {
            // A null list hides the empty state and refreshes without touching the stored shares.
            if (updatedShares == null) {
                view.hideEmptyState();
                view.refresh();
            } else {
                // Appends without checking for duplicates, so the same share passed twice is
                // stored twice.
                this.shares.addAll(updatedShares);
                view.showShareList(updatedShares);
            }
        }
    }

    public final void removeUnavailable() {
        // Collected first and marked in a second loop; the marking happens even when there is no
        // view.
        ArrayList<ItemShare> unshared = new ArrayList<>();

        for (ItemShare share : this.shares) {
            if (!share.isShared()) {
                unshared.add(share);
            }
        }

        for (ItemShare share : unshared) {
            share.setStatus(-1);
        }

        ShareListView view = this.getView();
        if (view != null) {
            if (unshared.isEmpty()) {
                view.showEmptyState();
                view.refresh();
            } else {
                view.showShares(unshared);
                view.refresh();
            }
        }
    }
}
