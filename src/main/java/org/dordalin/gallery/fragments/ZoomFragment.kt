/*
 * Shows one picture file full screen and lets a ZoomPresenter drive its zoom once the view has
 * been laid out. The fragment passes itself to the presenter as the ImageZoomView. In that role,
 * setMatrix applies a matrix and redraws, setScale records the zoom, currentMatrix returns the
 * view's matrix, and notifySingleTap pops the back stack.
 */
package org.dordalin.gallery.fragments

import android.app.Fragment
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import org.dordalin.gallery.R
import org.dordalin.gallery.base.ImageZoomView
import org.dordalin.gallery.helpers.ZoomGeometry
import org.dordalin.gallery.presenters.ZoomPresenter

/**
 * One picture full screen: pinch, double tap and drag zoom it (ZoomPresenter); a single tap goes
 * back to the gallery.
 */
class ZoomFragment : Fragment(), ImageZoomView {

    private lateinit var imageView: ImageView
    /**
     * Written only through setScale, so outside code can read the zoom but not change it.
     */
    var scale = 1f
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        imageView = inflater.inflate(R.layout.f_zoom, container, false) as ImageView
        // The path comes from the arguments that create sets. BitmapFactory.decodeFile gives null
        // for a file it cannot decode, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(arguments.getString(ARG_PATH)))
        // The view's size is known once laid out.
        imageView.post { ZoomPresenter(this, ZoomGeometry(imageView)).attach(activity, imageView) }
        return imageView
    }

    override fun setMatrix(matrix: Matrix) {
        imageView.imageMatrix = matrix
        imageView.invalidate()
    }

    override fun setScale(scale: Float) {
        this.scale = scale
    }

    override fun currentMatrix(): Matrix? = imageView.imageMatrix

    override fun notifySingleTap() {
        fragmentManager?.popBackStack()
    }

    companion object {
        private const val ARG_PATH = "ARG_PATH"

        /**
         * The path rides in the arguments Bundle, which the framework keeps when it recreates the
         * fragment. onCreateView reads it back under ARG_PATH.
         */
        fun create(path: String) = ZoomFragment().apply { arguments = Bundle().apply { putString(ARG_PATH, path) } }
    }
}
