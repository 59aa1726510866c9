package org.dordalin.gallery.items

import java.io.File
import org.dordalin.gallery.helpers.GallerySettings
import org.dordalin.gallery.models.ImageRepository
import org.dordalin.liba.file.FilePath
import org.dordalin.liba.media.ImageFiles

/**
 * A phone picture: its thumbnail on the watch, named from its id, its job (the picture's size) and
 * the quality set.
 */
class NetworkedSource(val id: Long, val jobId: Int) : FilePath(File(ImageRepository.galleryFolder(),
        ImageRepository.THUMBNAILS + "/" + ImageFiles.buildFileName(id, jobId, GallerySettings.quality.name)).path)

/**
 * A picture the watch saved.
 */
class SavedSource(file: File) : FilePath(file.path)

/**
 * A picture in an album stored on the watch.
 */
class StoredSource(file: File) : FilePath(file.path)
