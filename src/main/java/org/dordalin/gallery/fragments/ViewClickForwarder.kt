/*
 * Builds the watch gallery as vertical rows of horizontally scrolling cells. Rows are rebuilt when
 * the view is created and on gallery events. The phone's pictures come from ImageRepository; a
 * missing thumbnail is requested from the phone once, and its cell is filled when it arrives.
 * Existing files are decoded by BitmapStackLoader. galleryRows and current are the state that the
 * indicator, getRows and getPosition read. A tap sets current and hands the picture to a
 * GalleryListener activity, or else opens ZoomFragment here.
 */
package org.dordalin.gallery.fragments

import android.app.Fragment
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hwangjr.rxbus.annotation.Subscribe
import org.dordalin.gallery.R
import org.dordalin.gallery.base.BaseView
import org.dordalin.gallery.base.ItemView
import org.dordalin.gallery.collections.RowListOfFragments
import org.dordalin.gallery.elements.TextIndicator
import org.dordalin.gallery.eventBus.EventFileTransferred
import org.dordalin.gallery.eventBus.EventGallery
import org.dordalin.gallery.eventBus.MyBus
import org.dordalin.gallery.helpers.BitmapStackLoader
import org.dordalin.gallery.helpers.WearImageSender
import org.dordalin.gallery.items.GalleryItem
import org.dordalin.gallery.items.GridPosition
import org.dordalin.gallery.items.ItemFileWithSize
import org.dordalin.gallery.items.ItemNetworkFile
import org.dordalin.gallery.items.ItemStatus
import org.dordalin.gallery.items.NetworkedSource
import org.dordalin.gallery.listeners.GalleryListener
import org.dordalin.gallery.models.ImageRepository
import org.dordalin.gallery.models.PermissionHelper
import org.dordalin.gallery.models.SavePositionModel
import org.dordalin.gallery.models.WearClient
import org.dordalin.gallery.modules.WearMessageSender
import org.dordalin.liba.media.ImageFiles

/**
 * The watch's gallery: a row an album, the phone's albums first in their order, then the albums
 * stored on the watch, or a row that tells the state. A tap on a picture shows it full screen.
 */
class ViewClickForwarder : Fragment(), BaseView.UiAdapter, BitmapStackLoader.StackFinishListener {

    companion object {
        fun create() = ViewClickForwarder()
    }

    private lateinit var scrollView: ScrollView
    private lateinit var rowsView: LinearLayout
    private lateinit var indicator: TextIndicator
    /**
     * The fragment is the loader's finish listener, so onFinished refreshes the indicator.
     */
    private val loader = BitmapStackLoader(200, this)
    private val positionModel = SavePositionModel(this)
    /**
     * Picture ids already asked from the phone. Each thumbnail is requested at most once for this
     * fragment instance.
     */
    private val requested = HashSet<Long>()
    private val client by lazy { WearClient(activity).client }
    private val phone by lazy { WearMessageSender(client) }
    /**
     * Resolved on first use, when the first thumbnail request is sent.
     */
    private val node by lazy { WearImageSender.resolveNode(client).localNodeId() }
    /**
     * Starts as one empty row, so getRows has content before the first reload.
     */
    private var galleryRows: List<RowListOfFragments> = listOf(RowListOfFragments.createEmpty())
    private var current = GridPosition(0, 0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.f_gallery, container, false)
        scrollView = root.findViewById(R.id.sv_rows)!!
        rowsView = root.findViewById(R.id.ll_rows)!!
        indicator = root.findViewById(R.id.tx_indicator)!!
        indicator.updatePosition()
        // Registers on the bus before the first reload, so gallery events arriving from then on
        // rebuild the rows.
        MyBus.instance.register(this)
        reload()
        (activity as? GalleryListener)?.createController()
        return root
    }

    override fun onDestroyView() {
        MyBus.instance.unregister(this)
        super.onDestroyView()
    }

    override fun getRows() = galleryRows

    override fun getPosition() = current

    override fun setPosition(position: GridPosition) {
        current = position
        // A row index beyond the shown rows only stores the position; nothing scrolls.
        val row = rowsView.getChildAt(position.row) ?: return
        // Posted so the scroll runs after layout, when row.top has its real value.
        scrollView.post { scrollView.scrollTo(0, row.top) }
        (((row as? ViewGroup)?.getChildAt(0) as? ViewGroup)?.getChildAt(position.column))?.let { cell ->
            row.post { row.scrollTo(cell.left, 0) }
        }
        showIndicator()
    }

    @Subscribe
    fun galleryEvent(event: EventGallery) {
        // A parsing status replaces everything with one flagged row. Every other event code
        // rebuilds the rows from storage.
        if (event.code == "STATUS_DATA_PARSING") show(listOf(RowListOfFragments.createWithFlag(true)))
        else reload()
    }

    @Subscribe
    fun fileEvent(event: EventFileTransferred) {
        // A successful transfer redraws the same rows. Cells whose file now exists load it, and
        // the others stay placeholders.
        if (event.status) show(galleryRows)
    }

    override fun onFinished() = showIndicator()

    /**
     * Builds the rows again and stays at the same picture.
     */
    private fun reload() {
        // The selection is remembered before the rows change and put back after, so the same
        // picture stays current.
        positionModel.rememberSelection()
        show(buildRows())
        positionModel.applyPosition()
    }

    private fun buildRows(): List<RowListOfFragments> {
        // Without storage permission, neither the phone data nor the stored albums are read; one
        // default row is shown.
        if (!PermissionHelper.hasStoragePermission(activity)) return listOf(RowListOfFragments.createDefault())
        val repository = ImageRepository(activity)
        val rows = ArrayList<RowListOfFragments>()
        try {
            // One row for each phone bucket, in the list's bucket order; a bucket with no images
            // adds no row.
            repository.getFullProjection()?.let { list ->
                list.bucketsList.forEach { bucket ->
                    val row = RowListOfFragments()
                    list.imagesMap[bucket.bucketID]?.imageList?.forEach { row.addNetworkImage(it.imageId, it.imageSize, bucket.bucketName) }
                    if (row.isNotEmpty()) rows.add(row)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while reading the phone's data shows one error row, and the stored
            // albums are then not read.
            return listOf(RowListOfFragments.createError())
        }
        repository.getStoredAlbums().forEach { album ->
            val row = RowListOfFragments()
            // Only image files, sorted by name. A folder that can't be listed gives an empty row,
            // which is dropped.
            album.listFiles()?.filter { ImageFiles.isImageFile(it) }?.sortedBy { it.name }?.forEach { row.addStoredImage(it, album.name) }
            if (row.isNotEmpty()) rows.add(row)
        }
        // If neither source gave a row, one empty-state row is shown instead.
        return if (rows.isEmpty()) listOf(RowListOfFragments.createEmpty()) else rows
    }

    private fun show(rows: List<RowListOfFragments>) {
        galleryRows = rows
        rowsView.removeAllViews()
        // The row index y and the cell index x become the cell's grid position, used for taps and
        // load keys.
        rows.forEachIndexed { y, row ->
            val cells = LinearLayout(activity)
            row.forEachIndexed { x, item -> cells.addView(createCell(item, x, y)) }
            rowsView.addView(android.widget.HorizontalScrollView(activity).apply { addView(cells) })
        }
        showIndicator()
    }

    private fun createCell(item: ItemFileWithSize, x: Int, y: Int): View {
        val cellSize = resources.getDimensionPixelSize(R.dimen.cell_size)
        val file = item as? ItemNetworkFile
        // Items that are not network files, or that carry a targetSubPath, become text cells: the
        // subpath as a title, or else a status text.
        if (file == null || file.targetSubPath.isNotEmpty()) {
            return TextView(activity).apply {
                layoutParams = ViewGroup.LayoutParams(cellSize, cellSize)
                text = if (file != null) file.targetSubPath else statusText(item)
            }
        }
        return ImageView(activity).apply {
            layoutParams = ViewGroup.LayoutParams(cellSize, cellSize)
            scaleType = ImageView.ScaleType.CENTER_CROP
            val picture = file.sourceFile.toFile()
            // The cell is tagged with its file path.
            tag = picture.path
            setOnClickListener { showZoom(picture.path, x, y, file) }
            setOnLongClickListener {
                (activity as? GalleryListener)?.showMenu(picture.path, file.sourceFile.javaClass.simpleName)
                true
            }
            // The load key is y * 10000 + x: row 2, column 7 gives 20007. Keys stay distinct while
            // a row has fewer than 10000 cells.
            if (picture.exists()) loader.load(picture, y * 10000 + x, CellCallback(this))
            else {
                // A file not yet on the watch shows the placeholder. If it is a phone picture, its
                // thumbnail is also requested.
                setImageResource(R.drawable.image_dummy)
                (file.sourceFile as? NetworkedSource)?.let { askPhone(it, picture.name) }
            }
        }
    }

    /**
     * A status code of 3 means error and 4 means no permission, and any other code means empty. An
     * item that is not an ItemStatus shows as parsing.
     */
    private fun statusText(item: ItemFileWithSize) = getString(when ((item as? ItemStatus)?.code) {
        null -> R.string.status_parsing
        3 -> R.string.status_error
        4 -> R.string.status_no_permission
        else -> R.string.status_empty
    })

    /**
     * Asks the phone once for a picture's thumbnail (GET_PHOTO); it arrives in the thumbnail folder.
     */
    private fun askPhone(source: NetworkedSource, name: String) {
        // add returns false for an id already asked for, so repeated redraws send no second
        // request.
        if (!requested.add(source.id)) return
        // The target is the thumbnail folder named by ImageRepository.THUMBNAILS, followed by the
        // file name, under a leading slash.
        phone.sendPhotoRequest(node, source.id, "/" + ImageRepository.THUMBNAILS + "/" + name)
    }

    /**
     * A GalleryListener screen zooms the picture itself; otherwise it shows full screen here.
     */
    private fun showZoom(path: String, x: Int, y: Int, file: ItemNetworkFile) {
        // The tapped position is stored before the picture is handed on.
        current = GridPosition(x, y)
        val type = file.sourceFile.javaClass.simpleName
        (activity as? GalleryListener)?.let { return it.showZoomedImage(path, type, x.toFloat(), y.toFloat()) }
        (activity as? ItemView)?.setItem(GalleryItem(path, type), true)
        // The zoom view replaces fl_fragment and is put on the back stack, so Back returns to the
        // gallery.
        fragmentManager.beginTransaction().replace(R.id.fl_fragment, ZoomFragment.create(path))
                .addToBackStack("STACK_ZOOM").commit()
    }

    private fun showIndicator() {
        val row = galleryRows.getOrNull(current.row) ?: return
        // The title is the targetSubPath of the row's first cell, or empty if that cell is not a
        // network file.
        val title = (row[0] as? ItemNetworkFile)?.targetSubPath ?: ""
        // The first cell is not counted, and column 0 shows as 1. A row of 6 cells at column 3
        // shows "title 3/5"; a row of one cell shows only the title.
        indicator.text = if (row.size > 1) "$title ${Math.max(current.column, 1)}/${row.size - 1}" else title
    }

    /**
     * Shows the placeholder while a cell's picture loads, then the decoded bitmap.
     */
    private class CellCallback(private val view: ImageView) : BitmapStackLoader.ImageCallback {
        override fun onStart() = view.setImageResource(R.drawable.image_dummy)

        override fun onLoaded(bitmap: Bitmap) = view.setImageBitmap(bitmap)
    }
}
