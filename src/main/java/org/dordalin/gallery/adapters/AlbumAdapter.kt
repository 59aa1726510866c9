/*
 * Shows a list of album names in which each row has rename and remove buttons that report that
 * row's name to an AlbumListener. setAlbums replaces the whole list and redraws every row.
 * onBindViewHolder then pushes each name into its holder, which keeps it, so a later button press
 * passes the name currently shown rather than a position.
 */
package org.dordalin.gallery.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import org.dordalin.gallery.R

class AlbumAdapter(private val ui: AlbumListener) : RecyclerView.Adapter<AlbumAdapter.WearAlbumViewHolder>() {

    interface AlbumListener {
        fun onRename(album: String)
        fun onRemove(album: String)
    }

    private val albums = mutableListOf<String>()

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): WearAlbumViewHolder {
        val iv = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_wear_albums, viewGroup, false)
        return WearAlbumViewHolder(iv)
    }

    override fun onBindViewHolder(holder: WearAlbumViewHolder, i: Int) {
        holder.setAlbumName(albums[i])
    }

    /**
     * Copies the given names into the adapter's own list, so later changes to the caller's list do
     * not appear until setAlbums is called again.
     */
    fun setAlbums(albums: List<String>) {
        this.albums.clear()
        this.albums.addAll(albums)
        notifyDataSetChanged()
    }

    /**
     * Matches by string equality against the names last passed to setAlbums.
     */
    fun containsAlbum(album: String): Boolean {
        return albums.contains(album)
    }


    inner class WearAlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameView = itemView.findViewById<TextView>(R.id.tx_name) as TextView
        private var albumName: String = ""

        init {
            val renameButton = itemView.findViewById<ImageButton>(R.id.ibt_rename) as ImageButton
            renameButton.setOnClickListener(WearAlbumClickListener {
                ui.onRename(albumName)
            })
            val removeButton = itemView.findViewById<ImageButton>(R.id.ibt_remove) as ImageButton
            removeButton.setOnClickListener(WearAlbumClickListener {
                ui.onRemove(albumName)
            })
        }

        fun setAlbumName(name: String) {
            nameView.text = name
            albumName = name
        }

    }

}
