/*
 * Sends the album's unsent share items over a Google API client and reports progress and outcome
 * to a ProgressView. startSharing connects through the model, then uploads each item with status
 * -1 one at a time on the io scheduler. Each upload stamps the item 0 on success or 3 on a runtime
 * failure. When the stream ends or errors, an update message is sent over the client, and
 * completion shows success only if every item ended with status 0. cancel disposes the stream and
 * flags the run as cancelled, which collectItems then uses to label leftover items.
 */
package org.dordalin.gallery.presenters

import com.google.android.gms.common.api.GoogleApiClient
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import org.dordalin.gallery.items.ItemShare
import org.dordalin.gallery.models.WearSender
import org.dordalin.gallery.modules.WearMessageSender
import org.dordalin.gallery.transfer.ProgressView

class SharePresenter2(private val ui: ProgressView, private val model: WearSender, private val albumName: String) {
    private var subscription: Disposable? = null
    private var cancelled = false

    fun startSharing() {
        // Progress is reported before the increment, so three uploads report 0, 1 and 2.
        var sendedCount = 0
        var connect: GoogleApiClient? = null
        // The client is kept here so the completion and error handlers can send the update message
        // over it.
        subscription = model.connect().doOnNext { googleApiClient -> connect = googleApiClient }.flatMap { googleApiClient ->
            model.items.toObservable()
                    // only items that have not been sent yet (status -1)
                    .filter { it.status == -1 }
                    .doOnNext {
                        uploadItem(googleApiClient, it)
                    }
        }.subscribeOn(Schedulers.io()).subscribeBy(onError = {
            it.printStackTrace()
            ui.showConnectError()
            connect?.let { WearMessageSender(it).sendUpdateStoredImages() }
        },
                onComplete = {
                    Thread.sleep(500)
                    connect?.let { WearMessageSender(it).sendUpdateStoredImages() }
                    val filter = model.items.filter { it.status != 0 }
                    if (filter.isEmpty()) {
                        // Shown only when every item ended with status 0; any failed or cancelled
                        // item shows the failure instead.
                        ui.showCompleted()
                    } else {
                        ui.showFailed()
                    }
                },
                onNext = {
                    ui.setProgress(sendedCount)
                    sendedCount++
                })
    }

    /**
     * Catches only RuntimeException, and the same item is returned so the stream passes it on to
     * onNext.
     */
    private fun uploadItem(googleApiClient: GoogleApiClient, item: ItemShare): ItemShare {
        try {
            model.sendItem(googleApiClient, albumName, item)
            // sent
            item.status = 0
        } catch (e: RuntimeException) {
            e.printStackTrace()
            // failed
            item.status = 3
        }
        return item
    }

    fun collectItems(): ArrayList<ItemShare> {
        val items = model.items
        val result = ArrayList<ItemShare>()
        for (item in items) {
            if (item.status != 0) {
                // unsent items are marked as cancelled (1) or failed (3)
                if (item.status == -1) {
                    if (cancelled) {
                        item.status = 1
                    } else {
                        item.status = 3
                    }
                }
                result.add(item)
            }
        }
        return result
    }

    fun cancel() {
        subscription?.dispose()
        // With this flag set, collectItems marks items still at -1 as cancelled (1) rather than
        // failed (3).
        cancelled = true
        ui.showCanceled()
    }

    fun dispose() {
        subscription?.dispose()
    }
}
