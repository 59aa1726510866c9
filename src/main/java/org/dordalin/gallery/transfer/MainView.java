package org.dordalin.gallery.transfer;

import org.dordalin.gallery.base.BaseView;

/**
 * Screen-level view contract for loading, error and back navigation.
 */
public interface MainView extends BaseView {
    void hideLoading();

    void showLoading();

    void refresh();

    void showError();

    void navigateBack();
}
