/*
 * Screen listing albums, acting as the MainView for a presenter. onCreate builds one AlbumModel
 * store and shares it with both the presenter and the list adapter. onCreateView wires the
 * RecyclerView with drag support and then registers itself with the presenter. The presenter calls
 * back showProgress, showEmpty and showAlbums to choose which of four widgets is visible. Loads
 * start from onResume (throttled) and from onStart (once a result has arrived), pending work is
 * cancelled in onPause, and the view link is dropped in onDestroy.
 */
package org.dordalin.gallery.fragments

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import org.dordalin.gallery.R
import org.dordalin.gallery.activity.SettingsActivity
import org.dordalin.gallery.activity.WearAlbumsActivity
import org.dordalin.gallery.adapters.AlbumAdapter2 as LocalAlbumsAdapter
import org.dordalin.gallery.store.ItemStore
import org.dordalin.gallery.transfer.MainView
import org.dordalin.gallery.helpers.ItemMoveCallback
import org.dordalin.gallery.models.AlbumModel
import org.dordalin.gallery.presenters.MainPresenter as LocalAlbumsPresenter
import org.dordalin.liba.media.Logger

class LocalAlbumsFragment: Fragment(), MainView {

    /**
     * The same instance backs the presenter and the adapter, so data the presenter loads is what
     * the adapter draws.
     */
    private lateinit var model: ItemStore
    /**
     * Null if no activity was attached in onCreate, and again after onDestroy, so every use goes
     * through a safe call.
     */
    private var presenter: LocalAlbumsPresenter? = null

    private lateinit var txTitle: TextView
    private lateinit var txEmptyAlbums: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var pbWait: ProgressBar
    private lateinit var fabWearAlbums: FloatingActionButton

    private lateinit var adapterLocalAlbums: LocalAlbumsAdapter

    /**
     * Wall-clock milliseconds of the last load started from onResume; the initial 0 lets the first
     * resume always pass the 5000 ms check.
     */
    private var lastResumeTime = 0L

    /**
     * Never reset to false here, so once any result has arrived, every later onStart reloads and
     * every onPause cancels.
     */
    private var needsReload = false

    companion object Factory {

        fun create(): LocalAlbumsFragment = LocalAlbumsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreateView reads the lateinit adapter, so a null activity here leaves it unset and the
        // later access throws.
        this.activity?.let {
            this.model = AlbumModel(it)
            this.presenter = LocalAlbumsPresenter(this.model)
            this.adapterLocalAlbums = LocalAlbumsAdapter(this.model)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.f_local_albums, container, false)
        txTitle = root.findViewById<TextView>(R.id.tx_title) as TextView
        txEmptyAlbums = root.findViewById<TextView>(R.id.tx_emptyalbums) as TextView
        recyclerView = root.findViewById<RecyclerView>(R.id.fileList) as RecyclerView
        pbWait = root.findViewById<ProgressBar>(R.id.pb_wait) as ProgressBar
        fabWearAlbums = root.findViewById<FloatingActionButton>(R.id.fabWearAlbums) as FloatingActionButton

        this.recyclerView.layoutManager = LinearLayoutManager(this.activity)
        this.recyclerView.itemAnimator = DefaultItemAnimator()

        // One touch helper is both handed to the adapter and attached to the list, so drags
        // started by the adapter move rows in this RecyclerView.
        val callback = ItemMoveCallback(this.adapterLocalAlbums)
        val touchHelper = ItemTouchHelper(callback)

        this.adapterLocalAlbums.setTouchHelper(touchHelper)
        touchHelper.attachToRecyclerView(this.recyclerView)

        this.recyclerView.adapter = this.adapterLocalAlbums

        val onWearClick: (View) -> Unit = { this.presenter?.openWearAlbums() }
        this.fabWearAlbums.setOnClickListener(onWearClick)

        setHasOptionsMenu(true)

        // Registered last, once every widget is bound, because the presenter's callbacks write to
        // these lateinit views.
        this.presenter?.setView(this)

        return root
    }

    override fun onResume() {
        Logger.log("[ACTION] Fragment resume")
        // Refresh at most once every 5 seconds
        if(System.currentTimeMillis() - this.lastResumeTime > 5000) {
            // Example: after a load at time T, resuming at T+3000 skips, while T+6000 reloads and
            // stores T+6000. Since onStart runs before onResume, a return after a result can load
            // twice.
            this.lastResumeTime = System.currentTimeMillis()
            this.presenter?.loadLocalAlbums()
        }
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.m_local_albums, menu);
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // A null item or an unknown id matches no branch, and the superclass result is returned
        // even for handled items.
        when(item?.itemId) {
            R.id.menu_settings ->
                this.startActivity(Intent(this.context, SettingsActivity::class.java))
            R.id.menu_save ->
                this.presenter?.saveAndSync()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun showProgress() {
        // Leaves only the spinner visible while a load runs.
        this.txTitle.visibility = View.GONE
        this.txEmptyAlbums.visibility = View.GONE
        this.recyclerView.visibility = View.GONE
        this.pbWait.visibility = View.VISIBLE
    }

    override fun showEmpty() {
        // Both result callbacks set this flag, which arms the reload in onStart.
        this.needsReload = true
        this.txEmptyAlbums.visibility = View.VISIBLE
        this.recyclerView.visibility = View.GONE
        this.txTitle.visibility = View.GONE
        this.pbWait.visibility = View.GONE
    }

    override fun showSaved() {
        // Skipped when the fragment has no context, for instance once it is detached.
        this.context?.let {
            Toast.makeText(it, R.string.albums_saved, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showAlbums() {
        this.needsReload = true
        // A full refresh, since the adapter reads the shared store that the presenter just filled.
        this.adapterLocalAlbums.notifyDataSetChanged()
        this.txEmptyAlbums.visibility = View.GONE
        this.recyclerView.visibility = View.VISIBLE
        this.txTitle.visibility = View.VISIBLE
        this.pbWait.visibility = View.GONE
    }

    override fun openWearAlbums() {
       this.context?.let {
           this.startActivity(Intent(it, WearAlbumsActivity::class.java))
       }
    }

    override fun onStart() {
        super.onStart()
        // Reload happens only after showEmpty or showAlbums has set the flag.
        if(this.needsReload) this.presenter?.loadLocalAlbums()
    }

    override fun onPause() {
        this.presenter?.let {
            // Only cancels once a result has been shown.
            if(this.needsReload) it.cancelPending()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Detaches this view before the reference is dropped; afterwards every presenter call in
        // this class does nothing.
        this.presenter?.clearView()
        this.presenter = null
        super.onDestroy()
    }

}
