/*
 * Lists the files of one transfer. onCreate attaches the adapter to the list and sets this screen
 * as the presenter's view, then gives it the files from the intent. The view methods below set the
 * adapter's items and show or hide the empty notice.
 */
package org.dordalin.gallery.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import java.util.ArrayList
import org.dordalin.gallery.R
import org.dordalin.gallery.adapters.TransferAdapter
import org.dordalin.gallery.items.ItemShare
import org.dordalin.gallery.presenters.ShareListPresenter
import org.dordalin.gallery.transfer.ShareListView

/**
 * The files of a transfer that failed or were canceled, each with its status.
 */
class TransportFilesResultActivity : AppCompatActivity(), ShareListView {

    private val adapter = TransferAdapter()
    private val presenter = ShareListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_transfer_result)
        // A missing node name puts an empty string into the title format.
        title = getString(R.string.transfer_to, intent.getStringExtra("ARG_NODE_NAME") ?: "")
        adapter.setContext(this)
        findViewById<RecyclerView>(R.id.rv_files)!!.setAdapter(adapter)
        presenter.setView(this)
        // A missing extra, or one that is not an ArrayList, reaches the presenter as null. The
        // element type is not checked.
        @Suppress("UNCHECKED_CAST")
        presenter.updateShares(intent.getSerializableExtra("ARG_FILES") as? ArrayList<ItemShare>)
    }

    override fun refresh() = adapter.notifyDataSetChanged()

    override fun hideEmptyState() {
        findViewById<View>(R.id.tx_empty)!!.visibility = View.GONE
    }

    override fun showEmptyState() {
        findViewById<View>(R.id.tx_empty)!!.visibility = View.VISIBLE
    }

    /**
     * Copies the list into an ArrayList for the adapter, then redraws every row.
     */
    override fun showShareList(shares: List<ItemShare>) {
        showShares(ArrayList(shares))
        refresh()
    }

    override fun showShares(shares: ArrayList<ItemShare>) {
        adapter.setItems(shares)
    }
}
