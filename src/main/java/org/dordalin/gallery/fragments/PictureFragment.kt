package org.dordalin.gallery.fragments

import android.app.Fragment
import android.os.Bundle
import org.dordalin.gallery.listeners.MenuListener

/**
 * A fragment about one picture of MyActivity: the picture's name and type, and the listener that
 * carries out what it chooses.
 */
abstract class PictureFragment : Fragment() {

    /**
     * Not kept in arguments, so null after the system re-creates the fragment.
     */
    protected var listener: MenuListener? = null

    /**
     * Read from arguments, which survive re-creation; a missing value reads as empty.
     */
    protected val name: String get() = arguments.getString(ARG_NAME) ?: ""

    protected val type: String get() = arguments.getString(ARG_TYPE) ?: ""

    protected fun about(listener: MenuListener, name: String, type: String) = apply {
        this.listener = listener
        arguments = Bundle().apply {
            putString(ARG_NAME, name)
            putString(ARG_TYPE, type)
        }
    }

    private companion object {
        const val ARG_NAME = "ARG_NAME"
        const val ARG_TYPE = "ARG_TYPE"
    }
}
