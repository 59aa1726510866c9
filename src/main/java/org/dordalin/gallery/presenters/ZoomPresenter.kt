/*
 * Drives panning, double-tap zoom, one-finger drag zoom and two-finger pinch zoom for an image by
 * building a scale-then-translate Matrix and handing it to the ImageZoomView. attach installs a
 * touch listener that sends multi-pointer events to the pinch path and other events to a
 * GestureDetector, then fits the image to the view. ZoomGeometry supplies sizes, scale limits,
 * pointer spacing and the pivot, and reads bounds back from a matrix. savedMatrix, copied from the
 * view on each down, is the base for panning and double-tap zoom. mode records which gesture owns
 * the event stream until the next up.
 */
package org.dordalin.gallery.presenters

import android.content.Context
import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import org.dordalin.gallery.base.ImageZoomView
import org.dordalin.gallery.helpers.ZoomGeometry
import org.dordalin.liba.media.Logger
import kotlin.math.max
import kotlin.math.min

class ZoomPresenter(
        private val zoomView: ImageZoomView?,
        private val imageHelper: ZoomGeometry
)
{
    private var lastX = 0f
    private var lastY = 0f
    private var focusRatioX = 0f
    private var focusRatioY = 0f
    private var scale = 1f
    /**
     * Decides how onTouch routes events; it returns to NONE on each ACTION_UP.
     */
    private var mode = MODE.NONE
    private val savedMatrix = Matrix()
    private var baseScale = 1f
    /**
     * Pointer spacing when the pinch began; the pinch factor is the current spacing divided by it.
     */
    private var startDistance = 1.0f
    private val startMatrix = Matrix()
    /**
     * Result of the latest pinch step, which clampScale copies into imageMatrix when the fingers
     * lift.
     */
    private val pinchMatrix = Matrix()
    private val imageMatrix = Matrix()

    private enum class MODE
    {
        NONE, MOVE, DOUBLE_TAP_ZOOM, ONE_FINGER_ZOOM, TWO_FINGER_ZOOM
    }

    private fun fitToScreen()
    {
        // The smaller ratio makes the whole image fit. Example: a 2000x1000 image in a 1000x1000
        // view gives min(1.0, 0.5) = 0.5, so it is drawn at 1000x500, with its top at 250 when
        // centerY is 500.
        val scaleX = imageHelper.viewWidth() / imageHelper.imageWidth()
        val scaleY = imageHelper.viewHeight() / imageHelper.imageHeight()
        scale = Math.min(scaleY, scaleX)
        val fitX = imageHelper.centerX() - imageHelper.imageWidth() * scale / 2f
        val fitY = imageHelper.centerY() - imageHelper.imageHeight() * scale / 2f
        applyMatrix(fitX, fitY)
        // Copies the view's current matrix into savedMatrix as the base for the first pan.
        savePositions()
    }

    private fun saveFocus(xPos: Float, yPos: Float)
    {
        // Stores the touch point in unscaled image units so zoomWithFinger can keep that image
        // point under the finger; nothing is stored when imageBounds returns null.
        val bounds = imageHelper.imageBounds(imageMatrix)
        bounds?.let()
        {
            baseScale = it.scale
            focusRatioX = (xPos - it.left) / baseScale
            focusRatioY = (yPos - it.top) / baseScale
            lastX = xPos
            lastY = yPos
        }
    }

    private fun applyMatrix(nextLeft: Float, nextTop: Float, setScale: Boolean = true)
    {
        // setScale replaces the whole matrix, so earlier contents of imageMatrix are discarded.
        // With setScale false, the view is not told the scale, as in panning, where the scale is
        // unchanged.
        imageMatrix.setScale(scale, scale)
        imageMatrix.postTranslate(nextLeft, nextTop)
        zoomView?.let()
        {
            it.setMatrix(imageMatrix)
            if (setScale) it.setScale(scale)
        }
    }

    private fun panImage(e1: MotionEvent, e2: MotionEvent)
    {
        val bounds = imageHelper.imageBounds(savedMatrix)
        bounds?.let()
        {
            // Keeps at least 10 px of the image inside the view. For a 1000 px view and an image
            // scaled to 2000 px, left is held within -1990 to 990.
            val edge = 10f

            // The offset is the whole drag since the gesture began, applied to the bounds of
            // savedMatrix rather than added up per scroll event.
            val left = it.left + (e2.x - e1.x)
            val top = it.top + (e2.y - e1.y)

            val limitedLeft = max(edge - imageHelper.imageWidth() * scale, min(imageHelper.viewWidth() - edge, left))
            val limitedTop = max(edge - imageHelper.imageHeight() * scale, min(imageHelper.viewHeight() - edge, top))

            applyMatrix(limitedLeft, limitedTop, false)
        }
    }

    private fun savePositions()
    {
        Logger.log("Save positions")
        zoomView.let()
        {
            it?.let()
            {
                val source = it.currentMatrix()
                source?.let()
                {
                    savedMatrix.set(source)
                }
            }
        }
    }

    // Double tap zoom.
    private fun zoomAtPoint(e: MotionEvent)
    {
        // Raises the scale by zoomStep, capped at maxScale, and moves the tapped image point to
        // the view centre. Example: scale 1 and step 1, with a tap 100 px right of the image's
        // left edge, give a target of 100 image units, so newX = centerX - 200.
        val bounds = imageHelper.imageBounds(savedMatrix)
        bounds?.let()
        {
            val prevScale = scale
            scale = min(imageHelper.maxScale(), scale + imageHelper.zoomStep())

            val xPos = e.x - it.left
            val yPos = e.y - it.top

            val targetX = xPos / prevScale
            val targetY = yPos / prevScale

            val newX = imageHelper.centerX() - targetX * scale
            val newY = imageHelper.centerY() - targetY * scale
            applyMatrix(newX, newY)
        }
    }

    private fun clampScale()
    {
        // Runs when a pinch ends. The pinch result is adopted first, and if the scale is within
        // limits nothing else changes.
        imageMatrix.set(pinchMatrix)

        val oldScale = scale
        if (scale > imageHelper.maxScale())
            scale = imageHelper.maxScale()
        else if (scale < imageHelper.minScale())
            scale = imageHelper.minScale()
        else
            return

        var newLeft = 0f
        var newTop = 0f

        val bounds = imageHelper.imageBounds(imageMatrix)
        bounds?.let()
        {
            // At the minimum the image is re-centred. At the maximum, the point under the pinch
            // pivot is moved to the view centre at the capped scale.
            if (scale == imageHelper.minScale())
            {
                newLeft = imageHelper.centerX() - imageHelper.imageWidth() * scale / 2
                newTop = imageHelper.centerY() - imageHelper.imageHeight() * scale / 2
            }
            else
            {
                val pivot = imageHelper.pivot()

                val targetX = pivot.x - it.left
                val targetY = pivot.y - it.top

                val scaledX = targetX / oldScale
                val scaledY = targetY / oldScale

                newLeft = imageHelper.centerX() - scale * scaledX
                newTop = imageHelper.centerY() - scale * scaledY
            }
            applyMatrix(newLeft, newTop)
            zoomView?.setScale(scale)
        }
    }

    private fun startPinch(e: MotionEvent)
    {
        // Both pinch methods need two pointers; onTouch calls them only when pointerCount > 1.
        if (e.pointerCount < 2) throw RuntimeException("Need more fingers")
        startDistance = imageHelper.spacing(e)
        // Each pinch step starts again from this matrix, so factors don't compound across moves.
        startMatrix.set(imageMatrix)
        imageHelper.trackPointers(e)
    }

    private fun pinchZoom(e: MotionEvent)
    {
        if (e.pointerCount < 2) throw RuntimeException("Need more fingers")
        val deltaScale = imageHelper.spacing(e)

        // Example: fingers 200 px apart at the start and 300 px now give factor 1.5 about the
        // pivot.
        val factor = deltaScale / startDistance
        pinchMatrix.set(startMatrix)
        val pivot = imageHelper.pivot()
        pinchMatrix.postScale(factor, factor, pivot.x, pivot.y)
        zoomView?.let()
        { view ->
            view.setMatrix(pinchMatrix)
            imageHelper.imageBounds(pinchMatrix)?.let()
            {
                // The scale is read back from the pinched bounds so that clampScale and later pans
                // use it.
                scale = it.scale
                view.setScale(scale)
            }
        }
    }

    fun attach(context: Context, imageView: ImageView)
    {
        val detector = GestureDetector(context, GestureListener())
        detector.setIsLongpressEnabled(false)
        imageView.setOnTouchListener(object : View.OnTouchListener
        {
            override fun onTouch(v: View, event: MotionEvent): Boolean
            {
                when
                {
                    // Once a second finger is down, events stop reaching the detector until the up
                    // resets mode; the first multi-pointer event only starts the pinch.
                    event.pointerCount > 1 -> if (mode == MODE.TWO_FINGER_ZOOM) pinchZoom(event)
                    else
                    {
                        startPinch(event)
                        mode = MODE.TWO_FINGER_ZOOM
                    }
                    mode != MODE.TWO_FINGER_ZOOM -> detector.onTouchEvent(event)
                }

                when (event.action)
                {
                    MotionEvent.ACTION_UP ->
                    {
                        // Only the pinch needs a final step on release; other modes just reset.
                        if (mode == MODE.TWO_FINGER_ZOOM) clampScale()
                        mode = MODE.NONE
                    }
                }

                return true
            }
        })
        fitToScreen()
    }

    fun zoomWithFinger(event: MotionEvent)
    {
        val deltaY = event.y - lastY
        // The scale follows vertical movement from the saved focus point, starting at the scale
        // saved by saveFocus and clamped to the limits. Left and top keep the saved image point
        // under the starting touch.
        scale = min(imageHelper.maxScale(), max(imageHelper.minScale(), baseScale + deltaY * imageHelper.panFactor()))
        val left = lastX - focusRatioX * scale
        val top = lastY - focusRatioY * scale
        applyMatrix(left, top)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener()
    {
        /**
         * Time of the second tap's down, used to tell a quick double tap from a double tap
         * followed by a drag.
         */
        private var downTime = 0L

        override fun onDown(e: MotionEvent): Boolean
        {
            savePositions()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean
        {
            if (e1 != null)
            {
                mode = MODE.MOVE
                panImage(e1, e2)
            }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean
        {
            zoomView?.notifySingleTap()
            return true
        }

        override fun onDoubleTapEvent(event: MotionEvent): Boolean
        {
            when (event.action)
            {
                // An up within 200 ms of the second down zooms in at that point. A move instead
                // switches to one-finger zoom, saving the focus first and then scaling on each
                // later move.
                MotionEvent.ACTION_UP -> if (System.currentTimeMillis() - downTime < 200L)
                {
                    mode = MODE.DOUBLE_TAP_ZOOM
                    zoomAtPoint(event)
                }

                MotionEvent.ACTION_MOVE ->
                    if (mode != MODE.ONE_FINGER_ZOOM)
                    {
                        mode = MODE.ONE_FINGER_ZOOM
                        saveFocus(event.x, event.y)
                    }
                    else zoomWithFinger(event)
                MotionEvent.ACTION_DOWN ->
                {
                    // Down only records the time; returning false here and for other actions marks
                    // the event as not consumed.
                    downTime = System.currentTimeMillis()
                    return false
                }
                else -> return false
            }
            return true
        }
    }
}
