/*
 * Contract ShareListPresenter drives: showShareList gets newly added shares and showShares gets
 * unshared ones. Each presenter update ends in refresh, except when new shares are shown.
 */
package org.dordalin.gallery.transfer;

import java.util.ArrayList;
import java.util.List;

import org.dordalin.gallery.base.BaseView;
import org.dordalin.gallery.items.ItemShare;

public interface ShareListView extends BaseView {
    void refresh();
    void hideEmptyState();
    void showEmptyState();
    void showShareList(List<ItemShare> shares);
    void showShares(ArrayList<ItemShare> shares);
}
