/*
 * Remembers which cell of the adapter's grid of rows is selected, then computes a position for it
 * once the rows are rebuilt. rememberSelection, directly or through ensureSelection, records the
 * album name, source type, current and next file names, column and the album of the row above.
 * applyPosition runs findPosition over the new rows and writes the result to uiAdapter.position.
 * The snapshot has to be taken before the rows change; otherwise findPosition sees the reset state
 * and returns the origin.
 */
package org.dordalin.gallery.models

import org.dordalin.gallery.base.BaseView
import org.dordalin.gallery.collections.RowListOfFragments
import org.dordalin.gallery.items.GridPosition
import org.dordalin.gallery.items.ItemNetworkFile
import org.dordalin.gallery.items.NetworkedSource
import org.dordalin.gallery.items.SavedSource
import org.dordalin.gallery.items.StoredSource
import org.dordalin.liba.file.FilePath

class SavePositionModel(private val uiAdapter: BaseView.UiAdapter) {

    private enum class IMAGE_TYPE { SAVED, STORED, NETWORKED, NONE }

    /**
     * Set when the selected cell is not an ItemNetworkFile; findPosition then ignores every other
     * field.
     */
    private var folderSelected = false
    private var currentIndex = 0
    private var albumName = ""
    private var imageType = IMAGE_TYPE.NONE
    /**
     * For networked sources only the part after the last '_' is kept, so "abc_photo.jpg" is stored
     * as "photo.jpg".
     */
    private var currentFileName = ""
    private var nextFileName = ""
    private var previousAlbumName = ""

    // Maps an image source to the kind of album it comes from
    private fun typeOf(filePath: FilePath) = when (filePath) {
        is NetworkedSource -> IMAGE_TYPE.NETWORKED
        is SavedSource -> IMAGE_TYPE.SAVED
        is StoredSource -> IMAGE_TYPE.STORED
        else -> IMAGE_TYPE.NONE
    }

    /**
     * Clears every remembered field so a failed lookup in rememberSelection cannot leave stale
     * data behind.
     */
    private fun reset() {
        folderSelected = false
        albumName = ""
        imageType = IMAGE_TYPE.NONE
        currentFileName = ""
        nextFileName = ""
        currentIndex = 0
        previousAlbumName = ""
    }

    fun ensureSelection() {
        val rows = uiAdapter.rows ?: return
        val position = uiAdapter.position
        // An out-of-range position leaves the remembered state as it is.
        if (position.row >= rows.size || position.column >= rows[position.row].size) return
        // A selected image always triggers a new snapshot; a selected non-image cell does so only
        // while no album is remembered.
        if (rows[position.row][position.column] is ItemNetworkFile || albumName.isEmpty())
            rememberSelection()
    }

    // Remembers the selected image so its position can be restored after the rows change
    fun rememberSelection(oldAlbumName: String = "", newAlbumName: String = "") {
        reset()
        val rows = uiAdapter.rows ?: return
        val position = uiAdapter.position
        if (position.row >= rows.size || position.column >= rows[position.row].size) return
        val fragments = rows[position.row]
        val file = fragments[position.column] as? ItemNetworkFile ?: run {
            folderSelected = true
            return
        }
        // The row's album is its first cell's targetSubPath, or empty when that cell is not an
        // ItemNetworkFile.
        val nextAlbumName = fragments[0].let { (it as? ItemNetworkFile)?.targetSubPath ?: "" }
        when {
            // With no new name, the row's own album is kept. On a rename, albumName becomes
            // newAlbumName only if this row held oldAlbumName; otherwise it stays empty from
            // reset, and findPosition returns the origin.
            newAlbumName.isEmpty() -> albumName = nextAlbumName
            oldAlbumName.isNotEmpty() && nextAlbumName == oldAlbumName -> albumName = newAlbumName
        }
        imageType = typeOf(file.sourceFile)
        currentFileName = when (imageType) {
            IMAGE_TYPE.NETWORKED -> file.sourceFile.toFile().name.substringAfterLast('_')
            else -> file.sourceFile.toFile().name
        }
        // nextFileName stays empty when the selection is the last cell of its row.
        if (fragments.size > position.column + 1) nextFileName = when (imageType) {
            IMAGE_TYPE.NETWORKED -> ((fragments[position.column + 1] as? ItemNetworkFile)?.sourceFile?.toFile()?.name?.substringAfterLast('_')
                    ?: "")
            else -> ((fragments[position.column + 1] as? ItemNetworkFile)?.sourceFile?.toFile()?.name ?: "")
        }
        currentIndex = position.column
        // The album of the row above is kept as a fallback for findPosition in case this album has
        // disappeared.
        if (position.row > 0 && position.row - 1 < rows.size) {
            val path = rows[position.row - 1][0]
            if (path is ItemNetworkFile) previousAlbumName = path.targetSubPath
        }
    }

    fun hasNoImageRows(): Boolean {
        val rows = uiAdapter.rows ?: return false
        // False when rows is null; otherwise true if any row's first cell is not an image.
        return rows.any { it[0] !is ItemNetworkFile }
    }

    fun applyPosition() {
        val position = findPosition()
        uiAdapter.position = position
    }

    // Finds the remembered image again, falling back to its album, the previous album or the first row
    fun findPosition(): GridPosition {
        val rows = uiAdapter.rows ?: return GridPosition(0, 0)
        // After a non-image selection, the result is column 0 of the first row whose first cell
        // comes from a NetworkedSource.
        if (folderSelected) {
            for (y in rows.indices) {
                val file = rows[y][0] as? ItemNetworkFile ?: continue
                if (file.sourceFile is NetworkedSource) return GridPosition(0, y)
            }
            return GridPosition(0, 0)
        }
        // Networked images go to the last row when it holds no file; with no rows, the origin.
        if (imageType == IMAGE_TYPE.NETWORKED && rows.isNotEmpty() && rows[rows.lastIndex][0] !is ItemNetworkFile)
            return GridPosition(0, rows.lastIndex)
        if (albumName.isEmpty()) return GridPosition(0, 0)
        var fragments: RowListOfFragments? = null
        var row = -1
        // The matching row needs both the same album name and the same source type. A row whose
        // first cell is not an image ends the search at the origin.
        loop@ for (y in rows.indices) {
            fragments = rows[y]
            val path = fragments[0] as? ItemNetworkFile ?: return GridPosition(0, 0)
            if (path.targetSubPath == albumName && typeOf(path.sourceFile) == imageType) {
                row = y
                break@loop
            }
            // The last row was checked without a match, so the first row of previousAlbumName is
            // used, or the origin.
            if (y == rows.lastIndex) return if (previousAlbumName.isEmpty()) GridPosition(0, 0) else {
                for (y1 in rows.indices) {
                    val file = rows[y1][0]
                    if (file is ItemNetworkFile && file.targetSubPath == previousAlbumName) return GridPosition(0, y1)
                }
                GridPosition(0, 0)
            }
        }
        if (fragments == null) return GridPosition(0, 0)
        for (x in fragments.indices) {
            // Column 0 is skipped whenever the remembered image was not in the first column.
            if (x == 0 && currentIndex > 0) continue
            val file = fragments[x] as? ItemNetworkFile ?: return GridPosition(0, 0)
            val name = file.sourceFile.toFile().name
            val name2 = when (imageType) {
                IMAGE_TYPE.NETWORKED -> name.substringAfterLast('_')
                else -> name
            }
            // Matching the next file name as well lands the selection on the image that followed
            // one that was removed.
            if (currentFileName == name2 || nextFileName == name2)
                return GridPosition(x, row)
        }
        // If the image was last in its row and the row shrank, for example currentIndex 5 and 5
        // cells left, the result is column 4, the new last cell.
        return if (nextFileName.isEmpty() && currentIndex == fragments.size && currentIndex > 0)
            GridPosition(currentIndex - 1, row)
        else
            GridPosition(0, row)
    }

}
