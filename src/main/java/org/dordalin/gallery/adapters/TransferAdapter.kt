/*
 * Lists file transfers, each row showing the file name, a preview and a message for its status.
 * Items arrive through setItems. Binding sets the name, starts a preview load from a
 * BitmapStackLoader and picks a message for the status. Rows whose status has no preview get the
 * placeholder at once, and the others get it from the loader's onStart until onLoaded delivers a
 * bitmap. The loader's onFinished redraws every row, and setContext must run first for a
 * placeholder to exist.
 */
package org.dordalin.gallery.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.dordalin.gallery.R
import org.dordalin.gallery.helpers.BitmapStackLoader
import org.dordalin.gallery.items.ItemShare
import org.dordalin.liba.media.Logger

class TransferAdapter : RecyclerView.Adapter<TransferAdapter.TransferViewHolder>(), BitmapStackLoader.StackFinishListener {

    private val items = mutableListOf<ItemShare>()
    private val imageLoader = BitmapStackLoader(100, this)
    /**
     * Null until setContext is called, and while it is null onStart leaves the old preview in
     * place.
     */
    private var placeholder: Drawable? = null

    fun setContext(context: Context) {
        placeholder = ContextCompat.getDrawable(context, R.drawable.image_dummy)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_transfer_file, parent, false)
        return TransferViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransferViewHolder, position: Int) {
        val item = items[position]
        holder.bindItem(item)
        holder.itemView.let { view ->
            holder.showErrorType(view.context, item.status)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the items into the adapter's own list and sends no change notification, so rows
     * refresh only on a later notify such as onFinished.
     */
    fun setItems(items: List<ItemShare>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun onFinished() {
        notifyDataSetChanged()
    }

    inner class TransferViewHolder(view: View) : RecyclerView.ViewHolder(view), BitmapStackLoader.ImageCallback {

        private val nameView = view.findViewById<TextView>(R.id.tx_name) as TextView
        private val errorView = view.findViewById<TextView>(R.id.tx_error_type) as TextView
        private val previewView = view.findViewById<ImageView>(R.id.img_preview) as ImageView


        init {
            Logger.log("CreateviewHoled ${this.hashCode()}")
        }

        fun bindItem(item: ItemShare) {
            Logger.log("initElement = $item")
            nameView.setText(item.fileName)
            loadPreview(item)
        }

        private fun loadPreview(item: ItemShare) {
            // status 2 (converting error) and 4 (file type error) have no preview to load
            if (item.status == 2 || item.status == 4) {
                onStart()
                return
            }

            // The key is the holder's hash code, not the item's, so a recycled holder reuses the
            // same key for its new item.
            imageLoader.load(item.file, this.hashCode(), this)
        }

        fun showErrorType(context: Context, type: Int) {
            // Maps status codes to messages. For example, status 3 shows the transfer error, while
            // 0 or any code above 4 falls through to the unknown message.
            val message = when (type) {
                1 -> context.getString(R.string.stat_canceled)
                2 -> context.getString(R.string.stat_error_converting)
                3 -> context.getString(R.string.stat_error_transfer)
                4 -> context.getString(R.string.stat_error_file_type)
                else -> context.getString(R.string.stat_error_unknow)
            }
            errorView.setText(message)
        }

        override fun onStart() {
            if (placeholder != null) previewView.setImageDrawable(placeholder)
        }

        override fun onLoaded(bitmap: Bitmap) {
            previewView.setImageBitmap(bitmap)
        }

    }


}
