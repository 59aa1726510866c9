package org.dordalin.gallery.base

/**
 * Holds at most one view; view is null between clearView and the next setView, so callers
 * must handle null.
 */
abstract class BasePresenter<T: BaseView> {

    private var attached: T? = null

    protected val view: T?
        get() = attached

    fun setView(view: T) {
        this.attached = view
    }

    fun clearView() {
        this.attached = null
    }

    /**
     * Leaves what the presenter registered with; nothing by default.
     */
    open fun unregister() {}
}
