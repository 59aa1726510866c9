/*
 * Turns the URIs of a share intent into ItemShare entries for a ShareView. prepareShare reads one
 * URI for ACTION_SEND or a list for ACTION_SEND_MULTIPLE. For up to 200 URIs it builds file info
 * on an io thread, keeps only ItemFileInfo results and converts each one into a share entry.
 * Progress and the final list are delivered on the main thread, where shareFileList picks the view
 * outcome. cancel disposes the running conversion.
 */
package org.dordalin.gallery.presenters

import android.content.Intent
import android.net.Uri
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.dordalin.gallery.base.BasePresenter
import org.dordalin.gallery.helpers.ShareFileCleaner
import org.dordalin.gallery.items.ItemFileInfo
import org.dordalin.gallery.items.ItemNode
import org.dordalin.gallery.items.ItemShare
import org.dordalin.gallery.models.ShareFileFactory
import org.dordalin.gallery.transfer.ShareView
import org.dordalin.liba.media.ImageFiles

class SharePresenter(private val model: ShareFileFactory) : BasePresenter<ShareView>() {

    /**
     * Holds the latest conversion so cancel can dispose it.
     */
    private var subscription: Disposable? = null

    fun shareSelection() {
        with (view) {
            this?.dismiss()
            // Qualified so that reset resolves to this presenter rather than to a member of the
            // view inside with(view).
            if (this?.canShare() == true) this@SharePresenter.reset()
            else this?.cancelShare()
        }
    }

    /**
     * status is passed to createShareFile for each image; shareAlbum supplies its priority here.
     */
    private fun prepareShare(node: ItemNode, albumName: String, status: Int) {
        val shareView = view ?: return
        val intent = shareView.createShareIntent()
        if (intent != null) {
            val fileList = arrayListOf<Uri>()
            val result = arrayListOf<ItemShare>()
            when (intent.action) {
                // Both extras are force-unwrapped, so an intent of these actions without
                // EXTRA_STREAM throws here.
                Intent.ACTION_SEND -> fileList.add(intent.extras!!.getParcelable<Uri>(Intent.EXTRA_STREAM)!!)
                Intent.ACTION_SEND_MULTIPLE -> fileList.addAll(intent.extras!!.getParcelableArrayList<Uri>(Intent.EXTRA_STREAM)!!)
            }
            // Any other action, or an empty list, leaves fileList empty, and nothing more is
            // shown.
            if (fileList.isNotEmpty()) {
                // Above 200 URIs no conversion runs and the view only shows progress and
                // relaunches; for example, 201 URIs take this branch and 200 do not.
                if (fileList.size > 200) {
                    view?.apply {
                        showProgress()
                        launchShare()
                    }
                }
                else {
                    // Each URI is mapped by scheme: file URIs are built directly and content URIs
                    // are queried. Any other scheme, or a null result, becomes the string FAIL,
                    // because an Rx map may not emit null; FileItemFilter then drops it.
                    val observable = fileList.toObservable().map {
                        when (it.scheme) {
                            "file" ->
                                model.createFileInfo(it)
                            "content" ->
                                model.queryFileInfo(it)
                            else -> null
                        } ?: "FAIL"
                    }.filter(FileItemFilter).map { fileInfo ->
                        if (fileInfo is ItemFileInfo) {
                            // Non-image files are not converted; they get an entry with type 4 and
                            // File("/") that keeps their name.
                            val shareFile = if (ImageFiles.isImageFileName(fileInfo.fileName)) model.createShareFile(fileInfo, status) else ItemShare(File("/"), fileInfo.fileName, type = 4)
                            // Filled on an io thread and read on the main thread in onComplete,
                            // after the last add.
                            result.add(shareFile)
                        }
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                    // Counts filtered items; onNext runs on the main thread, so it is changed only
                    // there. With 3 URIs of which one fails, progress goes 1/3, 2/3 and never
                    // reaches 3/3.
                    var accepted = 0
                    // An error ends the stream without delivering result; the view finishes and
                    // relaunches sharing instead.
                    subscription = observable.subscribeBy(onError = {
                        it.printStackTrace()
                        view?.apply {
                            finishShare()
                            launchShare()
                        }
                    }, onComplete = { shareFileList(node, albumName, result) }, onNext = { view?.updateProgress(++accepted, fileList.size) })
                }
            }
        }
    }

    /**
     * The branches are tried in order, so an empty list is handled before the all check, which is
     * true for any empty list.
     */
    open fun shareFileList(node: ItemNode, albumName: String, list: java.util.ArrayList<ItemShare>?) {
        with (view) {
            this?.refreshShares()
            when {
                list == null -> {
                    this?.showNoShareItems()
                    this?.launchShare()
                }
                list.isEmpty() -> {
                    this?.startShare()
                    this?.launchShare()
                }
                list.all { item -> item.status != -1 } -> {
                    this?.showNoShareItems()
                    this?.launchShare()
                }
                else -> sendFiles(node, albumName, list)
            }
        }
    }

    open fun sendFiles(node: ItemNode, albumName: String, fileList: java.util.ArrayList<ItemShare>) {
        with (view) {
            this?.share(node, albumName, fileList)
            this?.showShareError()
            this?.launchShare()
        }
    }

    open fun reset() {
        // Reached from shareSelection only when the view reports it can share.
        ShareFileCleaner.clearShareCache()
        view?.hideProgress()
    }

    open fun shareAlbum(node: ItemNode, albumName: String, priority: Int) {
        prepareShare(node, albumName, priority)
    }

    /**
     * After disposal neither onComplete nor onError runs, so no outcome reaches the view.
     */
    open fun cancel() { subscription?.dispose() }
}
