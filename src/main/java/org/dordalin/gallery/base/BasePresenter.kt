package org.dordalin.gallery.base

/**
 * Holds at most one view; getView returns null between clearView and the next setView, so callers
 * must handle null.
 */
abstract class BasePresenter<T: BaseView> {

    private var view: T? = null

    protected fun getView(): T? {
        return view
    }

    fun setView(view: T) {
        this.view = view
    }

    fun clearView() {
        this.view = null
    }
}
