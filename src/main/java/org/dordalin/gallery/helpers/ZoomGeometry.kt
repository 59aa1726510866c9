package org.dordalin.gallery.helpers

import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.widget.ImageView

/**
 * The sizes and limits ZoomPresenter works with for one picture in its view: the fitted scale is
 * the least, four times it the most, and each double tap adds one fitted scale.
 */
class ZoomGeometry(private val imageView: ImageView) {

    class Bounds(val left: Float, val top: Float, val scale: Float)

    private val pivot = PointF()

    fun viewWidth() = imageView.width.toFloat()

    fun viewHeight() = imageView.height.toFloat()

    /**
     * Without a drawable the picture counts as 1 by 1, so the scale divisions never divide by
     * zero.
     */
    fun imageWidth() = (imageView.drawable?.intrinsicWidth ?: 1).toFloat()

    fun imageHeight() = (imageView.drawable?.intrinsicHeight ?: 1).toFloat()

    fun centerX() = viewWidth() / 2

    fun centerY() = viewHeight() / 2

    /**
     * The whole picture fits the view: a 2000 x 1000 picture in a 1000 x 1000 view gives min(0.5,
     * 1) = 0.5.
     */
    fun minScale() = Math.min(viewWidth() / imageWidth(), viewHeight() / imageHeight())

    /**
     * In that example the scale can reach 2.0.
     */
    fun maxScale() = minScale() * 4

    /**
     * A double tap adds this much, and a vertical drag of 200 pixels adds the same through
     * panFactor.
     */
    fun zoomStep() = minScale()

    /**
     * Scale gained per pixel of a one-finger vertical drag.
     */
    fun panFactor() = minScale() / 200

    /**
     * Where the picture stands under that matrix, or null without a picture.
     */
    fun imageBounds(matrix: Matrix): Bounds? {
        if (imageView.drawable == null) return null
        val values = FloatArray(9)
        matrix.getValues(values)
        // Only the x scale is read.
        return Bounds(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], values[Matrix.MSCALE_X])
    }

    /**
     * The distance between the first two fingers.
     */
    fun spacing(event: MotionEvent): Float =
            Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()

    /**
     * Keeps the point between the first two fingers as the pivot of a pinch.
     */
    fun trackPointers(event: MotionEvent) {
        // The same PointF is updated in place, so a pivot() held earlier follows later calls.
        pivot.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
    }

    fun pivot() = pivot
}
