/*
 * Hosts WearAlbumsFragment. On first creation it opens ChooseNodeDialog, and each dialog returns
 * through onActivityResult under its request code. The chosen watch is kept in node and exposed
 * through getNode. The presenter is told to ask that watch for its albums. Rename and remove
 * dialogs start from the adapter's callbacks, and their results go to the presenter and to
 * AlbumRequests.
 */
package org.dordalin.gallery.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import org.dordalin.gallery.R
import org.dordalin.gallery.adapters.AlbumAdapter
import org.dordalin.gallery.dialogs.ChooseNodeDialog
import org.dordalin.gallery.dialogs.ConfirmDialog
import org.dordalin.gallery.dialogs.InputDialog
import org.dordalin.gallery.items.ItemNode
import org.dordalin.gallery.models.AlbumRequests
import org.dordalin.gallery.presenters.AlbumsPresenter
import org.dordalin.gallery.transfer.AlbumView

/**
 * The watch albums screen: picks a connected watch, then lists, renames and removes its albums.
 */
class WearAlbumsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_container)
        // Only on a fresh start; after a restore the fragment manager has already brought the
        // fragment back.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.frame, WearAlbumsFragment()).commit()
    }
}

class WearAlbumsFragment : Fragment(), AlbumView, AlbumAdapter.AlbumListener {

    companion object {
        /**
         * These request codes tell the results of the three dialogs apart in onActivityResult.
         */
        private const val CHOOSE_NODE = 101
        private const val RENAME = 102
        private const val REMOVE = 103
    }

    private lateinit var requests: AlbumRequests
    private lateinit var presenter: AlbumsPresenter
    private lateinit var txEmpty: TextView
    private val adapter = AlbumAdapter(this)
    /**
     * Empty id and name until a watch is chosen in ChooseNodeDialog.
     */
    private var node = ItemNode("", "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.f_wear_albums, container, false)
        root.findViewById<RecyclerView>(R.id.rv_albums)!!.setAdapter(adapter)
        txEmpty = root.findViewById(R.id.tx_empty)!!
        requests = AlbumRequests(context!!)
        presenter = AlbumsPresenter(requests).apply { setView(this@WearAlbumsFragment) }
        // The watch is picked only when the view is first created, not after a restore.
        if (savedInstanceState == null) ChooseNodeDialog.newInstance(this).show(fragmentManager, "CHOOSE_NODE")
        return root
    }

    override fun onResume() {
        super.onResume()
        presenter.resumePending()
    }

    override fun onDestroyView() {
        // Unregisters the presenter first, and clears its view after that.
        presenter.unregister()
        presenter.clearView()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A canceled dialog, or one that returned no data, does nothing. The exception is the
        // watch chooser: there, no watch was picked, so the empty notice is shown.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            if (requestCode == CHOOSE_NODE) showEmptyAlbums()
            return
        }
        when (requestCode) {
            CHOOSE_NODE -> {
                // Missing extras become empty strings, so node never holds null.
                node = ItemNode(data.getStringExtra("ARG_NODE_ID") ?: "", data.getStringExtra("ARG_NODE_NAME") ?: "")
                activity?.title = node.nodeName
                // 2: ask the chosen watch for its albums
                presenter.onSendResult(2)
            }
            // Passes the new text from the input dialog first, then the album's old name.
            RENAME -> presenter.renameAlbum(data.getStringExtra("ARG_TEXT") ?: "", data.getStringExtra("ARG_ALBUM_NAME") ?: "")
            REMOVE -> {
                // The list is emptied before the removal request goes out. ConfirmDialog was given
                // the album as its data, so ARG_DATA carries the album's name back.
                clearAlbums()
                requests.removeAlbum(node.nodeID, data.getStringExtra("ARG_DATA") ?: "")
            }
        }
    }

    override fun onRename(album: String) {
        InputDialog.newInstance(this, RENAME, getString(R.string.title_rename_album), album).show(fragmentManager, "INPUT")
    }

    override fun onRemove(album: String) {
        ConfirmDialog.newInstance(this, REMOVE, data = album).show(fragmentManager, "CONFIRM")
    }

    override fun getNode() = node

    /**
     * The watch's status: 2 no storage permission (it is asked for), 3 denied, 4 no albums.
     */
    override fun showStatus(status: Int) {
        // Any code other than 2 and 3, 4 included, only shows the empty notice and leaves the
        // album list as it is.
        when (status) {
            2 -> presenter.requestSdPermission()
            3 -> {
                Toast.makeText(context, R.string.access_denied, Toast.LENGTH_SHORT).show()
                showEmptyAlbums()
            }
            else -> showEmptyAlbums()
        }
    }

    override fun showAlbumExists(oldName: String, newName: String) {
        Toast.makeText(context, R.string.album_exists, Toast.LENGTH_SHORT).show()
    }

    override fun containsAlbum(name: String) = adapter.containsAlbum(name)

    /**
     * Showing any list, even an empty one, hides the empty notice.
     */
    override fun showAlbums(albumNames: List<String>) {
        adapter.setAlbums(albumNames)
        hideEmptyAlbums()
    }

    override fun clearAlbums() = adapter.setAlbums(emptyList())

    override fun showEmptyAlbums() {
        txEmpty.visibility = View.VISIBLE
    }

    override fun hideEmptyAlbums() {
        txEmpty.visibility = View.GONE
    }
}
