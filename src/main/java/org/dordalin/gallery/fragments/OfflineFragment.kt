/*
 * Shows the offline notice only when the Wearable node API reports no connected nodes. The check
 * runs once, when the view is created; with a watch connected the view is returned hidden.
 */
package org.dordalin.gallery.fragments

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.wearable.Wearable
import org.dordalin.gallery.R
import org.dordalin.gallery.models.WearClient

/**
 * A notice over the gallery while no phone is connected.
 */
class OfflineFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val notice = inflater.inflate(R.layout.f_offline, container, false)
        // await() waits for the node list before the view is returned.
        val nodes = Wearable.NodeApi.getConnectedNodes(WearClient(activity).connect()).await().nodes
        notice.visibility = if (nodes.isEmpty()) View.VISIBLE else View.GONE
        return notice
    }

    companion object {
        fun create() = OfflineFragment()
    }
}
