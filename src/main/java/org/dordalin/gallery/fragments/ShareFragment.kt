/*
 * Handles pictures shared into the app. On first creation it opens TransferSettingsDialog, and
 * that dialog's result decides the path. With a chosen node it goes to shareAlbum with an album
 * name and a quality; otherwise it goes to shareSelection. The presenter calls back through the
 * ShareView methods to show progress and messages, and through share to start TransferService. The
 * shares sent are kept for showShareError. Destroying the fragment cancels the presenter.
 */
package org.dordalin.gallery.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import java.util.ArrayList
import org.dordalin.gallery.R
import org.dordalin.gallery.dialogs.TransferSettingsDialog
import org.dordalin.gallery.items.ItemNode
import org.dordalin.gallery.items.ItemShare
import org.dordalin.gallery.models.ShareFileFactory
import org.dordalin.gallery.presenters.SharePresenter
import org.dordalin.gallery.services.TransferService
import org.dordalin.gallery.transfer.ShareView

/**
 * Pictures shared to the app: asks where they go (TransferSettingsDialog), converts them with
 * progress, and hands them to TransferService.
 */
class ShareFragment : Fragment(), ShareView {

    private lateinit var presenter: SharePresenter
    private lateinit var txProgress: TextView
    private var shared: List<ItemShare> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.f_share, container, false)
        txProgress = root.findViewById(R.id.tx_progress)!!
        presenter = SharePresenter(ShareFileFactory(context!!)).apply { setView(this@ShareFragment) }
        // The dialog opens only on first creation; after a restore, its own result is still
        // delivered here.
        if (savedInstanceState == null)
            TransferSettingsDialog.newInstance(this, TRANSFER_SETTINGS).show(fragmentManager, "TRANSFER")
        return root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes are ignored.
        if (requestCode != TRANSFER_SETTINGS) return
        val node = data?.getParcelableExtra<ItemNode>("ARG_NODE")
        // Only an OK result that carries a node shares to that watch; the quality defaults to 360
        // when absent. A cancel, missing data or a missing node all fall back to shareSelection.
        if (resultCode == Activity.RESULT_OK && node != null)
            presenter.shareAlbum(node, data.getStringExtra("ARG_ALBUM_NAME") ?: "", data.getIntExtra("ARG_QUALITY", 360))
        else presenter.shareSelection()
    }

    override fun onDestroy() {
        // Cancels the presenter's work before the fragment goes away.
        presenter.cancel()
        super.onDestroy()
    }

    override fun createShareIntent(): Intent? = activity?.intent

    /**
     * True only when the hosting activity's intent has an EXTRA_STREAM; no activity or no intent
     * gives false.
     */
    override fun canShare() = createShareIntent()?.hasExtra(Intent.EXTRA_STREAM) == true

    override fun dismiss() {
        activity?.finish()
    }

    override fun cancelShare() = toast(R.string.no_share_items)

    override fun showProgress() {
        txProgress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        txProgress.visibility = View.GONE
    }

    override fun updateProgress(id: Int, progress: Int) {
        // The shown text is built from the item id and its progress value, and the progress line
        // is shown if it was hidden.
        txProgress.text = getString(R.string.converting, id, progress)
        showProgress()
    }

    override fun refreshShares() = hideProgress()

    override fun finishShare() = toast(R.string.stat_error_converting)

    override fun startShare() = toast(R.string.no_share_items)

    override fun showNoShareItems() = toast(R.string.no_share_items)

    override fun share(node: ItemNode, targetPath: String, shares: ArrayList<ItemShare>) {
        // Kept so that showShareError can look at the statuses of these shares later.
        shared = shares
        TransferService.start(context!!, node.nodeID, node.nodeName, targetPath, shares)
    }

    /**
     * Tells of the files that will not be sent.
     */
    override fun showShareError() {
        // Shows a message only if some share has a status other than -1; an empty list shows
        // nothing.
        if (shared.any { it.status != -1 }) toast(R.string.share_some_failed)
    }

    override fun launchShare() {
        activity?.finish()
    }

    private fun toast(text: Int) {
        // After detach there is no context, and the toast is skipped.
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    companion object Factory {
        /**
         * Request code that marks the transfer settings dialog's result in onActivityResult.
         */
        private const val TRANSFER_SETTINGS = 200

        fun newInstance() = ShareFragment()
    }
}
