/*
 * Finds the wearable nodes connected through Google Play Services and wraps each one in an
 * ItemNode. The list is returned as an Rx Single from loadNodes, delivered to the callback by
 * refreshNodes, or returned directly by the suspending fetchNodes.
 */
package org.dordalin.gallery.models

import android.content.Context
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.dordalin.gallery.items.ItemNode

class NodeLoader(private val appContext: Context) {

    var callback: Callback? = null

    interface Callback {
        fun onNodesLoaded(nodes: List<ItemNode>)
        fun onError()
    }

    @Synchronized fun loadNodes(): Single<List<ItemNode>> {
        // The chain waits for the client connection, fetches the nodes with a blocking await on
        // the io scheduler, then emits each node, wraps it and collects them. The result arrives
        // on the main thread. @Synchronized guards only the building of the chain, not its run.
        return Single
                .just(WearClient(appContext))
                .flatMap(ClientMapper)
                .map(NodesFetcher)
                .toObservable()
                .flatMapIterable(NodesIdentity)
                .map { ItemNode(it) }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @Synchronized fun refreshNodes() {
        // The subscription is not kept. The callback is read when the result arrives, so a null
        // callback drops the result.
        loadNodes().subscribeBy(
            onError = {
                it.printStackTrace()
                callback?.onError() },
            onSuccess = { callback?.onNodesLoaded(it) })
    }

    @Synchronized suspend fun fetchNodes(): List<ItemNode> {
        val client = WearClient(appContext)
        val connect = client.connect()
        // await() blocks the calling thread; the suspend modifier alone does not move this work
        // off it.
        val nodes = Wearable.NodeApi.getConnectedNodes(connect).await().nodes
        return nodes.map { ItemNode(it) }
    }

    private object ClientMapper: Function<WearClient,Single<GoogleApiClient>> {
        override fun apply(t: WearClient): Single<GoogleApiClient> = t.observeConnection()
    }

    private object NodesIdentity: Function<List<Node>,List<Node>> {
        /**
         * Identity mapping, so that flatMapIterable emits the nodes one by one.
         */
        override fun apply(t: List<Node>): List<Node> = t
    }

    private object NodesFetcher: Function<GoogleApiClient,List<Node>> {

        override fun apply(googleApiClient: GoogleApiClient): List<Node> {
            return Wearable.NodeApi.getConnectedNodes(googleApiClient).await().nodes
        }
    }
}
