/*
 * Lists the album items held by an ItemStore, each row with a checkbox, a thumbnail and a drag
 * handle. Row order and check state live in the store: a checkbox click calls selectItem, and a
 * drag calls moveItem before the adapter is told of the move. Thumbnails come from a
 * BitmapStackLoader, and each holder shows a placeholder on onStart and the bitmap on onLoaded.
 * The loader's onFinished redraws the whole list. Dragging works only after setTouchHelper has
 * been given an ItemTouchHelper.
 */
package org.dordalin.gallery.adapters

import android.graphics.Bitmap
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import java.io.File
import org.dordalin.gallery.R
import org.dordalin.gallery.helpers.BitmapStackLoader
import org.dordalin.gallery.helpers.ItemMoveCallback
import org.dordalin.gallery.store.ItemStore

class AlbumAdapter2(private val model: ItemStore) : RecyclerView.Adapter<AlbumAdapter2.AlbumViewHolder>(),
    BitmapStackLoader.StackFinishListener, ItemMoveCallback.MoveListener {

    /**
     * Read once at construction, and rows are always read from this reference, so store changes
     * appear only if they change this same list.
     */
    private val albums = model.getItems()
    private val imageLoader = BitmapStackLoader(100, this)

    private var touchHelper: ItemTouchHelper? = null

    fun setTouchHelper(touchHelper: ItemTouchHelper) {
        this.touchHelper = touchHelper
    }


    override fun getItemCount(): Int = albums.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AlbumViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_albums, viewGroup, false)
        return AlbumViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        holder.bind()
    }

    /**
     * The store is updated first so that rows bound during the move read the new order. For
     * example, dragging row 0 to 2 moves that item in the store, then animates row 0 into slot 2.
     */
    override fun onMoved(from: Int, to: Int) {
        model.moveItem(from, to)
        notifyItemMoved(from, to)
    }

    override fun onFinished() {
        notifyDataSetChanged()
    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), BitmapStackLoader.ImageCallback {

        private val thumbnail = itemView.findViewById<ImageView>(R.id.img_thumbnail) as ImageView
        private val checkBox = itemView.findViewById<CheckBox>(R.id.ch_album) as CheckBox
        private val moveButton = itemView.findViewById<ImageButton>(R.id.ibt_move) as ImageButton


        init {

            checkBox.setOnClickListener(AlbumClickListener {
                val position = adapterPosition
                model.selectItem(position)
            })

            // pressing the move button hands this holder to the touch helper
            moveButton.setOnTouchListener(AlbumTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // The helper is null until setTouchHelper is called, and until then a press on
                    // the handle does nothing.
                    touchHelper?.startDrag(this@AlbumViewHolder)
                }
                // Returning true consumes every touch on the handle, so the button never handles
                // these events itself.
                true
            })

        }

        fun bind() {
            val albumItem = albums[adapterPosition]
            checkBox.setText(albumItem.bucketInfo.name)
            checkBox.isChecked = albumItem.isCheck
            val folder = File(albumItem.bucketInfo.path)
            imageLoader.load(folder, albumItem.hashCode(), this)
        }

        override fun onLoaded(bitmap: Bitmap) {
            thumbnail.setImageBitmap(bitmap)
        }

        override fun onStart() {
            val dummy = ContextCompat.getDrawable(itemView.context, R.drawable.image_dummy)
            thumbnail.setImageDrawable(dummy)
        }

    }


}
