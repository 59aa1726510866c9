package org.dordalin.gallery.base

import android.graphics.Matrix

/**
 * A full-screen picture that ZoomPresenter moves and scales.
 */
interface ImageZoomView {
    fun setMatrix(matrix: Matrix)
    fun setScale(scale: Float)
    /**
     * May be null; callers must handle having no matrix.
     */
    fun currentMatrix(): Matrix?
    fun notifySingleTap()
}
